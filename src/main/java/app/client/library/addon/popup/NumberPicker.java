package app.client.library.addon.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Number picker of the date picker: an up button, the value and a down button. The value wraps
 * around inside its range, and holding a button repeats the step at the picker's speed.
 */
public class NumberPicker extends LinearLayout {

	public interface Formatter {
		String toString(int value);
	}

	public interface OnChangeListener {
		void onValueChanged(NumberPicker picker, int oldVal, int newVal);
	}

	/** Formats the value with two digits at least, as a day or a month is shown. */
	public static final Formatter defaultFormatter = new Formatter() {
		@Override
		public String toString(int value) {
			return String.format(Locale.US, "%02d", value);
		}
	};

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Button incrementButton;
	private final Button decrementButton;
	private final TextView text;

	private Formatter formatter;
	private OnChangeListener listener;
	private int start = 0;
	private int end = 0;
	private int current = 0;
	private long speed = 300;
	private boolean increment;
	private boolean decrement;

	private final Runnable repeater = new Runnable() {
		@Override
		public void run() {
			if (increment) {
				changeCurrent(current + 1);
				handler.postDelayed(this, speed);
			} else if (decrement) {
				changeCurrent(current - 1);
				handler.postDelayed(this, speed);
			}
		}
	};

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		incrementButton = new Button(context);
		incrementButton.setText("+");
		decrementButton = new Button(context);
		decrementButton.setText("-");
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);

		incrementButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				text.clearFocus();
				changeCurrent(current + 1);
			}
		});
		decrementButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				text.clearFocus();
				changeCurrent(current - 1);
			}
		});
		incrementButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				increment = true;
				handler.post(repeater);
				return true;
			}
		});
		decrementButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				decrement = true;
				handler.post(repeater);
				return true;
			}
		});
		incrementButton.setOnTouchListener(new StopRepeat());
		decrementButton.setOnTouchListener(new StopRepeat());

		addView(incrementButton);
		addView(text);
		addView(decrementButton);
		updateView();
	}

	/** Ends the repeat when the finger leaves the button. */
	private class StopRepeat implements OnTouchListener {
		@Override
		public boolean onTouch(View v, android.view.MotionEvent event) {
			int action = event.getActionMasked();
			if (action == android.view.MotionEvent.ACTION_UP || action == android.view.MotionEvent.ACTION_CANCEL) {
				increment = false;
				decrement = false;
			}
			return false;
		}
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	public void setFormatter(Formatter formatter) {
		this.formatter = formatter;
		updateView();
	}

	public void setRange(int start, int end) {
		this.start = start;
		this.end = end;
		if (current < start || current > end) {
			current = start;
		}
		updateView();
	}

	public void setCurrent(int current) {
		this.current = current;
		updateView();
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public void setMaxLength(int maxLength) {
		text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	/** Gives the focus to the value. */
	public void setFocus(int field) {
		text.requestFocus();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		incrementButton.setEnabled(enabled);
		decrementButton.setEnabled(enabled);
		text.setEnabled(enabled);
	}

	private void changeCurrent(int value) {
		if (value > end) {
			value = start;
		} else if (value < start) {
			value = end;
		}
		int old = current;
		current = value;
		updateView();
		if (listener != null && old != value) {
			listener.onValueChanged(this, old, value);
		}
	}

	private void updateView() {
		text.setText(formatter == null ? String.valueOf(current) : formatter.toString(current));
	}
}
