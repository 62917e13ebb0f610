/*
 * Routes an Android app's push-service requests to its broadcast receivers and picks a UPNS
 * channel, an FCM channel (labelled "GCM" throughout) or both, based on a PushConfig read from an
 * XML asset. One process-wide instance shares a static config and a manifestLoaded flag. Most
 * entry points first call init, which runs loadConfig, when config is still null. They then fill
 * an AccountInfo or ClientConfig and broadcast an intent named package name plus ".ACTION_UPNS" or
 * ".ACTION_GCM", with a "BUNDLE" extra naming the operation. FCM token work runs on AsyncTask
 * threads because the Firebase calls block. loadConfig also writes many settings to PushUtils
 * storage and static timing values to PushConstants, which code elsewhere reads.
 */
package m.client.push.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import m.client.push.library.log.AppLog;
import m.client.push.library.log.AccountInfo;
import m.client.push.library.log.ClientConfig;
import m.client.push.library.log.PushConfig;
import m.client.push.library.log.PushConstants;
import m.client.push.library.log.PushLog;
import m.client.push.library.log.ServiceInfo;
import m.client.push.library.prefs.AppInfo;
import m.client.push.library.prefs.CryptoHelper;
import m.client.push.library.prefs.PushUtils;
import m.client.push.library.service.ErrorReporter;
import m.client.push.library.service.PushRegistrar;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@SuppressLint("NewApi")
public class PushHandler {

	/**
	 * Created on the first getInstance call; the private constructor leaves getInstance as the
	 * only way to obtain one.
	 */
	private static PushHandler instance;
	/**
	 * Static, so the library banner in loadConfig is logged once per class load rather than once
	 * per instance or per init.
	 */
	static boolean libraryInfoLogged = false;
	/**
	 * Null until loadConfig reaches the point after a successful asset parse, and null again after
	 * clearConfig. Methods that read it without an init guard, such as getPsid and sendMessage,
	 * need it loaded first.
	 */
	private static PushConfig config = null;
	/**
	 * Set true only when loadConfig finishes parsing every section. While true, loadConfig applies
	 * just the custom URL overrides and returns without parsing again.
	 */
	public static boolean manifestLoaded = false;
	public static int MODE_UPNS = 1;
	public static int MODE_GCM = 2;
	/**
	 * Starts at MODE_UPNS. registerService resets it to MODE_UPNS and registerServiceAndUser sets
	 * it to MODE_GCM on their FCM-only paths.
	 */
	public static int pushMode = MODE_UPNS;

	/**
	 * Tag used only for the one-time library banner in loadConfig.
	 */
	String logTag = "UPNS";

	private PushHandler() {
		// empty
	}

	public static PushHandler getInstance() {
		if (instance == null)
			instance = new PushHandler();
		return instance;
	}

	/**
	 * Gives the action prefix for UPNS registration intents, which registerUpnsService and
	 * registerUpnsServiceAndUser use. With agent-service-type "agent" the intent goes to the
	 * configured agent package, for example agentPkg + ".ACTION_UPNS". Otherwise it goes to this
	 * app's own package.
	 */
	private String getActionPrefix(final Context context) {

		String action_prefix = context.getPackageName();

		if (getConfig(context).getServiceType().equals("agent")) {
			action_prefix = getConfig(context).getAgentPackageName();
		}

		return action_prefix;
	}

	/**
	 * Forces the next init or getConfig to parse the manifest asset again. It leaves
	 * libraryInfoLogged and all values already written to storage as they are.
	 */
	public void clearConfig() {

		if (config != null) {

			config = null;
		}
		manifestLoaded = false;

	}

	/**
	 * Returns false only when the manifest's allow-guest is not "y" and the id is empty or equals
	 * "guest" in any letter case. Example: allow-guest "n" with userId "GUEST" gives false, so the
	 * caller aborts. When allow-guest is missing it defaults to true and every id passes.
	 */
	private boolean checkUserId(Context context, String userId) {

		if (config == null) {

			// Loads config because the allow-guest flag lives there; registerUser relies on this
			// to initialise config before reading it.
			init(context);
		}

		if (!config.isAllowGuest()) {

			if (TextUtils.isEmpty(userId) || userId.toLowerCase().equals("guest")) {

				PushLog.info("CUID IS Empty : " + userId);

				return false;
			}

		}

		return true;
	}

	/**
	 * Writes an empty string rather than removing the key, so getJsonDataResult reports "FAIL"
	 * afterwards.
	 */
	public void clearJsonData(Context context) {
		PushUtils.putStringStorage("JSON_DATA", "", context);
	}

	/**
	 * Blanks the stored user fields that the UPNS and FCM registration paths read back later.
	 */
	public void clearUserInfo(Context context) {
		PushUtils.putStringStorage("CUID", "", context);
		PushUtils.putStringStorage("CNAME", "", context);
		PushUtils.putStringStorage("PHONENUM", "", context);
	}

	/**
	 * Asks the local push service to start, passing the whole config as an intent extra. Nothing
	 * is sent when the push type is GCM. Nothing is sent either when no UPNS_SERVER_URL has been
	 * stored yet; loadConfig stores it from agent-server-url or a custom override.
	 */
	public void startPushService(final Context context) {

		if (config == null) {

			this.init(context);
		}

		if (config.getPushType().equals("GCM")) {

		} else {

			if (PushUtils.getStoredString("UPNS_SERVER_URL", context, null) == null) {

				return;
			}

			Intent intent = new Intent(context.getPackageName() + ".START_PUSHSERVICE");
			intent.putExtra("push_config_info", config);

			PushUtils.sendBroadcastIntent(context, intent);

		}

	}

	/**
	 * Broadcasts the stop request whatever the push type is. The init call only ensures config
	 * exists, since the intent carries no config data.
	 */
	public void stopPushService(final Context context) {

		if (config == null) {
			init(context);
		}

		PushLog.info("stop upns service");

		try {

			Intent intent = new Intent(context.getPackageName() + ".STOP_PUSHSERVICE");
			PushUtils.sendBroadcastIntent(context, intent);

		} catch (Exception e) {
			// 오류는 무시한다.
		}

	}

