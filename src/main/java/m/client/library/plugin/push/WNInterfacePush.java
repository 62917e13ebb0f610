/*
 * Bridges a web page's push-notification calls to native push handling: each wn2Plugin method
 * forwards the work, with any JSON string the page sent, to the PushWNHandler singleton, PushUtils
 * or PushManager together with the hosting activity, and most return a JSON string with a status
 * field. Most remote operations first check connectivity and then post the work to the UI thread,
 * so they return PROCESSING at once and report no outcome of their own. Local-notification methods
 * schedule or cancel synchronously and answer SUCCESS, or FAIL with the exception message.
 * fireNotification delivers a stored push payload in one of two ways: by opening a configured
 * page, or by calling onReceiveNotification in the top activity's web view.
 * wn2PluginPushRemoteSetEnabled calls it when push is switched on while a payload is still
 * pending, and the shared state lives in the config values payload, type and status and in the
 * PUSH_ENABLED setting.
 */
package m.client.library.plugin.push;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.UUID;

import client.android.library.core.common.MorpheusConfig;
import client.android.library.core.common.RequestParams;
import app.client.android.library.core.control.DefaultController;
import app.client.android.library.core.control.PluginInterface;
import mobile.client.android.library.core.managers.ActivityStack;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.view.AbstractActivity;
import app.client.android.library.core.view.MainActivity;
import m.client.push.library.PushManager;
import m.client.push.library.log.AppLog;
import m.client.push.library.prefs.PushUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends PluginInterface, whose constructor receives the hosting AbstractActivity and WebView;
 * nearly every method here passes the inherited callerObject as the context for push calls.
 */
public class WNInterfacePush extends PluginInterface {
    /**
     * Computed from the Class object's identity-based hash code plus a fixed offset, so the value
     * stays fixed within one process but can differ between launches.
     */
    public static final int ACTY_PUSH = WNInterfacePush.class.hashCode() + 65281;

    private static final String TAG = WNInterfacePush.class.getSimpleName();

    /**
     * The name, version and release fields are read only by onPluginCreate, which writes them to
     * the warning log as a banner.
     */
    String version = "version [ 2.1.5.11 ]";
    String date = "release_date\t[ 2019.01.25]";
    String name = "name\t[ Plug-In Push 4.0 ]";

    public WNInterfacePush(AbstractActivity callerObject, WebView webview) {
        super(callerObject, webview);
    }

