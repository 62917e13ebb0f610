/*
 * Lets the user pick a date with three NumberPicker children for year, month and day, inflated
 * from a layout whose resource ids are looked up by name. The view keeps its own year, month and
 * day fields, with month 0-based as in Calendar. Each picker's change listener checks the
 * candidate date with DatePickerDialog2's min and max checks and rolls the picker back if either
 * check fails; otherwise it stores the value, clamps the day to the month's length and resizes the
 * day range. Each change, accepted or rolled back, is reported to the OnDateChangedListener when
 * one is set. The pickers are arranged to follow the locale's date pattern, and only the three
 * date fields are kept in saved instance state.
 */
package app.client.library.addon.popup;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date picker built from separate year, month and day number pickers.
 */
public class DatePicker extends FrameLayout {
	/**
	 * The listener receives the month 0-based, as held in the month field, and not the 1-12 value
	 * that the month picker shows.
	 */
	public interface OnDateChangedListener {
		void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	/**
	 * These ids are resolved by name from the context's package in loadResourceIds and stay 0
	 * until then; getIdentifier also returns 0 for a name it cannot find.
	 */
	private int layoutId = 0;
	private int dayId = 0;
	private int monthId = 0;
	private int yearId = 0;
	private int parentId = 0;

	/**
	 * Set only through init; while it is null, changes are not reported.
	 */
	private OnDateChangedListener dateListener;
	
	private final NumberPicker dayPicker;
	private final NumberPicker monthPicker;
	private final NumberPicker yearPicker;

	/**
	 * These fields hold the authoritative date; month is 0-based (January is 0), while monthPicker
	 * displays month + 1.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Visibility bitmask last passed to setType.
	 */
	private int type;
	
	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		this (context, attrs, 0);
	}

	/**
	 * The order of steps matters. Ids must be loaded before inflation and lookup. Each picker's
	 * range must be set before init calls setCurrent, which is why the year range comes before
	 * init and the day range is set inside updateDayRange. reorderViews runs last because it
	 * detaches the inflated pickers and adds them back into the parent layout.
	 */
	public DatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		loadResourceIds(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutId, this, true);

		dayPicker = (NumberPicker) findViewById(dayId);
		NumberPicker.Formatter dayFormatter = NumberPicker.defaultFormatter;
		dayPicker.setFormatter(dayFormatter);
		dayPicker.setMaxLength(2);
		dayPicker.setSpeed(100);
		// If the new day falls outside the min or max date, the listener still hears the unchanged
		// date and the picker is set back to day; otherwise day is stored and reported. No
		// clamping is needed here because the day range already matches the month.
		dayPicker.setOnChangeListener(new NumberPicker.OnChangeListener() {
			@Override
			public void onValueChanged(NumberPicker picker, int oldVal, int newVal) {
				// check day
				if(!DatePickerDialog2.checkMinDate(year, month, newVal) || !DatePickerDialog2.checkMaxDate(year, month, newVal)) {
					if(dateListener != null) {
						dateListener.onDateChanged(DatePicker.this, year, month, day);
					}
					dayPicker.setCurrent(day);
					return;
				}

				day = newVal;

				if(dateListener != null) {
					dateListener.onDateChanged(DatePicker.this, year, month, day);
				}
			}
		});

		// month: One's place of Month starts with '0', so set range to 1-12 add 1 to Month's array index.
		monthPicker = (NumberPicker) findViewById(monthId);
		monthPicker.setFormatter(dayFormatter);
		
		final String[] months = new DateFormatSymbols().getShortMonths();
		
		monthPicker.setRange(1, 12);
		monthPicker.setMaxLength(2);

