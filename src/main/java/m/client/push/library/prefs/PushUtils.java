/*
 * Holds the push library's static helpers: typed key-value storage over SharedPreferences, device
 * and phone identifiers, duplicate-message tracking, FCM token registration and intent delivery to
 * receivers. Each ...Storage and ...Setting accessor first reads KEY_IS_ENCRYPTION from the
 * ".USER_PUSH_CONFIG" file. When that flag is false, values go to that file under plain keys.
 * Otherwise they go to ".PUSH_CONFIG_40", reads fall back to the older ".PUSH_CONFIG" file, and
 * strings also pass through CryptoHelper when KEY_IS_SECURITY is on. The token task, the
 * identifier builders and the seqno trackers all sit on that storage layer. Outgoing intents go
 * through sendBroadcastIntent, which fills actionPathMap with default receiver classes, picks a
 * route from the action text and registers receivers created by reflection with
 * LocalBroadcastManager, keeping them in static maps shared by every caller.
 */
package m.client.push.library.prefs;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import m.client.push.library.PushHandler;
import m.client.push.library.PushManager;
import m.client.push.library.log.AccountInfo;
import m.client.push.library.log.AppLog;
import m.client.push.library.log.PushConfig;
import m.client.push.library.log.PushConstants;
import m.client.push.library.log.PushLog;
import m.client.push.library.network.NetworkUtil;
import m.client.push.library.receiver.GcmActionReceiver;
import m.client.push.library.receiver.ServiceHandleReceiver;
import m.client.push.library.receiver.UpnsActionReceiver;
import m.client.push.library.service.ErrorReporter;
import m.client.push.library.service.PushRegistrar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PushUtils {
    /**
     * Receivers registered with LocalBroadcastManager, keyed either by a path name such as
     * "fcm-action-receiver-path" or by a receiver class path. A key being present is what stops
     * sendActionBroadcast from registering a second instance.
     */
    private static HashMap<String, BroadcastReceiver> receiverMap = new HashMap<>();
    /**
     * When true, token failures and exceptions in registerGcmTokenAsync are also sent to
     * ErrorReporter; otherwise they are only printed or logged.
     */
    public static boolean debugMode = false;

    /**
     * Maps a path name to the fully qualified class name of the receiver to instantiate for it.
     * registerDefaultReceivers adds defaults only for names not yet present, so entries put here
     * earlier take precedence.
     */
    private static HashMap<String, String> actionPathMap = new HashMap<>();
    /**
     * Static in-memory store used by putSecureValue and getStringSecurity; nothing in this class
     * writes it to SharedPreferences. When security is on, both its keys and its values are
     * CryptoHelper output.
     */
    public static HashMap<String, String> encryptedValues = new HashMap<>();

    /**
     * Set from the "STB_ID" field by saveConfigFromJson or through setStbId; being static, it
     * lasts only as long as the process.
     */
    public static String stbId;
    /**
     * Read by getDeviceId for the "stb" device type when no DEVICE_ID is stored yet; stays null
     * until setStbDeviceId or saveConfigFromJson sets it.
     */
    public static String stbDeviceId;

    /**
     * Stores the current wall-clock time in milliseconds under the given key, in a form isExpired
     * can later compare against; does nothing for a null context.
     */
    public static void saveTimestamp(Context context, String key) {
        if (context == null) {
            return;
        }
        putLongStorage(key, System.currentTimeMillis(), context);
    }

    /**
     * Stored through putLongStorage, so the value lands in whichever preferences file
     * KEY_IS_ENCRYPTION selects; the same holds for the other interval setters below.
     */
    public static void setKeepAliveInterval(long PUSH_VALUE, Context context) {
        PushUtils.putLongStorage("KEEPALIVE_INTERVAL", PUSH_VALUE, context);
    }

    public static void setLastConnectionInterval(long PUSH_VALUE, Context context) {
        PushUtils.putLongStorage("CBS_LASTCONNECTION_INTERVAL", PUSH_VALUE, context);
    }

    public static void setMqttKeepAliveInterval(long PUSH_VALUE, Context context) {
        PushUtils.putLongStorage("KEY_MQTT_KEEPALIVE_INTERVAL", PUSH_VALUE, context);
    }

    /**
     * getLongStorage returns 0 both for a stored 0 and for a missing key, so both yield the
     * default of 180; storing 0 cannot switch the value off.
     */
    public static long getMqttKeepAliveInterval(Context context) {
        long value = PushUtils.getLongStorage("KEY_MQTT_KEEPALIVE_INTERVAL", context);
        if (value == 0) {
            value = 180L;
        }
        return value;
    }

    public static void setMqttKeepAliveWaitSecs(long PUSH_VALUE, Context context) {
        PushUtils.putLongStorage("KEY_MQTT_KEEPALIVE_WAITSECS", PUSH_VALUE, context);
    }

    /**
     * Same zero-means-unset rule as the keep-alive interval, with 10 as the fallback: a stored 0
     * and a missing entry both return 10.
     */
    public static long getMqttKeepAliveWaitSecs(Context context) {

        long value = PushUtils.getLongStorage("KEY_MQTT_KEEPALIVE_WAITSECS", context);

        if (value == 0) {
            value = 10L;
        }

        return value;
    }

    /**
     * A null context is ignored. The flag is read back by isPhoneNumberUsed and consulted by
     * getPhoneNumber and by getStringFromStorage for the "PHONENUM" key.
     */
    public static void setUsePhoneNumber(Context context, boolean isUse) {
        if (context == null) {
            return;
        }
        putBooleanStorage("USE_PHONE_NUMBER", isUse, context);
    }

    /**
     * Defaults to true both for a null context and when the flag was never stored, so phone
     * numbers are used unless explicitly turned off.
     */
    public static boolean isPhoneNumberUsed(Context context) {
        if (context == null) {
            return true;
        }
        return getBooleanStorage("USE_PHONE_NUMBER", context, true);
    }

    /**
     * Returns the cached "PHONENUM" value and reads TelephonyManager only when that cache is
     * empty. The result is written back, so the system service is queried again only while the
     * cache stays empty.
     */
    public static String getPhoneNumber(Context context) {
        if (context == null) {
            return "";
        }

        // Turning the feature off also erases any number cached earlier, so re-enabling it forces
        // a fresh TelephonyManager read.
        if (isPhoneNumberUsed(context) == false) {
            putStringStorage("PHONENUM", "", context.getApplicationContext());
            return "";
        }

        String phoneNumber = getStringFromStorage("PHONENUM", context.getApplicationContext());

        if (TextUtils.isEmpty(phoneNumber)) {
            // If getLine1Number is null, the empty string read from storage is kept and stored
            // again. Any exception, such as a missing phone-state permission, yields "" and leaves
            // storage untouched.
            try {
                TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tMgr.getLine1Number() != null)
                    phoneNumber = tMgr.getLine1Number();
                putStringStorage("PHONENUM", phoneNumber, context.getApplicationContext());
            } catch (Exception e) {
                phoneNumber = "";
            }
        }
        return phoneNumber;
    }

    /**
     * Looks a key up in the in-memory encryptedValues map and returns replace when it is absent.
     * With security on, the key is encrypted first and the found value is decrypted, so a lookup
     * only matches if CryptoHelper.encrypt gives the same output for the same input each time. Any
     * crypto exception also returns replace. A null context returns "" rather than replace.
     */
    public static String getStringSecurity(Context context, String key, String replace) {
        if (context == null) {
            return "";
        }
        String value = "";
        if (isSecurityEnabled(context)) {
            CryptoHelper cryptoHelper = CryptoHelper.getInstance(context);
            try {
                key = cryptoHelper.encrypt(key);
                if (encryptedValues != null && encryptedValues.containsKey(key)) {
                    value = cryptoHelper.decrypt(encryptedValues.get(key));
                } else {
                    value = replace;
                }

            } catch (Exception e) {
                e.printStackTrace();
                value = replace;
            }
        } else {
            if (encryptedValues != null && encryptedValues.containsKey(key)) {
                value = encryptedValues.get(key);
            } else {
                value = replace;
            }
        }
        return value;
    }


    /**
     * Counterpart of getStringSecurity: with security on, both key and value are encrypted before
     * going into encryptedValues. If encryption throws, the failure is only logged, and the entry
     * is stored with whatever key and value had been produced by then. The map is recreated if it
     * was set to null. A null context stores nothing.
     */
    public static void putSecureValue(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        if (isSecurityEnabled(context)) {
            CryptoHelper cryptoHelper = CryptoHelper.getInstance(context);
            try {
                key = cryptoHelper.encrypt(key);
                value = cryptoHelper.encrypt(value);

            } catch (Exception e) {
                AppLog.debugFile("setStringToStorage", "setStringToStorage packge: "
                        + " - key: " + key
                        + " - value: " + value);
            }
        }

        if (encryptedValues == null) {
            encryptedValues = new HashMap<String, String>();
        }

        encryptedValues.put(key, value);
    }

    /**
     * Parses the leading part of Build.VERSION.RELEASE as a float and compares it with 3.1. For
     * "4.4.2" (five characters or more) only "4.4" is parsed, giving true. For "2.3" or "10" the
     * whole string is parsed, giving false and true. A null or empty release yields false.
     */
    public static boolean isAndroidVersionSupported() {
        String version = Build.VERSION.RELEASE;
        if (version != null && version.length() >= 5) {
            return Float.parseFloat(version.substring(0, 3)) >= 3.1f;
        } else if (version != null && version.length() >= 1) {
            return Float.parseFloat(version.substring(0, version.length())) >= 3.1f;
        }

        return false;
    }

    /**
     * Copies CUID, CNAME, STB_ID and DEVICE_ID from the JSON into storage, skipping any that are
     * missing or empty so an earlier value survives. STB_ID and DEVICE_ID are also pushed into the
     * static stbId and stbDeviceId fields. An exception stops the copy at that field and is only
     * printed; fields saved before it stay saved.
     */
    public static void saveConfigFromJson(Context context, JSONObject jsonObject) {
        if (jsonObject == null || context == null) {
            return;
        }

        try {
            String cuid = jsonObject.has("CUID") ? jsonObject.getString("CUID") : "";
            if (TextUtils.isEmpty(cuid) == false) {

                PushUtils.putStringStorage("CUID", cuid, context);
            }

            String cname = jsonObject.has("CNAME") ? jsonObject.getString("CNAME") : "";
            if (TextUtils.isEmpty(cname) == false) {
                PushUtils.putStringStorage("CNAME", cname, context);
            }

            String stbId = jsonObject.has("STB_ID") ? jsonObject.getString("STB_ID") : "";
            if (TextUtils.isEmpty(stbId) == false) {
                PushUtils.putStringStorage("STB_ID", stbId, context);
                PushUtils.setStbId(stbId);
            }

            String stbDeviceId = jsonObject.has("DEVICE_ID") ? jsonObject.getString("DEVICE_ID") : "";
            if (TextUtils.isEmpty(stbDeviceId) == false) {
                PushUtils.putStringStorage("DEVICE_ID", stbDeviceId, context);
                PushUtils.setStbDeviceId(stbDeviceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps a JSON array of {"id","time"} objects under KEY_FCM_SEQNOS, used to spot repeated FCM
     * messages. The new entry goes first, and each older one survives only if it is under 24 hours
     * old, has a non-empty id and differs from the new id. Example: stored
     * [{id:"7",time:t-2h},{id:"5",time:t-30h}] with seqno "7" gives [{id:"7",time:t}], because the
     * old "7" is replaced and "5" has expired. An unparsable stored array is logged and nothing is
     * written.
     */
    public static void saveFcmSeqno(Context context, String seqno) {
        if (context == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", seqno);
            jsonObject.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            String seqnos = getStoredString("KEY_FCM_SEQNOS", context, "");
            JSONArray jsonArray = null;
            AppLog.debugFile("get fcm seqnos ", seqnos);
            if (!TextUtils.isEmpty(seqnos)) {
                jsonArray = new JSONArray(seqnos);
            } else {
                jsonArray = new JSONArray();
            }

            JSONArray newArray = new JSONArray();
            newArray.put(jsonObject);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject oldSeqnoObj = jsonArray.getJSONObject(i);

                long oldSeqnoTime = oldSeqnoObj.optLong("time");
                String oldSeqno = oldSeqnoObj.optString("id");

                // isExpired counts whole hours, so an entry 23 h 59 min old is still kept, and it
                // is dropped once 24 full hours have passed.
                if (!isExpired(24, oldSeqnoTime) && !TextUtils.isEmpty(oldSeqno) && !oldSeqno.equals(seqno)) {
                    newArray.put(oldSeqnoObj);
                }
            }

            AppLog.debugFile("fcm seqnos", newArray.toString());
            putStringStorage("KEY_FCM_SEQNOS", newArray.toString(), context);
        } catch (Exception e) {
            PushLog.formatException(e);
        }
    }

    /**
     * Reports whether the id appears in the KEY_FCM_SEQNOS array, whatever the entry's age; old
     * entries are pruned only when saveFcmSeqno next runs. An empty or unparsable stored string is
     * caught and gives false, as does a null context.
     */
    public static boolean containsFcmSeqno(Context context, String seqno) {
        if (context == null) {
            return false;
        }
        String seqnos = getStoredString("KEY_FCM_SEQNOS", context, "");
        try {
            JSONArray jsonArray = new JSONArray(seqnos);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null && seqno.equals(jsonObject.optString("id"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            PushLog.formatException(e);
        }

        return false;

    }

    /**
     * Keeps at most 10 UPNS message ids, oldest first, as a comma-separated string under
     * KEY_UPNS_SEQNOS. Example: stored "a,b,c" with seqno "d" becomes "a,b,c,d"; with seqno "b" it
     * stays "a,b,c". When an eleventh distinct id arrives, the first one is removed. With nothing
     * stored, the result is just the new id. Ids must not contain commas, since the string is
     * split on them.
     */
    public static void saveUpnsSeqno(Context context, String seqno) {

        if (context == null) {
            return;
        }

        try {
            String seqnos = getStoredString("KEY_UPNS_SEQNOS", context, "");
            StringBuffer buffer = new StringBuffer();
            if (!TextUtils.isEmpty(seqnos)) {
                String[] sequenceArray = seqnos.split(",");
                List<String> sequenceList = new ArrayList<String>(Arrays.asList(sequenceArray));

                // A repeated id leaves the list unchanged, so it keeps its original position and
                // is not moved to the end.
                if (!sequenceList.contains(seqno)) {
                    sequenceList.add(seqno);

                    if (sequenceList.size() > 10) {
                        sequenceList.remove(0);
                    }
                }

                // All but the last element are joined with trailing commas, and seqno is
                // reassigned to the last element so that the shared append below writes it. That
                // append also covers the empty-storage case, where seqno is still the new id.
                for (int i = 0; i < sequenceList.size() - 1; i++) {
                    buffer.append(sequenceList.get(i)).append(",");
                }

                seqno = sequenceList.get(sequenceList.size() - 1);
            }

            buffer.append(seqno);
            putStringStorage("KEY_UPNS_SEQNOS", buffer.toString(), context);
        } catch (Exception e) {
            PushLog.formatException(e);
        }
    }

    /**
     * Splits the stored string on commas and checks for an exact token match, so "1" does not
     * match a stored "11". Empty storage or a null context gives false.
     */
    public static boolean containsUpnsSeqno(Context context, String seqno) {
        if (context == null) {
            return false;
        }

        String seqnos = getStoredString("KEY_UPNS_SEQNOS", context, "");
        try {
            if (!TextUtils.isEmpty(seqnos)) {
                String[] sequenceArray = seqnos.split(",");
                List<String> sequenceList = new ArrayList<String>(Arrays.asList(sequenceArray));
                return sequenceList.contains(seqno);
            }
        } catch (Exception e) {
            PushLog.formatException(e);
        }

        return false;

    }

    /**
     * Only sets the in-memory field; saveConfigFromJson is the path that also stores it under
     * DEVICE_ID.
     */
    public static void setStbDeviceId(String mStbDeviceId) {
        PushUtils.stbDeviceId = mStbDeviceId;
    }

    public static String getStbDeviceId() {
        AppLog.debugFile("mStbDeviceId", "getStbDeviceId: " + PushUtils.stbDeviceId);
        return PushUtils.stbDeviceId;

    }

    public static void setStbId(String mStbId) {

        AppLog.debugFile("setStbId", "setStbId: " + mStbId);
        PushUtils.stbId = mStbId;
    }

    public static String getStbId() {
        return PushUtils.stbId;
    }

    /**
     * Read through getBooleanStorage, so the flag comes from whichever file KEY_IS_ENCRYPTION
     * selects and defaults to true when absent. It decides whether string keys and values pass
     * through CryptoHelper.
     */
    private static boolean isSecurityEnabled(Context context) {
        return PushUtils.getBooleanStorage("KEY_IS_SECURITY", context, true);
    }

    /**
     * Returns true only when the configured SDK version parses to a number strictly above 4.0:
     * "4.1" gives true, while "4.0" and "4.0EE" give false. Unparsable versions, a failing config
     * lookup or a null context give false.
     */
    public static boolean isVersionAbove4(Context context) {

        if (context == null) {
            return false;
        }

        try {
            String sdkVersion = PushHandler.getInstance().getConfig(context).getSdkVersion();
            if ("4.0EE".equals(sdkVersion)) {
                sdkVersion = "4.0";
            }
            if (Double.parseDouble(sdkVersion) > 4.0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Scans up to 100 running services for one in this app's package whose class name ends in
     * ".UPNSService". Any exception, including one from a null context, is logged and reported as
     * not running.
     */
    public static boolean isUpnsServiceRunning(Context context) {
        try {
            List<ActivityManager.RunningServiceInfo> runningServices = ((ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(100);
            for (int i = 0; i < runningServices.size(); i++) {
                ActivityManager.RunningServiceInfo serviceInfo = runningServices.get(i);
                if (serviceInfo.service.getPackageName().equals(context.getPackageName())
                        && serviceInfo.service.getClassName().endsWith(".UPNSService")) {
                    return true;
                }
            }
        } catch (Exception e) {
            PushLog.formatException(e);
        }

        return false;
    }

    /**
     * Case-sensitive: "UPNS" and "UPNC" give true, "upns" gives false. A null type throws.
     */
    public static boolean isUpnsType(String type) {
        return type.equals("UPNS") || type.equals("UPNC");
    }

    /**
     * Obtains an FCM token on a pool thread, saves it as GCM_PSID and registers it through
     * PushRegistrar. The outcome is broadcast as "<package>.ACTION_COMPLETED" with API_TYPE "GCM".
     * The task stops early when no CUID is stored, when the token equals the stored one, or when
     * there is no config. A null context does nothing.
     */
    public static void registerGcmTokenAsync(final Context context) {
        if (context == null) {
            return;
        }

        // Run on AsyncTask.THREAD_POOL_EXECUTOR rather than the default serial executor, so it can
        // overlap other AsyncTasks; the blocking token request stays off the main thread.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                try {
                    PushHandler.getInstance().init(context);

                    // 1. cuid 존재여부 체크
                    if (TextUtils.isEmpty(PushUtils.getStringFromStorage("CUID", context))) {
                        PushLog.error("CUID IS NULL");
                        return null;
                    }

                    // 2. FCM Token
                    FirebaseApp.initializeApp(context);
                    // The sender passed to getToken is PushConstants.baseUrl with scope "FCM". The
                    // call blocks until it returns or throws, and any exception lands in the catch
                    // below, which shows the failure toast.
                    String token = FirebaseInstanceId.getInstance().getToken(PushConstants.baseUrl, "FCM");
                    PushLog.verbose("Refreshed token: " + token);

                    String oldToken = PushUtils.getStoredString("GCM_PSID", context, "");

                    // 3. null 및 기존 벨류와 비교
                    if (!TextUtils.isEmpty(oldToken) && oldToken.equals(token)) {
                        PushLog.error("TOKEN IS SAME");
                        return null;
                    }

                    PushConfig config = PushManager.getInstance().getConfig(context);
                    if (config == null) {
                        return null;
                    }

                    // An empty token is only reported in debug mode and then falls through, so the
                    // empty string is stored and registered below. A non-empty token goes on only
                    // when a different non-empty PSID is already stored. Example: stored "" with
                    // token "abc" logs and returns here; stored "old" with token "abc" continues.
                    if (TextUtils.isEmpty(token)) {
                        if (debugMode) {
                            ErrorReporter.getInstance(context).report(PushLog.formatLocation("gcm goken is null"));
                        }
                    } else if (TextUtils.isEmpty(PushUtils.getStringFromStorage("GCM_PSID", context))) {
                        PushLog.info("old psid : " + PushUtils.getStringFromStorage("GCM_PSID", context));
                        return null;
                    }

                    // Saved before registration starts, so a later run compares against this token
                    // even if registration fails.
                    PushUtils.putStringStorage("GCM_PSID", token, context);

                    AccountInfo apiAccountInfo = new AccountInfo();
                    apiAccountInfo.setCuid(PushUtils.getStoredString("CUID", context, "GUEST"));
                    apiAccountInfo.setCname(PushUtils.getStoredString("CNAME", context, "GUEST"));

                    // In "ALL" push mode with the "device" policy, the account is sent as
                    // GUEST/GUEST whatever CUID and CNAME are stored. Otherwise the stored values
                    // are used, and "GUEST" is the default only when they are missing.
                    if (PushManager.getInstance().getConfig(context).getPushMode().equals("ALL")) {
                        if (config.getPolicy().trim().equals("device")) {
                            apiAccountInfo.setCuid("GUEST");
                            apiAccountInfo.setCname("GUEST");
                        }
                    }

                    // appId comes from getPackageNameConfig and userId from getDeviceId, so this
                    // can resolve and store PACKAGE_NAME and DEVICE_ID as a side effect.
                    apiAccountInfo.setAppId(PushUtils.getPackageNameConfig(context));
                    apiAccountInfo.setUserId(PushUtils.getDeviceId(context));
                    apiAccountInfo.setPhoneNumber(PushUtils.getPhoneNumber(context));
                    apiAccountInfo.setPnsId("GCM");

                    apiAccountInfo.setPsid(token);

                    // UPNS mode calls registerService and tags the result with BUNDLE
                    // ".REG_PUSHSERVICE". Every other mode calls registerServiceAndUser with
                    // ".REG_SERVICE_AND_USER", which lets receivers tell the two flows apart.
                    if (PushHandler.pushMode == PushHandler.MODE_UPNS) {
                        new PushRegistrar() {
                            @Override
                            public void onResult(Map<String, String> result) {
                                AppLog.debugFile("GCMInstanceIDListenerService", "[GCMInstanceIDListenerService] task Completed! taskNo : " + result.toString());

                                // The result map travels as its toString text under RESULT,
                                // through sendBroadcastIntent's ACTION_COMPLETED route.
                                Intent GcmTokenIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
                                GcmTokenIntent.putExtra("API_TYPE", "GCM");
                                GcmTokenIntent.putExtra("BUNDLE", ".REG_PUSHSERVICE");
                                GcmTokenIntent.putExtra("RESULT", result.toString());

                                PushUtils.sendBroadcastIntent(context, GcmTokenIntent);
                            }
                        }.registerService(context, apiAccountInfo);
                    } else {
                        new PushRegistrar() {
                            @Override
                            public void onResult(Map<String, String> result) {
                                PushLog.info("GCMInstanceIDListenerService[GCMInstanceIDListenerService] task Completed! taskNo : " + result.toString());
                                Intent GcmTokenIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
                                GcmTokenIntent.putExtra("API_TYPE", "GCM");
                                GcmTokenIntent.putExtra("BUNDLE", ".REG_SERVICE_AND_USER");
                                GcmTokenIntent.putExtra("RESULT", result.toString());

                                PushUtils.sendBroadcastIntent(context, GcmTokenIntent);
                            }
                        }.registerServiceAndUser(context, apiAccountInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (debugMode) {
                        ErrorReporter.getInstance(context).report(PushLog.formatException(e));
                    }
                    showTokenFailureToast(context);
                }
                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
    }

    /**
     * Shows anything only when KEY_IS_TOKEN_ACQUIRE_INFO is true (default false). The toast is
     * posted to the main looper, so this can be called from the background token task.
     */
    public static void showTokenFailureToast(final Context context) {
        if (context == null) {
            return;
        }

        if (getBooleanStorage("KEY_IS_TOKEN_ACQUIRE_INFO", context, false)) {
            try {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Failed to acquire fcm token", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                PushLog.formatException(e);
            }

        }
    }

    /**
     * When NetworkUtil reports no connection, broadcasts "<package>.ACTION_COMPLETED" with BUNDLE
     * ".NETWORK_CHECK" and RESULT {"RESULT_CODE":"600","RESULT_MSG":"Network Error : Not
     * Connected"}, then returns false.
     */
    public static boolean checkNetworkAvailable(Context context) {
        try {
            NetworkUtil mNetworkUtil = new NetworkUtil(context);
            if (!mNetworkUtil.isNetworkConnected(context)) {
                AppLog.debugFile("checkNetwork", "Network Error: " + "Not connected.");
                JSONObject json = new JSONObject();
                try {
                    json.put("RESULT_CODE", "600");
                    json.put("RESULT_MSG", "Network Error : Not Connected");

                    Intent networkIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
                    networkIntent.putExtra("BUNDLE", ".NETWORK_CHECK");
                    networkIntent.putExtra("RESULT", json.toString());
                    networkIntent.putExtra("API_TYPE", PushHandler.getInstance().getConfig(context).getPushType());
                    sendBroadcastIntent(context, networkIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

        } catch (Exception e) {
            PushLog.formatException(e);
        }
        // Any exception while checking or broadcasting is logged, and the method reports the
        // network as available.
        return true;
    }

    /** Strips the escaping of a JSON string embedded in JSON, keeping \n and \r escapes. */
    public static String unescapeJson(String json) {
        // Example: the text "data":"{\"k\":\"v\"}" becomes "data":{"k":"v"}, since every backslash
        // is dropped and then the quotes around braces are removed. \n and \r pairs are swapped
        // for placeholders first and restored afterwards, so they survive. Any other escape, such
        // as \" inside a value, loses its backslash.
        return json.replace("\\n", "^$n^!").replace("\\r", "^$r^!").replace("\\", "").replace("\"{", "{")
                .replace("}\",", "},").replace("}\"", "}").replace("^$n^!", "\\n").replace("^$r^!", "\\r");
    }

    /**
     * Central dispatch for the library's intents. It first makes sure default receiver class names
     * are in actionPathMap, then routes by action text. ".ACTION_UPNS" and ".ACTION_GCM" go to
     * their action receivers. ".ACTION_COMPLETED" goes to local receivers and also out as a system
     * broadcast. Anything else goes to the service handler receiver when a path for it exists. If
     * routing throws, the intent is sent as a system broadcast instead. A null context does
     * nothing.
     */
    public static void sendBroadcastIntent(Context context, Intent intent) {
        if (context == null) {
            return;
        }

        // Logging only: an intent without extras throws here and is ignored, so delivery still
        // happens.
        try {
            String bundle = intent.getExtras().getString("BUNDLE");
            PushLog.verbose("action : [" + intent.getAction() + "] bundle [" + bundle + "]event type [" + intent.getExtras().getString("API_TYPE") + "]");

        } catch (Exception e) {
        }

        PushConfig config = PushHandler.getInstance().getConfig(context);

        // GCM and FCM push types only get the FCM receiver default. For them
        // "service-handler-path" stays unset unless something else has put it into actionPathMap,
        // and the last branch below then sends nothing.
        registerDefaultReceivers(context, config.getPushType().equals("GCM") || config.getPushType().equals("FCM"));

        try {
            if (intent.getAction().contains(".ACTION_UPNS")) {
                sendActionBroadcast(context, intent, "upns-action-receiver-path",
                        new String[]{".ACTION_UPNS"});

            } else if (intent.getAction().contains(".ACTION_GCM")) {
                sendActionBroadcast(context, intent, "fcm-action-receiver-path",
                        new String[]{".ACTION_GCM"});

            } else if (intent.getAction().contains(".ACTION_COMPLETED")) {
                // ACTION_COMPLETED reaches local receivers first, then the system broadcast, which
                // is restricted to holders of "<package>.permission.MPUSH_PERMISSION" when the
                // config asks for it. When no local receiver was found, the intent is still sent
                // once through LocalBroadcastManager. sendLocalBroadcast never calls back into
                // this method for ".ACTION_COMPLETED", so there is no recursion.
                boolean result = sendLocalBroadcast(context, ".ACTION_COMPLETED", intent);
                if (config.isUseReceivePermission()) {
                    String permissionString = context.getPackageName() + ".permission.MPUSH_PERMISSION";
                    context.sendOrderedBroadcast(intent, permissionString);
                } else {
                    context.sendBroadcast(intent);
                }

                if (!result) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            } else {
                if (!TextUtils.isEmpty(actionPathMap.get("service-handler-path"))) {
                    sendActionBroadcast(context, intent, "service-handler-path",
                            new String[]{".START_PUSHSERVICE",
                                    ".STOP_PUSHSERVICE",
                                    ".STOP_PUSHSERVICE"});
                }
            }
        } catch (Exception e) {
            // For example, a null action throws in the contains checks above and lands here. The
            // intent is still delivered as a system broadcast under the same permission rule, and
            // errors from that are only logged.
            boolean isPermission = config.isUseReceivePermission();
            try {
                if (isPermission) {
                    String permissionString = context.getPackageName() + ".permission.MPUSH_PERMISSION";
                    context.sendOrderedBroadcast(intent, permissionString);
                } else {
                    context.sendBroadcast(intent);
                }
            } catch (Exception e1) {
                PushLog.formatException(e1);
            }
        }
    }

    /**
     * One-time migration of plain string entries in ".PUSH_CONFIG_40" to encrypted keys and
     * values. It runs only when security is on, ENCRYPT_VERSION is below 1 and the file has
     * entries. Each listed key with a non-empty value is rewritten under encrypt(key), and its
     * plain entry is removed. ENCRYPT_VERSION is set to 1 in the same commit, which stops the
     * migration from running again. If any step throws, commit is never reached, so the file stays
     * unchanged and the migration is tried next time.
     */
    public static void encryptLegacyPrefs(final Context context) {

        if (context == null) {
            return;
        }
        if (!isSecurityEnabled(context)) {
            return;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);
        CryptoHelper cryptoHelper = CryptoHelper.getInstance(context);
        Map<String, ?> items = prefs.getAll();

        String[] keys = new String[]{
                "CUID",
                "CNAME",
                "UPNS_PSID",
                "GCM_PSID",
                "DEVICE_ID",
                "PHONENUM",
                "RECEIVER_SERVER_URL",
                "UPNS_SERVER_URL"};

        try {
            if (prefs.getInt("ENCRYPT_VERSION", 0) < 1
                    && items != null && items.size() > 0) {
                SharedPreferences.Editor editor = prefs.edit();
                for (String key : keys) {
                    String data = prefs.getString(key, "");
                    if (!TextUtils.isEmpty(data)) {
                        String tempKey = cryptoHelper.encrypt(key);
                        String encryptData = cryptoHelper.encrypt(data);
                        editor.putString(tempKey, encryptData);
                        editor.remove(key);
                    }
                }
                editor.putInt("ENCRYPT_VERSION", 1);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the app id in this order: PACKAGE_NAME_REPLACE, cached PACKAGE_NAME,
     * PackageNameResolver, then the project-id from the asset manifest via readProjectId. Whatever
     * the last two produce is cached as PACKAGE_NAME. An empty result is cached too, but empty
     * counts as missing, so it is resolved again on the next call. PACKAGE_NAME_REPLACE is only
     * read, never written.
     */
    public static String getPackageNameConfig(Context context) {
        String packageName = "";

        packageName = PushUtils.getStringFromStorage("PACKAGE_NAME_REPLACE", context);

        if (TextUtils.isEmpty(packageName)) {
            packageName = PushUtils.getStringFromStorage("PACKAGE_NAME", context);
            if (TextUtils.isEmpty(packageName)) {
                packageName = PackageNameResolver.resolve(context);
                if (TextUtils.isEmpty(packageName)) {
                    packageName = PushUtils.readProjectId(context);
                }
                PushUtils.putStringStorage("PACKAGE_NAME", packageName, context);
            }
        }
        return packageName;
    }

    /**
     * Returns "GUEST" when push mode is "ALL", the policy is anything but "user" and appId is
     * "GCM" or "FCM"; otherwise it returns the stored CUID, or replace when none is stored.
     * Example: mode "ALL", policy "device", appId "FCM" gives "GUEST"; the same with appId "UPNS"
     * gives the stored CUID. appId is dereferenced only when the first two conditions hold.
     */
    public static String getCuid(Context context, String replace, String appId) {

        String result = "";

        PushConfig config = PushHandler.getInstance().getConfig(context);
        if (config.getPushMode().equals("ALL") && !config.getPolicy().equals("user")
                && (appId.equals("GCM") || appId.equals("FCM"))) {
            result = "GUEST";
        } else {
            result = PushUtils.getStoredString("CUID", context, replace);
        }


        return result;
    }

    /**
     * Returns the cached DEVICE_ID; otherwise builds one from the configured device type and
     * caches it, so the first value wins even if the device type changes later. "mobile" and
     * unknown types use a name-based UUID of ANDROID_ID on Android 9 and later, and
     * createMobileDeviceUuid before that. "mobile_old" uses ANDROID_ID itself. "stb" uses the
     * static stbDeviceId. A null context gives "".
     */
    public static String getDeviceId(Context context) {

        if (context == null) {
            return "";
        }

        String deviceId = "";
        PushConfig config = PushHandler.getInstance().getConfig(context);
        String type = config.getDeviceType();

        deviceId = getStringFromStorage("DEVICE_ID", context);
        if (TextUtils.isEmpty(deviceId)) {

            if (type.equals("mobile")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    deviceId = createUuidFromAndroidId(context);
                } else {
                    deviceId = createMobileDeviceUuid(context);
                }
            } else if (type.equals("mobile_old")) {
                deviceId = createLegacyDeviceId(context);
            } else if (type.equals("stb")) {
                // If neither setStbDeviceId nor saveConfigFromJson has set the field, this yields
                // null.
                deviceId = getStbDeviceId();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    deviceId = createUuidFromAndroidId(context);
                } else {
                    deviceId = createMobileDeviceUuid(context);
                }
            }

            putStringStorage("DEVICE_ID", deviceId, context);
        }

        PushLog.info("getDeviceId: " + deviceId);
        return deviceId;
    }

    /**
     * Reads versionName from this app's PackageInfo, returning "UNKNOWN" only if the app's own
     * package is not found.
     */
    public static String getAppVersionName(Context context) {

        String versionName = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "UNKNOWN";
        }

        return versionName;
    }

    /**
     * Reads any boolean key through getBooleanStorage, with true as the default for absent keys;
     * errors also give true.
     */
    public static boolean getBooleanSetting(String key, Context context) {

        boolean result = true;

        try {
            result = PushUtils.getBooleanStorage(key, context, true);
        } catch (Exception e) {
            PushLog.formatException(e);

        }

        return result;
    }

    /**
     * With encryption on, reads ".PUSH_CONFIG_40" first and the legacy ".PUSH_CONFIG" file only
     * when the key is absent there, so a value written by the storage methods shadows an old one.
     * A key holding another type throws ClassCastException, which is logged and yields
     * defaultValue.
     */
    public static long getLongSetting(String key, Context context, long defaultValue) {
        // The routing flag itself always lives in ".USER_PUSH_CONFIG" and defaults to true, so the
        // two encrypted-layer files are used unless it was explicitly set false.
        if (getUserBoolean("KEY_IS_ENCRYPTION", context, true) == false) {
            return getUserLong(key, context, defaultValue);
        }
        long result = 0;

        try {
            SharedPreferences prefs = context
                    .getApplicationContext()
                    .getSharedPreferences(
                            context.getPackageName() + ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);

            if (prefs.contains(key)) {
                result = prefs.getLong(key, defaultValue);
            } else {
                result = getPushConfigPrefs(context).getLong(key, defaultValue);
            }
        } catch (Exception e) {
            PushLog.formatException(e);
            result = defaultValue;
        }

        return result;
    }

    /**
     * Thin wrapper with 0 as the default, which is why callers such as getMqttKeepAliveInterval
     * treat 0 as not set.
     */
    public static long getLongStorage(String key, Context context) {

        long result = 0;

        try {
            result = getLongSetting(key, context, 0);
        } catch (Exception e) {
            result = 0;
            PushLog.formatException(e);
        }

        return result;
    }

    /**
     * Same two-file lookup as getLongSetting, for booleans. defaultValue is used when the key is
     * in neither file or reading fails.
     */
    public static boolean getBooleanStorage(String key, Context context, boolean defaultValue) {
        if (getUserBoolean("KEY_IS_ENCRYPTION", context, true) == false) {
            return getUserBoolean(key, context, defaultValue);
        }

        boolean result = false;

        try {
            SharedPreferences prefs = context
                    .getApplicationContext()
                    .getSharedPreferences(
                            context.getPackageName() + ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);
            if (prefs.contains(key)) {
                result = prefs.getBoolean(key, defaultValue);
            } else {
                result = getPushConfigPrefs(context).getBoolean(key, defaultValue);
            }
        } catch (Exception e) {
            result = defaultValue;

            PushLog.formatException(e);
        }

        return result;
    }

    /**
     * Integer version of the same lookup; with encryption off it reads ".USER_PUSH_CONFIG" through
     * getUserInt instead.
     */
    public static int getIntStorage(String key, Context context, int defaultValue) {
        if (getUserBoolean("KEY_IS_ENCRYPTION", context, true) == false) {
            return getUserInt(key, context, defaultValue);
        }

        int result = 0;

        try {
            SharedPreferences prefs = context
                    .getApplicationContext()
                    .getSharedPreferences(
                            context.getPackageName() + ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);
            if (prefs.contains(key)) {
                result = prefs.getInt(key, defaultValue);
            } else {
                result = getPushConfigPrefs(context).getInt(key, defaultValue);
            }
        } catch (Exception e) {
            result = defaultValue;

            PushLog.formatException(e);
        }

        return result;
    }

    /**
     * Reads straight from ".USER_PUSH_CONFIG", with no routing flag check and no fallback file.
     * defaultValue is returned on an absent key or any error, including a null context.
     * KEY_IS_ENCRYPTION itself is read through here.
     */
    public static boolean getUserBoolean(String key, Context context, boolean defaultValue) {
        boolean result = false;

        try {
            SharedPreferences prefs = context
                    .getApplicationContext()
                    .getSharedPreferences(
                            context.getPackageName() + ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
            result = prefs.getBoolean(key, defaultValue);
        } catch (Exception e) {
            result = defaultValue;
            PushLog.formatException(e);
        }

        return result;
    }

    /**
     * Same pattern as getUserBoolean and the two getters below: plain key, no fallback, and the
     * default on absence or error.
     */
    public static int getUserInt(String key, Context context, int defautValue) {

        int result = 0;

        try {
            SharedPreferences prefs = context
                    .getApplicationContext()
                    .getSharedPreferences(
                            context.getPackageName() + ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
            result = prefs.getInt(key, defautValue);
        } catch (Exception e) {
            result = defautValue;

            PushLog.formatException(e);
        }

        return result;
    }

    public static long getUserLong(String key, Context context, long defaultValue) {
        long result = 0;

        try {
            SharedPreferences prefs = context
                    .getApplicationContext()
                    .getSharedPreferences(
                            context.getPackageName() + ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);

            result = prefs.getLong(key, defaultValue);
        } catch (Exception e) {
            PushLog.formatException(e);
            result = defaultValue;
        }

        return result;
    }

    public static String getUserString(String key, Context context, String defaultValue) {
        String result = "";

        try {
            SharedPreferences prefs = context
                    .getApplicationContext()
                    .getSharedPreferences(
                            context.getPackageName() + ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);

            result = prefs.getString(key, defaultValue);
        } catch (Exception e) {
            PushLog.formatException(e);
            result = defaultValue;
        }

        return result;
    }

    /**
     * Thin wrapper over getStoredString with "" as default. The exception is "PHONENUM", which
     * returns "" without reading storage whenever phone numbers are turned off.
     */
    public static String getStringFromStorage(String key, Context context) {
        String result = "";

        try {
            if (!TextUtils.isEmpty(key) && key.equals("PHONENUM")) {
                if (!isPhoneNumberUsed(context)) {
                    return "";
                }
            }

            result = PushUtils.getStoredString(key, context, "");
        } catch (Exception e) {
            result = "";

            PushLog.formatException(e);

        }

        return result;
    }

    /**
     * Reads a string through the storage layer. With encryption off it comes from
     * ".USER_PUSH_CONFIG" under the plain key. Otherwise, with security on, encrypt(key) is looked
     * up in ".PUSH_CONFIG_40" and then in ".PUSH_CONFIG", and the stored value is decrypted. With
     * security off, the plain key is looked up in the same two files. A null context returns
     * defaultValue.
     */
    public static String getStoredString(String key, Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        if (getUserBoolean("KEY_IS_ENCRYPTION", context, true) == false) {
            return getUserString(key, context, defaultValue);
        }

        String json = defaultValue;

        try {
            SharedPreferences prefs = context
                    .getApplicationContext()
                    .getSharedPreferences(
                            context.getPackageName() + ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);

            if (isSecurityEnabled(context)) {
                try {
                    CryptoHelper cryptoHelper = CryptoHelper.getInstance(context);
                    // Stored entries are found only if CryptoHelper.encrypt returns the same
                    // output for the same key as when putStringStorage wrote it.
                    String tempKey = cryptoHelper.encrypt(key);
                    if (prefs.contains(tempKey)) {
                        // If encrypt(key) is in neither file, defaultValue itself is what gets
                        // decrypted below, so the result depends on how CryptoHelper treats that
                        // input.
                        tempKey = prefs.getString(tempKey, defaultValue);
                    } else {
                        tempKey = getPushConfigPrefs(context).getString(tempKey, defaultValue);
                    }
                    json = cryptoHelper.decrypt(tempKey);
                } catch (Exception e) {
                    AppLog.debugFile("getStringFromStorage", "getStringFromStorage "
                            + "packge: " + context.getPackageName()
                            + " - key: " + key
                            + " - value: " + json);

                    // Any crypto failure falls back to the plain key, which also finds entries
                    // that encryptLegacyPrefs has not migrated.
                    if (prefs.contains(key)) {
                        json = prefs.getString(key, defaultValue);
                    } else {
                        json = getPushConfigPrefs(context).getString(key, defaultValue);
                    }
                }
            } else {
                if (prefs.contains(key)) {
                    json = prefs.getString(key, defaultValue);
                } else {
                    json = getPushConfigPrefs(context).getString(key, defaultValue);
                }
            }
        } catch (Exception e) {
            PushLog.formatException(e);
        }

        return json;
    }

    /**
     * Booleans are written under the plain key even with security on; only strings go through
     * CryptoHelper. commit() writes synchronously, so the calling thread waits for the file to be
     * saved.
     */
    public static void putBooleanStorage(String key, boolean value, Context context) {

        if (getUserBoolean("KEY_IS_ENCRYPTION", context, true) == false) {
            putUserBoolean(key, value, context);
            return;
        }

        try {
            SharedPreferences prefs = context
                    .getApplicationContext()
                    .getSharedPreferences(
                            context.getPackageName() + ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(key, value);
            edit.commit();
        } catch (Exception e) {
            PushLog.formatException(e);
        }
    }

    /**
     * Writes directly to ".USER_PUSH_CONFIG", bypassing the routing flag. Putting
     * KEY_IS_ENCRYPTION false here makes every storage method switch to this file.
     */
    public static void putUserBoolean(String key, boolean value, Context context) {

        try {
            SharedPreferences prefs = context
                    .getApplicationContext()
                    .getSharedPreferences(
                            context.getPackageName() + ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(key, value);
            edit.commit();
        } catch (Exception e) {
            PushLog.formatException(e);

        }
    }

    /**
     * Integer counterpart of putBooleanStorage: plain key, synchronous commit, errors only logged.
     */
    public static void putIntStorage(String key, int value, Context context) {

        if (getUserBoolean("KEY_IS_ENCRYPTION", context, true) == false) {
            putUserInt(key, value, context);
            return;
        }
        try {
            SharedPreferences prefs = context
                    .getApplicationContext()
                    .getSharedPreferences(
                            context.getPackageName() + ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(key, value);
            edit.commit();
        } catch (Exception e) {
            PushLog.formatException(e);

        }
    }

    public static void putUserInt(String key, int value, Context context) {

        try {
            SharedPreferences prefs = context
                    .getApplicationContext()
                    .getSharedPreferences(
                            context.getPackageName() + ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);

            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(key, value);
            edit.commit();
        } catch (Exception e) {
            PushLog.formatException(e);

        }
    }

    /**
     * Long counterpart, used by saveTimestamp and the interval setters. Reads fall back to
     * ".PUSH_CONFIG" only when the key is missing, so a value written here overrides the legacy
     * one for all later reads.
     */
    public static void putLongStorage(String key, long value, Context context) {
        if (getUserBoolean("KEY_IS_ENCRYPTION", context, true) == false) {
            putUserLong(key, value, context);
            return;
        }

        try {
            SharedPreferences prefs = context
                    .getApplicationContext()
                    .getSharedPreferences(
                            context.getPackageName() + ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong(key, value);
            edit.commit();
        } catch (Exception e) {
            PushLog.formatException(e);

        }
    }

    public static void putUserLong(String key, long value, Context context) {

        try {
            SharedPreferences prefs = context
                    .getApplicationContext()
                    .getSharedPreferences(
                            context.getPackageName() + ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong(key, value);
            edit.commit();
        } catch (Exception e) {
            PushLog.formatException(e);
        }
    }

    /**
     * Queries all MAIN/LAUNCHER activities and returns the first whose package matches this app's,
     * ignoring case. Returns null when there is none or the context is null.
     */
    public static String getLauncherActivityName(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> list = packageManager
                .queryIntentActivities(launchIntent, 0);
        for (ResolveInfo rInfo : list) {
            if (rInfo.activityInfo.applicationInfo.packageName
                    .equalsIgnoreCase(context.getPackageName()))
                return rInfo.activityInfo.name;
        }
        return null;
    }

    /**
     * Stores the flag under KEY_REFRESH_TOKEN_REGIST; isRefreshTokenRegistered reads it back with
     * false as the default.
     */
    public static void setRefreshTokenRegistered(Context context, boolean isRegist) {
        PushLog.info("refresh token : " + isRegist);
        putBooleanStorage("KEY_REFRESH_TOKEN_REGIST", isRegist, context);
    }

    public static boolean isRefreshTokenRegistered(Context context) {
        return getBooleanStorage("KEY_REFRESH_TOKEN_REGIST", context, false);
    }

    /**
     * Whether the top activity belongs to this app's package.
     */
    public static boolean isTopActivityOwnPackage(Context mContext) {

        try {
            // Any exception, including one from a null context, is swallowed and reported as not
            // on top. The empty name getTopPackageName returns on error also gives false.
            if (getTopPackageName(mContext).equals(mContext.getPackageName())) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Takes the first entry of getRunningTasks(1) as the top task; an empty list or any error is
     * logged and gives "".
     */
    public static String getTopPackageName(Context mContext) {

        try {
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            return taskInfo.get(0).topActivity.getPackageName();
        } catch (Exception e) {
            PushLog.formatException(e);
        }

        return "";
    }

    /**
     * With security on, both key and value are stored encrypted in ".PUSH_CONFIG_40", which
     * matches the encrypt(key) lookup in getStoredString. If encryption throws partway, the
     * failure is only logged, and the entry is written with whatever key and value had been
     * produced by then.
     */
    public static void putStringStorage(String key, String value, Context context) {
        if (getUserBoolean("KEY_IS_ENCRYPTION", context, true) == false) {
            putUserString(key, value, context);
            return;
        }

        try {
            String encryptedKey = key;
            String encryptedValue = value;
            SharedPreferences prefs = context
                    .getApplicationContext()
                    .getSharedPreferences(
                            context.getPackageName() + ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor edit = prefs.edit();

            if (isSecurityEnabled(context)) {
                CryptoHelper cryptoHelper = CryptoHelper.getInstance(context);
                try {
                    encryptedKey = cryptoHelper.encrypt(key);
                    encryptedValue = cryptoHelper.encrypt(value);
                } catch (Exception e) {
                    AppLog.debugFile("setStringToStorage", "setStringToStorage "
                            + "packge: " + ""
                            + " - key: " + encryptedKey
                            + " - value: " + encryptedValue);
                }

            }
            edit.putString(encryptedKey, encryptedValue);
            edit.commit();
        } catch (Exception e) {
            PushLog.formatException(e);
        }
    }

    /**
     * Plain key and value in ".USER_PUSH_CONFIG"; this is where putStringStorage writes when
     * KEY_IS_ENCRYPTION is false.
     */
    public static void putUserString(String key, String value, Context context) {
        try {
            SharedPreferences prefs = context
                    .getApplicationContext()
                    .getSharedPreferences(
                            context.getPackageName() + ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(key, value);
            edit.commit();
        } catch (Exception e) {
            PushLog.formatException(e);
        }
    }

    /**
     * The legacy ".PUSH_CONFIG" file, which this class only reads, as the fallback. Returns null
     * for a null context, and callers then throw inside their own catch blocks.
     */
    private static SharedPreferences getPushConfigPrefs(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context
                .getApplicationContext()
                .getSharedPreferences(
                        context.getPackageName() + ".PUSH_CONFIG", Context.MODE_MULTI_PROCESS);

        return prefs;
    }

    /**
     * Missing keys give "".
     */
    public static String getJsonString(JSONObject json, String key) {
        return getJsonStringOr(json, key, "");
    }

    /**
     * Returns replace when the key is absent; a JSONException is printed and also yields replace.
     * Unlike optJsonString, it does not check json for null.
     */
    public static String getJsonStringOr(JSONObject json, String key, String replace) {
        String value = replace;
        try {
            if (json.has(key)) {
                value = json.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Null-tolerant variant: a null object or an absent key returns replace.
     */
    public static String optJsonString(JSONObject json, String key, String replace) {
        if (json != null && json.has(key)) {
            try {
                return json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
                return replace;
            }
        }
        return replace;
    }

    /**
     * Counts whole hours elapsed since time, truncated. With hour 24, a time 23.9 hours ago gives
     * 23 and false, while 24.0 hours gives true. A time in the future gives a negative count and
     * is never expired.
     */
    public static boolean isExpired(int hour, long time) {

        long duration = (System.currentTimeMillis() - time);
        int midres = (int) (duration / (60 * 60 * 1000));

        if (midres >= hour) {
            return true;
        }

        return false;
    }

    /**
     * Reads the text of the first <project-id> element from an XML file in the app's assets:
     * "res/Manifest.xml", unless KEY_MANIFEST_FILE in ".USER_PUSH_CONFIG" names another file.
     * Returns "" when the file cannot be opened or parsed or has no such element. The stream is
     * closed in the finally block.
     */
    public static String readProjectId(final Context context) {

        InputStream inputStream = null;

        try {
            String fileName = "res/Manifest.xml";
            // getUserString reads the user file directly, so this override ignores
            // KEY_IS_ENCRYPTION; an empty override keeps the default name.
            String replacedFileName = getUserString("KEY_MANIFEST_FILE", context, fileName);

            if (!TextUtils.isEmpty(replacedFileName)) {
                fileName = replacedFileName;
            }

            AssetManager assetManager = context.getAssets();
            inputStream = assetManager.open(fileName);

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder;

            dBuilder = dbFactory.newDocumentBuilder();

            Document doc;

            doc = dBuilder.parse(new InputSource(inputStream));

            doc.getDocumentElement().normalize();
            try {

                NodeList nodeList = doc.getElementsByTagName("project-id");

                if (nodeList != null && nodeList.item(0) != null) {
                    // An element that is present but empty has no child text node, so this throws,
                    // and the catch below shows a toast instead.
                    String result = nodeList.item(0).getChildNodes().item(0).getNodeValue();
                    PushLog.info("project id : " + nodeList);
                    return result;
                }

            } catch (Exception e) {
                PushLog.error("project number is empty");
                // The toast is posted to the main looper after 100 ms, so this also works off the
                // main thread; "" is then returned.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "project number is empty", Toast.LENGTH_LONG).show();
                    }
                }, 100);
            }

        } catch (SAXException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return "";
    }

    /**
     * Builds a UUID whose high 64 bits come from the ANDROID_ID hash and whose low 64 bits come
     * from the hashes of the TelephonyManager device id and SIM serial. If reading those throws,
     * it falls back to the name-based UUID of ANDROID_ID, the same value createUuidFromAndroidId
     * returns. A null context gives "".
     */
    public static String createMobileDeviceUuid(Context context) {

        if (context == null) {
            return "";
        }

        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        String uuid = "";

        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Prefixing with "" turns a null result into the text "null", so hashing it never
            // throws.
            final String tmDevice = "" + tm.getDeviceId();
            final String tmSerial = "" + tm.getSimSerialNumber();
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            uuid = deviceUuid.toString();
        } catch (Exception e) {
            try {
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
            } catch (UnsupportedEncodingException e1) {
                uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                e1.printStackTrace();
            }
        }

        PushLog.info("createMobileDeviceUUID: " + uuid);
        return uuid;
    }

    /**
     * nameUUIDFromBytes gives the same version 3 UUID for the same ANDROID_ID, so the id is stable
     * for as long as ANDROID_ID is. Unlike the other builders, this one does not check context for
     * null.
     */
    public static String createUuidFromAndroidId(Context context) {
        String strUniqueID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            strUniqueID = UUID.nameUUIDFromBytes(strUniqueID.getBytes("utf8")).toString();
        } catch (UnsupportedEncodingException e) {
            strUniqueID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            e.printStackTrace();
        }
        return strUniqueID;
    }

    /**
     * Returns ANDROID_ID unchanged, with no hashing; this is the "mobile_old" device type's id.
     */
    public static String createLegacyDeviceId(Context context) {
        if (context == null) {
            return "";
        }

        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        PushLog.info("createMobileDeviceUUID_OLD: " + deviceId);
        return deviceId;
    }

    /**
     * Maps an action suffix such as ".ACTION_COMPLETED" or ".ACTION_UPNS" to the receiver class
     * names put through putLocalPaths; read by sendActionBroadcast and sendLocalBroadcast.
     */
    static HashMap<String, ArrayList<String>> localPathMap = new HashMap<String, ArrayList<String>>();
    /**
     * Maps an action suffix to the receiver instances sendLocalBroadcast has already registered,
     * so later calls reuse them instead of creating new ones.
     */
    static HashMap<String, List<BroadcastReceiver>> localReceiverMap = new HashMap<String, List<BroadcastReceiver>>();

    public static ArrayList<String> getLocalPaths(String actionEvent) {
        return localPathMap.get(actionEvent);
    }

    public static void putLocalPaths(String actionEvent, ArrayList<String> paths) {
        localPathMap.put(actionEvent, paths);
    }

    public static List<BroadcastReceiver> getLocalReceivers(String actionEvent) {
        return localReceiverMap.get(actionEvent);
    }

    /**
     * Returns the list previously stored for the action, or null.
     */
    public static List<BroadcastReceiver> putLocalReceivers(String actionEvent, List<BroadcastReceiver> receivers) {
        return localReceiverMap.put(actionEvent, receivers);
    }

    /**
     * Delivers intent through LocalBroadcastManager to receivers created by reflection, each
     * registered for the package name followed by every suffix in actions. Class names in the
     * local path map for actions[0] take precedence. Otherwise the class named in actionPathMap
     * under pathName is used and cached in receiverMap under that name. If neither exists, nothing
     * is sent. All errors are logged.
     */
    public static void sendActionBroadcast(Context context, Intent intent, String pathName, String[] actions) {

        try {
            PushManager.getInstance().getConfig(context);

            String path = PushUtils.getActionPathMap().get(pathName);
            PushLog.warn(pathName + " path: " + path);

            // The LOCAL_BROADCAST extra is set on the caller's intent object before any branch, so
            // it stays on the intent afterwards.
            intent.putExtra("LOCAL_BROADCAST", "TRUE");

            ArrayList<String> localPaths = PushUtils.getLocalPaths(actions[0]);

            if (localPaths != null && localPaths.size() > 0) {
                for (String localPath : localPaths) {
                    // A fresh instance is created on every call, but only the first one per class
                    // path is registered and kept in receiverMap; later instances are dropped.
                    // Each class needs a public no-argument constructor.
                    BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(localPath).newInstance();

                    IntentFilter intentFilter = new IntentFilter();
                    for (String action : actions) {
                        intentFilter.addAction(context.getPackageName() + action);
                    }

                    if (!PushUtils.getReceiverMap().containsKey(localPath)) {
                        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
                        PushUtils.getReceiverMap().put(localPath, receiver);
                    }

                    PushLog.warn(receiver.getClass().getName());
                }

                // One send reaches every receiver registered for the intent's action, so it
                // happens once, after the loop.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else {
                // A cached receiver under pathName means registration already happened, so the
                // intent is just sent.
                if (PushUtils.getReceiverMap().containsKey(pathName)) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else if (!TextUtils.isEmpty(path)) {
                    BroadcastReceiver receiver = PushUtils.getReceiverMap().get(pathName);
                    if (receiver == null) {
                        receiver = (BroadcastReceiver) Class.forName(path).newInstance();
                        IntentFilter intentFilter = new IntentFilter();
                        for (String action : actions) {
                            intentFilter.addAction(context.getPackageName() + action);
                        }
                        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
                        PushLog.warn(receiver.getClass().getName());

                        PushUtils.getReceiverMap().put(pathName, receiver);
                    }

                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            PushLog.formatException(e);
        }
    }

    /**
     * Delivers intent to the receivers for action, creating and registering them from localPathMap
     * class names on first use and caching them in localReceiverMap. Returns true only when at
     * least one receiver exists and the local broadcast was sent. A null context, no cached
     * receivers together with no class names, or any exception gives false. For actions other than
     * ".ACTION_COMPLETED", no receiver means the intent goes to sendBroadcastIntent instead.
     */
    public static boolean sendLocalBroadcast(Context context, String action, Intent intent) {
        if (context == null) {
            return false;
        }

        try {
            PushManager.getInstance().getConfig(context);

            ArrayList<String> receiverClasspaths = getLocalPaths(action);
            List<BroadcastReceiver> receivers = PushUtils.getLocalReceivers(action);
            if (receivers == null) {
                receivers = new ArrayList<BroadcastReceiver>();
            }

            PushLog.warn("localpath : " + receiverClasspaths);
            PushLog.warn("action : " + action);

            // Creation happens only while the cached list is empty, so class paths added later are
            // not picked up once any receiver is cached. A missing class is logged and skipped;
            // other reflection errors end the loop through the outer catch.
            if (receivers.size() <= 0) {
                for (String classpath : receiverClasspaths) {
                    try {
                        BroadcastReceiver tmpReceiver = (BroadcastReceiver) Class.forName(classpath).newInstance();
                        if (receivers.contains(tmpReceiver)) {
                            continue;
                        }
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(context.getPackageName() + action);
                        LocalBroadcastManager.getInstance(context).registerReceiver(tmpReceiver, intentFilter);
                        PushLog.info(tmpReceiver.getClass().getName());

                        receivers.add(tmpReceiver);
                        // The list is stored after each successful registration, so receivers
                        // already registered stay cached even if a later class path throws.
                        PushUtils.putLocalReceivers(action, receivers);

                    } catch (ClassNotFoundException e) {
                        PushLog.error("wrong localpath & fail : " + classpath);
                    }
                }
            }

            if (receivers.size() > 0) {
                PushLog.info("send localbroadcast data");
                intent.putExtra("LOCAL_BROADCAST", "TRUE");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                return true;
            } else {
                // sendBroadcastIntent sends ".ACTION_COMPLETED" back to this method, so without
                // this check a completion with no receiver would pass back and forth between the
                // two methods.
                if (!action.contains(".ACTION_COMPLETED")) {
                    sendBroadcastIntent(context, intent);
                }
            }
        } catch (Exception e) {
            PushLog.formatException(e);
        }

        return false;
    }

    public static HashMap<String, BroadcastReceiver> getReceiverMap() {
        return receiverMap;
    }

    public static HashMap<String, String> getActionPathMap() {
        return actionPathMap;
    }

    /**
     * Fills actionPathMap with the library's own receiver classes for any path name not already
     * mapped. Push types other than "GCM" and "FCM" get the service handler, FCM action and UPNS
     * action receivers. "GCM" and "FCM" get only the FCM action receiver. A null context does
     * nothing.
     */
    private static void registerDefaultReceivers(Context mContext, boolean isGcm) {
        if (mContext == null) {
            return;
        }
        if (!isGcm) {

            String[] keys = new String[]{
                    "service-handler-path",
                    "fcm-action-receiver-path",
                    "upns-action-receiver-path",
            };

            String[] receivers = new String[]{
                    ServiceHandleReceiver.class.getCanonicalName(),
                    GcmActionReceiver.class.getCanonicalName(),
                    UpnsActionReceiver.class.getCanonicalName(),
            };

            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                if (!actionPathMap.containsKey(key)) {
                    actionPathMap.put(key, receivers[i]);
                    PushLog.warn(receivers[i]);
                }
            }
        } else {
            String[] keys = new String[]{
                    "fcm-action-receiver-path",
            };

            String[] receivers = new String[]{
                    GcmActionReceiver.class.getCanonicalName(),
            };

            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                if (!actionPathMap.containsKey(key)) {
                    actionPathMap.put(key, receivers[i]);
                    PushLog.warn(receivers[i]);
                }
            }
        }
    }

    static String upnsActionPrefix = ".UPNS_";
    static String gcmActionPrefix = ".GCM_";

    /**
     * Checks that the stored CUID and the PSIDs the mode needs are all non-empty. In "ALL" mode
     * both UPNS_PSID and GCM_PSID are required and tokenType is ignored. Otherwise only the exact
     * string "GCM" selects GCM_PSID, so a tokenType of "FCM" is checked against UPNS_PSID. A null
     * context gives false.
     */
    public static boolean isRegistrationComplete(Context context, String tokenType) {

        if (context == null) {
            return false;
        }

        String cuid = PushUtils.getStoredString("CUID", context, "");
        String upns_psid = PushUtils.getStoredString("UPNS_PSID", context, "");
        String gcm_psid = PushUtils.getStoredString("GCM_PSID", context, "");

        if (PushHandler.getInstance().getConfig(context).getPushMode().equals("ALL")) {
            if (cuid.equals("") || upns_psid.equals("") || gcm_psid.equals("")) {
                return false;
            }
        } else if (tokenType.equals("GCM")) {
            if (cuid.equals("") || gcm_psid.equals("")) {
                return false;
            }
        } else {
            if (cuid.equals("") || upns_psid.equals("")) {
                return false;
            }
        }

        return true;
    }

}
