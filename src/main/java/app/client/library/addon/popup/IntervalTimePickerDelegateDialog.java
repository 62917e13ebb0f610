/*
 * Time picker dialog that limits the minute choice to steps of minuteInterval by relabeling the
 * platform's minute spinner. The spinner then holds step indexes rather than minutes, so
 * onTimeChanged and onClick multiply by the interval before passing values on. When
 * WNInterfacePopup.TIMEPICKER_MODE is 2, on Lollipop up to but not including Oreo, the constructor
 * uses reflection to swap the TimePicker's internal delegate for the spinner one.
 * onAttachedToWindow then finds the minute spinner through internal ids and sets its range, labels
 * and start value, so setMinuteInterval has to be called before the dialog is attached.
 */
package app.client.library.addon.popup;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.client.android.library.core.utils.Logger2;

@SuppressLint("NewApi")
public class IntervalTimePickerDelegateDialog extends TimePickerDialog {
	
	/**
	 * Minute step; 1 means no stepping.
	 */
	private int minuteInterval = 1;
	/**
	 * Kept here because onClick replaces the base class's time reporting.
	 */
	private final OnTimeSetListener listener;
	/**
	 * Filled in by onAttachedToWindow; while it is null, onClick falls back to the base class.
	 */
	private TimePicker timePicker;
	private int initialMinute = 0;
	
	public IntervalTimePickerDelegateDialog( Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView ) {
		super( context, listener, hourOfDay, minute, is24HourView );
		this.listener = listener;
		this.initialMinute = minute;
		if( WNInterfacePopup.TIMEPICKER_MODE == 2 ) {
			if( Build.VERSION.SDK_INT < Build.VERSION_CODES.O ) replaceDelegate( context, hourOfDay, minute, is24HourView );
		}
	}
	
	/**
	 * Tries the field by name first; if no field has that name, it takes the first declared field
	 * of the given type. Returns null when neither matches, and any field it returns has been made
	 * accessible.
	 */
	private static Field findField( Class cls, Class fieldType, String fieldName ) {
	    try {
			Field field = cls.getDeclaredField( fieldName );
			field.setAccessible( true );
			return field; 
	    } catch( NoSuchFieldException nsfe ) {
		    for( Field field: cls.getDeclaredFields() ) {
		    	if( field.getType() == fieldType ) { 
		    		field.setAccessible( true );
		    		return field;
		    	}
		    }
	    }
	    return null;
	}
	
	private void replaceDelegate( Context context, int hourOfDay, int minute, boolean is24HourView ) {
		// Returns at once below Lollipop.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) return;
		try {
            // Load the styleable class first
            Class<?> styleableClass = Class.forName( "com.android.internal.R$styleable" );
            Field timePickerStyleableField = styleableClass.getField( "TimePicker" );
            int[] timePickerStyleable = (int[]) timePickerStyleableField.get( null );
            final TypedArray a = context.obtainStyledAttributes( null, timePickerStyleable, android.R.attr.timePickerStyle, 0 );
            Field timePickerModeStyleableField = styleableClass.getField( "TimePicker_timePickerMode" );
            int mode = timePickerModeStyleableField.getInt(null);
            a.getInt(mode, WNInterfacePopup.TIMEPICKER_MODE );
            a.recycle();
            if( WNInterfacePopup.TIMEPICKER_MODE == 2 ) {
	            // The TimePicker and its delegate field are found through findField, so a field
	            // with a different name is still matched by its type.
	            TimePicker timePicker = (TimePicker)findField( TimePickerDialog.class, TimePicker.class, "mTimePicker" ).get( this );
				Field delegateField = findField( TimePicker.class, Class.forName( "android.widget.TimePicker$TimePickerDelegate"), "mDelegate" );
				Object delegate = delegateField.get( timePicker );
				// On API 21 alone the class named TimePickerClockDelegate is chosen; other levels
				// use TimePickerSpinnerDelegate.
				Class<?> spinnerDelegateClass = Class.forName(android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.LOLLIPOP ? "android.widget.TimePickerSpinnerDelegate" : "android.widget.TimePickerClockDelegate");
				if( delegate.getClass() != spinnerDelegateClass ) {
					delegateField.set( timePicker, null ); // throw out the old delegate
					timePicker.removeAllViews(); // remove the old delegate views
					// find the spinner delegate ctor
					Constructor spinnerDelegateCtor = spinnerDelegateClass.getConstructor( TimePicker.class, Context.class, AttributeSet.class, int.class, int.class );
					spinnerDelegateCtor.setAccessible( true );
					// invoke the spinner delegate ctor
					Object spinnerDelegate = spinnerDelegateCtor.newInstance( timePicker, context, null, android.R.attr.timePickerStyle, 0 );
					delegateField.set( timePicker, spinnerDelegate );
					// set up the TimePicker again
					timePicker.setIs24HourView( is24HourView );
					// The new delegate starts without state, so the 24-hour flag just set, the
					// hour, the minute and the change listener are all applied again; this dialog
					// serves as the listener because TimePickerDialog implements
					// OnTimeChangedListener.
					timePicker.setCurrentHour( hourOfDay );
					timePicker.setCurrentMinute( minute );
					timePicker.setOnTimeChangedListener( this );
				}
            }
		} catch( Exception e ) {
			// Any reflection failure is rethrown unchecked, so it propagates out of the
			// constructor.
			throw new RuntimeException( e );
		}
	}
	
