/*
 * Passes plugin calls on to the push library's PushManager singleton, and schedules local
 * notifications through AlarmManager. Most methods read a "callback" value from their JSON
 * argument and register it with setCurrentCallback before making the PushManager call. Local
 * notifications are kept in a static map keyed by notification id. pushLocalSchedule adds entries.
 * pushLocalReSchedule, pushLocalScheduleCancel and pushLocalScheduleCancelAll look up the stored
 * intent to rebuild a PendingIntent that matches the alarm already set. The map is held only in
 * memory, so a cancel or reschedule only finds ids scheduled in the same process.
 */
package m.client.library.plugin.push;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import app.client.android.library.core.utils.LogUtil;
import m.client.push.library.PushManager;
import m.client.push.library.prefs.PushUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushWNHandler {

	public static final int NOTI_SINGLE_INDEX = 9999;
	public static final String NOTI_TAG = "NOTIFICATION";

	private static PushWNHandler pushInstance;

	/**
	 * Keyed by the notiId given to pushLocalSchedule; it is static, so every caller shares the
	 * same map.
	 */
	private static HashMap<String, LocalNotification> mLocalNotificationMap = new HashMap<String, LocalNotification>();

	private PushWNHandler() {
	}

	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static PushWNHandler getInstance() {
		if (pushInstance == null) {
			pushInstance = new PushWNHandler();
		}
		return pushInstance;
	}

	public String checkPushAgentInstalled(Context context) {
		boolean isInstalled = PushManager.getInstance().isAppInstalled(context);
		return isInstalled ? "YES" : "NO";
	}

	public void clear(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels every notification this app has posted, not only the local ones scheduled here;
		// pending alarms are left in place.
		notificationManager.cancelAll();
	}

	public String getLastPushNotification(Context context) {
		return PushManager.getInstance().getUserId(context);
	}

	public String getPushCUID(Context context) {
		return PushManager.getInstance().getRegistrationId(context);
	}

	public String getPushPSID(Context context) {
		return PushManager.getInstance().getPushToken(context);
	}

	public JSONObject getPushUserInfo(Context context) {
		return PushManager.getInstance().getPushInfo(context);
	}

	public String hasPushNotification(Context context) {
		return PushManager.getInstance().getStatus(context);
	}

	public void initBadgeNo(Context context, String jsonData) throws JSONException {
		String badgeNo = null;

		JSONObject obj = new JSONObject(jsonData);
		// Prefers the "badgeNo" key and falls back to "badge"; if neither key is present, or
		// "callback" is missing, getString throws JSONException to the caller before anything
		// reaches PushManager.
		if (!obj.has("badgeNo")) {
			badgeNo = obj.getString("badge");
		} else {
			badgeNo = obj.getString("badgeNo");
		}
		String callback = obj.getString("callback");
		// The callback is registered before the badge count is set.
		PushManager.getInstance().setCurrentCallback(context, callback);
		PushManager.getInstance().setBadgeCount(context, badgeNo);
	}

	public void installPushAgent(Context context) {
		PushManager.getInstance().installApk(context);
	}

	/**
	 * SERVICE INIT
	 */
	public void pushInit(Context context) {
		try {
			// Any exception from init is printed and swallowed, so callers get no sign of failure.
			PushManager.getInstance().init(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JSONArray pushLocalNotifications() {
		JSONArray array = new JSONArray();
		Set<String> keys = mLocalNotificationMap.keySet();
		// Order follows HashMap iteration, not scheduling order; an entry whose stored JSON does
		// not parse is skipped and the rest are still returned.
		for (String key : keys) {

			LocalNotification noti = mLocalNotificationMap.get(key);
			String jsonData = noti.getJsonData();

			try {
				array.put(new JSONObject(jsonData));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array;
	}

	public void pushLocalReSchedule(Context context, String notiId, String interval) {
		// interval is a count of milliseconds given as text, and a non-numeric value throws
		// NumberFormatException; notiId must already be in the map, since its stored intent is
		// needed to rebuild the alarm.
		int delay = Integer.parseInt(interval);
		Intent intent = mLocalNotificationMap.get(notiId).getIntent();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 is shared by all local alarms. They stay distinct because each intent's
		// data URI carries its notiId, and PendingIntent matching compares data but not extras.
		// Rebuilding from the stored intent therefore yields the same PendingIntent, and setting
		// an alarm with it replaces the earlier one.
		PendingIntent ptIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Calendar calendar = Calendar.getInstance();
		// For example, interval "60000" puts the alarm one minute after the current time.
		calendar.add(Calendar.MILLISECOND, delay);

		// From KitKat on, set is inexact, so setExact is used to keep the requested time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), ptIntent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), ptIntent);
		}
		// Replaces the entry with the new delay while keeping the original JSON.
		mLocalNotificationMap.put(notiId, new LocalNotification(intent, delay, mLocalNotificationMap.get(notiId).getJsonData()));
	}

	public void pushLocalSchedule(Context context, String notiId, String title, String body, String interval,
			String icon, String className, String jsonData) {
		int delay = Integer.parseInt(interval);

		Class<?> startActivityClass = null;
		try {
			// Resolves the target relative to the app package: className "Receiver" in package x.y
			// becomes x.y.push.Receiver; a class that cannot be loaded is rethrown unchecked
			// before any alarm is set.
			className = context.getPackageName() + ".push." + className;
			startActivityClass = getClass().getClassLoader().loadClass(className);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		String action = context.getPackageName() + ".LOCAL_MESSAGE_ARRIVED";
		Intent intent = new Intent();
		// getBroadcast below sends this intent as a broadcast aimed at the loaded class.
		intent.setClass(context.getApplicationContext(), startActivityClass);
		intent.setAction(action);
		intent.putExtra("JSON", jsonData);
		intent.putExtra("PSID", "");
		// The data URI local:notiId is what keeps intents for different ids unequal for
		// PendingIntent matching; without it, every schedule would overwrite the previous one.
		intent.setData(Uri.fromParts("local", notiId, null));

		if (PushUtils.isAndroidVersionSupported()) {
			// Lets the broadcast reach the app even while it is in the stopped state.
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}

		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MILLISECOND, delay);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
		}
		// Stores the same intent object used for the alarm, so that cancel and reschedule can
		// rebuild a matching PendingIntent.
		mLocalNotificationMap.put(notiId, new LocalNotification(intent, delay, jsonData));
	}

	public void pushLocalScheduleCancel(Context context, String notiId) {
		LocalNotification noti = mLocalNotificationMap.get(notiId);
		// Unknown ids are ignored rather than throwing.
		if (noti == null) {
			return;
		}
		Intent intent = noti.getIntent();
		PendingIntent ptIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		if (intent != null) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// cancel removes the alarm whose PendingIntent matches the one rebuilt from the stored
			// intent.
			alarmManager.cancel(ptIntent);
		}
		mLocalNotificationMap.remove(notiId);
	}

	public void pushLocalScheduleCancelAll(Context context) {
		// The map is cleared only after the loop, because removing entries while iterating its key
		// set would throw ConcurrentModificationException.
		for (String key : mLocalNotificationMap.keySet()) {
			Intent intent = mLocalNotificationMap.get(key).getIntent();
			PendingIntent ptIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			if (intent != null) {
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(ptIntent);
			}
		}
		mLocalNotificationMap.clear();
	}

	public void pushRegisterService(Context context, JSONObject obj) throws JSONException {
		String callback = obj.getString("callback");
		// Registers the callback first, then initializes the server settings from obj, then
		// registers the service with the same object.
		PushManager.getInstance().setCurrentCallback(context, callback);
		PushManager.getInstance().initPushServer(context, obj);
		PushManager.getInstance().registerPushService(context, obj);
	}

	public void pushRegisterServiceAndUser(Context context, JSONObject obj) throws JSONException {
		// "cuid", "name" and "callback" are all required; a missing key throws before any
		// PushManager call.
		String cuid = obj.getString("cuid");
		String userName = obj.getString("name");
		String callback = obj.getString("callback");
		PushManager.getInstance().setCurrentCallback(context, callback);
		String phoneNumber = PushUtils.getPhoneNumber(context);
		// Binds the tags, including the device phone number, before registering.
		PushManager.getInstance().bindTags(context, cuid, userName, phoneNumber);
		PushManager.getInstance().registerServiceAndUser(context, cuid, userName);
	}

	public void pushRegisterUser(Context context,JSONObject obj) throws JSONException {
		String cuid = obj.getString("cuid");
		String userName = obj.getString("name");
		String callback = obj.getString("callback");
		PushManager.getInstance().setCurrentCallback(context, callback);
		String phoneNumber = PushUtils.getPhoneNumber(context);
		PushManager.getInstance().bindTags(context, cuid, userName, phoneNumber);
		// Differs from pushRegisterServiceAndUser only in calling registerUserLegacy for the final
		// step.
		PushManager.getInstance().registerUserLegacy(context, cuid, userName);
	}

	public void pushUnregisterService(Context context, JSONObject obj) throws JSONException {
		String callback = obj.getString("callback");
		// Calls removePushUserInfo before setting the callback and stopping push.
		removePushUserInfo(context);
		PushManager.getInstance().setCurrentCallback(context, callback);
		PushManager.getInstance().stopPush(context);
	}

	public void registerUserGroup(Context context, String jsonData) throws JSONException {
		JSONObject obj = new JSONObject(jsonData);
		String groupSeq = obj.getString("groupSeq");
		String callback = obj.getString("callback");

		PushManager.getInstance().setCurrentCallback(context, callback);
		PushManager.getInstance().setPushAlias(context, groupSeq);
	}

	public void removePushNotification(Context context) {
		PushManager.getInstance().disablePush(context);
	}

	public void removePushUserInfo(Context context) {
		PushManager.getInstance().enablePush(context);
	}

	public void sendMessageReadConfirm(Context context, String jsonData) throws JSONException {
		JSONObject obj = new JSONObject(jsonData);
		// Both keys are required, and notification is passed to receiveMessage as raw text.
		String notification = obj.getString("notification");
		String callback = obj.getString("callback");

		PushManager.getInstance().setCurrentCallback(context, callback);
		PushManager.getInstance().receiveMessage(context, notification);
	}

	public void sendMessageReceiveConfirm(Context context, String pushKey, String cuid) {

		// Exceptions from reporting are printed and swallowed; cuid is not used.
		try {
			LogUtil.logInfo("sendMessageReceiveConfirm:: " + pushKey);
			PushManager.getInstance().reportReceived(context, pushKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendPushNotification(Context context, String cuid, String title, String body, String jsonString,
			String sound, String callback) {
		PushManager.getInstance().setCurrentCallback(context, callback);
		Date now = new Date();
		// Timestamp in 24-hour year/month/day hour:minute:second form, using the device's default
		// locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String strNowTime = formatter.format(now);

		// With no cuid given, the registered CLIENT_UID from getPushUserInfo is used instead; if
		// that key is missing, the error is printed and cuid keeps the value passed in.
		if (TextUtils.isEmpty(cuid)) {
			try {
				cuid = getPushUserInfo(context).getString("CLIENT_UID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		PushManager.getInstance().sendDeviceInfo(context, cuid, context.getPackageName(), title, "alert.aif",
				strNowTime, "E", "device-android", jsonString, "3", "N", body, sound);
	}

	public void setDeviceBadgeCount(Context context, String jsonData) throws JSONException {
		String badgeNo = null;

		JSONObject obj = new JSONObject(jsonData);
		// Same badge key fallback as initBadgeNo, but no callback is read or set.
		if (!obj.has("badgeNo")) {
			badgeNo = obj.getString("badge");
		} else {
			badgeNo = obj.getString("badgeNo");
		}
		PushManager.getInstance().updateBadgeCount(context, badgeNo);
	}

	public void setPushNotification(Context context, String cuid) {
		PushManager.getInstance().setAlias(context, cuid);
	}

	public void setPushUserInfo(Context context, String tag, String name, String devicePhoneNumber) {
		PushManager.getInstance().bindTags(context, tag, name, devicePhoneNumber);
	}

	public void unregisterUserGroup(Context context, String jsonData) throws JSONException {
		JSONObject obj = new JSONObject(jsonData);
		String groupSeq = obj.getString("groupSeq");
		String callback = obj.getString("callback");

		PushManager.getInstance().setCurrentCallback(context, callback);
		PushManager.getInstance().setSubscription(context, groupSeq);
	}

}
