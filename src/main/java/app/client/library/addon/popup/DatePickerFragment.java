/*
 * Hosts a DatePickerDialog2 in a DialogFragment, carrying the date, bounds and display options
 * from the argument bundle into the dialog's constructor. setArguments copies each value into a
 * field, and onCreateDialog builds the dialog from those fields. The date callback is handed to
 * the dialog at creation, so it must be set before onCreateDialog runs; the cancel callback is
 * only read when the dialog is cancelled.
 */
package app.client.library.addon.popup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("NewApi")
public class DatePickerFragment extends DialogFragment {

	DatePickerDialog2.OnDateSelectedListener listener;
	Context context;
	private int year;
	private int month;
	private int day;
	private int focusType;
	/**
	 * These fallback bounds, and pickerType 7 (year, month and day bits), apply only while
	 * setArguments has not run, because it overwrites every field.
	 */
	private int lowYear = 1901;
	private int lowMonth = 1;
	private int lowDay = 1;
	private int maxYear = 2037;
	private int maxMonth = 12;
	private int maxDay = 31;
	private int pickerType = 7;
	private boolean reverseFlag = false;
	private String langSet = "";
	DialogInterface.OnCancelListener cancelListener;

	public void setContext(Context context) {
		this.context = context;
	}
	
	public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setOnDateSetListener(DatePickerDialog2.OnDateSelectedListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Without a context from setContext, the hosting activity is used.
		if (context == null) {
			context = getActivity();
		}
		return new DatePickerDialog2(context, listener, pickerType, year, month, day, lowYear, lowMonth, lowDay,
                maxYear, maxMonth, maxDay, reverseFlag, focusType, langSet );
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
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	};
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// Missing int keys read as 0 and missing booleans as false, replacing the defaults above;
		// for example, pickerType 0 leaves the dialog title empty.
		year = args.getInt("yy");
    	month = args.getInt("mm");
    	day = args.getInt("dd");
    	lowYear = args.getInt("low_yy");
    	lowMonth = args.getInt("low_mm");
    	lowDay = args.getInt("low_dd");
    	maxYear = args.getInt("max_yy");
    	maxMonth = args.getInt("max_mm");
    	maxDay = args.getInt("max_dd");
    	pickerType = args.getInt("pickerType");
    	focusType = args.getInt("focusType");
    	reverseFlag = args.getBoolean("reverseFlag");
    	langSet = args.getString("langSet");
	}

	
}