	public void setMinuteInterval( int minuteInterval ) {
		// Zero becomes 1; from Android N the step is kept only in mode 2 and otherwise forced to
		// 1.
		if( minuteInterval == 0 ) minuteInterval = 1;
		this.minuteInterval = Build.VERSION.SDK_INT < Build.VERSION_CODES.N || WNInterfacePopup.TIMEPICKER_MODE == 2 ? minuteInterval : 1;
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			Class<?> idClass = Class.forName( "com.android.internal.R$id" );
			// The picker and the minute spinner are found through internal ids read by reflection;
			// any failure is printed and swallowed, and if it happens here timePicker stays null.
			timePicker = ((TimePicker)findViewById(idClass.getField( "timePicker" ).getInt(null)));
			// 1 is ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS.
			timePicker.setLayoutMode(1);
			Field minute = idClass.getField( "minute" );
			NumberPicker minuteSpinner = (NumberPicker)timePicker.findViewById(minute.getInt(null));
			if(minuteSpinner != null) {
				minuteSpinner.setMinValue(0);
				// With interval 15 the range is 0 to 3, and the labels built below are 00, 15, 30
				// and 45.
				minuteSpinner.setMaxValue(60 / minuteInterval - 1);
			}
			List<String> displayedValues = new ArrayList<String>();
			List<Integer> displayedByIntValues = new ArrayList<Integer>();
			for(int i=0; i<60; i+=minuteInterval) {
				displayedValues.add( String.format("%02d", i));
				displayedByIntValues.add(i);
			}
			if( minuteSpinner != null) {
				minuteSpinner.setDisplayedValues( displayedValues.toArray(new String[0]));
				// Sets numeric input on each child of the spinner; the cast assumes every child is
				// a TextView.
				for( int i = 0; i < minuteSpinner.getChildCount(); i++ ) {
					( (TextView)minuteSpinner.getChildAt(i) ).setInputType(InputType.TYPE_CLASS_NUMBER);
				}		
				Logger2.debug("getTimePicker", "getTimePicker3 initMinute: "+initialMinute );
				String miniText = "";
				if( initialMinute > 9 ) {
					miniText = String.valueOf( initialMinute );
				} else {
					miniText = "0" + initialMinute;
				}
				// Matches the initial minute against the labels; when it is not a multiple of the
				// step, integer division picks the step below it. For example, minute 20 with step
				// 15 finds no "20" label and selects index 1, shown as 15.
				int StrToInt = displayedValues.indexOf( miniText );
				if( StrToInt < 0 ) StrToInt = initialMinute / minuteInterval;
				minuteSpinner.setValue( StrToInt );
				Logger2.debug("getTimePicker", "getTimePicker3 displayedValues.indexOf: "+ displayedValues.indexOf( miniText ) );
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Empty override, so the base class's stop handling does not run.
	 */
	@Override
	protected void onStop() {
		
	}
	
	@Override
	public void onTimeChanged( TimePicker view, int hourOfDay, int minute ) {
		// The spinner reports a step index, so index 2 with step 15 reaches the base class as
		// minute 30.
		super.onTimeChanged( view, hourOfDay, minute*minuteInterval );
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which ) {
		// With both a listener and a picker present, only the positive button reports a time,
		// again converting the index to minutes. With a picker but no listener nothing happens,
		// and without a picker the base class handles the click.
		if( listener != null && timePicker != null ) {
			timePicker.clearFocus();
			Logger2.debug("aaaaaa", "which: "+which);
			if( which == TimePickerDialog.BUTTON_POSITIVE ) {
				listener.onTimeSet( timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute()*minuteInterval );
			} 
		} else if( timePicker == null ) {
			super.onClick( dialog, which );
		}
	
	}

}
