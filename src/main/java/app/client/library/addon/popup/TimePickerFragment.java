/*
 * Builds one of the interval time picker dialogs from bundled arguments and shows it as a
 * DialogFragment. From Honeycomb it uses IntervalTimePickerDelegateDialog, wrapped in a Holo light
 * dialog theme when WNInterfacePopup.TIMEPICKER_MODE is 2. Earlier versions use
 * IntervalTimePickerDialog, which also gets the starting minute as its snapping reference.
 * Dismissal is forwarded to an optional listener.
 */
package app.client.library.addon.popup;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.client.android.library.core.utils.Logger2;

public class TimePickerFragment extends DialogFragment {

	TimePickerDialog.OnTimeSetListener listener;
	Context context;
	private int hour;
	private int minute;
	private int interval;
	private boolean is24Hour;
	private boolean cancelOnTouchOutside;
	DialogInterface.OnDismissListener dismissListener;

	public void setContext(Context context) {
		this.context = context;
	}
	
	public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public void setOnTimeSetListener(TimePickerDialog.OnTimeSetListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		TimePickerDialog dialog;

		// Falls back to the hosting activity when setContext was not called.
		if (context == null) {
			context = getActivity();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			IntervalTimePickerDelegateDialog t;
			if (WNInterfacePopup.TIMEPICKER_MODE == 2) {
				t = new IntervalTimePickerDelegateDialog(new ContextThemeWrapper( context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar ), listener, hour, minute, is24Hour );
			} else {
				t = new IntervalTimePickerDelegateDialog(context, listener, hour, minute, is24Hour);
			}
			dialog = t;
			// Called right after construction and before the dialog attaches, so the step is in
			// place when the minute spinner is set up.
			t.setMinuteInterval(interval);
		} else {
			IntervalTimePickerDialog t = new IntervalTimePickerDialog(context, listener, hour, minute, is24Hour);
			dialog = t;
			t.setMinuteInterval(interval);
			t.setLastMinute( minute );
		}

		// The touch-outside setting comes from the arguments and applies to either dialog.
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);

		return (dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Centers the dialog window and returns the container it was given instead of inflating a
		// view.
		getDialog().getWindow().setGravity(Gravity.CENTER);
		
        return(container);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// Logged at error level on every dismissal; the optional listener runs after the base
		// class's handling.
		Logger2.error("TimePickerFragment", "TimePickerFragment onDismiss");
		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}
	
	
	@Override
	public void setArguments(Bundle args) {
        super.setArguments(args);
    	// Missing int keys read as 0 and missing booleans as false; an interval of 0 becomes 1 in
    	// the delegate dialog and turns off snapping in the older dialog.
    	hour = args.getInt("hh");
    	minute = args.getInt("mm");
    	interval = args.getInt("interval");
    	is24Hour = args.getBoolean("is24Hour");
    	cancelOnTouchOutside = args.getBoolean("isCanceledOnTouchOutside");
	}

}
