/*
 * Shows a date picker inside an alert dialog whose title spells out the current selection, and
 * reports the chosen date to a callback from either button. The constructor finds the layout and
 * picker ids by name, inflates the layout, and binds the picker with this dialog as its change
 * listener, so every change runs onDateChanged and rebuilds the title through updateTitle.
 * displayFlags selects which parts appear: bit 1 is the year, bit 2 the month and bit 4 the day.
 * The picker and the bounds are static, so checkMinDate and checkMaxDate act on whichever dialog
 * was constructed last.
 */
package app.client.library.addon.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * An alert dialog containing a {@link DatePicker}; the title shows the selected date.
 */
public class DatePickerDialog2 
extends AlertDialog 
implements DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {
    /**
     * Static so checkMinDate and checkMaxDate can reach it without an instance; each constructor
     * call reassigns it.
     */
    private static DatePicker datePicker;
    /**
     * Holds the date last passed to updateTitle; onClick reads its weekday from here rather than
     * from the picker.
     */
    private final Calendar calendar;
    private final OnDateSelectedListener listener;
    /**
     * Bit mask where 1 shows the year, 2 the month and 4 the day; static, although the constructor
     * writes it through this.
     */
    private static int displayFlags;
    private int layoutId = 0;
    private int pickerId = 0;
    /**
     * Zero means show requests no focus; only the longer constructor sets it.
     */
    private int focusType = 0;
    private String languageSet = "";
    private Context context;
    private int year;
    private int month;
    private int day;
    /**
     * Lower bound read by checkMinDate; static and package-visible, so it is shared by every
     * instance.
     */
    static int minYear;
    static int minMonth;
    static int minDay;
    /**
     * Upper bound read by checkMaxDate; the constructor assigns these through this, but they are
     * static as well.
     */
    static int maxYear;
    static int maxMonth;
    static int maxDay;
    /**
     * When true the title reads day, month, year; otherwise it reads year, month, day.
     */
    static boolean reverseOrder;

    public interface OnDateSelectedListener {
        void onDateSelected( DatePicker view, int year, int month, int dayOfMonth, int dayOfWeek, boolean isCanceled );
    }

    public DatePickerDialog2(
    		Context context, 
    		int theme, 
    		OnDateSelectedListener listener, 
    		int displayFlags, 
    		int year, 
    		int month, 
    		int day, 
    		int lowYear, 
    		int lowMonth, 
    		int lowDay, 
    		int maxYear, 
    		int maxMonth, 
    		int maxDay,
            boolean reverseOrder ) {
        super(context, theme);
        // Must run before the inflate below, which needs layoutId and pickerId.
        loadResourceIds(context);
        this.context = context;
        this.listener = listener;
        this.year = year;
        this.month = month;
        this.day = day;
        this.reverseOrder = reverseOrder;
        minYear = lowYear;
        minMonth = lowMonth;
        minDay = lowDay;
        
        this.maxYear = maxYear;
        this.maxMonth = maxMonth;
        this.maxDay = maxDay;
        this.displayFlags = displayFlags;
        // The calendar and context must be in place before updateTitle, which writes into the
        // calendar and looks up label strings through the context.
        calendar = Calendar.getInstance();
        updateTitle( this.year, this.month, this.day );
        
        // Both buttons route to onClick; their labels are string resources found by name.
        setButton( app.client.android.library.core.utils.CoreUtils.getStringResource( context, "mp_ok" ), this );
        setButton2( app.client.android.library.core.utils.CoreUtils.getStringResource( context, "mp_cancel" ), this );
        LayoutInflater inflater =(LayoutInflater )context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View view = inflater.inflate(layoutId, null );
        setView(view);
        // The inflated layout must contain a view with the picker id; the cast and the calls that
        // follow assume it is found.
        datePicker = (DatePicker )view.findViewById(pickerId);
        datePicker.setType( displayFlags );
        
        // init seeds the starting date and registers this dialog, so later changes arrive at
        // onDateChanged.
        datePicker.init(this.year, this.month, this.day, this );
    }
    
    public DatePickerDialog2(
    		Context context, 
    		OnDateSelectedListener listener, 
    		int displayFlags, 
    		int year, 
    		int month, 
    		int day, 
    		int lowYear, 
    		int lowMonth, 
    		int lowDay,
            int maxYear, 
            int maxMonth, 
            int maxDay,
            boolean reverseOrder,
            int focusType,
            String languageSet) {
        // Delegates with the theme from PickerDialogs; focusType and languageSet are stored only
        // after that call, so they still hold their defaults while the other constructor runs.
        this( context, PickerDialogs.getDialogTheme( context ), listener, displayFlags, year, month, day, lowYear, lowMonth, lowDay, maxYear, maxMonth, maxDay, reverseOrder );
        this.focusType = focusType;
        this.languageSet = languageSet;
        // On KitKat and earlier the window background becomes fully transparent (color 0).
        if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ) getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
    
    // Moves the picker up to the lower bound when the date falls before it within the bound's year.
    // Returns true only when the year lies after the bound's year or the date needs no change.
    public static boolean checkMinDate( int year, int month, int day ) {
    	// Example with the bound at (Y, 3, 10): the input (Y, 2, 5) moves the picker to (Y, 3, 10)
    	// and returns false, (Y, 3, 12) returns true, and any later year returns true.
    	if( minYear <= year ) {
    		if( minYear == year ) {
    			if( minMonth > month ) {
    				datePicker.updateDate( year, minMonth, minDay );
    		    } else if( minMonth == month ) {
    				if( minDay > day ) {
    					// In the bound's month only the day is raised; year and month stay.
    					datePicker.updateDate( year, month, minDay );
    		        } else {
    		        	return true;
    		        }
    		    } else {
    		    	return true;
    		    }
    			return false;
    		}
    		return true;
    	} else {
    		// A year before the bound's year returns false without moving the picker.
    		return false;
    	}
    }
    
    // Moves the picker down to the upper bound when the date falls after it within the bound's year.
    // Returns true only when the year lies before the bound's year or the date needs no change.
    public static boolean checkMaxDate( int year, int month, int day ) {
    	if( maxYear >= year ) {
    		if( maxYear == year ) {
    			if( maxMonth < month ) {
    				// Mirror of checkMinDate: with the bound at (Y, 6, 20), the input (Y, 7, 1)
    				// moves the picker to (Y, 6, 20) and returns false.
    				datePicker.updateDate( year, maxMonth, maxDay );
    		    } else if( maxMonth == month ) {
    				if( maxDay < day ) {
    					datePicker.updateDate( year, month, maxDay );
    		        } else {
    		        	return true;
    		        }
    		    } else {
    		    	return true;
    		    }
    			return false;
    		}
    		return true;
    	} else {
    		// A year after the bound's year returns false and leaves the picker as it is.
    		return false;
    	}
    }
    
    /**
     * Looks up both ids by resource name in the app's own package; getIdentifier returns 0 for a
     * name it cannot find.
     */
    private void loadResourceIds( Context context ) {
    	Resources resources = context.getResources();
    	layoutId = resources.getIdentifier( "addon_popup_date_picker_dialog", "layout", context.getPackageName() );
    	pickerId = resources.getIdentifier( "picker", "id", context.getPackageName() );
    }

    private void updateTitle(
    		int year,
    		int month,
    		int day)
    {
       
        // Every formatted part below, and the weekday, is read from this shared calendar.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        
        StringBuffer sb = new StringBuffer();
        
        // Each part is the number formatted from the calendar followed by its label; a space goes
        // before a part only when something already precedes it.
        if( reverseOrder ) {
	            if( (displayFlags & 4) != 0 ) {
	    			sb.append( (new SimpleDateFormat("dd")).format(calendar.getTime()) + " " );
	                sb.append( app.client.android.library.core.utils.CoreUtils.getStringResource( context, "mp_addon_popup_day" ) );
	            }
	          	if( (displayFlags & 2) != 0 ) {
	          		if( sb.length() != 0 ) sb.append(' ');
	            	sb.append( (new SimpleDateFormat("MM")).format(calendar.getTime()) + " " );
	                sb.append( app.client.android.library.core.utils.CoreUtils.getStringResource( context, "mp_addon_popup_month" ) );
	          	}
	            if( (displayFlags & 1) != 0 ) {
	            	if( sb.length() != 0 ) sb.append(' ');
	        		sb.append( (new SimpleDateFormat("yyyy")).format(calendar.getTime()) + " " );
	                sb.append( app.client.android.library.core.utils.CoreUtils.getStringResource( context, "mp_addon_popup_year" ) + " " );
	        	}
          
        } else {
	        
	        if( (displayFlags & 1) != 0 ) {
	        	sb.append( (new SimpleDateFormat("yyyy")).format(calendar.getTime()) + " " );
        		sb.append( app.client.android.library.core.utils.CoreUtils.getStringResource( context, "mp_addon_popup_year" ) + " " );
	        } 
	      	if( (displayFlags & 2) != 0 ) {
	      		if( sb.length() != 0 ) sb.append(' ');
	      		sb.append( (new SimpleDateFormat("MM")).format(calendar.getTime()) + " " );
	            sb.append( app.client.android.library.core.utils.CoreUtils.getStringResource( context, "mp_addon_popup_month" ) );
	      	}
	        if( (displayFlags & 4) != 0 ) {
	          if( sb.length() != 0 ) sb.append(' ');
	          sb.append( (new SimpleDateFormat("dd")).format(calendar.getTime()) + " " );
	          sb.append( app.client.android.library.core.utils.CoreUtils.getStringResource( context, "mp_addon_popup_day" ) );
	        }
        }
        
        // The weekday name is appended only when both the day and month bits are set. With flags 7
        // the title shows all three parts and then the weekday, while flags 1 shows the year
        // alone. Date.getDay gives 0 for Sunday through 6 for Saturday, which is the range
        // getWeekdayName accepts.
        setTitle( ((displayFlags & 4) != 0 && (displayFlags & 2) != 0 ? sb.toString()+' '+getWeekdayName( calendar.getTime().getDay() ) : sb.toString()) );
        
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // Keeps the calendar, and so the weekday that onClick reports, in step with the picker.
        updateTitle(year, month, day);
    }
    
    public String getWeekdayName( int dayOfWeek ) {
        // Expects 0 for Sunday through 6 for Saturday, as Date.getDay returns; any other value
        // gives an empty string.
        switch( dayOfWeek ) {
            case 0: return app.client.android.library.core.utils.CoreUtils.getStringResource( context, "mp_addon_popup_sunday" );
            case 1: return app.client.android.library.core.utils.CoreUtils.getStringResource( context, "mp_addon_popup_monday" );
            case 2: return app.client.android.library.core.utils.CoreUtils.getStringResource( context, "mp_addon_popup_tuesday" );
            case 3: return app.client.android.library.core.utils.CoreUtils.getStringResource( context, "mp_addon_popup_wednesday" );
            case 4: return app.client.android.library.core.utils.CoreUtils.getStringResource( context, "mp_addon_popup_thursday" );
            case 5: return app.client.android.library.core.utils.CoreUtils.getStringResource( context, "mp_addon_popup_friday" );
            case 6: return app.client.android.library.core.utils.CoreUtils.getStringResource( context, "mp_addon_popup_saturday" );
            default: return "";
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// With no listener neither button reports anything; any button other than positive reports
    	// the picker's current date with weekday -1 and isCanceled true.
    	if (listener != null) {
	    	if( which == BUTTON_POSITIVE ) {
	            datePicker.clearFocus();
	            // The weekday comes from the calendar as set by the last updateTitle; without the
	            // day bit, -1 is sent instead.
	            if( (displayFlags & 4) != 0 ) {
	                listener.onDateSelected( datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), calendar.getTime().getDay(), false );
	            } else {
	                listener.onDateSelected( datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), -1, false );
	            }
	            
	        } else listener.onDateSelected( datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), -1, true );
    	}
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These keys must match the ones written in onSaveInstanceState; calling init again also
        // registers this dialog as the listener once more.
        final int year = savedInstanceState.getInt("year");
        final int month = savedInstanceState.getInt("month");
        final int day = savedInstanceState.getInt("day");
        datePicker.init(year, month, day, this);
        updateTitle(year, month, day);
    }

    @Override
    public Bundle onSaveInstanceState() {
        final Bundle state = super.onSaveInstanceState();
        state.putInt("year", datePicker.getYear());
        state.putInt("month", datePicker.getMonth());
        state.putInt("day", datePicker.getDayOfMonth());
        return state;
    }
    
    @Override
    public void show() {
		super.show();
		// Focus is requested only after super.show, once the dialog's window is showing.
		if( focusType > 0 ) datePicker.setFocus( focusType );
    }
}
