package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kr.co.sellefen.wisemobile.common.AlwaysOnTopReceiver;
import kr.co.sellefen.wiseportal.library.service.AlwaysOnTopService;

/** The keep-alive after boot, and the connection error dialog. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveAndErrorTest extends WiseTestBase {

	@Test
	public void bootStartsKeepAliveServiceAndBooksDailyAlarm() {
		new AlwaysOnTopReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AlwaysOnTopService.class.getName(), started.getComponent().getClassName());
		AlarmManager alarms = (AlarmManager) app.getSystemService(ALARM);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	private static final String ALARM = android.content.Context.ALARM_SERVICE;

	@Test
	public void alarmWhoseServiceStartIsRefusedStillBooksTheNextAlarm() {
		// under the background start limits the system refuses the service
		android.content.Context limited = new android.content.ContextWrapper(app) {
			@Override
			public android.content.ComponentName startService(Intent service) {
				throw new IllegalStateException("Not allowed to start service " + service);
			}
		};
		new AlwaysOnTopReceiver().onReceive(limited, new Intent(app, AlwaysOnTopReceiver.class));

		AlarmManager alarms = (AlarmManager) app.getSystemService(ALARM);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void connectionErrorClosesTheVisualArs() {
		// the error screen is the top of the phone's task
		android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
		task.topActivity = new android.content.ComponentName(app, ConnectErrorActivity.class);
		shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
				.setTasks(java.util.Collections.singletonList(task));
		Intent error = new Intent(app, ConnectErrorActivity.class);
		error.putExtra("type", 0);
		ConnectErrorActivity activity = Robolectric.buildActivity(ConnectErrorActivity.class, error).setup().get();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		int titleId = app.getResources().getIdentifier("tv_popup_title", "id", app.getPackageName());
		assertEquals("통신 에러", ((TextView) dialog.findViewById(titleId)).getText().toString());
		int actionId = app.getResources().getIdentifier("btn_action", "id", app.getPackageName());
		((Button) dialog.findViewById(actionId)).performClick();
		assertTrue(activity.isFinishing());
	}
}
