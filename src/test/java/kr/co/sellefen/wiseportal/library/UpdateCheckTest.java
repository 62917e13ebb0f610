package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.sellefen.wiseportal.library.service.WMUpdateService;
import kr.co.sellefen.wiseportal.stub.ArsUpdateServer;

/** Job 4 (update check, site up to date) and job 6 (the notice before the session starts). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends WiseTestBase {

	@Test
	public void upToDateSiteShowsNoticeThenStartsSession() throws Exception {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setLine1Number("01012345678");
		// the phone shows its dialler while the update runs
		android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
		task.topActivity = new android.content.ComponentName("com.android.dialer", "com.android.dialer.InCallActivity");
		shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(java.util.Collections.singletonList(task));
		try (ArsUpdateServer updates = new ArsUpdateServer("testsite", 0)) {
			Intent start = new Intent(app.getPackageName() + ".WMUPDATESERVICE");
			start.putExtra("APP_STATE", "IVR");
			start.putExtra("SITE_CODE", "testsite");
			start.putExtra("SITE_IP", "127.0.0.1");
			start.putExtra("SITE_PORT", String.valueOf(server.getPort()));
			start.putExtra("SITE_UPDATE_PORT", String.valueOf(updates.getPort()));
			Robolectric.buildService(WMUpdateService.class, start).create().startCommand(0, 1);

			final Intent[] notice = new Intent[1];
			waitFor("notice", () -> (notice[0] = shadowOf(app).getNextStartedActivity()) != null);
			assertEquals(IvrForAppViewWarningActivity.class.getName(), notice[0].getComponent().getClassName());

			Robolectric.buildActivity(IvrForAppViewWarningActivity.class, notice[0]).setup();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertNotNull(dialog);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			org.robolectric.shadows.ShadowLooper.idleMainLooper();

			Intent session = shadowOf(app).getNextStartedService();
			assertEquals(app.getPackageName() + ".WMSERVICE", session.getAction());
			assertEquals(String.valueOf(server.getPort()), session.getStringExtra("SITE_PORT"));
			assertEquals("`01012345678`1`A`3", session.getStringExtra("PACKET"));
		}
	}
}
