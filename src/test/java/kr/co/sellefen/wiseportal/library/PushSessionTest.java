package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.sellefen.wiseportal.library.activity.SmartARSReadyActivity;

/** A push during a call to the site shows the visual ARS notification that opens the waiting screen. */
@RunWith(RobolectricTestRunner.class)
public class PushSessionTest extends WiseTestBase {

	@Test
	public void pushDuringCallShowsVisualArsNotification() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setLine1Number("01012345678");
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		app.getSharedPreferences("wisemobile_preference", 0).edit().putBoolean("personal_infomation_flag", true).commit();

		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.putExtra("smartars", "Y");
		push.putExtra("msg", "보이는 ARS");
		push.putExtra("mode", "IVR");
		push.putExtra("site", "testsite");
		push.putExtra("server_ip", "127.0.0.1");
		push.putExtra("mobile_port", String.valueOf(server.getPort()));
		push.putExtra("update_port", "1");
		push.putExtra("ssl_port", "1");
		push.putExtra("phoneNumber", "01012345678");
		new GCMBroadcastReceiver().onReceive(app, push);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertNotNull(opens);
		assertEquals(SmartARSReadyActivity.class.getName(), opens.getComponent().getClassName());
	}
}