		monthPicker.setSpeed(200);
		// newVal is 1-12, and curMonth converts it to 0-based before the checks. On acceptance the
		// day is clamped first: for example, 31 January changed to April gives day 30. The
		// listener is then notified, and updateDayRange shrinks the day picker to 1-30 and shows
		// 30.
		monthPicker.setOnChangeListener(new NumberPicker.OnChangeListener() {
			@Override
			public void onValueChanged(NumberPicker picker, int oldVal, int newVal) {
				// check month
				int curMonth = newVal - 1;

				if(!DatePickerDialog2.checkMinDate(year, curMonth, day) || !DatePickerDialog2.checkMaxDate(year, curMonth, day)) {
					if(dateListener != null) {
						dateListener.onDateChanged(DatePicker.this, year, month, day);
					}
					// The display is restored as month + 1 because the field is 0-based.
					monthPicker.setCurrent(month + 1);
					return;
				}

				month = curMonth;

				clampDayOfMonth();

				String m = "mMonthPicker mDay: " + day;

				if(dateListener != null) {
					dateListener.onDateChanged(DatePicker.this, year, month, day);
				}
				updateDayRange();
			}
		});

		yearPicker = (NumberPicker) findViewById(yearId);
		yearPicker.setMaxLength(4);
		yearPicker.setSpeed(100);
		// A year change matters for February: 29 February 2024 moved to 2023 is clamped to day 28
		// before the listener is notified.
		yearPicker.setOnChangeListener(new NumberPicker.OnChangeListener() {
			@Override
			public void onValueChanged(NumberPicker picker, int oldVal, int newVal) {
				// check year
				int curYear = newVal;
				
				if(!DatePickerDialog2.checkMinDate(curYear, month, day) || !DatePickerDialog2.checkMaxDate(curYear, month, day)) {
					if(dateListener != null) {
						dateListener.onDateChanged(DatePicker.this, year, month, day);
					}
					yearPicker.setCurrent(year);
					return;
				}
				
				year = curYear;

				clampDayOfMonth();
				if(dateListener != null) {
					dateListener.onDateChanged(DatePicker.this, year, month, day);
				}
				updateDayRange();
			}
		});

		// year | month | day
		setType(7);

		// This must run before init so that setCurrent(year) lands inside 1900-2100.
		yearPicker.setRange(1900, 2100);