    /**
     * Yields a 34-character ID: UUID.randomUUID gives 36 characters including four hyphens,
     * removing the hyphens leaves 32 hex digits, and the L_ prefix adds two;
     * wn2PluginPushLocalSchedule calls it once per new schedule.
     */
    public String createLocalNotificationId() {
        return "L_" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Chooses a delivery path from the push type in the PushManager config: a non-empty type is
     * treated as a page to open, while an empty or null type sends the payload to JavaScript in
     * the current page. Both branches blank the stored config values payload, type and status, so
     * wn2PluginPushRemoteSetEnabled, which re-fires any stored payload, will not deliver the same
     * one again.
     */
    public void fireNotification(String val) {
        String activity = PushManager.getInstance().getConfig(callerObject).getPushType();
        if(!TextUtils.isEmpty(activity)) {
            String targetUrl;
            int movePageCode;

            //Activity 존재 유무 판단
            AppLog.debugFile("fireNotification", "fireNotification activity:: " + val);
            // The default target is a relative page resolved against the configured HTML base URL;
            // for example, a type of main.html yields htmlUrl followed by main.html, with page
            // code 61455.
            targetUrl = MorpheusConfig.getInstance().htmlUrl + activity;

            if(activity.startsWith("http://")||activity.startsWith("https://")) {
                movePageCode = 61442;
                targetUrl = activity;
            } else {
                movePageCode = 61455;
            }

            // The parameters carry the raw payload, the current push-type config, a default
            // orientation, the resolved target URL and a START status for the opened page to read.
            RequestParams params = new RequestParams();
            params.put("payload", val);
            params.put("push-type", CoreUtils.getConfigString("push-type"));
            params.put("ORIENT_TYPE", "DEFAULT");
            params.put("TARGET_URL", targetUrl);
            params.put("status", "START");
            params.put("PARAMETERS", params.toString());

            // The stored values are cleared before startPage is called.
            CoreUtils.putConfigValue("payload", "");
            CoreUtils.putConfigValue("type", "");
            CoreUtils.putConfigValue("status", "");

            // parseLaunchFlag turns the name NO_HISTORY into the history type that startPage
            // expects.
            int historyType = CoreUtils.parseLaunchFlag("NO_HISTORY");

            DefaultController.getInstance()
                    .startPage(movePageCode, historyType, callerObject, "NONE", params);

        } else {
            AppLog.debugFile("fireNotification", "fireNotification script:: " + val);
            // This branch targets the activity on top of ActivityStack rather than callerObject,
            // and that activity must be a MainActivity or the cast throws ClassCastException.
            final MainActivity mainActivity = (MainActivity) ActivityStack.getInstance().getTopActivity();
            // type is read here, outside the Runnable, because the config values are blanked right
            // after the post and the Runnable may run later; val needs no copy because it is the
            // parameter itself.
            final String type = CoreUtils.getConfigString("type");
            // WebView methods must be called on the UI thread, so the JavaScript call is posted
            // there.
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject pushMsg = new JSONObject();
                    try {
                        TextUtils.isEmpty(CoreUtils.getConfigString("push-type"));
                        pushMsg.put("payload", val);
                        pushMsg.put("type", type);
                        pushMsg.put("status", "START");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The JSON text of the message is spliced into a javascript: URL as the
                    // argument of onReceiveNotification, so the page must define that global
                    // function; it receives an object holding payload, type and status START.
                    mainActivity.obtainWebView().loadUrl("javascript:onReceiveNotification(" + pushMsg.toString() + ")");

                }
            });
            // These lines run on the calling thread right after the post, usually before run
            // executes, which is why type was captured beforehand.
            CoreUtils.putConfigValue("payload", "");
            CoreUtils.putConfigValue("type", "");
            CoreUtils.putConfigValue("status", "");
        }
    }

    /**
     * Activity results are ignored by this plugin.
     */
    @Override
    public void onPluginActivityResult(int resultCode, int requestCode, String data) {

    }

    @Override
    public void onPluginCreate(Activity caller) {
        // Writes the name, version and release fields as a warning banner each time the plugin is
        // created.
        LogUtil.logWarn("==================================\n" + name + "\n" + version + "\n" + date);
    }

    /**
     * Returns the package-name config that PushUtils keeps for this app.
     */
    public String wn2PluginGetUpnsAppID() {
        return PushUtils.getPackageNameConfig(callerObject);
    }

    public String wn2PluginGetUpnsCUID() {
        return PushWNHandler.getInstance().getPushCUID(callerObject);
    }

    public String wn2PluginGetUpnsUUID() {
        return PushUtils.getDeviceId(callerObject);
    }

    public void wn2PluginPushAgentInstall() {
        PushWNHandler.getInstance().installPushAgent(callerObject);
    }

    /**
     * The handler's answer comes back as a string rather than a boolean, so callers compare text.
     */
    public String wn2PluginPushAgentIsInstalled() {
        return PushWNHandler.getInstance().checkPushAgentInstalled(callerObject);
    }

    /**
     * The handler's user-info object is turned into a string with toString, because the JavaScript
     * bridge hands strings back to the page.
     */
    @JavascriptInterface
    public String wn2PluginPushInfo() {
        return PushWNHandler.getInstance().getPushUserInfo(callerObject).toString();
    }

    /**
     * cuid and cname are required and phonenumber is optional, defaulting to an empty string. A
     * missing required key or malformed JSON throws JSONException, which is only logged, so
     * nothing is stored and the page receives no error.
     */
    @JavascriptInterface
    public void wn2PluginPushInfoSet(final String  jsonData) {
        try {
            LogUtil.logInfo(jsonData);
            JSONObject params = new JSONObject(jsonData);
            String cuid = params.getString("cuid");
            String cname = params.getString("cname");
            String phoneNumber = "";
            if (params.has("phonenumber")) {
                phoneNumber = params.getString("phonenumber");
            }

            PushWNHandler.getInstance().setPushUserInfo(callerObject, cuid, cname, phoneNumber);

        } catch (JSONException e) {
            Log.e(TAG, "wn2PluginPushInfoSet:: " + e.getMessage());
        }
    }

    /**
     * A messageUID of ALL cancels every local schedule; any other value cancels that one ID, such
     * as one made by createLocalNotificationId. SUCCESS is set before the cancel call, and any
     * Exception from parsing or cancelling overwrites it with FAIL and the message, so the reply
     * shows whether the call threw.
     */
    public String wn2PluginPushLocalCancel(final String jsonData) {
        JSONObject response = new JSONObject();
        LogUtil.logInfo(jsonData);
        try {
            JSONObject params = new JSONObject(jsonData);
            String messageId = params.getString("messageUID");
            response.put("status", "SUCCESS");

            if (messageId.equals("ALL")) {
                PushWNHandler.getInstance().pushLocalScheduleCancelAll(callerObject);
            } else {
                PushWNHandler.getInstance().pushLocalScheduleCancel(callerObject, messageId);
            }
        } catch (Exception e) {
            Log.e(TAG, "wn2PluginPushLocalCancel:: " + e.getMessage());
            try {
                response.put("status", "FAIL");
                response.put("error", e.getMessage());
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        return response.toString();
    }

    /**
     * Follows the same reply pattern as wn2PluginPushLocalCancel but takes no input: SUCCESS
     * unless the cancel throws.
     */
    public String wn2PluginPushLocalCancelAll() {
        JSONObject response = new JSONObject();
        try {
            response.put("status", "SUCCESS");
            PushWNHandler.getInstance().pushLocalScheduleCancelAll(callerObject);
        } catch (Exception e) {
            Log.e(TAG, "wn2PluginPushLocalCancelAll:: " + e.getMessage());
            try {
                response.put("status", "FAIL");
                response.put("error", e.getMessage());
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        return response.toString();
    }

    /**
     * jsonData is only logged; the list comes from pushLocalNotifications, which takes no context,
     * and is placed under notifications in the reply.
     */
    public String wn2PluginPushLocalNotifications(final String jsonData) {
        LogUtil.logInfo("wn2PluginPushLocalNotifications: " + jsonData);
        JSONObject response = new JSONObject();
        try {
            JSONArray myPush = PushWNHandler.getInstance().pushLocalNotifications();
            response.put("status", "SUCCESS");
            response.put("notifications", myPush);

            LogUtil.logInfo("wn2PluginPushLocalNotifications: " + response.toString());
        } catch (Exception e) {
            Log.e(TAG, "wn2PluginPushLocalNotifications:: " + e.getMessage());
            try {
                response.put("status", "FAIL");
                response.put("error", e.getMessage());
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        return response.toString();
    }

    /**
     * Reschedules an existing local notification by its messageUID, passing the wait string 0.
     */
    public String wn2PluginPushLocalPresent(final String jsonData) {
        JSONObject response = new JSONObject();
        LogUtil.logInfo(jsonData);
        try {
            JSONObject params = new JSONObject(jsonData);
            String messageId =params.getString("messageUID");
            response.put("status", "SUCCESS");
            PushWNHandler.getInstance().pushLocalReSchedule(callerObject, messageId, "0");

        } catch (Exception e) {
            Log.e(TAG, "wn2PluginPushLocalPresent:: " + e.getMessage());
            try {
                response.put("status", "FAIL");
                response.put("error", e.getMessage());
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        return response.toString();
    }

    /**
     * The keys message, ext, wait, badge and icon are all required, so a missing one throws before
     * anything is scheduled and the reply is FAIL. The reply holds only the status, not the ID
     * generated here.
     */
    public String wn2PluginPushLocalSchedule(final String jsonData) {
        JSONObject response = new JSONObject();
        LogUtil.logInfo(jsonData);
        try {
            JSONObject params = new JSONObject(jsonData);

            String message = params.getString("message");
            String ext = params.getString("ext");
            String wait = params.getString("wait");
            String badge = params.getString("badge");
            String icon = params.getString("icon");

            // data is the extra payload stored with the schedule: the new ID plus message, ext and
            // wait under upper-case keys, passed alongside the receiver name
            // MessageArrivedReceiver.
            JSONObject data = new JSONObject();
            String messageID = createLocalNotificationId();
            data.put("messageUID", messageID);
            data.put("MESSAGE", message);
            data.put("EXT", ext);
            data.put("WAIT", wait);
            response.put("status", "SUCCESS");

            PushWNHandler.getInstance().pushLocalSchedule(callerObject, messageID, message, ext, wait, icon, "MessageArrivedReceiver", data.toString());

        } catch (Exception e) {
            Log.e(TAG, "wn2PluginPushLocalSchedule:: " + e.getMessage());
            try {
                response.put("status", "FAIL");
                response.put("error", e.getMessage());
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        return response.toString();
    }

    @JavascriptInterface
    public void wn2PluginPushNotificationCenterClear() {
        PushWNHandler.getInstance().removePushNotification(callerObject);
    }

    /**
     * Returns the handler's string answer unchanged.
     */
    @JavascriptInterface
    public String wn2PluginPushNotificationCenterHasNotification() {
        return PushWNHandler.getInstance().hasPushNotification(callerObject);
    }

    /**
     * jsonData must be JSON with a status key, or the JSONException path answers FAIL with a fixed
     * message. A stored notification that is null, empty or the text {} counts as none, so {}
     * yields FAIL with notification is empty.; otherwise the notification is returned as a string
     * field, not as a nested object.
     */
    @JavascriptInterface
    public String wn2PluginPushNotificationCenterLastOne(final String jsonData) {
        JSONObject response = new JSONObject();
        try {
            JSONObject params = new JSONObject(jsonData);
            String status = params.getString("status");
            String pushNotification = PushWNHandler.getInstance().getLastPushNotification(callerObject);
            if (!TextUtils.isEmpty(pushNotification) && !pushNotification.equals("{}")) {
                response.put("status", "SUCCESS");
                response.put("notification", pushNotification);
            } else {
                response.put("status", "FAIL");
                response.put("error", "notification is empty.");
            }
        } catch (JSONException e) {
            try {
                response.put("status", "FAIL");
                response.put("error", "JSON Exception occurred.");
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        AppLog.debugFile("NAVITE_INTERFACE", "wn2PluginPushNotificationCenterLastOne:: " + response.toString());
        return response.toString();
    }

    /**
     * Alias that forwards the same JSON to wn2PluginPushRemoteDeviceBadgeCount.
     */
    @JavascriptInterface
    public void wn2PluginPushNotificationCenterSetBadgeNumber(final String  jsonData) {
        wn2PluginPushRemoteDeviceBadgeCount(jsonData);
    }

    /**
     * Returns nothing to the page. The badge update is posted to the UI thread only when the
     * network is available and is skipped otherwise, and exceptions from the handler are printed,
     * not reported.
     */
    @JavascriptInterface
    public void wn2PluginPushRemoteDeviceBadgeCount(final String  jsonData) {
        JSONObject createResult = new JSONObject();
        try {
            createResult.put("status", "PROCESSING");

            if (PushUtils.checkNetworkAvailable(callerObject)) {
                callerObject.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LogUtil.logInfo("wn2PluginPushRemoteDeviceBadgeCount : " + jsonData);
                        try {
                            PushWNHandler.getInstance().setDeviceBadgeCount(callerObject, jsonData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            Log.e(TAG, "wn2PluginPushRemoteDeviceBadgeCount:: " + e.getMessage());
        }

    }

    /**
     * Reads the stored PUSH_ENABLED flag; disabled is reported as status FAIL with enabled false,
     * so FAIL here does not mean an error occurred.
     */
    public String wn2PluginPushRemoteGetEnabled() {
        JSONObject myEnabled = new JSONObject();
        try {
            boolean isEnabled = PushUtils.getBooleanSetting("PUSH_ENABLED", callerObject);
            myEnabled.put("status", isEnabled?"SUCCESS":"FAIL");
            myEnabled.put("enabled", isEnabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myEnabled.toString();
    }

    /**
     * Sets the pattern for the network calls below: PROCESSING is returned at once and the handler
     * runs later on the UI thread, and only a missing network or a JSON error gives FAIL. The raw
     * jsonData string is passed on, so the handler checks its contents, not this method.
     */
    @JavascriptInterface
    public String wn2PluginPushRemoteInitBadgeNo(final String jsonData) {
        JSONObject createResult = new JSONObject();
        try {
            createResult.put("status", "PROCESSING");

            if (PushUtils.checkNetworkAvailable(callerObject)) {
                callerObject.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LogUtil.logInfo("wn2PluginPushRemoteInitBadgeNo : " + jsonData);
                        try {
                            PushWNHandler.getInstance().initBadgeNo(callerObject, jsonData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                try {
                    createResult.put("status", "FAIL");
                    createResult.put("error", "network is not connected.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "wn2PluginPushRemoteInitBadgeNo:: " + e.getMessage());
            try {
                createResult.put("status", "FAIL");
                createResult.put("error", "JSON Exception occurred.");
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        return createResult.toString();
    }

    /**
     * Registered means PushManager holds a non-empty push token; a null or empty token gives
     * registered false with status SUCCESS.
     */
    public String wn2PluginPushRemoteIsRegisteredService() {
        JSONObject response = new JSONObject();
        try {
            response.put("status", "SUCCESS");
            response.put("registered", !TextUtils.isEmpty(PushManager.getInstance().getPushToken(callerObject)));
        } catch (Exception e) {
            Log.e(TAG, "wn2PluginPushRemoteIsRegisteredService: " + e.getMessage());
            try {
                response.put("status", "FAIL");
                response.put("error", e.getMessage());
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        return response.toString();
    }

    /**
     * Uses the same deferred pattern as wn2PluginPushRemoteInitBadgeNo, passing the raw JSON to
     * sendMessageReadConfirm.
     */
    @JavascriptInterface
    public String wn2PluginPushRemoteReadNotification(final String jsonData) {
        JSONObject response = new JSONObject();
        try {
            response.put("status", "PROCESSING");

            if (PushUtils.checkNetworkAvailable(callerObject)) {
                callerObject.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LogUtil.logInfo("wn2PluginPushRemoteReadNotification : " + jsonData);
                        try {
                            PushWNHandler.getInstance().sendMessageReadConfirm(callerObject, jsonData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                try {
                    response.put("status", "FAIL");
                    response.put("error", "network is not connected.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "wn2PluginPushRemoteReadNotification:: " + e.getMessage());
            try {
                response.put("status", "FAIL");
                response.put("error", "JSON Exception occurred.");
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        return response.toString();
    }

    /**
     * Unlike the calls that pass raw text, this method parses jsonData first, so malformed JSON
     * answers FAIL before the network check; params is final so the Runnable can use it.
     */
    @JavascriptInterface
    public String wn2PluginPushRemoteRegisterService(final String jsonData) {
        JSONObject createResult = new JSONObject();
        try {
            final JSONObject params = new JSONObject(jsonData);
            createResult.put("status", "PROCESSING");

            if (PushUtils.checkNetworkAvailable(callerObject)) {
                callerObject.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LogUtil.logInfo("wn2PluginPushNetworkRegisterService : " + jsonData);
                        try {
                            PushWNHandler.getInstance().pushRegisterService(callerObject, params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                try {
                    createResult.put("status", "FAIL");
                    createResult.put("error", "network is not connected.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "wn2PluginPushNetworkRegisterService:: " + e.getMessage());
            try {
                createResult.put("status", "FAIL");
                createResult.put("error", "JSON exception occurred.");
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        return createResult.toString();
    }

    /**
     * Works like wn2PluginPushRemoteRegisterService but calls pushRegisterServiceAndUser; the
     * input is logged once here and again when the Runnable runs.
     */
    @JavascriptInterface
    public String wn2PluginPushRemoteRegisterServiceAndUser(final String jsonData) {
        LogUtil.logInfo("wn2PluginPushRemoteRegisterServiceAndUser : " + jsonData);
        JSONObject createResult = new JSONObject();
        try {
            final JSONObject params = new JSONObject(jsonData);

            createResult.put("status", "PROCESSING");
            if (PushUtils.checkNetworkAvailable(callerObject)) {
                callerObject.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LogUtil.logInfo("wn2PluginPushRemoteRegisterServiceAndUser : " + jsonData);
                        try {
                            PushWNHandler.getInstance().pushRegisterServiceAndUser(callerObject, params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                try {
                    createResult.put("status", "FAIL");
                    createResult.put("error", "network is not connected.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "wn2PluginPushRemoteRegisterServiceAndUser:: " + e.getMessage());
            try {
                createResult.put("status", "FAIL");
                createResult.put("error", "JSON Exception occurred.");
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        return createResult.toString();
    }

    /**
     * Parses the input first, then defers pushRegisterUser to the UI thread when the network is
     * available.
     */
    @JavascriptInterface
    public String wn2PluginPushRemoteRegisterUser(final String jsonData) {
        JSONObject createResult = new JSONObject();
        try {
            final JSONObject params = new JSONObject(jsonData);
            createResult.put("status", "PROCESSING");

            if (PushUtils.checkNetworkAvailable(callerObject)) {
                callerObject.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.logInfo("wn2PluginPushRemoteRegisterUser : " + jsonData);
                        try {
                            PushWNHandler.getInstance().pushRegisterUser(callerObject, params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                try {
                    createResult.put("status", "FAIL");
                    createResult.put("error", "network is not connected.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "wn2PluginPushRemoteRegisterUser:: " + e.getMessage());
            try {
                createResult.put("status", "FAIL");
                createResult.put("error", "JSON Exception occurred.");
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        return createResult.toString();
    }

    /**
     * Passes the raw JSON to registerUserGroup without parsing, so malformed input still returns
     * PROCESSING and any failure shows only in the printed stack trace.
     */
    @JavascriptInterface
    public String wn2PluginPushRemoteRegisterUserGroup(final String jsonData) {
        JSONObject response = new JSONObject();
        try {
            response.put("status", "PROCESSING");

            if (PushUtils.checkNetworkAvailable(callerObject)) {
                callerObject.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.logInfo("wn2PluginPushRemoteRegisterUserGroup : " + jsonData);
                        try {
                            PushWNHandler.getInstance().registerUserGroup(callerObject, jsonData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                try {
                    response.put("status", "FAIL");
                    response.put("error", "network is not connected.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "wn2PluginPushRemoteRegisterUserGroup:: " + e.getMessage());
            try {
                response.put("status", "FAIL");
                response.put("error", "JSON Exception occurred.");
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        return response.toString();
    }

    /**
     * cuid, serviceCode, message, ext and callback are required; badge is optional and falls back
     * to the string 1 when absent or unreadable. Unlike the other remote calls, there is no
     * network check, and sendPushNotification runs directly on the calling thread. Only
     * JSONException is caught, so other exceptions reach the caller.
     */
    public String wn2PluginPushRemoteSendNotification(final String jsonData) {
        JSONObject response = new JSONObject();
        LogUtil.logInfo(jsonData);
        try {
            JSONObject params = new JSONObject(jsonData);
            String cuid = params.getString("cuid");
            String serviceCode = params.getString("serviceCode");
            String message = params.getString("message");
            String ext = params.getString("ext");
            String callback = params.getString("callback");
            String badge;
            if (params.has("badge")) {
                try {
                    badge = params.getString("badge");
                } catch (Exception e) {
                    e.printStackTrace();
                    badge = "1";
                }
            } else {
                badge = "1";
            }

            response.put("status", "PROCESSING");
            PushWNHandler.getInstance().sendPushNotification(callerObject, cuid, message, serviceCode, ext, badge, callback);
        } catch (JSONException e) {
            Log.e(TAG, "wn2PluginPushNetworkSendNotification:: " + e.getMessage());
            try {
                response.put("status", "FAIL");
                response.put("error", "JSON Exception occurred.");
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        return response.toString();
    }

    /**
     * Alias of wn2PluginPushRemoteInitBadgeNo that returns its reply.
     */
    @JavascriptInterface
    public String wn2PluginPushRemoteSetBadgeNumber(final String jsonData) {
        return wn2PluginPushRemoteInitBadgeNo(jsonData);
    }

    /**
     * Only the exact string Y enables push; y, N or anything else stores false. When push is
     * enabled while a payload is still stored in the config, fireNotification delivers it now and
     * then blanks the stored payload.
     */
    public String wn2PluginPushRemoteSetEnabled(final String jsonData) {
        JSONObject response = new JSONObject();
        LogUtil.logInfo(jsonData);
        try {
            JSONObject params = new JSONObject(jsonData);
            String enable = params.getString("enabled");
            response.put("status", "SUCCESS");
            PushUtils.putBooleanStorage("PUSH_ENABLED", enable.equals("Y"), callerObject);
            String payload = CoreUtils.getConfigString("payload");
            if(enable.equals("Y")&&!TextUtils.isEmpty(payload)) {
                fireNotification(payload);
            }
        } catch (JSONException e) {
            Log.e(TAG, "wn2PluginPushRemoteSetEnabled:: " + e.getMessage());
            try {
                response.put("status", "FAIL");
                response.put("error", "JSON Exception occurred.");
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        return response.toString();
    }

    /**
     * Parses the input first, then defers pushUnregisterService to the UI thread when the network
     * is available.
     */
    @JavascriptInterface
    public String wn2PluginPushRemoteUnregisterService(final String jsonData) {
        JSONObject createResult = new JSONObject();
        try {
            final JSONObject params = new JSONObject(jsonData);
            createResult.put("status", "PROCESSING");

            if (PushUtils.checkNetworkAvailable(callerObject)) {
                callerObject.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.logInfo("wn2PluginPushNetworkUnregisterService : " + jsonData);
                        try {
                            PushWNHandler.getInstance().pushUnregisterService(callerObject, params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                try {
                    createResult.put("status", "FAIL");
                    createResult.put("error", "network is not connected.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "wn2PluginPushNetworkUnregisterService:: " + e.getMessage());
            try {
                createResult.put("status", "FAIL");
                createResult.put("error", "JSON Exception occurred.");
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        return createResult.toString();
    }

    /**
     * Mirrors wn2PluginPushRemoteRegisterUserGroup, calling unregisterUserGroup with the raw JSON.
     */
    @JavascriptInterface
    public String wn2PluginPushRemoteUnregisterUserGroup(final String jsonData) {
        JSONObject response = new JSONObject();
        try {
            response.put("status", "PROCESSING");

            if (PushUtils.checkNetworkAvailable(callerObject)) {
                callerObject.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.logInfo("wn2PluginPushRemoteUnregisterUserGroup : " + jsonData);
                        try {
                            PushWNHandler.getInstance().unregisterUserGroup(callerObject, jsonData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                try {
                    response.put("status", "FAIL");
                    response.put("error", "network is not connected.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "wn2PluginPushRemoteUnregisterUserGroup:: " + e.getMessage());
            try {
                response.put("status", "FAIL");
                response.put("error", "JSON Exception occurred.");
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        return response.toString();
    }

    @JavascriptInterface
    public void wn2PluginRemovePushInfo() {
        PushWNHandler.getInstance().removePushUserInfo(callerObject);
    }

    /**
     * Passes the raw JSON text to the handler, with no parsing and no reply.
     */
    @JavascriptInterface
    public void wn2PluginSetPushNotification(final String jsonData) {
        PushWNHandler.getInstance().setPushNotification(callerObject, jsonData);
    }

    public String wn2PluginUpnsPSID() {
        return PushWNHandler.getInstance().getPushPSID(callerObject);
    }
}
