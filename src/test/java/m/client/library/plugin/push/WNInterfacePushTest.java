package m.client.library.plugin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import app.client.library.addon.AddonTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** Push plug-in calls: the push-enabled flag, and local notifications (scheduled as an alarm, shown when it fires, cancelled on request). */
@RunWith(RobolectricTestRunner.class)
public class WNInterfacePushTest extends AddonTestBase {

	@Test
	public void enabledFlagIsKept() throws Exception {
		call("wn2PluginPushRemoteSetEnabled", new JSONObject().put("enabled", "N").toString());
		assertEquals("false", String.valueOf(new JSONObject(call("wn2PluginPushRemoteGetEnabled")).getBoolean("enabled")));
		call("wn2PluginPushRemoteSetEnabled", new JSONObject().put("enabled", "Y").toString());
		assertEquals("true", String.valueOf(new JSONObject(call("wn2PluginPushRemoteGetEnabled")).getBoolean("enabled")));
	}

	@Test
	public void scheduleListFireAndCancel() throws Exception {
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager shadowAlarms = shadowOf(alarms);
		JSONObject r = new JSONObject(call("wn2PluginPushLocalSchedule", new JSONObject().put("message", "Reminder")
				.put("ext", "details").put("wait", "60000").put("badge", "1").put("icon", "").toString()));
		assertEquals(r.toString(), "SUCCESS", r.getString("status"));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowAlarms.peekNextScheduledAlarm();
		assertNotNull(alarm);

		JSONObject list = new JSONObject(call("wn2PluginPushLocalNotifications", "{}"));
		String id = list.getJSONArray("notifications").getJSONObject(0).getString("messageUID");

		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Reminder", shadowOf(shown).getContentTitle().toString());

		assertEquals("SUCCESS", new JSONObject(call("wn2PluginPushLocalCancel", new JSONObject().put("messageUID", id).toString())).getString("status"));
		assertNull(shadowAlarms.peekNextScheduledAlarm());
		assertEquals(0, new JSONObject(call("wn2PluginPushLocalNotifications", "{}")).getJSONArray("notifications").length());
	}

	@Test
	public void presentedNotificationStaysListedAndCancellable() throws Exception {
		ShadowAlarmManager shadowAlarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		call("wn2PluginPushLocalSchedule", new JSONObject().put("message", "Reminder").put("ext", "").put("wait", "60000").put("badge", "1").put("icon", "").toString());
		String id = new JSONObject(call("wn2PluginPushLocalNotifications", "{}")).getJSONArray("notifications").getJSONObject(0).getString("messageUID");
		call("wn2PluginPushLocalPresent", new JSONObject().put("messageUID", id).toString());
		assertEquals(1, new JSONObject(call("wn2PluginPushLocalNotifications", "{}")).getJSONArray("notifications").length());
		assertEquals("SUCCESS", new JSONObject(call("wn2PluginPushLocalCancel", new JSONObject().put("messageUID", id).toString())).getString("status"));
		assertNull(shadowAlarms.peekNextScheduledAlarm());
	}

	@Test
	public void twoSchedulesAreBookedApartAndCancelledApart() throws Exception {
		ShadowAlarmManager shadowAlarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		for (String[] n : new String[][] {{"First", "60000"}, {"Second", "120000"}}) {
			call("wn2PluginPushLocalSchedule", new JSONObject().put("message", n[0]).put("ext", "").put("wait", n[1]).put("badge", "1").put("icon", "").toString());
		}
		assertEquals(2, shadowAlarms.getScheduledAlarms().size());
		JSONArray list = new JSONObject(call("wn2PluginPushLocalNotifications", "{}")).getJSONArray("notifications");
		JSONObject first = list.getJSONObject(0).getString("MESSAGE").equals("First") ? list.getJSONObject(0) : list.getJSONObject(1);
		call("wn2PluginPushLocalCancel", new JSONObject().put("messageUID", first.getString("messageUID")).toString());
		assertEquals(1, shadowAlarms.getScheduledAlarms().size());
		assertTrue(shadowOf(shadowAlarms.peekNextScheduledAlarm().operation).getSavedIntent().getStringExtra("JSON").contains("\"Second\""));
		call("wn2PluginPushLocalCancel", new JSONObject().put("messageUID", "ALL").toString());
	}
}