		// update controls to initial state
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH);
		int d = c.get(Calendar.DAY_OF_MONTH);
		// The view starts at today's date with no listener; callers register one through init.
		init(y, m, d, null);

		reorderViews(months);

		// A view created disabled pushes that state down to the three pickers through the
		// overridden setEnabled.
		if (!isEnabled()) {
			setEnabled(false);
		}
	}

	/**
	 * 해당 년, 월의 마지막 일 수와 현재 선택된 일 수를 비교하여 선택된 일 수를 마지막 일 수에 맞게 수정한다.
	 */
	private void clampDayOfMonth() {
		// Parses the first day of the selected month (month + 1, because the pattern is 1-based)
		// and takes that month's actual maximum; day is only ever lowered, never raised. Example:
		// year 2023 with month 1 parses "20230201", lastDay is 28, so day 30 becomes 28.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date date = null;
		try {
			date = sdf.parse(String.format("%04d%02d%02d", year, month + 1, 1));
		} catch(ParseException e) {
			e.printStackTrace();
		}

		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int lastDay = c.getActualMaximum(Calendar.DATE);

		if(day > lastDay) {
			day = lastDay;
		}
	}

	/**
	 * Load resource Ids.
	 */
	private void loadResourceIds(Context context) {
		// Every lookup uses the context's package name, so the hosting app must contain the layout
		// addon_popup_date_picker and the ids parent, day, month and year.
		Resources res = context.getResources();
		layoutId = res.getIdentifier("addon_popup_date_picker", "layout", context.getPackageName());
		parentId = res.getIdentifier("parent", "id", context.getPackageName());
		dayId = res.getIdentifier("day", "id", context.getPackageName());
		monthId = res.getIdentifier("month", "id", context.getPackageName());
		yearId = res.getIdentifier("year", "id", context.getPackageName());
	}

	/**
	 * Orders the day, month and year pickers following the locale's date pattern.
	 * 
	 * @param months
	 */
	private void reorderViews(String[] months) {
		// Picks the numeric short date format when the locale's first short month name starts with
		// "1", and the medium format otherwise. It then reads that format's pattern, or the
		// platform's field-order characters when the format is not a SimpleDateFormat.
		java.text.DateFormat format;
		String order;

		if (months[0].startsWith("1")) {
			format = android.text.format.DateFormat.getDateFormat(getContext());
		} else {
			format = android.text.format.DateFormat.getMediumDateFormat(getContext());
		}

		if (format instanceof SimpleDateFormat) {
			order = ((SimpleDateFormat) format).toPattern();
		} else {
			order = new String(android.text.format.DateFormat.getDateFormatOrder(getContext()));
		}

		LinearLayout parentLayout = (LinearLayout) findViewById(parentId);

		// Every child is removed first, so reorderViews can run again (updateDate calls it)
		// without adding any picker twice.
		parentLayout.removeAllViews();

		boolean d = false;
		boolean m = false;
		boolean y = false;

		// Walk the pattern backwards when reverse order is requested.
		if (DatePickerDialog2.reverseOrder) {
			boolean keywordFirst = false;
			for (int p = order.length() - 1; p >= 0; p--) {
				char subField = order.charAt(p);

				if (subField == '\'') {
					keywordFirst = !keywordFirst;
				}

				if (keywordFirst == false) {
					if ((subField == 'd') && (d == false)) {
						parentLayout.addView(dayPicker);
						d = true;
					} else if (((subField == 'M') || (subField == 'L')) && (m == false)) {
						parentLayout.addView(monthPicker);
						m = true;
					} else if ((subField == 'y') && (y == false)) {
						parentLayout.addView(yearPicker);
						y = true;
					}
				}
			}
		} else {
			boolean keywordFirst = false;
			for (int p = 0; p < order.length(); p++) {
				char subField2 = order.charAt(p);

				if (subField2 == '\'') {
					keywordFirst = !keywordFirst;
				}

				if (keywordFirst == false) {
					if ((subField2 == 'd') && (d == false)) {
						parentLayout.addView(dayPicker);
						d = true;
					} else if (((subField2 == 'M') || (subField2 == 'L')) && (m == false)) {
						parentLayout.addView(monthPicker);
						m = true;
					} else if ((subField2 == 'y') && (y == false)) {
						parentLayout.addView(yearPicker);
						y = true;
					}
				}
			}
		}

		// Any field the pattern lacks is appended afterwards, in month, day, year order.
		if (m == false) {
			parentLayout.addView(monthPicker);
		}

		if (d == false) {
			parentLayout.addView(dayPicker);
		}

		if (y == false) {
			parentLayout.addView(yearPicker);
		}
	}

	/**
	 * Sets the day range to 1 through the days in the month and redisplays day; callers clamp day
	 * beforehand so that it fits the new range.
	 */
	private void updateDayRange() {
		Calendar c = Calendar.getInstance();
		c.set(year, month, day);
		int maxday = getDaysInMonth(year, month);
		dayPicker.setRange(1, maxday);
		dayPicker.setCurrent(day);
	}
	
	/* (non-Javadoc)
	 * @see android.view.ViewGroup#dispatchRestoreInstanceState(android.util.SparseArray)
	 */
	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// Restores only this view's own state, so the child NumberPickers never restore theirs;
		// the date comes from SavedState instead.
		dispatchThawSelfOnly(container);
	}
	
	/**
	 * @return Returns the day of the month.
	 */
	public int getDayOfMonth() {
		return day;
	}

	/**
	 * @return Returns the month.
	 */
	public int getMonth() {
		return month;
	}

	/**
	 * @return Returns the year.
	 */
	public int getYear() {
		return year;
	}

	/**
	 * Probes a lenient clone, starting at the least maximum (28 for Gregorian) and setting DATE to
	 * each candidate up to the maximum. The first value that rolls into the next month marks the
	 * previous one as the last day. Example: February 2023 accepts 28, but 29 reads back as 1, so
	 * 28 is returned; a 31-day month reaches the maximum and returns 31. When the least maximum
	 * equals the maximum, that value is returned directly.
	 */
	public int getDaysInMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		int min = c.getLeastMaximum(Calendar.DATE);
		int max = c.getMaximum(Calendar.DATE);
		
		int maxday = -1;
		
		if(min != max){
			maxday = min;
			int prev = min;
			Calendar c_temp = (Calendar)c.clone();
			c_temp.setLenient(true);
			while(true){
				c_temp.set(Calendar.DATE, min);
				// a rolled-over date means the previous day was the last one
				if(c_temp.get(Calendar.DATE) != min) {
					maxday = prev;
					break;
				} else if(min + 1 > max){
					maxday = min;
					break;
				} else {
					prev = min;
					min++;
				}
			}
		}else{
			maxday = min;
		}
		return maxday;
	}

	/**
	 * Initialize the state.
	 * 
	 * @param _year
	 *            The initial Year.
	 * @param _month
	 *            The initial Month.
	 * @param _day
	 *            The initial Day.
	 * @param onDateChangedListener
	 *            How user is notified date is changed by user, can be null.
	 */
	public void init(int _year, int _month, int _day, OnDateChangedListener onDateChangedListener) {
		// This also replaces the listener, so passing null stops notifications; updatePickers then
		// shows the given values without running the min/max checks.
		this.year = _year;
		this.month = _month;
		this.day = _day;
		dateListener = onDateChangedListener;
		updatePickers();
	}

	/* (non-Javadoc)
	 * @see android.view.View#onRestoreInstanceState(android.os.Parcelable)
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state) {

		// The cast is unconditional, so the state must be the SavedState built by
		// onSaveInstanceState. Only the three fields are set here.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());

		// restore expected state
		year = savedState.getYear();
		month = savedState.getMonth();
		day = savedState.getDay();
	}

	/* (non-Javadoc)
	 * @see android.view.View#onSaveInstanceState()
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		return new SavedState(superState, year, month, day);
	}

	/**
	 * Update the current date.
	 * 
	 * @param _year
	 *            The year
	 * @param _month
	 *            The month which is starting from zero based.
	 * @param _day
	 *            The day of the month.
	 */
	public void updateDate(int _year, int _month, int _day) {
		// Works like init but keeps the current listener, and it also rebuilds the picker order.
		this.year = _year;
		this.month = _month;
		this.day = _day;

		updatePickers();
		reorderViews(new DateFormatSymbols().getShortMonths());
	}

	/**
	 * Override so we can pass the call through to the day, month and year pickers.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		dayPicker.setEnabled(enabled);
		monthPicker.setEnabled(enabled);
		yearPicker.setEnabled(enabled);
	}

	/**
	 * Passes the focus request to the year picker.
	 * 
	 * @param field
	 *            The field to focus.
	 */
	public void setFocus(int field) {
		// Every field value is forwarded to the year picker, since the switch has only a default
		// branch.
		switch (field) {
			default:
				yearPicker.setFocus(field);
				break;
		}
	}
	
	/**
	 * This only hides pickers whose bit is clear; a set bit never makes a hidden picker visible
	 * again.
	 */
	public void setType(int type) {
		this.type = type;

		// bit 1: year, bit 2: month, bit 4: day
		if((type & 1) == 0) {
			yearPicker.setVisibility(View.GONE);
		}
		if((type & 2) == 0) {
			monthPicker.setVisibility(View.GONE);
		}
		if((type & 4) == 0) {
			dayPicker.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The day range is set first so day fits it, and the month picker shows month + 1 to turn the
	 * 0-based field into 1-12.
	 */
	private void updatePickers() {
		// update range of day/month/year
		updateDayRange();
		yearPicker.setCurrent(year);
		monthPicker.setCurrent(month + 1);
	}

	/**
	 * Wraps the superclass state together with the three date fields; writeToParcel and the Parcel
	 * constructor must keep the same year, month, day order.
	 */
	private static class SavedState extends BaseSavedState {
		private final int year;
		private final int month;
		private final int day;

		private SavedState(Parcelable superState, int year, int month, int day) {
			super(superState);
			this.year = year;
			this.month = month;
			this.day = day;
		}

		private SavedState(Parcel in) {
			super(in);
			year = in.readInt();
			month = in.readInt();
			day = in.readInt();
		}

		public int getDay() {
			return day;
		}

		public int getMonth() {
			return month;
		}
		
		public int getYear() {
			return year;
		}

		/**
		 * The framework uses CREATOR to rebuild the saved state from a Parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(year);
			dest.writeInt(month);
			dest.writeInt(day);
		}
	}
}