	/**
	 * Moves values from the "<package>.PUSH_CONFIG_40" preferences file into user storage, once,
	 * while KEY_IS_MIGRATION is still false. loadConfig calls it only when there is no project-id
	 * tag and storage encryption is off.
	 */
	private void migrateSharedPreferences(final Context context) {

		// 이전 설정 파일의 값을 복호화하여 옮긴다.
		if (!PushUtils.getUserBoolean("KEY_IS_MIGRATION", context, false)) {
			try {
				SharedPreferences transitionSPF = context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);
				Map<String, ?> prefs = transitionSPF.getAll();

				if (prefs != null) {
					for (String pref : prefs.keySet()) {
						Object obj = prefs.get(pref);

						try {
							// Strings are decrypted key and value alone; booleans, ints and longs
							// are copied under their raw key without decryption.
							CryptoHelper helper = CryptoHelper.getInstance(context);
							if (obj instanceof String) {
								String value = transitionSPF.getString(pref, "");
								String tmpValue = value;

								// Only string entries with a non-empty key are copied; other types
								// are copied even under an empty key.
								if (!TextUtils.isEmpty(pref)) {
									try {
										// If decrypting the value succeeds but decrypting the key
										// throws, the catch stores the decrypted value under the
										// raw key, because tmpValue was already replaced. If the
										// value itself fails to decrypt, the original value is
										// stored under the raw key.
										tmpValue = helper.decrypt(value);
										PushUtils.putUserString(helper.decrypt(pref), tmpValue, context);
									} catch (Exception e) {
										PushUtils.putUserString(pref, tmpValue, context);
									}
								}
							} else if (obj instanceof Boolean) {
								boolean value = transitionSPF.getBoolean(pref, false);
								PushUtils.putUserBoolean(pref, value, context);

							} else if (obj instanceof Integer) {
								int value = transitionSPF.getInt(pref, 0);
								PushUtils.putUserInt(pref, value, context);

							} else if (obj instanceof Long) {
								long value = transitionSPF.getLong(pref, 0);
								PushUtils.putUserLong(pref, value, context);

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
				// Marked done after the loop even when single entries failed; only an exception
				// outside the per-entry handling leaves the flag false, so the copy is tried again
				// on a later load.
				PushUtils.putUserBoolean("KEY_IS_MIGRATION", true, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads config with no custom server URLs; every lazy initialisation in the class goes through
	 * here.
	 */
	public void init(final Context context) {

		loadConfig(context, null);
	}

	/**
	 * Picks the channel from the message's own PNS id, not from config: "GCM" goes to ACTION_GCM
	 * and any other id goes to ACTION_UPNS. The ServiceInfo travels as "receive_msg_info".
	 */
	public void sendReceiveConfirm(final Context context, final ServiceInfo serviceInfo) {

		Intent intent;
		String bundle;
		if (serviceInfo.getPnsId().equals("GCM")) {
			intent = new Intent(context.getPackageName() + ".ACTION_GCM");
			bundle = ".GCM_RECEIVE_CONFIRM";
		} else {
			intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
			bundle = ".UPNS_RECEIVE_CONFIRM";
		}

		intent.putExtra("BUNDLE", bundle);
		intent.putExtra("receive_msg_info", serviceInfo);
		PushUtils.sendBroadcastIntent(context, intent);

	}

	/**
	 * Same channel choice as sendReceiveConfirm, but with read-confirm bundle names and the
	 * "read_msg_info" extra key.
	 */
	public void sendReadConfirm(final Context context, final ServiceInfo serviceInfo) {

		Intent intent;
		String bundle;
		if (serviceInfo.getPnsId().equals("GCM")) {
			intent = new Intent(context.getPackageName() + ".ACTION_GCM");
			bundle = ".GCM_READ_CONFIRM";
		} else {
			intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
			bundle = ".UPNS_READ_CONFIRM";
		}

		intent.putExtra("BUNDLE", bundle);
		intent.putExtra("read_msg_info", serviceInfo);
		PushUtils.sendBroadcastIntent(context, intent);

	}

	public String getCurrentCallback(final Context context) {

		return PushUtils.getStringFromStorage("CALLBACK", context);

	}

	public void setCurrentCallback(final Context context, final String callback) {

		// the config decides how the storage is kept: load it first, or the callback lands where no read looks
		getConfig(context);
		PushUtils.putStringStorage("CALLBACK", callback, context);

	}

	public String getUserId(final Context context) {

		return PushUtils.getStringFromStorage("CUID", context);

	}

	public String getJsonData(final Context context) {

		return PushUtils.getStringFromStorage("JSON_DATA", context);

	}

	public void setJsonData(final Context context, final String msg) {

		PushUtils.putStringStorage("JSON_DATA", msg, context);

	}

	/**
	 * Reports "SUCCESS" for any non-empty stored JSON_DATA and "FAIL" for an empty one, for
	 * example right after clearJsonData.
	 */
	public String getJsonDataResult(final Context context) {

		return !TextUtils.isEmpty(PushUtils.getStringFromStorage("JSON_DATA", context)) ? "SUCCESS" : "FAIL";

	}

	/**
	 * Stores the values as given; unlike the register methods it does not run checkUserId, so
	 * empty or guest ids are kept.
	 */
	public void setUserInfo(final Context context, final String cuid, final String cname, final String phoneNum) {

		PushUtils.putStringStorage("CUID", cuid, context);
		PushUtils.putStringStorage("CNAME", cname, context);
		PushUtils.putStringStorage("PHONENUM", phoneNum, context);
	}

	/**
	 * Gathers the stored user fields plus the current token into one JSON object. A failure while
	 * filling it is printed, and the partly filled object is returned.
	 */
	public JSONObject getUserInfo(final Context context) {

		JSONObject json = new JSONObject();

		try {
			json.put("CLIENT_UID", PushUtils.getStringFromStorage("CUID", context));
			json.put("CLIENT_NAME", PushUtils.getStringFromStorage("CNAME", context));
			json.put("CLIENT_PHONENUMBER", PushUtils.getStringFromStorage("PHONENUM", context));
			// getPsid reads config without loading it, so config must already be initialised when
			// getUserInfo is called.
			json.put("CLIENT_PSID", getPsid(context));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * The token key follows the push type: GCM reads GCM_PSID and every other type, including
	 * UPNC, reads UPNS_PSID.
	 */
	public String getPsid(final Context context) {

		String psid = "";
		String serviceType = config.getPushType();

		if (serviceType.equals("GCM")) {
			psid = PushUtils.getStringFromStorage("GCM_PSID", context);
		} else {

			psid = PushUtils.getStringFromStorage("UPNS_PSID", context);
		}

		return psid;
	}

	/**
	 * Branches on push mode. "ALL" starts the asynchronous FCM registration and then falls through
	 * to UPNS registration. Otherwise a type that PushUtils.isUpnsType accepts registers UPNS
	 * only, and any other type registers FCM only and returns early. Example: android-push-type
	 * "ALL" gives mode "ALL" and type "UPNS", so both channels register.
	 */
	public void registerService(final Context context) {

		if (config == null) {
			init(context);
		}

		if (config.getPushMode().equals("ALL")) {
			registerGcmService(context);
		} else {

			if (PushUtils.isUpnsType(config.getPushType())) {

			} else {

				pushMode = MODE_UPNS; // 기본 상태 MODE 초기화
				registerGcmService(context);

				return;
			}

		}

		registerUpnsService(context);
	}

	/**
	 * Validates the user id first, so a rejected id registers neither channel. In "ALL" mode FCM
	 * receives the real user only when policy is "user" and otherwise the literal "GUEST" pair,
	 * while UPNS always receives the caller's cuid and cname.
	 */
	public void registerServiceAndUser(final Context context, final String cuid, final String cname) {

		if (config == null) {
			init(context);
		}

		if (!checkUserId(context, cuid)) {
			return;
		}

		if (config.getPushMode().equals("ALL")) {

			// policy가 user일 때만 사용자 정보로 등록
			if (config.getPolicy().equals("user")) {
				registerGcmServiceAndUser(context, cuid, cname);
			} else {
				registerGcmServiceAndUser(context, "GUEST", "GUEST");
			}

		} else {

			if (PushUtils.isUpnsType(config.getPushType())) {

			} else {

				// The FCM-only path records MODE_GCM in the static pushMode before registering.
				pushMode = MODE_GCM;
				registerGcmServiceAndUser(context, cuid, cname);

				return;
			}

		}

		registerUpnsServiceAndUser(context, cuid, cname);
	}

	/**
	 * Same branching as registerService: "ALL" unregisters both channels, a UPNS-type push type
	 * only UPNS, and any other type only FCM.
	 */
	public void unregisterService(final Context context) {

		if (config == null) {
			init(context);
		}

		if (config.getPushMode().equals("ALL")) {

			unregisterGcm(context);
		} else {
			if (PushUtils.isUpnsType(config.getPushType())) {

			} else {
				unregisterGcm(context);
				return;
			}
		}

		unregisterUpns(context);

	}

	/**
	 * The parameters are stored as the user id and name, setCuid and setCname, by registerGcmUser
	 * and registerUpnsUser. checkUserId runs first and also loads config, which the branch below
	 * reads.
	 */
	public void registerUser(final Context context, final String userType, final String loginType) {

		if (!checkUserId(context, userType)) {
			return;
		}

		// In "ALL" mode FCM gets the user only under policy "user"; UPNS registration below
		// happens in either case.
		if (config.getPushMode().equals("ALL")) {

			// policy가 user일 때만 처리
			if (config.getPolicy().equals("user")) {
				registerGcmUser(context, userType, loginType);

			}

		} else {

			// Unlike registerService, this branch compares the type with exactly "UPNS" instead of
			// calling isUpnsType.
			if (config.getPushType().equals("UPNS")) {

			} else {
				registerGcmUser(context, userType, loginType);
				return;
			}

		}

		registerUpnsUser(context, userType, loginType);
	}

	/**
	 * "ALL" mode sends group registration only to the UPNS receiver. In other modes a push type
	 * other than exactly "UPNS" selects the FCM action. The group info string is passed through
	 * unchanged as "group_info".
	 */
	public void registerGroup(final Context context, String groupInfo) {

		if (config == null) {
			init(context);
		}

		Intent intent;
		String bundle;
		if (config.getPushMode().equals("ALL")) {
			intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
			bundle = ".UPNS_REG_GROUP";
		} else if (!config.getPushType().equals("UPNS")) {
			intent = new Intent(context.getPackageName() + ".ACTION_GCM");
			bundle = ".GCM_REG_GROUP";
		} else {
			intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
			bundle = ".UPNS_REG_GROUP";
		}

		intent.putExtra("BUNDLE", bundle);
		intent.putExtra("group_info", groupInfo);

		PushUtils.sendBroadcastIntent(context, intent);
	}

	/**
	 * Mirrors registerGroup with the unregister bundle names.
	 */
	public void unregisterGroup(final Context context, String groupInfo) {

		if (config == null) {
			init(context);
		}

		Intent intent;
		String bundle;
		if (config.getPushMode().equals("ALL")) {
			intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
			bundle = ".UPNS_UNREG_GROUP";
		} else if (!config.getPushType().equals("UPNS")) {
			intent = new Intent(context.getPackageName() + ".ACTION_GCM");
			bundle = ".GCM_UNREG_GROUP";
		} else {
			intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
			bundle = ".UPNS_UNREG_GROUP";
		}

		intent.putExtra("BUNDLE", bundle);
		intent.putExtra("group_info", groupInfo);

		PushUtils.sendBroadcastIntent(context, intent);
	}

	/**
	 * FCM 토큰을 받아 GCM 서비스 등록 요청을 broadcast 한다.
	 * 
	 * @param context
	 */
	private void registerGcmService(final Context context) {

		// Runs off the calling thread because FirebaseInstanceId.getToken blocks on network I/O
		// and may not run on the main thread.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				try {

					boolean isNetworkAvailable = PushUtils.checkNetworkAvailable(context);

					if (!isNetworkAvailable) {

						PushLog.error("Network is Not Support");
						return null;
					} else {

						// The sender id comes from the gcm-sender-id or fcm-sender-id tag, which
						// loadConfig reads only for GCM/FCM types or "ALL" mode.
						String authorizedEntity = config.getSenderId();
						String scope = "FCM";

						String regId = FirebaseInstanceId.getInstance().getToken(authorizedEntity, scope);

						// An empty token is only reported in debug mode; the registration
						// broadcast below still goes out with that empty psid.
						if (TextUtils.isEmpty(regId)) {

							if (PushUtils.debugMode) {
								ErrorReporter.getInstance(context).report(PushLog.formatLocation("gcm token is null"));
							}
						}

						// The real token never reaches the log: an empty or null token is printed
						// as is and any other value as "****".
						AppLog.debugFile("PushHandler", "registerGcmService regId:: " + (TextUtils.isEmpty(regId) ? regId : "****"));

						// GCM Service 등록
						AccountInfo info = new AccountInfo();
						info.setAppId(PushUtils.getPackageNameConfig(context));
						info.setUserId(PushUtils.getDeviceId(context));
						info.setPhoneNumber(PushUtils.getPhoneNumber(context));
						info.setPsid(regId);
						info.setPnsId("GCM");
						info.setReceiverUrl(config.getReceiverServerUrl());
						info.setSecret(config.getServiceUrl());
						info.setNickname(config.getRestartInterval());
						info.setRole(config.getPolicy());

						Intent intent = new Intent(context.getPackageName() + ".ACTION_GCM");
						intent.putExtra("BUNDLE", ".GCM_REG_PUSHSERVICE");
						intent.putExtra("regist_push_info", info);

						PushUtils.sendBroadcastIntent(context, intent);

					}

				} catch (Exception e) {
					e.printStackTrace();
					if (PushUtils.debugMode) {
						ErrorReporter.getInstance(context).report(PushLog.formatException(e));
					}

					PushUtils.showTokenFailureToast(context);
				}

				return null;
			}
		};

		// From Honeycomb on, a plain execute runs tasks one after another, so the thread pool
		// executor is chosen to let these tasks run in parallel with other AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute(null, null, null);
		}
	}

	/**
	 * FCM 토큰을 받아 사용자 정보와 함께 GCM 서비스 등록 요청을 broadcast 한다.
	 * 
	 * @param context
	 * @param cuid
	 * @param cname
	 */
	private void registerGcmServiceAndUser(final Context context, final String cuid, final String cname) {

		// Fetches a token and registers it together with user data. Token, name and (for type GCM)
		// user id are saved locally before the broadcast, so registerGcmUser and unregisterGcm can
		// reuse the stored token later.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				try {

					boolean isNetworkAvailable = PushUtils.checkNetworkAvailable(context);

					if (!isNetworkAvailable) {

						PushLog.error("Network is Not Support");
						return null;
					} else {

						AppLog.debugFile("PushHandler", "Firebase App Init");
						// Firebase must be initialised before FirebaseInstanceId.getInstance is
						// called in this background task.
						FirebaseApp.initializeApp(context);
						// With refresh-token "y" in the manifest and a token already stored, the
						// whole instance id is deleted so that getToken below issues a new token
						// instead of returning the cached one.
						if (PushUtils.isRefreshTokenRegistered(context)) {
							PushLog.info("delete fcm token");
							String oldFcmToken = PushUtils.getStoredString("GCM_PSID", context, "");

							if (!TextUtils.isEmpty(oldFcmToken)) {
								PushLog.info("old token : ****");
								FirebaseInstanceId.getInstance().deleteInstanceId();
							}
						}

						AppLog.debugFile("PushHandler", "Firebase App Init end ");

						String authorizedEntity = config.getSenderId();
						String scope = "FCM";

						String regId = FirebaseInstanceId.getInstance().getToken(authorizedEntity, scope);

						AppLog.debugFile("PushHandler", "[registerGcmServiceAndUser] regId: " + (TextUtils.isEmpty(regId) ? regId : "****"));

						if (TextUtils.isEmpty(regId)) {

							if (PushUtils.debugMode) {
								ErrorReporter.getInstance(context).report(PushLog.formatLocation("gcm token is null"));
							}
						}

						// CUID is stored only for push type GCM. In "ALL" mode the type is UPNS or
						// UPNC, so the "GUEST" placeholder that registerServiceAndUser may pass
						// here never overwrites the user id kept for UPNS.
						if (config.getPushType().equals("GCM")) {
							PushUtils.putStringStorage("CUID", cuid, context);
						}
						PushUtils.putStringStorage("CNAME", cname, context);
						PushUtils.putStringStorage("GCM_PSID", regId, context);

						// GCM User 및 Service 등록
						AccountInfo info = new AccountInfo();
						info.setAppId(PushUtils.getPackageNameConfig(context));
						info.setCuid(cuid);
						info.setCname(cname);
						info.setUserId(PushUtils.getDeviceId(context));
						info.setPhoneNumber(PushUtils.getPhoneNumber(context));
						info.setPsid(regId);
						info.setPnsId("GCM");
						info.setReceiverUrl(config.getReceiverServerUrl());
						info.setSecret(config.getServiceUrl());
						info.setNickname(config.getRestartInterval());
						// This payload carries the SDK version but, unlike registerGcmService, no
						// role.
						info.setSdkVersion(config.getSdkVersion());

						Intent intent = new Intent(context.getPackageName() + ".ACTION_GCM");
						intent.putExtra("BUNDLE", ".GCM_REG_SERVICE_AND_USER");
						intent.putExtra("regist_push_info", info);

						PushUtils.sendBroadcastIntent(context, intent);

					}

				} catch (Exception e) {
					e.printStackTrace();

					if (PushUtils.debugMode) {
						ErrorReporter.getInstance(context).report(PushLog.formatException(e));
					}

					PushUtils.showTokenFailureToast(context);
				}

				return null;
			}

		};

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute(null, null, null);
		}
	}

	/**
	 * Runs synchronously with no token request: it reuses the GCM_PSID saved by an earlier
	 * registerGcmServiceAndUser, so that call must have run for psid to be set. The id is checked
	 * again here against the allow-guest rule.
	 */
	private void registerGcmUser(final Context context, final String userType, final String loginType) {

		if (!checkUserId(context, userType)) {
			return;
		}

		// GCM Push Service 일경우 PNS 토큰값은 PackageName으로 유지
		AccountInfo info = new AccountInfo();

		info.setAppId(PushUtils.getPackageNameConfig(context));
		info.setUserId(PushUtils.getDeviceId(context));
		info.setCuid(userType);
		info.setCname(loginType);
		info.setReceiverUrl(config.getReceiverServerUrl());
		info.setSecret(config.getServiceUrl());
		info.setNickname(config.getRestartInterval());
		info.setPnsId("GCM");
		String psid = PushUtils.getStringFromStorage("GCM_PSID", context);
		info.setPsid(psid);

		Intent intent = new Intent(context.getPackageName() + ".ACTION_GCM");
		intent.putExtra("BUNDLE", ".GCM_REG_USER");
		intent.putExtra("regist_push_info", info);

		PushUtils.sendBroadcastIntent(context, intent);
	}

	/**
	 * Unregisters FCM in the background because deleteInstanceId blocks. The token read afterwards
	 * comes from local storage, so it is still the token from before the deletion.
	 */
	private void unregisterGcm(final Context context) {

		// GCM Unregister
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				try {

					// This task can run after clearConfig, so config is loaded again here before
					// the policy lookup.
					if (config == null) {
						init(context);
					}

					FirebaseApp.initializeApp(context);
					FirebaseInstanceId.getInstance().deleteInstanceId();

					String regId = PushUtils.getStringFromStorage("GCM_PSID", context);
					AccountInfo info = new AccountInfo();

					// GCM User UserInfo Setting (user일 경우 userID 넣고, policy가 guest일 경우 기본 guest값)
					if (config.getPolicy().equals("user")) {

						info.setCuid(PushUtils.getStoredString("CUID", context, "GUEST"));

					} else {

						info.setCuid("GUEST");
						PushLog.fine("UnRegister GCM [ GUEST ]");
					}

					info.setCname(PushUtils.getStoredString("CNAME", context, "GUEST"));
					info.setAppId(PushUtils.getPackageNameConfig(context));
					info.setUserId(PushUtils.getDeviceId(context));
					info.setPhoneNumber(PushUtils.getPhoneNumber(context));
					info.setPnsId("GCM");
					info.setPsid(regId);

					// The registrar's result map is forwarded as its toString form in an
					// ACTION_COMPLETED broadcast tagged API_TYPE "GCM", for a receiver to learn
					// the outcome.
					new PushRegistrar() {
						@Override
						public void onResult(final Map<String, String> resultCode) {
							AppLog.debugFile("unregisterGcmService", "[unregisterGcmService] task Completed! resultCode : " + resultCode.toString());

							Intent intent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
							intent.putExtra("API_TYPE", "GCM");
							intent.putExtra("BUNDLE", ".UNREG_PUSHSERVICE");
							intent.putExtra("RESULT", resultCode.toString());

							PushUtils.sendBroadcastIntent(context, intent);
						}
					}.execute(context);

				} catch (IOException ex) {
					ex.printStackTrace();
				}

				return null;
			}
		};

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute(null, null, null);
		}
	}

	// ***********************************************************************************
	// UPNS/UPNC PushService에 등록 요청
	// ***********************************************************************************

	private void registerUpnsService(final Context context) {

		// For an in-app service type the local push service is started first, but only if it isn't
		// running and a UPNS server URL is stored. The registration broadcast below is sent in any
		// case.
		if (getConfig(context).getServiceType().equals("inapp")) { // Inapp의 경우 UPNS Service를 start하고 서버 등록 요청

			if (!PushUtils.isUpnsServiceRunning(context)) {

				String url = PushUtils.getStoredString("UPNS_SERVER_URL", context, null);

				if (url != null) {
					startPushService(context);
				}

				AppLog.debugFile("PushHandler", "registerUpnsService start pushservice!!");
			}

		}

		// Fully qualified, but the same AccountInfo type imported above.
		m.client.push.library.log.AccountInfo accountInfo = new m.client.push.library.log.AccountInfo();

		accountInfo.setAppId(PushUtils.getPackageNameConfig(context));

		accountInfo.setUserId(PushUtils.getDeviceId(context));

		accountInfo.setPhoneNumber(PushUtils.getPhoneNumber(context));

		String uuid = PushUtils.getStringFromStorage("UPNS_PSID", context);

		accountInfo.setPsid(uuid);

		// PNS id derivation: start from the push type, force "UPNS" in "ALL" mode, then switch to
		// "UPNC" when data encryption is on and the type isn't GCM. Example: android-push-type
		// "ALL" with data-encryption "y" gives type "UPNC" and mode "ALL": first "UPNS", then
		// "UPNC". Without encryption the result is "UPNS".
		String serviceName = config.getPushType();

		if ("ALL".equals(config.getPushMode())) {
			serviceName = "UPNS";
		}

		if (config.getPushType().equals("GCM")) {

		} else {
			if (config.isDataEncryption()) {
				serviceName = "UPNC";
			}
		}

		accountInfo.setPnsId(serviceName); // UPNC/UPNS/GCM 구분용

		// User id and name come from storage, defaulting to "GUEST", because this overload
		// receives no user data.
		String cuid = PushUtils.getStoredString("CUID", context, "GUEST");
		accountInfo.setCuid(cuid); // 사용자 ID 값 등록

		String cname = PushUtils.getStoredString("CNAME", context, "GUEST");
		accountInfo.setCname(cname); // Login Type

		accountInfo.setReceiverUrl(config.getReceiverServerUrl());

		accountInfo.setSecret(config.getServiceUrl());

		accountInfo.setNickname(config.getRestartInterval());

		accountInfo.setRole(config.getPolicy()); // 정책 설정

		// The id is validated only after the payload is built, so with allow-guest "n" and no
		// stored id, the method returns here without broadcasting.
		if (!checkUserId(context, accountInfo.getCuid())) {
			return;
		}

		accountInfo.setSdkVersion(config.getSdkVersion());// SDK Version
		// On devices configured as "stb", the set-top-box id replaces the stored name. The id is
		// taken from the system first, then from stored STB_ID, and the stored name is kept when
		// both are empty.
		if (config.getDeviceType().equals("stb")) {
			String stbId = PushUtils.getStbId();

			if (TextUtils.isEmpty(stbId)) {
				stbId = PushUtils.getStringFromStorage("STB_ID", context);
			}

			if (!TextUtils.isEmpty(stbId)) {
				accountInfo.setCname(stbId);
			}
		}

		// May route to an agent app's package instead of this one; see getActionPrefix.
		String actionPrefix = getActionPrefix(context);
		Intent intent = new Intent(actionPrefix + ".ACTION_UPNS");
		intent.putExtra("BUNDLE", ".UPNS_REG_PUSHSERVICE");
		intent.putExtra("regist_push_info", accountInfo);

		AppLog.debugFile("PushHandler", "registerUpnsService sendBroadcast!!");

		PushUtils.sendBroadcastIntent(context, intent);

	}

	// ***********************************************************************************
	// UPNS/UPNC Service 및 User 등록 요청
	// ***********************************************************************************
	private void registerUpnsServiceAndUser(final Context context, String cuid, final String cname) {

		// Validates the caller's id before anything else, so a rejected id doesn't even start the
		// in-app service. Unlike the FCM variant, nothing is saved to storage here.
		if (!checkUserId(context, cuid)) {
			return;
		}

		if (getConfig(context).getServiceType().equals("inapp")) {

			if (!PushUtils.isUpnsServiceRunning(context)) {

				String url = PushUtils.getStoredString("UPNS_SERVER_URL", context, null);

				if (url != null) {
					startPushService(context);
				}

				AppLog.debugFile("PushHandler", "[registerUpnsServiceAndUser] start pushservice!!");
			}
		}

		m.client.push.library.log.AccountInfo accountInfo = new m.client.push.library.log.AccountInfo();

		// UPNS Service일 경우 PNS 토큰값은 PackageName으로 유지
		accountInfo.setAppId(PushUtils.getPackageNameConfig(context));

		accountInfo.setCuid(cuid); // 사용자 ID 값 등록
		accountInfo.setUserId(PushUtils.getDeviceId(context));
		accountInfo.setPhoneNumber(PushUtils.getPhoneNumber(context));

		String uuid = PushUtils.getStringFromStorage("UPNS_PSID", context);

		accountInfo.setPsid(uuid);

		// Same PNS id derivation as registerUpnsService: type, then "UPNS" for "ALL" mode, then
		// "UPNC" if data encryption is on and the type isn't GCM.
		String serviceName = config.getPushType();

		if ("ALL".equals(config.getPushMode())) {
			serviceName = "UPNS";
		}

		if (config.getPushType().equals("GCM")) {

		} else {
			if (config.isDataEncryption()) {
				serviceName = "UPNC";
			}
		}

		accountInfo.setPnsId(serviceName); // UPNC/UPNS/GCM 구분용
		accountInfo.setReceiverUrl(config.getReceiverServerUrl());
		accountInfo.setSecret(config.getServiceUrl());
		accountInfo.setNickname(config.getRestartInterval());
		accountInfo.setSdkVersion(config.getSdkVersion()); // SDK Version
		// The caller's name is used as is; unlike registerUpnsService there is no set-top-box
		// override.
		accountInfo.setCname(cname); // Login Type

		String actionPrefix = getActionPrefix(context);

		Intent intent = new Intent(actionPrefix + ".ACTION_UPNS");
		intent.putExtra("BUNDLE", ".UPNS_REG_SERVICE_AND_USER");
		intent.putExtra("regist_push_info", accountInfo);

		AppLog.debugFile("PushHandler", "[registerUpnsServiceAndUser] sendBroadcast!!");

		PushUtils.sendBroadcastIntent(context, intent);
	}

	// ***********************************************************************************
	// UPNS/UPNC UserID 등록
	// ***********************************************************************************

	private void registerUpnsUser(final Context context, String cuid, final String cname) {

		// PNS id is "UPNS" only when the push type is exactly "UPNS" and "UPNC" otherwise. Both
		// branches read the same stored token and use the app's own package, not the agent prefix.
		if (!checkUserId(context, cuid)) {
			return;
		}

		// UPNS Service일 경우 PNS 토큰값은 PackageName으로 유지
		m.client.push.library.log.AccountInfo accountInfo = new m.client.push.library.log.AccountInfo();

		accountInfo.setAppId(PushUtils.getPackageNameConfig(context));

		accountInfo.setUserId(PushUtils.getDeviceId(context));

		accountInfo.setCuid(cuid);

		accountInfo.setCname(cname);

		accountInfo.setReceiverUrl(config.getReceiverServerUrl());

		accountInfo.setSecret(config.getServiceUrl());

		accountInfo.setNickname(config.getRestartInterval());

		Intent intent = null;

		if (config.getPushType().equals("UPNS")) {

			accountInfo.setPnsId("UPNS");

			String psid = PushUtils.getStringFromStorage("UPNS_PSID", context);

			accountInfo.setPsid(psid);

			intent = new Intent(context.getPackageName() + ".ACTION_UPNS");

		} else {

			accountInfo.setPnsId("UPNC");

			String psid = PushUtils.getStringFromStorage("UPNS_PSID", context);

			accountInfo.setPsid(psid);

			intent = new Intent(context.getPackageName() + ".ACTION_UPNS");

		}

		intent.putExtra("BUNDLE", ".UPNS_REG_USER");

		intent.putExtra("regist_push_info", accountInfo);

		PushUtils.sendBroadcastIntent(context, intent);
	}

	/**
	 * Sends only the bundle name; the receiver needs no account data to unregister. Always
	 * addressed to the app's own package.
	 */
	private void unregisterUpns(final Context context) {

		// UPNS/UPNC Unregister
		Intent intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
		intent.putExtra("BUNDLE", ".UPNS_UNREG_PUSHSERVICE");

		PushUtils.sendBroadcastIntent(context, intent);
	}

	/**
	 * In "ALL" mode the UPNS badge goes out at once and the FCM badge 50 ms later. new Handler()
	 * binds to the calling thread's Looper, so this path must be called on a thread that has one,
	 * such as the main thread.
	 */
	public void initBadgeNo(final Context context, final String badgeNo) {

		if (config == null) {

			init(context);

		}

		if (config.getPushMode().equals("ALL")) {

			initBadgeNoUpns(context, badgeNo);

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					initBadgeNoGcm(context, badgeNo);
				}
			}, 50);
		} else {

			if (config.getPushType().equals("UPNS")) {
				initBadgeNoUpns(context, badgeNo);
			} else {
				initBadgeNoGcm(context, badgeNo);
			}

		}

	}

	/**
	 * Skipped with an error log until UPNS registration is complete. Payload example: badgeNo "3"
	 * becomes the string {"PNSID":"UPNS","BADGENO":"3"}, and the badge stays a string.
	 */
	private void initBadgeNoUpns(final Context context, final String badgeNo) {

		if (!PushUtils.isRegistrationComplete(context, "UPNS")) {

			PushLog.error("[initBadgeNoUPNS] unregister service");

			return;
		}

		Intent intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
		intent.putExtra("BUNDLE", ".UPNS_INITBADGENO");

		JSONObject json = new JSONObject();

		try {
			json.put("PNSID", "UPNS");

			json.put("BADGENO", badgeNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intent.putExtra("badge_info", json.toString());
		PushUtils.sendBroadcastIntent(context, intent);
	}

	/**
	 * Same as initBadgeNoUpns for the FCM channel: it requires finished GCM registration and sends
	 * the badge JSON with PNSID "GCM".
	 */
	private void initBadgeNoGcm(final Context context, final String badgeNo) {

		if (!PushUtils.isRegistrationComplete(context, "GCM")) {

			PushLog.error("[initBadgeNoUPNS] unregister service");

			return;

		}

		Intent intent = new Intent(context.getPackageName() + ".ACTION_GCM");
		intent.putExtra("BUNDLE", ".GCM_INITBADGENO");

		JSONObject json = new JSONObject();

		try {
			json.put("PNSID", "GCM");

			json.put("BADGENO", badgeNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intent.putExtra("badge_info", json.toString());
		PushUtils.sendBroadcastIntent(context, intent);
	}

	/**
	 * Lazy accessor. It can still return null when the asset cannot be opened or parsed, because
	 * loadConfig creates config only after a successful parse.
	 */
	public PushConfig getConfig(final Context context) {

		if (config == null) {

			init(context);
		}

		return config;
	}

	/**
	 * assets의 Manifest.xml 을 읽어 Push 설정 정보를 세팅한다.
	 * 
	 * @param context
	 * @param URLInfo 사용자 지정 서버 URL 정보 (null 가능)
	 */
	public void loadConfig(final Context context, final JSONObject URLInfo) {

		// Default asset path; a non-empty stored KEY_MANIFEST_FILE replaces it below.
		String manifest = "res/Manifest.xml";

		if (!libraryInfoLogged) {

			Log.i(logTag, "============================ Push Library Info ============================");

			Log.i(logTag, "Push Library Release Version : 5.1.1.49");
			Log.i(logTag, "Push Library Release Date : 2020.10.06");
			Log.i(logTag, "Push Library Release TYPE : FCM");
			Log.i(logTag, "===========================================================================");

			libraryInfoLogged = true;
		}

		// Custom URLs are handled on every call, even when the manifest is already loaded, so they
		// can be changed at runtime. A key missing from URLInfo is stored as "", which clears an
		// earlier override for that URL.
		if (URLInfo != null) {

			try {

				String INPUT_RECEIVER_SERVER_URL = "";
				String INPUT_UPNS_SERVER_URL = "";

				if (URLInfo.has("CUSTOM_RECEIVER_SERVER_URL")) {
					INPUT_RECEIVER_SERVER_URL = URLInfo.getString("CUSTOM_RECEIVER_SERVER_URL");
				}

				if (URLInfo.has("CUSTOM_UPNS_SERVER_URL")) {
					INPUT_UPNS_SERVER_URL = URLInfo.getString("CUSTOM_UPNS_SERVER_URL");
				}

				PushUtils.putStringStorage("CUSTOM_RECEIVER_SERVER_URL", INPUT_RECEIVER_SERVER_URL, context);// client server 설정
				PushUtils.putStringStorage("CUSTOM_UPNS_SERVER_URL", INPUT_UPNS_SERVER_URL, context);// push 설정

				// With config already loaded, a custom receiver URL takes effect at once with a
				// trailing slash, e.g. "srv" becomes "srv/". Otherwise the stored value is picked
				// up during parsing at the receiver section.
				if ((config != null) && !TextUtils.isEmpty(INPUT_RECEIVER_SERVER_URL)) {

					// Url string, '/' 붙이기
					if (!INPUT_RECEIVER_SERVER_URL.endsWith("/")) {

						INPUT_RECEIVER_SERVER_URL += "/";

					}
					config.setReceiverServerUrl(INPUT_RECEIVER_SERVER_URL);
					PushUtils.putStringStorage("RECEIVER_SERVER_URL", INPUT_RECEIVER_SERVER_URL, context);
				}

				Log.i("Push", ("CUSTOM URL SETTIING[" + INPUT_RECEIVER_SERVER_URL + "]"));

			} catch (JSONException ex) {

				AppLog.error("PushHandler", "[initPushConfigInfo] Check user settings.");
			}
		}

		if (manifestLoaded) {
			return;
		}

		// For each action suffix, the receivers that handle it are looked up once and cached
		// through PushUtils. An action that already has a cached list is skipped.
		String[] commands = { ".UPNS_MESSAGE_ARRIVED", ".GCM_MESSAGE_ARRIVED",
				".ACTION_COMPLETED", ".ACTION_GCM", ".ACTION_UPNS" };

		// Broadcast 수신 클래스 정보 저장
		ReceiverLookup pushManager = new ReceiverLookup(context);

		for (String command : commands) {

			ArrayList<String> ClassPathList = PushUtils.getLocalPaths(command);

			if (ClassPathList == null) {

				PushUtils.putLocalPaths(command, (ArrayList) pushManager.findReceivers(new String[] { command }));
			}

		}

		InputStream ins = null;
		try {

			// A stored manifest name overrides the default path; an empty stored name keeps it.
			String manifestName = PushUtils.getUserString("KEY_MANIFEST_FILE", context, "res/Manifest.xml");

			if (!TextUtils.isEmpty(manifestName)) {
				manifest = manifestName;
			}
			ins = context.getAssets().open(manifest);

			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = db.parse(new InputSource(ins));
			// normalize merges adjacent text nodes, so the item(0) text-node reads below see each
			// tag's full text.
			doc.getDocumentElement().normalize();

			// A new object replaces any earlier config and starts as UPNS type and mode until the
			// receiver section sets them.
			config = new PushConfig();

			config.setPushType("UPNS");
			config.setPushMode("UPNS");

			try {

				// A present security-indexes tag turns auto-registration on. A missing one sets a
				// default value, turns auto-registration off and stores KEY_IS_SECURITY false.
				String securityIndexes = doc.getElementsByTagName("security-indexes").item(0).getChildNodes().item(0)
						.getNodeValue();
				config.setSecurityIndexes(securityIndexes);
				config.setAutoRegister(true);
			} catch (Exception e) {

				AppLog.debugFile("init", "security-indexes defalut setting.");
				config.setSecurityIndexes("YOUR_SECURITY_INDEXES");
				config.setAutoRegister(false);
				PushUtils.putBooleanStorage("KEY_IS_SECURITY", false, context);
			}

			String projectId = null;

			boolean isFCMInit = false;

			// A project-id tag marks FCM setup: it forces push type GCM in the receiver section
			// and skips the storage migration. Without the tag, AppInfo supplies the id, which is
			// stored as PACKAGE_NAME further down.
			try {
				NodeList list = doc.getElementsByTagName("project-id");

				if ((list != null) && (list.item(0) != null)) {

					projectId = list.item(0).getChildNodes().item(0).getNodeValue();
					isFCMInit = true;
					PushLog.info("project code :: " + projectId);

				} else {
					projectId = AppInfo.getProjectId(context);
				}
			} catch (Exception e) {
				projectId = AppInfo.getProjectId(context);
			}

			// 전체 log 설정
			NodeList nodes = doc.getElementsByTagName("log");

			if ((nodes != null) && (nodes.item(0) != null)) {

				boolean isLog = nodes.item(0).getChildNodes().item(0).getNodeValue().equalsIgnoreCase("y");

				AppLog.setLogcatEnabled(isLog); // logcat 을 활성화 할 것인지

				if (isLog) {
					AppLog.setLogLevel("Y", context);
					PushLog.logLimit = AppLog.LEVEL_ALL;
				} else {
					AppLog.setLogLevel("N", context);
				}
			}

			// With no option element, storage encryption defaults to on. With several, each one
			// rewrites the same keys and the last one wins.
			nodes = doc.getElementsByTagName("option");
			if (nodes == null || nodes.getLength() == 0) {
				PushUtils.putUserBoolean("KEY_IS_ENCRYPTION", true, context);
			}
			for (int temp = 0; temp < nodes.getLength(); temp++) {

				Element nNode = (Element) nodes.item(temp);

				try {

					String encryption = nNode.getElementsByTagName("storage-encrypt").item(0).getChildNodes().item(0).getNodeValue();
					// Encryption stays on for an empty value or "y"; any other value turns it off.
					PushUtils.putUserBoolean("KEY_IS_ENCRYPTION", TextUtils.isEmpty(encryption) || encryption.equalsIgnoreCase("y"), context);

				} catch (Exception e) {

					PushUtils.putUserBoolean("KEY_IS_ENCRYPTION", true, context);
				}

				try {

					String hostname = nNode.getElementsByTagName("openssl-hostname").item(0).getChildNodes().item(0).getNodeValue();
					if (TextUtils.isEmpty(hostname)) {
						PushUtils.putStringStorage("KEY_OPENSSL_HOSTNAME", "", context);
					} else {
						PushUtils.putStringStorage("KEY_OPENSSL_HOSTNAME", hostname, context);
					}

				} catch (Exception e) {

					PushUtils.putStringStorage("KEY_OPENSSL_HOSTNAME", "", context);
				}

				try {
					// Only "y", after trimming and in any letter case, enables token refresh;
					// registerGcmServiceAndUser checks it before requesting a token.
					String refreshToken = nNode.getElementsByTagName("refresh-token").item(0).getChildNodes().item(0).getNodeValue();
					if (TextUtils.isEmpty(refreshToken)) {
						PushUtils.setRefreshTokenRegistered(context, false);
					} else if (refreshToken.trim().toLowerCase().equals("y")) {
						PushUtils.setRefreshTokenRegistered(context, true);
					} else {
						PushUtils.setRefreshTokenRegistered(context, false);
					}

				} catch (Exception e) {
					PushUtils.setRefreshTokenRegistered(context, false);
				}
			}

			// Migration runs only without a project-id and with storage encryption off. Otherwise
			// the done-flag is reset to false, so switching encryption off later migrates again.
			if (!isFCMInit) {

				if (!PushUtils.getUserBoolean("KEY_IS_ENCRYPTION", context, true)) {

					migrateSharedPreferences(context);
				} else {

					PushUtils.putUserBoolean("KEY_IS_MIGRATION", false, context);

				}

			}
			// Each receiver element overwrites the same config fields, so the last one wins.
			nodes = doc.getElementsByTagName("receiver");

			for (int temp = 0; temp < nodes.getLength(); temp++) {

				Element nNode = (Element) nodes.item(temp);

				try {

					String fileLogVal = nNode.getElementsByTagName("file-log").item(0).getChildNodes().item(0).getNodeValue();

					config.setFileLog((fileLogVal.toLowerCase().equals("y") ? true : false));

					AppLog.debugFile("init", "file log :" + config.isFileLog());
					if (config.isFileLog()) {

						AppLog.enableFileLog(context, "Y", true);

					} else {

						AppLog.disableFileLog();
					}

				} catch (Exception e) {

					AppLog.debugFile("init", "allow-guest defalut setting : true");

					config.setFileLog(false);
				}

				try {

					String isGuest = nNode.getElementsByTagName("allow-guest").item(0).getChildNodes().item(0).getNodeValue();

					// Guests are refused only when allow-guest is present and not "y"; a missing
					// tag allows them.
					config.setAllowGuest((isGuest.toLowerCase().equals("y") ? true : false));

					AppLog.debugFile("init", "allow-guest :" + config.isAllowGuest());
				} catch (Exception e) {

					AppLog.debugFile("init", "allow-guest defalut setting : true");

					config.setAllowGuest(true);
				}

				// Push type precedence: a project-id forces "GCM", then a stored EDIT_PUSH_TYPE,
				// then the android-push-type tag. "FCM" becomes "GCM", and "ALL" gives type "UPNS"
				// with mode "ALL". Example: tag "FCM" gives type and mode "GCM".
				try {

					String pushtype = "";

					pushtype = PushUtils.getStringFromStorage("EDIT_PUSH_TYPE", context);

					if (isFCMInit) {
						pushtype = "GCM";
					}
					if (TextUtils.isEmpty(pushtype)) {
						pushtype = nNode.getElementsByTagName("android-push-type").item(0).getChildNodes().item(0).getNodeValue();

						AppLog.debugFile("android - push - type ", "pushtype [" + pushtype + "]");
					} else {

						AppLog.debugFile("android - push - type  EDIT_PUSH_TYPE", "pushtype [" + pushtype + "]");
					}

					if (pushtype.equals("FCM")) {
						pushtype = "GCM";
					}

					if (pushtype.equals("ALL")) {
						config.setPushType("UPNS");
					} else {
						config.setPushType(pushtype);
					}
					config.setPushMode(pushtype);

					AppLog.debugFile("android - push - type  ", "setpushtype [" + config.getPushType() + "]");
					AppLog.debugFile("android - push - type  ", "propertyPushType [" + config.getPushMode() + "]");
				} catch (Exception e) {

					// A missing android-push-type tag with no stored type ends up here; rethrowing
					// aborts the whole parse, so manifestLoaded stays false.
					throw e;
				}

				try {
					// 데이터 암호화 여부.
					String enrypt = "n";

					try {
						// A missing data-encryption tag keeps "n". "y" forces type "UPNC" whatever
						// type was chosen above, while the push mode is unchanged.
						enrypt = nNode.getElementsByTagName("data-encryption").item(0).getChildNodes().item(0).getNodeValue();
					} catch (Exception e) {

					}

					if (!TextUtils.isEmpty(enrypt)) {

						if (enrypt.toLowerCase().trim().equals("y")) {
							config.setPushType("UPNC");
							config.setDataEncryption(true);

						}
					}
					// The final type, after any UPNC override, is stored as API_TYPE.
					PushUtils.putStringStorage("API_TYPE", config.getPushType(), context);

					AppLog.debugFile("init", "data-encryption : " + enrypt);

				} catch (Exception e) {

					throw e;
				}

				try {

					// A leading slash is removed, e.g. "/push/page" becomes "push/page".
					String page = nNode.getElementsByTagName("page").item(0).getChildNodes().item(0).getNodeValue();
					if (page.startsWith("/")) {
						page = page.substring(1, page.length());
					}
					config.setReceiverPage(page);

				} catch (Exception e) {

					AppLog.verboseFile("PushHandler", "page tag default setting.");

					config.setReceiverPage("");
				}

				String receiverUrl = "";

				try {
					receiverUrl = nNode.getElementsByTagName("server").item(0).getChildNodes().item(0).getNodeValue();
				} catch (Exception e) {

					AppLog.error("PushHandler", "Not exist upmc server tag.");
					receiverUrl = "";
				}

				// URL 끝에 '/' 붙이기
				String customReceiverUrl = PushUtils.getStoredString("CUSTOM_RECEIVER_SERVER_URL", context, "");
				if (!customReceiverUrl.equals("")) {
					receiverUrl = PushUtils.getStringFromStorage("CUSTOM_RECEIVER_SERVER_URL", context);
				}

				if (!receiverUrl.endsWith("/")) {
					receiverUrl += "/";
				}

				config.setReceiverServerUrl(receiverUrl);
				PushUtils.putStringStorage("RECEIVER_SERVER_URL", receiverUrl, context);

				try {

					String logserver = "";

					try {

						logserver = nNode.getElementsByTagName("log-server").item(0).getChildNodes().item(0).getNodeValue();
					} catch (Exception e2) {
						AppLog.info("PushHandler", "Not exist log server tag.");
						logserver = "";
					}

					// The custom log server overrides the tag. Only a non-empty value reaches
					// config, while storage is written either way, so an empty value clears an
					// earlier stored URL.
					String url = PushUtils.getStoredString("CUSTOM_LOG_SERVER_URL", context, "");
					if (!url.equals("")) {
						logserver = PushUtils.getStringFromStorage("CUSTOM_LOG_SERVER_URL", context);
					}

					// URL 끝에 '/' 붙이기
					if (!TextUtils.isEmpty(logserver)) {
						if (!logserver.endsWith("/")) {

							logserver += "/";
						}
						config.setLogServerUrl(logserver);
						PushUtils.putStringStorage("LOG_SERVER_URL", logserver, context);
					} else {
						PushUtils.putStringStorage("LOG_SERVER_URL", logserver, context);
					}

					// The timeout string goes to config unchanged and to storage as an int. A
					// non-numeric value throws, and the rethrow below aborts the parse.
					NodeList receiverServerTimeout = nNode.getElementsByTagName("timeout");

					if ((receiverServerTimeout != null) && (receiverServerTimeout.item(0) != null)) {

						String timeout = receiverServerTimeout.item(0).getChildNodes().item(0).getNodeValue();

						config.setReceiverTimeout(timeout);
						PushUtils.putIntStorage("KEY_RECEIVER_SERVER_TIMEOUT", Integer.parseInt(timeout), context);
					}
					// A log tag nested in receiver overrides the top-level log setting applied
					// earlier.
					NodeList logNodes = nNode.getElementsByTagName("log");

					if (logNodes.item(0) != null) {

						boolean isLog = logNodes.item(0).getChildNodes().item(0).getNodeValue().equalsIgnoreCase("y");
						AppLog.setLogcatEnabled(isLog);
						if (isLog) {
							AppLog.setLogLevel("Y", context);
							PushLog.logLimit = AppLog.LEVEL_ALL;
						} else {
							AppLog.setLogLevel("N", context);
						}

					}

				} catch (Exception e) {

					throw e;
				}

				try {

					// Missing device-type means "mobile"; "stb" enables the set-top-box name in
					// registerUpnsService.
					String deviceType = nNode.getElementsByTagName("device-type").item(0).getChildNodes().item(0).getNodeValue();
					config.setDeviceType(deviceType);

				} catch (Exception e) {

					AppLog.error("PushHandler", "device-type tag default setting.");

					config.setDeviceType("mobile");
				}
				try {

					String version = nNode.getElementsByTagName("version").item(0).getChildNodes().item(0).getNodeValue();

					config.setSdkVersion(version);

				} catch (Exception e) {
					AppLog.error("PushHandler", "version tag default setting.");

					config.setSdkVersion("4.0");
				}

				try {

					String code = nNode.getElementsByTagName("customer-code").item(0).getChildNodes().item(0).getNodeValue();
					config.setCustomerCode(code);

				} catch (Exception e) {

					AppLog.info("PushHandler", "customer-code tag default setting.");

					config.setCustomerCode("");
				}

				try {

					// Missing policy means "user", under which FCM registrations in "ALL" mode
					// carry the real user.
					String code = nNode.getElementsByTagName("policy").item(0).getChildNodes().item(0).getNodeValue();

					config.setPolicy(code);

				} catch (Exception e) {

					AppLog.error("PushHandler", "policy tag default setting.");

					config.setPolicy("user");
				}

				try {
					String isInfo = nNode.getElementsByTagName("show-fail-acquire-token").item(0).getChildNodes().item(0).getNodeValue();
					boolean showInfo = isInfo.toLowerCase().equals("y") ? true : false;
					PushUtils.putBooleanStorage("KEY_IS_TOKEN_ACQUIRE_INFO", showInfo, context);
					AppLog.info("PushHandler", "show token info : " + showInfo);
				} catch (Exception e) {
					PushUtils.putBooleanStorage("KEY_IS_TOKEN_ACQUIRE_INFO", false, context);
				}

				try {
					// Sender ids are read only for GCM/FCM types or "ALL" mode. gcm-sender-id is
					// preferred and fcm-sender-id is used when that tag is missing or empty. Any
					// exception retries fcm-sender-id alone, and if that fails too only an error
					// is logged. The id is also copied into PushConstants.baseUrl.
					if (config.getPushType().equals("GCM") || config.getPushType().equals("FCM") || config.getPushMode().equals("ALL")) {

						try {

							NodeList gcmSenderIDList = nNode.getElementsByTagName("gcm-sender-id");

							if ((gcmSenderIDList == null) || (gcmSenderIDList.getLength() <= 0)) {
								gcmSenderIDList = nNode.getElementsByTagName("fcm-sender-id");
							}

							if (TextUtils.isEmpty(gcmSenderIDList.item(0).getChildNodes().item(0).getNodeValue())) {
								gcmSenderIDList = nNode.getElementsByTagName("fcm-sender-id");
							}

							String senderId = gcmSenderIDList.item(0).getChildNodes().item(0).getNodeValue();

							config.setSenderId(senderId);

							PushConstants.baseUrl = senderId;
						} catch (Exception e2) {

							try {
								NodeList fcmSenderIDList = nNode.getElementsByTagName("fcm-sender-id");

								String senderId = fcmSenderIDList.item(0).getChildNodes().item(0).getNodeValue();

								config.setSenderId(senderId);

								PushConstants.baseUrl = senderId;
							} catch (Exception e3) {

								PushLog.error("Not declared SENDER ID");
							}
						}

					}

				} catch (Exception e) {

					throw e;
				}

				try {

					String isPhone = nNode.getElementsByTagName("use-phone_number").item(0).getChildNodes().item(0).getNodeValue();
					PushUtils.setUsePhoneNumber(context, isPhone.toLowerCase().equals("y") ? true : false);

				} catch (Exception e) {

					AppLog.error("PushHandler", "use-phone_number tag default setting. = false");

					PushUtils.setUsePhoneNumber(context, false);
				}

				try {
					// Manifest에 permission 태그가 없을 때 useReceivePermission = false 기본값
					String useReceivePermission = nNode.getElementsByTagName("use-permission").item(0).getChildNodes().item(0).getNodeValue();
					config.setUseReceivePermission("Y".equalsIgnoreCase(useReceivePermission));

					AppLog.debugFile("PushHandler", "useReceivePermission: " + useReceivePermission);
				} catch (Exception e) {

					AppLog.debugFile("PushHandler", "use-permission tag default setting. useReceivePermission: N");
					config.setUseReceivePermission(false);
				}
			}

			// UMPC server: a stored custom URL beats the tag, and a trailing slash is appended
			// before storing.
			nodes = doc.getElementsByTagName("umpc");
			for (int temp = 0; temp < nodes.getLength(); temp++) {
				Element nNode = (Element) nodes.item(temp);
				String server = null;
				try {
					NodeList urls = nNode.getElementsByTagName("server");
					server = urls.item(0).getChildNodes().item(0).getNodeValue();
				} catch (Exception e) {

					AppLog.error("PushHandler", "Not exist umpc server tag.");
					server = "";
				}

				try {

					String url = PushUtils.getStoredString("CUSTOM_UMPC_SERVER_URL", context, "");
					if (!TextUtils.isEmpty(url)) {
						server = PushUtils.getStringFromStorage("CUSTOM_UMPC_SERVER_URL", context);
					}

					if (!server.endsWith("/")) {
						server += "/";
					}

					if (!TextUtils.isEmpty(server)) {

						PushUtils.putStringStorage("UMPC_SERVER_URL", server, context);
						AppLog.info("PushHandler", "umpc url : " + server);

					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				try {

					// The timeout is trimmed and stored without unit conversion. A missing or
					// non-numeric value stores 30 * 1000 = 30000.
					int timeout = Integer.parseInt(nNode.getElementsByTagName("timeout").item(0).getChildNodes().item(0).getNodeValue().trim());
					PushUtils.putIntStorage("UMPC_UMPC_TIMEOUT", timeout, context);
				} catch (Exception e) {
					PushUtils.putIntStorage("UMPC_UMPC_TIMEOUT", 30 * 1000, context);
				}

			}

			PushUtils.putStringStorage("PACKAGE_NAME", projectId, context);

			// GCM(FCM) Service가 아닐때만 처리
			if (!config.getPushType().equals("GCM")) {
				nodes = doc.getElementsByTagName("upns");
				for (int temp = 0; temp < nodes.getLength(); temp++) {
					Element nNode = (Element) nodes.item(temp);

					if (nNode == null) {
						continue;
					}

					NodeList serviceTypeList = nNode.getElementsByTagName("agent-service-type");
					if ((serviceTypeList != null) && (serviceTypeList.item(0) != null)) {
						String serviceType = serviceTypeList.item(0).getChildNodes().item(0).getNodeValue();

						config.setServiceType(serviceType);
					}

					// For the agent service type, the agent package name read here is what
					// getActionPrefix later uses to address UPNS registration intents.
					if ("agent".equals(config.getServiceType())) {
						NodeList pkgNameList = nNode.getElementsByTagName("agent-apk-name");
						if ((pkgNameList != null) && (pkgNameList.item(0) != null)) {
							String pkgName = pkgNameList.item(0).getChildNodes().item(0).getNodeValue();

							config.setAgentApkName(pkgName);
						}

						NodeList sourcePkgNameList = nNode.getElementsByTagName("agent-package-name");
						if ((sourcePkgNameList != null) && (sourcePkgNameList.item(0) != null)) {
							String sourcePkgName = sourcePkgNameList.item(0).getChildNodes().item(0).getNodeValue();
							config.setAgentPackageName(sourcePkgName);
						}

						NodeList appVersionList = nNode.getElementsByTagName("agent-classpath");
						if ((appVersionList != null) && (appVersionList.item(0) != null)) {
							String appVersion = appVersionList.item(0).getChildNodes().item(0).getNodeValue();
							config.setAgentClasspath(appVersion);
						}

					}

					if (config.getPushType().equals("GCM")) {

						continue;
					}

					// Using UPNS or Agent and UPNC

					String upnsServerUrl = "";
					try {
						upnsServerUrl = nNode.getElementsByTagName("agent-server-url").item(0).getChildNodes().item(0).getNodeValue();
					} catch (Exception e) {
						AppLog.debugFile("PushHandler", "Not exist agent-server-url tag.");
					}

					// A stored custom UPNS URL beats agent-server-url. Only a non-empty result is
					// stored, so startPushService stays a no-op when neither is given.
					try {
						String url = PushUtils.getStoredString("CUSTOM_UPNS_SERVER_URL", context, "");
						if (!url.equals("")) {
							upnsServerUrl = PushUtils.getStringFromStorage("CUSTOM_UPNS_SERVER_URL", context);
						}
						if (!TextUtils.isEmpty(upnsServerUrl)) {
							PushUtils.putStringStorage("UPNS_SERVER_URL", upnsServerUrl, context);
						}

						// Restart interval is given in seconds. Missing tag: "60" is stored and
						// keep-alive becomes 60 * 1000 = 60000 ms. "120" gives 120000 ms. A
						// non-numeric value leaves keep-alive as it was but is still stored as the
						// string.
						NodeList logserver = nNode.getElementsByTagName("agent-restart-interval");

						if ((logserver == null) || (logserver.item(0) == null)) {

							PushUtils.putStringStorage("RESTART_INTERVAL", "60", context);
							PushLog.info("restart interval (default setting) :60");
							PushUtils.setKeepAliveInterval(60 * 1000, context);
						} else {

							String restartInterval = logserver.item(0).getChildNodes().item(0).getNodeValue();

							config.setRestartInterval(restartInterval);
							String scheduleTime = restartInterval;

							try {
								long scheduleTimeSecond = Long.parseLong(scheduleTime);

								PushLog.error("restart interval : " + scheduleTimeSecond);

								long scheduleTimeMillis = scheduleTimeSecond * 1000;
								PushUtils.setKeepAliveInterval(scheduleTimeMillis, context);

							} catch (Exception e2) {

								e2.printStackTrace();
							}
							PushUtils.putStringStorage("RESTART_INTERVAL", scheduleTime, context);
						}

						PushUtils.setMqttKeepAliveWaitSecs(10, context);

						NodeList pushaddress = nNode.getElementsByTagName("agent-receive-confirm");

						if ((pushaddress != null) && (pushaddress.item(0) != null)) {

							String pushAddress = pushaddress.item(0).getChildNodes().item(0).getNodeValue();

							config.setReceiveConfirmType(pushAddress);

							PushUtils.putStringStorage("KEY_RECEIVE_CONFIRM_TYPE", pushAddress, context);

						}

						// 재연결 간격
						try {
							// One value sets all three retry intervals, e.g. "5" gives 5000 ms
							// each. Three or more set them in order, e.g. "5,10,20" gives 5000,
							// 10000 and 20000, and extra entries are ignored. Exactly two values
							// change nothing. A bad number keeps the current values and only logs
							// them.
							String paramVal = nNode.getElementsByTagName("reconnect-interval").item(0).getChildNodes().item(0).getNodeValue();
							String[] params = paramVal.split(",");
							if ((params != null) && (params.length == 1)) {
								long timeout = (Integer.parseInt(params[0].trim()) * 1000);
								PushConstants.retryIntervalFirst = timeout;
								PushConstants.retryIntervalSecond = timeout;
								PushConstants.retryIntervalThird = timeout;
							} else if ((params != null) && (params.length > 2)) {
								int timeout1 = (Integer.parseInt(params[0].trim()));
								int timeout2 = (Integer.parseInt(params[1].trim()));
								int timeout3 = (Integer.parseInt(params[2].trim()));
								PushConstants.retryIntervalFirst = timeout1 * 1000;
								PushConstants.retryIntervalSecond = timeout2 * 1000;
								PushConstants.retryIntervalThird = timeout3 * 1000;
							}
							AppLog.debugFile("PushHandler", "reconnect-interval:  reconnect-interval1: " + PushConstants.retryIntervalFirst
									+ " reconnect-interval2: " + PushConstants.retryIntervalSecond
									+ " reconnect-interval3: " + PushConstants.retryIntervalThird);
						} catch (Exception e) {
							AppLog.debugFile("PushHandler", "reconnect-interval tag default setting:  reconnect-interval1: "
									+ PushConstants.retryIntervalFirst + " reconnect-interval2: " + PushConstants.retryIntervalSecond
									+ " reconnect-interval3: " + PushConstants.retryIntervalThird);
						}

						// 재할당 간격
						try {

							// Same parsing as reconnect-interval, applied to the reallocate
							// intervals, with values in seconds turned into milliseconds.
							String paramVal = nNode.getElementsByTagName("reallocate-interval").item(0).getChildNodes().item(0).getNodeValue();
							String[] params = paramVal.split(",");
							if ((params != null) && (params.length == 1)) {
								int timeout = (Integer.parseInt(params[0].trim())) * 1000;
								PushConstants.reallocateIntervalFirst = timeout;
								PushConstants.reallocateIntervalSecond = timeout;
								PushConstants.reallocateIntervalThird = timeout;
							} else if ((params != null) && (params.length > 2)) {
								int timeout1 = (Integer.parseInt(params[0].trim()));
								int timeout2 = (Integer.parseInt(params[1].trim()));
								int timeout3 = (Integer.parseInt(params[2].trim()));
								PushConstants.reallocateIntervalFirst = timeout1 * 1000;
								PushConstants.reallocateIntervalSecond = timeout2 * 1000;
								PushConstants.reallocateIntervalThird = timeout3 * 1000;
							}

							AppLog.debugFile("PushHandler", "reallocate-interval:  reallocate-interval1: " + PushConstants.reallocateIntervalFirst
									+ " reallocate-interval2: " + PushConstants.reallocateIntervalSecond + " reallocate-interval3: "
									+ PushConstants.reallocateIntervalThird);

						} catch (Exception e) {
							AppLog.debugFile("PushHandler", "reallocate-interval tag default setting:  reallocate-interval1: "
									+ PushConstants.reallocateIntervalFirst + " reallocate-interval2: " + PushConstants.reallocateIntervalSecond
									+ " reallocate-interval3: " + PushConstants.reallocateIntervalThird);
						}

						// 재 할당 횟수
						try {

							// Stored as the raw string; a missing tag keeps the current
							// PushConstants value.
							String retryRegistCount = nNode.getElementsByTagName("retry-regist-count").item(0).getChildNodes().item(0).getNodeValue();
							PushConstants.retryRegistCount = retryRegistCount;

						} catch (Exception e) {
							AppLog.debugFile("PushHandler", "retry-regist-count tag default setting. retry-regist-count: "
									+ PushConstants.retryRegistCount);
						}

						try {

							// An empty value means 10 and anything 4 or lower is raised to 4, e.g.
							// "2" gives 4. A missing or non-numeric tag stores 10.
							String mqttTimeout = nNode.getElementsByTagName("mqtt-timeout").item(0).getChildNodes().item(0).getNodeValue();
							if (TextUtils.isEmpty(mqttTimeout)) {
								mqttTimeout = String.valueOf(10); // default mqtt-timeout =10
							}
							int timeout = Integer.parseInt(mqttTimeout);
							if (timeout <= 4) { // 최소값 4
								timeout = 4;
							}
							PushUtils.putIntStorage("KEY_MQTT_TIMEOUT", timeout, context);
							AppLog.debugFile("PushHandler", "mqtt-timeout: " + mqttTimeout);

						} catch (Exception e) {
							AppLog.debugFile("PushHandler", "mqtt-timeout tag default setting. mqtt-timeout: " + 10);
							PushUtils.putIntStorage("KEY_MQTT_TIMEOUT", 10, context);
						}

					} catch (Exception e) {
						throw e;
					}
				}
			}

			// Reached only when every section parsed without a rethrown exception.
			manifestLoaded = true;
		} catch (Exception e) {

			// Any failure is only printed. config may then hold partly set values while
			// manifestLoaded stays false, so the next init parses again into a new config object.
			e.printStackTrace();
		} finally {

			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies the message parameters into ClientConfig fields whose names don't match: message text
	 * becomes pushToken, event type apiVersion, sdk_version pushMode. Config must already be
	 * loaded, because it is read without an init guard. Type GCM uses the FCM token and action;
	 * every other type uses the UPNS token and ACTION_UPNS.
	 */
	public void sendMessage(final Context context, final String userType, final String loginType, final String in_application_app_key,
			final String in_application_app_name, final String in_application_type_id, final String in_application_ex_id,
			final String in_message_id, final String in_message_text, final String in_message_args, final String in_message_event_type,
			final String in_send_type, final String sdk_version) {

		ClientConfig clientConfig;

		Intent intent;
		String bundle;
		String serviceType = config.getPushType();
		if (!serviceType.equals("GCM")) {
			clientConfig = new ClientConfig();

			clientConfig.setCuid(userType);
			clientConfig.setAppId(PushUtils.getPackageNameConfig(context));
			clientConfig.setAppKey(in_application_app_key);
			clientConfig.setAppName(in_application_app_name);
			clientConfig.setTags(in_application_type_id);
			clientConfig.setSecret(in_application_ex_id);
			clientConfig.setSessionId(in_message_id);
			clientConfig.setPushToken(in_message_text);
			clientConfig.setAlias(in_message_args);
			clientConfig.setApiVersion(in_message_event_type);
			clientConfig.setExtra(in_send_type);
			clientConfig.setPushMode(sdk_version);
			clientConfig.setPsid(PushUtils.getStringFromStorage("UPNS_PSID", context));
			clientConfig.setReceiverUrl(config.getReceiverServerUrl());
			clientConfig.setStatus(config.getServiceUrl());
			clientConfig.setMessage(config.getRestartInterval());
			intent = new Intent(context.getPackageName() + ".ACTION_UPNS");

			bundle = ".UPNS_SEND_MESSAGE";
		} else {
			clientConfig = new ClientConfig();

			clientConfig.setCuid(userType);
			clientConfig.setAppId(PushUtils.getPackageNameConfig(context));
			clientConfig.setAppKey(in_application_app_key);
			clientConfig.setAppName(in_application_app_name);
			clientConfig.setTags(in_application_type_id);
			clientConfig.setSecret(in_application_ex_id);
			clientConfig.setSessionId(in_message_id);
			clientConfig.setPushToken(in_message_text);
			clientConfig.setAlias(in_message_args);
			clientConfig.setApiVersion(in_message_event_type);
			clientConfig.setExtra(in_send_type);
			clientConfig.setPushMode(sdk_version);
			clientConfig.setPsid(PushUtils.getStringFromStorage("GCM_PSID", context));
			clientConfig.setReceiverUrl(config.getReceiverServerUrl());
			clientConfig.setStatus(config.getServiceUrl());
			clientConfig.setMessage(config.getRestartInterval());
			intent = new Intent(context.getPackageName() + ".ACTION_GCM");

			bundle = ".GCM_SEND_MESSAGE";
		}
		intent.putExtra("BUNDLE", bundle);
		intent.putExtra("send_msg_info", clientConfig);

		PushUtils.sendBroadcastIntent(context, intent);

	}

}
