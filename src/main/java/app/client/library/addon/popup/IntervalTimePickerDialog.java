/*
 * Time picker dialog that snaps minute changes to multiples of minuteInterval by rewriting the
 * picker after each step, using lastMinute to tell which way the minute moved.
 */
package app.client.library.addon.popup;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

public class IntervalTimePickerDialog extends TimePickerDialog {
	
	/**
	 * Zero or 1 disables snapping.
	 */
	private int minuteInterval = 0;
	/**
	 * Minute last snapped to; it stays -1 until setLastMinute runs, which TimePickerFragment calls
	 * with the starting minute.
	 */
	private int lastMinute = -1;
	private boolean adjusting = false;

	public IntervalTimePickerDialog( Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView ) {
		super( context, listener, hourOfDay, minute, is24HourView );
	}
	
	public void setLastMinute( int minute ) {
		lastMinute = minute;
	}
	
	public void setMinuteInterval( int minuteInterval ) {
		this.minuteInterval = minuteInterval;
	}
	
	@Override
	public void onTimeChanged( TimePicker view, int hourOfDay, int minute ) {
		super.onTimeChanged( view, hourOfDay, minute );
		if( minuteInterval <= 1 ) return;
		// setCurrentHour and setCurrentMinute below can call back into this method; the flag makes
		// those nested calls return early.
		if( adjusting ) return;
		if( minute % minuteInterval != 0 ) {
			
			// Minute wrapped backwards from 0 to 59.
			if( lastMinute == 0 && minute == 59 ) {
				// After a backward wrap the hour moves back by one, and setting lastMinute to 60
				// forces a downward snap, so with step 15 the minute 59 becomes 45.
				lastMinute = 60;
				hourOfDay = ( hourOfDay + 23 ) % 24;
			}
			
			// Snap to the next multiple of the interval in the direction of movement.
			if( lastMinute > minute ) {
				// With step 15 and lastMinute 15, a step down to 14 gives 0, while a step up to 16
				// gives 30.
				minute = minute + 1 - minuteInterval;
			} else {
				minute = minute - 1 + minuteInterval;
			}
			
			// An upward snap from 46 with step 15 reaches 60, which becomes minute 0 of the next
			// hour.
			if( minute == 60 ) {
				minute = 0;
				hourOfDay = ( hourOfDay + 1 ) % 24;
			}
			
			adjusting = true;
			
			view.setCurrentHour( hourOfDay );
			view.setCurrentMinute( minute );
			
			lastMinute = minute;
			
			adjusting = false;
		}
	}

}
