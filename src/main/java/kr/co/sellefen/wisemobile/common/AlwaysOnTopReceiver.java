/*
 * Starts AlwaysOnTopService whenever a broadcast reaches this receiver, then books an alarm that
 * sends a broadcast back to this same receiver during the next 03:00 hour. That keeps the cycle
 * going. Every branch of onReceive starts the service and then calls scheduleUpdate, which
 * replaces any pending alarm. For cancellation to hit the alarm, the PendingIntent built in
 * cancelUpdateSchedule3 must match the one in scheduleUpdate: same receiver class and request code
 * 4455.
 */
package kr.co.sellefen.wisemobile.common;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.service.AlwaysOnTopService;

/**
 * <pre>
 * AlwaysOnTopReceiver .java
 * 서비스를 실행 할 Receiver 클래스
 * </pre>
 */
@SuppressLint("NewApi")
public class AlwaysOnTopReceiver extends BroadcastReceiver { // 서비스를 실행 할 Receiver 클래스
														// 서비스를 실행 할 Receiver 클래스

	private static final String TAG = AlwaysOnTopReceiver.class
			.getSimpleName();

	/**
	 * Rebuilds the same explicit intent and request code used by scheduleUpdate so that
	 * AlarmManager.cancel matches the pending alarm, then cancels the PendingIntent itself as
	 * well.
	 */
	private void cancelUpdateSchedule3(Context context) {
		WiseLog.logDebug(TAG, "cancelUpdateSchedule()");

		Intent intent = new Intent(context, AlwaysOnTopReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				4455, intent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		pendingIntent.cancel();
	}

	// Schedules this receiver for the next 3 o'clock at a random minute.
	private void scheduleUpdate(Context context) {
		// Math.random() is below 1, so minute falls in 0 through 59.
		int minute = (int) (60 * Math.random());
		WiseLog.logInfo(TAG, "==== update minute = " + minute);

		Intent intent = new Intent(context, AlwaysOnTopReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				4455, intent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		AlarmManager mgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		mgr.cancel(pendingIntent);

		Calendar cal = Calendar.getInstance();
		// Any hour from 3 onward rolls to tomorrow. With minute 7, a call at 14:20 sets 03:07 the
		// next day, while a call at 01:10 sets 03:07 today. Seconds and milliseconds keep the
		// current time's values.
		if (cal.get(Calendar.HOUR_OF_DAY) > 2) {
			cal.setTimeInMillis(cal.getTimeInMillis() + (long) 1000 * 60 * 60
					* 24);
		}
		cal.set(Calendar.HOUR_OF_DAY, 3);
		cal.set(Calendar.MINUTE, minute);

		// From API 23, setAndAllowWhileIdle lets the alarm fire even while the device is in Doze
		// idle; older releases use plain set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
					pendingIntent);
		} else {
			mgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
					pendingIntent);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) { // 시스템에서 방송이 전달시 호출되는 메소드
															// 시스템에서 방송이 전달시 호출되는 메소드

		String action = intent.getAction();
		WiseLog.logDebug(TAG, "action : " + action);
		WiseLog.logDebug(TAG, "==== AlwaysOnTopReceiver");
		// 안드로이드 배포자 패키지 데이터 변경 시..( 재설치 등 )
		if (action != null
				&& action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
			// Each branch books the next alarm even when the service cannot start (startService).
			try {
				cancelUpdateSchedule3(context);
				Intent alwaysOnTopService = new Intent(context,
						AlwaysOnTopService.class);
				startService(context, alwaysOnTopService);
				scheduleUpdate(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			// The boot branch has no explicit cancel; scheduleUpdate still cancels a matching
			// alarm before setting its own.
			try {
				Intent alwaysOnTopService = new Intent(context,
						AlwaysOnTopService.class);
				startService(context, alwaysOnTopService);
				scheduleUpdate(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else { // other broadcasts, including the scheduled alarm
			try {
				cancelUpdateSchedule3(context);
				Intent alwaysOnTopService = new Intent(context,
						AlwaysOnTopService.class);
				startService(context, alwaysOnTopService);
				scheduleUpdate(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Starts the service; a refused start is only printed, so the caller still books the next alarm.
	private static void startService(Context context, Intent service) {
		try {
			context.startService(service);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
