/*
 * Dispatches in-app requests for GCM push operations. Each incoming intent names an operation in
 * its "BUNDLE" extra; the matching branch reads that operation's payload extra and calls the
 * corresponding PushRegistrar method. An anonymous PushRegistrar subclass turns the result map
 * into a "<package>.ACTION_COMPLETED" broadcast tagged API_TYPE "GCM", usually carrying the
 * request's name without its "GCM_" part; for example, ".GCM_REG_USER" answers ".REG_USER".
 * Several registration branches suppress that reply when the configured push mode is "ALL", and
 * the app-alive branch stores a timestamp instead of replying. Exceptions during dispatch are
 * logged through PushLog and not rethrown.
 */
package m.client.push.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import m.client.push.library.PushHandler;
import m.client.push.library.log.AccountInfo;
import m.client.push.library.log.AppLog;
import m.client.push.library.log.ClientConfig;
import m.client.push.library.log.PushLog;
import m.client.push.library.log.ServiceInfo;
import m.client.push.library.prefs.PushUtils;
import m.client.push.library.service.PushRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * GCM 과 통신하기 위한 API.
 */

public class GcmActionReceiver extends BroadcastReceiver {

	private static final String TAG = GcmActionReceiver.class.getSimpleName();
	/**
	 * Holds the Context of the most recent onReceive call; the completion callbacks read this
	 * field, not their captured parameter, when they broadcast.
	 */
	private Context context;

	@Override
	public void onReceive(final Context context, Intent intent) {
		// Set before any dispatch, so the callbacks that read the field find it assigned whenever
		// they run.
		this.context = context;
		// PushHandler is initialised on every broadcast before its config is read by the push-mode
		// checks in the callbacks.
		PushHandler.getInstance().init(context);
		try {
			String local_broadcast_bundle = intent.getStringExtra("BUNDLE");

			// Intents without a BUNDLE extra are dropped after a log line, and nothing is
			// broadcast back.
			if (local_broadcast_bundle == null) {
				PushLog.info("[GcmActionReceiver] Empty Bundle !!");
				return;
			}
			PushLog.warn(intent.getStringExtra("LOCAL_BROADCAST"));
			PushLog.verbose(intent.getAction().toString());
			PushLog.info(intent.getExtras().toString());

			// An unexpected action is only logged; dispatch still continues on the BUNDLE value,
			// so routing depends on BUNDLE alone.
			if (!intent.getAction().equals(context.getPackageName() + ".ACTION_GCM")) {
				PushLog.info("[GcmActionReceiver] Not Support Action : " + context.getPackageName() + ".ACTION_GCM");
			}

			// Each branch reads its payload from a fixed extra: an AccountInfo under
			// "upns_checkon_info" here or "regist_push_info" for the registration and user
			// branches, a ClientConfig for sending, a ServiceInfo for confirmations, JSON text for
			// badge and app-alive, and a plain string for groups.
			if (local_broadcast_bundle.equals(".GCM_IS_REGISTERED_SERVICE")) {
				AccountInfo mAccountInfo = (AccountInfo) intent.getSerializableExtra("upns_checkon_info");
				PushRegistrar mPushRegistrar = new PushRegistrar() {

					@Override
					public void onTaskCompleted(Map<String, String> map) {

						// Every reply uses the same action and API_TYPE, so listeners tell
						// operations apart by BUNDLE alone.
						Intent mIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						mIntent.putExtra("API_TYPE", "GCM");
						try {
							// The result map is copied into a HashMap, and RESULT carries only its
							// toString text, so a map holding a=1 and b=2 arrives as "{a=1, b=2}"
							// in no fixed order; listeners must parse that text.
							Map<String, String> task_result = new HashMap<String, String>();
							task_result.putAll(map);

							AppLog.debugFile(TAG, "[GCMActionReceiver] ACTION_GCM_CHECKON_SERVICE task Completed! taskNo: " + task_result.toString());

							mIntent.putExtra("BUNDLE", ".IS_REGISTERED_SERVICE");
							mIntent.putExtra("RESULT", task_result.toString());

							PushUtils.sendBroadcastIntent(GcmActionReceiver.this.context, mIntent);
						} catch (Exception e) {
							// An exception inside this callback is formatted by PushLog and
							// otherwise swallowed, so no reply is sent for that request.
							PushLog.formatException(e);
						}
					}
				};
				mPushRegistrar.checkRegisteredService(context, mAccountInfo);
			} else if (local_broadcast_bundle.equals(".GCM_REG_PUSHSERVICE")) {
				AccountInfo mAccountInfo = (AccountInfo) intent.getSerializableExtra("regist_push_info");
				PushRegistrar mPushRegistrar = new PushRegistrar() {

					@Override
					public void onTaskCompleted(Map<String, String> map) {

						// With push mode "ALL" the callback returns before building anything, so
						// no ".REG_PUSHSERVICE" reply goes out for this request.
						if ("ALL".equals(PushHandler.getInstance().getConfig(context).getPushMode())) {
							return;
						}

						try {
							Intent mIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
							mIntent.putExtra("API_TYPE", "GCM");
							Map<String, String> task_result = new HashMap<String, String>();
							task_result.putAll(map);
							PushLog.verbose(task_result.toString());
							mIntent.putExtra("BUNDLE", ".REG_PUSHSERVICE");
							mIntent.putExtra("RESULT", task_result.toString());

							PushUtils.sendBroadcastIntent(GcmActionReceiver.this.context, mIntent);
						} catch (Exception e) {
							PushLog.formatException(e);
						}
					}
				};
				mPushRegistrar.registerPushService(context, mAccountInfo);

			} else if (local_broadcast_bundle.equals(".GCM_REG_SERVICE_AND_USER")) {
				AccountInfo mAccountInfo = (AccountInfo) intent.getSerializableExtra("regist_push_info");

				PushRegistrar mPushRegistrar = new PushRegistrar() {

					@Override
					public void onTaskCompleted(Map<String, String> map) {
						Intent mIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						mIntent.putExtra("API_TYPE", "GCM");
						Map<String, String> task_result = new HashMap<String, String>();
						task_result.putAll(map);
						PushLog.verbose(task_result.toString());
						// Same suppression as the push-service branch: in "ALL" mode the result is
						// only logged and no broadcast is sent.
						if ("ALL".equals(PushHandler.getInstance().getConfig(context).getPushMode())) {
							// Do nothing
						} else {
							mIntent.putExtra("BUNDLE", ".REG_SERVICE_AND_USER");
							mIntent.putExtra("RESULT", task_result.toString());
							PushUtils.sendBroadcastIntent(GcmActionReceiver.this.context, mIntent);
						}
					}
				};
				mPushRegistrar.registerServiceAndUser(context, mAccountInfo);

			} else if (local_broadcast_bundle.equals(".GCM_REG_SERVICE_AND_USER_FOR_CHANGE")) {
				// Makes the same registerServiceAndUser call as the branch above; only the reply
				// tag differs, and listeners receive ".REG_SERVICE_AND_USER_FOR_CHANGE" instead.
				AccountInfo mAccountInfo = (AccountInfo) intent.getSerializableExtra("regist_push_info");

				PushRegistrar mPushRegistrar = new PushRegistrar() {

					@Override
					public void onTaskCompleted(Map<String, String> map) {
						Intent mIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						mIntent.putExtra("API_TYPE", "GCM");
						Map<String, String> task_result = new HashMap<String, String>();
						task_result.putAll(map);
						AppLog.debugFile(TAG, "[GcmActionReceiver] ACTION_REG_PUSHSERVICE task Completed! " + "map.toString(): " + task_result.toString());
						if ("ALL".equals(PushHandler.getInstance().getConfig(context).getPushMode())) {
							// Do nothing
						} else {
							mIntent.putExtra("BUNDLE", ".REG_SERVICE_AND_USER_FOR_CHANGE");
							mIntent.putExtra("RESULT", task_result.toString());
							PushUtils.sendBroadcastIntent(GcmActionReceiver.this.context, mIntent);
						}
					}
				};
				mPushRegistrar.registerServiceAndUser(context, mAccountInfo);

			} else if (local_broadcast_bundle.equals(".GCM_UPDATE_PUSHSERVICE_DATE")) {
				AccountInfo mAccountInfo = (AccountInfo) intent.getSerializableExtra("regist_push_info");

				PushRegistrar mPushRegistrar = new PushRegistrar() {

					@Override
					public void onTaskCompleted(Map<String, String> map) {
						Intent mIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						mIntent.putExtra("API_TYPE", "GCM");
						Map<String, String> task_result = new HashMap<String, String>();
						task_result.putAll(map);
						AppLog.debugFile(TAG, "[GcmActionReceiver] ACTION_GCM_UPDATE_PUSHSERVICE_DATE task " + "Completed! map.toString(): " + task_result.toString());

						// A date update answers with the same ".REG_PUSHSERVICE" tag as a
						// push-service registration, and unlike that branch it replies in every
						// push mode.
						mIntent.putExtra("BUNDLE", ".REG_PUSHSERVICE");
						mIntent.putExtra("RESULT", task_result.toString());

						PushUtils.sendBroadcastIntent(GcmActionReceiver.this.context, mIntent);
					}
				};
				mPushRegistrar.updatePushServiceDate(context, mAccountInfo);

			} else if (local_broadcast_bundle.equals(".GCM_UNREG_PUSHSERVICE")) {

				// Unregistering the push service reads no payload; only the context is passed to
				// the registrar.
				PushRegistrar mPushRegistrar = new PushRegistrar() {

					@Override
					public void onTaskCompleted(Map<String, String> map) {
						Intent mIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						mIntent.putExtra("API_TYPE", "GCM");
						Map<String, String> task_result = new HashMap<String, String>();
						task_result.putAll(map);
						AppLog.debugFile(TAG, "[GcmActionReceiver] ACTION_UNREG_PUSHSERVICE task Completed! " + "map.toString(): " + task_result.toString());
						// Empty branch: in "ALL" mode nothing is broadcast, and the result is only
						// written to the debug file.
						if ("ALL".equals(PushHandler.getInstance().getConfig(context).getPushMode())) {

						} else {
							mIntent.putExtra("BUNDLE", ".UNREG_PUSHSERVICE");
							mIntent.putExtra("RESULT", task_result.toString());
							PushUtils.sendBroadcastIntent(GcmActionReceiver.this.context, mIntent);
						}
					}
				};
				mPushRegistrar.unregisterPushService(context);

			} else if (local_broadcast_bundle.equals(".GCM_REG_USER")) {
				AccountInfo mAccountInfo = (AccountInfo) intent.getSerializableExtra("regist_push_info");
				PushRegistrar mPushRegistrar = new PushRegistrar() {

					@Override
					public void onTaskCompleted(Map<String, String> map) {
						Intent mIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						mIntent.putExtra("API_TYPE", "GCM");
						Map<String, String> task_result = new HashMap<String, String>();
						task_result.putAll(map);
						AppLog.debugFile(TAG, "[GcmActionReceiver] ACTION_REG_USER task Completed! " + "map.toString(): " + task_result.toString());
						if ("ALL".equals(PushHandler.getInstance().getConfig(context).getPushMode())) {
							// Do nothing
						} else {
							mIntent.putExtra("BUNDLE", ".REG_USER");
							mIntent.putExtra("RESULT", task_result.toString());
							PushUtils.sendBroadcastIntent(GcmActionReceiver.this.context, mIntent);
						}
					}
				};
				mPushRegistrar.registerUser(context, mAccountInfo);
			} else if (local_broadcast_bundle.equals(".GCM_UNREG_USER")) {
				AccountInfo mAccountInfo = (AccountInfo) intent.getSerializableExtra("regist_push_info");
				PushRegistrar mPushRegistrar = new PushRegistrar() {

					@Override
					public void onTaskCompleted(Map<String, String> map) {
						Intent mIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						mIntent.putExtra("API_TYPE", "GCM");
						Map<String, String> task_result = new HashMap<String, String>();
						task_result.putAll(map);
						AppLog.debugFile(TAG, "[GcmActionReceiver] ACTION_UNREG_USER task Completed! " + "map.toString(): " + task_result.toString());
						// User unregistration replies in every push mode, unlike user
						// registration.
						mIntent.putExtra("BUNDLE", ".UNREG_USER");
						mIntent.putExtra("RESULT", task_result.toString());

						PushUtils.sendBroadcastIntent(GcmActionReceiver.this.context, mIntent);
					}
				};
				mPushRegistrar.unregisterUser(context, mAccountInfo);
			} else if (local_broadcast_bundle.equals(".GCM_SEND_MESSAGE")) {
				// The payload is a ClientConfig read from "send_msg_info", even though the
				// variable is named mAccountInfo.
				ClientConfig mAccountInfo = (ClientConfig) intent.getSerializableExtra("send_msg_info");
				PushRegistrar mPushRegistrar = new PushRegistrar() {

					@Override
					public void onTaskCompleted(Map<String, String> map) {
						Intent mIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						mIntent.putExtra("API_TYPE", "GCM");
						Map<String, String> task_result = new HashMap<String, String>();
						task_result.putAll(map);

						AppLog.debugFile(TAG, "[GcmActionReceiver] ACTION_SEND_MESSAGE task Completed! " + "map.toString(): " + task_result.toString());

						mIntent.putExtra("BUNDLE", ".SEND_MESSAGE");
						mIntent.putExtra("RESULT", task_result.toString());

						PushUtils.sendBroadcastIntent(GcmActionReceiver.this.context, mIntent);

					}
				};
				mPushRegistrar.sendMessage(context, mAccountInfo);
			}

			else if (local_broadcast_bundle.equals(".GCM_READ_CONFIRM")) {
				// Read and receive confirmations take a ServiceInfo from "read_msg_info" and
				// "receive_msg_info" respectively, and both always reply.
				ServiceInfo mAccountInfo = (ServiceInfo) intent.getSerializableExtra("read_msg_info");
				PushRegistrar mPushRegistrar = new PushRegistrar() {

					@Override
					public void onTaskCompleted(Map<String, String> map) {
						Intent mIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						mIntent.putExtra("API_TYPE", "GCM");
						Map<String, String> task_result = new HashMap<String, String>();
						task_result.putAll(map);
						AppLog.debugFile(TAG, "[GcmActionReceiver] ACTION_READ_CONFIRM task Completed! " + "map.toString(): " + task_result.toString());

						mIntent.putExtra("BUNDLE", ".READ_CONFIRM");
						mIntent.putExtra("RESULT", task_result.toString());

						PushUtils.sendBroadcastIntent(GcmActionReceiver.this.context, mIntent);

					}
				};
				mPushRegistrar.readConfirm(context, mAccountInfo);

			} else if (local_broadcast_bundle.equals(".GCM_RECEIVE_CONFIRM")) {
				ServiceInfo mAccountInfo = (ServiceInfo) intent.getSerializableExtra("receive_msg_info");
				PushRegistrar mPushRegistrar = new PushRegistrar() {

					@Override
					public void onTaskCompleted(Map<String, String> map) {
						Intent mIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						mIntent.putExtra("API_TYPE", "GCM");
						Map<String, String> task_result = new HashMap<String, String>();
						task_result.putAll(map);
						AppLog.debugFile(TAG, "[GcmActionReceiver] ACTION_GCM_RECEIVE_CONFIRM task Completed! " + "map.toString(): " + task_result.toString());

						mIntent.putExtra("BUNDLE", ".RECEIVE_CONFIRM");
						mIntent.putExtra("RESULT", task_result.toString());

						PushUtils.sendBroadcastIntent(GcmActionReceiver.this.context, mIntent);

					}
				};
				mPushRegistrar.receiveConfirm(context, mAccountInfo);

			} else if (local_broadcast_bundle.equals(".GCM_INITBADGENO")) {
				JSONObject jsonObj = null;
				try {
					// If badge_info is not valid JSON, the exception is printed and jsonObj stays
					// null, and that null is still passed to initBadgeNo below.
					jsonObj = new JSONObject(intent.getStringExtra("badge_info"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				PushRegistrar mPushRegistrar = new PushRegistrar() {

					@Override
					public void onTaskCompleted(Map<String, String> map) {
						Intent mIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						mIntent.putExtra("API_TYPE", "GCM");
						Map<String, String> task_result = new HashMap<String, String>();
						task_result.putAll(map);
						AppLog.debugFile(TAG, "[GcmActionReceiver] ACTION_INITBADGE_COMPLETED task Completed! " + "map.toString(): " + task_result.toString());

						mIntent.putExtra("BUNDLE", ".INITBADGENO");
						mIntent.putExtra("RESULT", task_result.toString());

						PushUtils.sendBroadcastIntent(GcmActionReceiver.this.context, mIntent);

					}
				};
				mPushRegistrar.initBadgeNo(context, jsonObj);

			} else if (local_broadcast_bundle.equals(".GCM_APPALIVE")) {
				JSONObject jsonObj = null;
				try {
					// Parsed the same way as the badge payload, but from "app_alive_info"; on a
					// JSON error a null object reaches appAlive.
					jsonObj = new JSONObject(intent.getStringExtra("app_alive_info"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				PushRegistrar mPushRegistrar = new PushRegistrar() {

					@Override
					public void onTaskCompleted(Map<String, String> map) {
						Intent mIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						mIntent.putExtra("API_TYPE", "GCM");
						Map<String, String> task_result = new HashMap<String, String>();
						task_result.putAll(map);

						PushLog.verbose(" [GcmActionReceiver] ACTION_GCM_APPALIVE task Completed! taskNo: " + task_result.toString());

						// This branch sends no reply broadcast; completion only records a
						// timestamp through PushUtils under the key "GCM_APPALIVE_UPDATE".
						PushUtils.saveTimestamp(context, "GCM_APPALIVE_UPDATE");

					}
				};
				mPushRegistrar.appAlive(context, jsonObj);

			} else if (local_broadcast_bundle.equals(".GCM_REG_GROUP")) {
				// The group name is passed as a raw string; if the "group_info" extra is absent,
				// getStringExtra yields null and registerGroup receives null.
				String groupName = intent.getStringExtra("group_info");
				PushRegistrar mPushRegistrar = new PushRegistrar() {

					@Override
					public void onTaskCompleted(Map<String, String> map) {
						Intent mIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						mIntent.putExtra("API_TYPE", "GCM");
						Map<String, String> task_result = new HashMap<String, String>();
						task_result.putAll(map);
						AppLog.debugFile(TAG, "[UpnsActionReceiver] ACTION_READ_CONFIRM task Completed! " + "taskNo: " + task_result.toString());

						mIntent.putExtra("BUNDLE", ".REG_GROUP");
						mIntent.putExtra("RESULT", task_result.toString());

						PushUtils.sendBroadcastIntent(GcmActionReceiver.this.context, mIntent);

					}
				};
				mPushRegistrar.registerGroup(context, groupName);

			} else if (local_broadcast_bundle.equals(".GCM_UNREG_GROUP")) {
				// Mirrors group registration with the same "group_info" extra, and answers
				// ".UNREG_GROUP".
				String groupName = intent.getStringExtra("group_info");
				PushRegistrar mPushRegistrar = new PushRegistrar() {

					@Override
					public void onTaskCompleted(Map<String, String> map) {
						Intent mIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
						mIntent.putExtra("API_TYPE", "GCM");
						Map<String, String> task_result = new HashMap<String, String>();
						task_result.putAll(map);
						AppLog.debugFile(TAG, "[UpnsActionReceiver] ACTION_READ_CONFIRM task Completed! " + "taskNo: " + task_result.toString());

						mIntent.putExtra("BUNDLE", ".UNREG_GROUP");
						mIntent.putExtra("RESULT", task_result.toString());

						PushUtils.sendBroadcastIntent(GcmActionReceiver.this.context, mIntent);

					}
				};
				mPushRegistrar.unregisterGroup(context, groupName);

			} else {
				// Unknown BUNDLE values are logged to the debug file and get no reply.
				AppLog.debugFile(TAG, "[GcmActionReceiver] Not supported GCM action!");
			}
		} catch (Exception e) {
			// Exceptions raised during dispatch, including those from the registrar calls
			// themselves, are formatted by PushLog and swallowed, so the requester gets no failure
			// broadcast.
			PushLog.formatException(e);
		}

	}

}
