/*
 * Sends push-service requests to a receiver server as HTTP POST form calls and turns each JSON
 * reply into a map holding RESULT_CODE and RESULT_MSG. The entry point is runRequestTask, which
 * builds an AsyncTask on a shared thread pool. Its doInBackground picks one private handler by the
 * op number, and the finished map is copied and passed to onResult on a new thread. Most handlers
 * first get an auth key from requestAuthKey, which is cached in secure storage under GCM_AUTHKEY
 * or UPNS_AUTHKEY. They then post their parameters and, when the header code is "0000", update the
 * stored PSID, CUID and UPNS server URL through PushUtils. A first run that ends with code 400 or
 * 40100 clears the cached key and runs the same op once more. The authKey and currentTask fields
 * belong to each instance, while registerTask, retryCount and executor are static and shared by
 * every instance.
 */
package m.client.push.library.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import m.client.push.library.PushManager;
import m.client.push.library.network.HttpClient;
import m.client.push.library.log.AccountInfo;
import m.client.push.library.log.AppLog;
import m.client.push.library.log.ClientConfig;
import m.client.push.library.log.PushConstants;
import m.client.push.library.log.PushLog;
import m.client.push.library.log.ServiceInfo;
import m.client.push.library.prefs.DateOffsetCalc;
import m.client.push.library.prefs.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete subclasses supply the callbacks declared at the end of the class. Callers start work
 * only through runRequestTask, so every network call in this class runs on the executor, away from
 * the calling thread.
 */
public abstract class PushServiceTask {
    private static final String logTag = "d";
    /**
     * Holds the running task for opRegisterServiceAndUser. It is set when that task starts and set
     * back to null when it finishes or hands off to its auth retry. Because it is static, any
     * instance can see whether a combined registration is in flight.
     */
    public static AsyncTask<Void, Void, Void> registerTask = null;
    /**
     * Operation codes passed to runRequestTask. They are final int fields with constant
     * initializers, which makes them compile-time constants, so the switch in doInBackground can
     * use them as case labels even though they are instance fields.
     */
    public final int opCheckRegistration = 0;
    public final int opRegisterService = 1;
    public final int opReregisterService = 2;
    public final int opDeleteService = 3;
    public final int opRegisterUser = 4;
    public final int opUnregisterUser = 5;
    public final int opSendAck = 6;
    public final int opSendResult = 7;
    public final int opRegisterMessage = 8;
    public final int opFetchConfig = 9;
    public final int opRegisterGroupUser = 10;
    public final int opDeleteGroupUser = 11;
    public final int opResultOnly = 12;
    public final int opRegisterServiceAndUser = 13;
    public final int opBadgeInit = 14;
    public final int opAppAlive = 15;
    public final int opReallocate = 16;
    /**
     * Source of the random jitter added to the first retry delay in registerService and
     * registerServiceAndUser.
     */
    private final Random random = new Random();
    /**
     * The base retry delay in milliseconds. With jitter added, the first wait falls between 2000
     * and 2999 ms.
     */
    private final int baseDelayMs = 2 * 1000;
    /**
     * Upper bound for the doubled delay. Only registerServiceAndUser applies it; registerService
     * doubles its delay without a cap.
     */
    private final int maxBackoffMs = 2 * 60 * 1000;
    /**
     * registerService posts at most this many times. registerServiceAndUser also uses it as its
     * attempt count when PushConstants.retryRegistCount is neither "auto" nor a parsable integer.
     */
    private final int maxRetries = 2;
    /**
     * Static counter of auth-key re-runs. doInBackground increments it when it schedules a re-run
     * after a 400 or 40100 code and resets it to 0 after any other outcome.
     */
    static int retryCount = 0;
    /**
     * Shared by every task that runs on HONEYCOMB or later, so requests from all instances share
     * one pool.
     */
    static Executor executor;

    static {
        // Uses 5 core threads, 50 maximum threads and a 60-second keep-alive. Because a
        // LinkedBlockingQueue made without a capacity never refuses a task, ThreadPoolExecutor
        // never grows past the core size, so at most 5 requests run at once and the rest wait in
        // the queue.
        ThreadPoolExecutor tpe = new ThreadPoolExecutor(5, 50, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        // Lets even the core threads end after 60 idle seconds, so the pool holds no threads while
        // no push requests arrive.
        tpe.allowCoreThreadTimeOut(true);
        executor = tpe;
    }

    /**
     * Holds the most recent auth key fetched by any handler on this instance. Each handler assigns
     * it and then reads it back when it builds its parameters. fetchServerConfig and
     * reallocateUpns keep going after a failed fetch, so they post whatever value is already here.
     */
    private String authKey = "";
    /**
     * Points at the task most recently started by this instance. It is set back to null after
     * onResult returns, or right away when the task hands off to its auth retry.
     */
    private AsyncTask<Void, Void, Void> currentTask;

    /**
     * Removes this device's service registration for one PNS id and returns a result map. Codes
     * are 200 on success, 400 when no auth key could be obtained, 300 on an IOException, 600 on
     * any other exception, or the server's own code when the header is not "0000".
     */
    private Map<String, String> deleteService(Context context, Object request) {
        AccountInfo userInfo = (AccountInfo) request;
        String psid = userInfo.getPsid();
        // When the account carries no PSID, the stored one is used: UPNS_PSID by default, or
        // GCM_PSID when the PNS id is "GCM". For example, a GCM account with an empty PSID uses
        // whatever GCM_PSID holds.
        if (TextUtils.isEmpty(psid)) {
            psid = PushUtils.getStringFromStorage("UPNS_PSID", context);
            if (userInfo.getPnsId().equals("GCM")) {
                psid = PushUtils.getStringFromStorage("GCM_PSID", context);
            }
        }


        // The base URL is read from storage key RECEIVER_SERVER_URL, with the account's receiver
        // URL as the default value.
        String receiverUrl = PushUtils.getStoredString("RECEIVER_SERVER_URL", context, userInfo.getReceiverUrl());
        // Endpoint names are appended with no separator, so the receiver URL must already end with
        // a slash for the request path to be correct.
        String requestUrl = receiverUrl + "rcv_delete_service.ctl";
        Map<String, String> resultData = new HashMap<>();
        // The map starts out as success. The empty-PSID shortcut returns it as is, and every later
        // step overwrites the code on its own path.
        resultData.put("RESULT_CODE", "200");
        resultData.put("RESULT_MSG", "SUCCESS");

        // With no PSID stored or given, there is nothing to delete on the server, so the method
        // reports success without making any network call.
        if (TextUtils.isEmpty(psid)) {
            return resultData;
        }

        try {
            // If no key can be fetched, the method returns 400 before posting. runRequestTask
            // treats 400 as an auth failure, clears the cached key and runs the operation once
            // more.
            this.authKey = requestAuthKey(context, userInfo.getCuid(), psid, receiverUrl, userInfo.getPnsId());
        } catch (Exception e) {
            resultData.put("RESULT_CODE", "400");
            resultData.put("RESULT_MSG", "인증키 요청 오류: " + e.getMessage());
            return resultData;
        }

        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("AUTHKEY", authKey);
            paramsMap.put("PSID", psid);
            paramsMap.put("APP_ID", userInfo.getAppId());
            paramsMap.put("CUID", userInfo.getCuid());
            paramsMap.put("DEVICE_ID", userInfo.getUserId());
            paramsMap.put("DEVICE_TYPE", "A");
            paramsMap.put("PNSID", userInfo.getPnsId());
            paramsMap.put("PHONENUM", userInfo.getPhoneNumber());

            HttpClient requester = new HttpClient();
            // The timeout comes from storage key KEY_RECEIVER_SERVER_TIMEOUT and defaults to
            // 10000. Every handler that sets a timeout uses this same setting.
            requester.setTimeout(PushUtils.getIntStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String responseStr = requester.post(requestUrl, paramsMap, context);

            // Writes the header code into resultData first, mapping "0000" to "200". The reply is
            // then parsed a second time below to decide what local state to change. A reply that
            // is not a JSON object with a HEADER throws here and ends in the 600 branch.
            this.applyHeaderResult(responseStr, resultData);

            JsonObject root = new JsonParser().parse(responseStr).getAsJsonObject();
            JsonObject jsonHeader = root.getAsJsonObject("HEADER");
            String code = jsonHeader.get("RESULT_CODE").getAsString();

            // Trimming lets a padded code such as " 0000" count as success.
            code = code.trim();
            if (code.equals("0000")) {
                if (userInfo.getPnsId().equals("GCM")) {
                    // On success the stored PSID for this network is cleared. CUID is cleared only
                    // when the other network has no PSID either. For example, deleting the GCM
                    // service while UPNS_PSID is still set keeps CUID, because the UPNS
                    // registration still uses it.
                    PushUtils.putStringStorage("0", "0", context);
                    PushUtils.putStringStorage("GCM_PSID", "", context);
                    psid = PushUtils.getStringFromStorage("UPNS_PSID", context);
                    if (psid.equals("")) {
                        PushUtils.putStringStorage("CUID", "", context);
                    }
                } else {
                    PushUtils.putStringStorage("0", "0", context);
                    PushUtils.putStringStorage("UPNS_PSID", "", context);
                    psid = PushUtils.getStringFromStorage("GCM_PSID", context);
                    if (psid.equals("")) {
                        PushUtils.putStringStorage("CUID", "", context);
                    }
                }
            } else {
                // Replaces the 200 or raw code with the untrimmed server code. RESULT_BODY is
                // written with Gson's toString, which gives JSON text, so a string body keeps its
                // surrounding quotes.
                resultData.put("RESULT_CODE", jsonHeader.get("RESULT_CODE").getAsString());
                resultData.put("RESULT_MSG", jsonHeader.get("RESULT_BODY").toString());
            }

        } catch (IOException e1) {
            resultData.put("RESULT_CODE", "300");
            resultData.put("RESULT_MSG", e1.getMessage());
        } catch (Exception e2) {
            resultData.put("RESULT_CODE", "600");
            resultData.put("RESULT_MSG", e2.getMessage());
        }

        return resultData;
    }

    /**
     * Returns the device to the anonymous user by registering it under CUID "GUEST" on
     * rcv_register_user.ctl. The receiver URL is taken straight from the account, not from
     * storage. Unlike deleteService, this method still posts when no PSID can be found.
     */
    private Map<String, String> unregisterUser(Context context, Object request) {
        AccountInfo userInfo = (AccountInfo) request;

        String psid = userInfo.getPsid();
        // Uses the same PSID fallback as deleteService: UPNS_PSID, or GCM_PSID for the "GCM" PNS
        // id.
        if (TextUtils.isEmpty(psid)) {
            psid = PushUtils.getStringFromStorage("UPNS_PSID", context);
            if (userInfo.getPnsId().equals("GCM")) {
                psid = PushUtils.getStringFromStorage("GCM_PSID", context);
            }
        }

        String receiverUrl = userInfo.getReceiverUrl();
        String requestUrl = receiverUrl + "rcv_register_user.ctl";

        Map<String, String> resultData = new HashMap<>();
        resultData.put("RESULT_CODE", "200");
        resultData.put("RESULT_MSG", "SUCCESS");

        try {
            // An auth failure returns 400 at once, which lets runRequestTask clear the cached key
            // and retry.
            this.authKey = requestAuthKey(context, userInfo.getCuid(), psid, userInfo.getReceiverUrl(), userInfo.getPnsId());
        } catch (Exception e) {
            e.printStackTrace();
            resultData.put("RESULT_CODE", "400");
            resultData.put("RESULT_MSG", "인증키 요청 오류: " + e.getMessage());
            return resultData;
        }

        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("AUTHKEY", authKey);
            paramsMap.put("PSID", psid);
            paramsMap.put("APP_ID", userInfo.getAppId());
            // CUID is fixed to "GUEST", and PHONENUM and GROUPSEQ are sent empty, so the server's
            // user record for this device is replaced by the guest identity.
            paramsMap.put("CUID", "GUEST");
            paramsMap.put("DEVICE_ID", userInfo.getUserId());
            paramsMap.put("DEVICE_TYPE", userInfo.getDeviceType());
            paramsMap.put("PNSID", userInfo.getPnsId());
            paramsMap.put("PHONENUM", "");
            paramsMap.put("GROUPSEQ", "");

            HttpClient requester = new HttpClient();
            requester.setTimeout(PushUtils.getIntStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String responseStr = requester.post(requestUrl, paramsMap, context);
            applyHeaderResult(responseStr, resultData);

            JsonObject root = new JsonParser().parse(responseStr).getAsJsonObject();
            JsonObject jsonHeader = root.getAsJsonObject("HEADER");

            String code = jsonHeader.get("RESULT_CODE").getAsString();
            code = code.trim();

            // On success the stored CUID becomes "GUEST", and storage key "0" receives the first
            // eight characters of DateOffsetCalc's date string.
            if (code.equals("0000")) {
                DateOffsetCalc dateOffsetCalc = new DateOffsetCalc();
                PushUtils.putStringStorage("CUID", "GUEST", context);
                PushUtils.putStringStorage("0", dateOffsetCalc.getDateString().substring(0, 8), context);
                PushUtils.putStringStorage("0", dateOffsetCalc.getDateString().substring(0, 8), context);
            } else {
                // Unlike deleteService, the server code is trimmed before it replaces the result
                // code.
                resultData.put("RESULT_CODE", jsonHeader.get("RESULT_CODE").getAsString().trim());
                resultData.put("RESULT_MSG", jsonHeader.get("RESULT_BODY").toString());
            }
            // This debug line is written whenever the post and parse complete, whether or not the
            // header code was "0000".
            AppLog.debugFile(logTag, "########## unreg user success.");
        } catch (IOException e1) {
            resultData.put("RESULT_CODE", "300");
            resultData.put("RESULT_MSG", e1.getMessage());
        } catch (Exception e2) {
            e2.printStackTrace();
            resultData.put("RESULT_CODE", "600");
            resultData.put("RESULT_MSG", e2.getMessage());
        }

        return resultData;
    }

    /**
     * Fetches the receiver server's communication settings and applies them to the UPNS
     * connection: reconnect period, keep-alive, server address, version and stop flag. It returns
     * null when registration for the stored API_TYPE is not complete. runRequestTask then keeps
     * its default code "200", and onResult receives an empty map.
     */
    private Map<String, String> fetchServerConfig(Context context) {
        String serverIP = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", context);
        String requestUrl = serverIP + "rcv_comm_configuration.ctl";
        // The PNS id comes from storage key API_TYPE, not from a request object; this operation
        // takes no request.
        String pnsid = PushUtils.getStringFromStorage("API_TYPE", context);

        if (!PushUtils.isRegistrationComplete(context, pnsid)) {
            return null;
        }

        Map<String, String> resultData = new HashMap<>();
        resultData.put("RESULT_CODE", "200");
        resultData.put("RESULT_MSG", "SUCCESS");

        // Without a stored CUID, the auth key is requested as "GUEST".
        String cuid = PushUtils.getStringFromStorage("CUID", context);
        if (TextUtils.isEmpty(cuid)) {
            cuid = "GUEST";
        }

        try {
            // The auth key is looked up with the PSID that matches the stored PNS id. A failure is
            // only printed, and the request continues with the value authKey already held.
            this.authKey
                    = requestAuthKey(context, cuid, PushUtils.getStringFromStorage(
                    ((pnsid.equals("GCM")) ? "GCM_PSID" : "UPNS_PSID"), context),
                    PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", context),
                    pnsid);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The "UPNS" default applies only to the posted PNSID; the auth key lookup above used the
        // raw stored value.
        if (TextUtils.isEmpty(pnsid)) {
            pnsid = "UPNS";
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("AUTHKEY", authKey);
        paramsMap.put("PNSID", pnsid);
        // The posted PSID is always the stored UPNS_PSID, whatever PNS id is being sent.
        paramsMap.put("PSID", PushUtils.getStringFromStorage("UPNS_PSID", context));
        paramsMap.put("DEVICE_ID", PushUtils.getDeviceId(context));
        paramsMap.put("APP_ID", PushUtils.getPackageNameConfig(context));

        try {
            HttpClient requester = new HttpClient();
            requester.setTimeout(PushUtils.getIntStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String responseStr = requester.post(requestUrl, paramsMap, context);

            applyHeaderResult(responseStr, resultData);

            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(responseStr);
            JsonObject root = element.getAsJsonObject();

            JsonObject jsonHeader = root.getAsJsonObject("HEADER");
            JsonObject jsonBody = root.getAsJsonObject("BODY");

            String code = jsonHeader.get("RESULT_CODE").getAsString();
            code = code.trim();
            if (code.equals("0000")) {

                String newVersion;
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                String appVersion = packageInfo.versionName;

                String SERVICE_STOP;
                String connectIp = null;
                String connectPort = null;

                // RECONNECT_PERIOD and KEEPALIVE_PERIOD are required. If either is missing, get
                // returns null, the following call throws, and the result becomes 600 before any
                // setting is stored.
                long reconnectSec = jsonBody.get("RECONNECT_PERIOD").getAsLong();
                long KEEPALIVE_PERIOD = jsonBody.get("KEEPALIVE_PERIOD").getAsLong();

                // Keep-alive is clamped to 3 before it is scaled by 60. For example, a server
                // value of 5 becomes 3 and then 180, while 2 becomes 120.
                if (KEEPALIVE_PERIOD >= 3) {
                    KEEPALIVE_PERIOD = 3;
                }

                SERVICE_STOP = jsonBody.get("SERVICE_STOP").getAsString();
                // A missing VERSION falls back to the installed app's versionName, so the stored
                // VERSION always receives some value.
                if (jsonBody.has("VERSION")) {
                    newVersion = jsonBody.get("VERSION").getAsString();
                } else {
                    newVersion = appVersion;
                }
                if (jsonBody.has("CONNECT_IP")) {
                    connectIp = jsonBody.get("CONNECT_IP").getAsString();
                }
                if (jsonBody.has("CONNECT_PORT")) {
                    connectPort = jsonBody.get("CONNECT_PORT").getAsString();
                }
                AppLog.info("UPNS IP", "tcp://" + connectIp + ":" + connectPort);

                // The UPNS server URL is rewritten only when both CONNECT_IP and CONNECT_PORT
                // arrived. Otherwise the existing stored URL stays.
                if (connectIp != null && connectPort != null) {
                    PushUtils.putStringStorage("UPNS_SERVER_URL", "tcp://" + connectIp + ":" + connectPort, context);
                }

                KEEPALIVE_PERIOD = KEEPALIVE_PERIOD * 60;
                // The old interval is read before the new one is stored, so the comparison below
                // can detect a change.
                long KEEPALIVE_PERIOD_OLD = PushUtils.getMqttKeepAliveInterval(context);

                // The reconnect period is scaled by 60 * 1000 before it is stored. For example, 10
                // becomes 600000.
                PushUtils.setLastConnectionInterval(reconnectSec * 60 * 1000, context);

                if (KEEPALIVE_PERIOD > 60000) {
                    KEEPALIVE_PERIOD = 60000;
                }
                PushUtils.setMqttKeepAliveInterval(KEEPALIVE_PERIOD, context);

                boolean connectFlag = false;
                // When the keep-alive value changes, a reconnect starts unless a connect task is
                // already running. connectFlag is set in both cases, so the first-configuration
                // branch below does not reconnect a second time.
                if (KEEPALIVE_PERIOD != KEEPALIVE_PERIOD_OLD) {
                    if (UPNSJobService.getInstance().connectTask == null || UPNSJobService.getInstance().connectTask.getStatus() != AsyncTask.Status.RUNNING) {
                        AppLog.debugFile(logTag, "########## 이곳이 실행됨 다시 Reconnect");
                        UPNSJobService.getInstance().reconnect(context);
                    }
                    connectFlag = true;
                }

                PushUtils.putStringStorage("VERSION", newVersion, context);

                // A SERVICE_STOP of "Y" stores UPNS_STOP as true and disconnects, unless a connect
                // task is running at that moment. Any other value stores false.
                if (TextUtils.equals(SERVICE_STOP, "Y")) {
                    PushLog.error("UPNS STOP : TRUE");
                    PushUtils.putBooleanStorage("UPNS_STOP", true, context);
                    if (UPNSJobService.getInstance().connectTask == null || UPNSJobService.getInstance().connectTask.getStatus() != AsyncTask.Status.RUNNING) {
                        AppLog.debugFile(logTag, "########## 이곳이 실행됨 다시 STOP");
                        UPNSJobService.disconnect();
                    }
                } else {
                    PushUtils.putBooleanStorage("UPNS_STOP", false, context);
                }

                // First configuration without a period change still needs a reconnect
                if (!connectFlag && !PushUtils.getBooleanStorage("UPNS_CONFIG", context, false)) {
                    if (UPNSJobService.getInstance().connectTask == null || UPNSJobService.getInstance().connectTask.getStatus() != AsyncTask.Status.RUNNING) {
                        AppLog.debugFile(logTag, "########## 이곳이 실행됨 다시 Reconnect");
                        UPNSJobService.getInstance().reconnect(context);
                    }
                }

                // UPNS_CONFIG is set only after the whole success branch has run, so later fetches
                // reconnect only when the keep-alive period changes.
                PushUtils.putBooleanStorage("UPNS_CONFIG", true, context);
            } else {
                // A non-"0000" header leaves every stored setting untouched and reports the
                // trimmed server code with RESULT_BODY as JSON text.
                resultData.put("RESULT_CODE", jsonHeader.get("RESULT_CODE").getAsString().trim());
                resultData.put("RESULT_MSG", jsonHeader.get("RESULT_BODY").toString());
            }

            AppLog.debugFile(logTag, "########## get server config!");
        } catch (IOException e1) {
            resultData.put("RESULT_CODE", "300");
            resultData.put("RESULT_MSG", e1.getMessage());
        } catch (Exception e2) {
            e2.printStackTrace();
            resultData.put("RESULT_CODE", "600");
            resultData.put("RESULT_MSG", e2.getMessage());
        }
        return resultData;
    }

    /**
     * Reports to the receiver server that a pushed message reached the device. The request is a
     * ServiceInfo. No auth key is requested and no timeout is set, so HttpClient's own default
     * timeout applies. Only the header code is read from the reply.
     */
    private Map<String, String> sendSentAck(Context context, Object request) {

        ServiceInfo info = (ServiceInfo) request;

        // The stored receiver URL is read with the ServiceInfo's URL as the default value.
        String serverIP = PushUtils.getStoredString("RECEIVER_SERVER_URL", context, info.getReceiverUrl());
        String requestUrl = serverIP + "rcv_register_sent_ack.ctl";

        Map<String, String> resultData = new HashMap<>();
        resultData.put("RESULT_CODE", "200");
        resultData.put("RESULT_MSG", "SUCCESS");

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("SEQNO", info.getSeqNo());
        paramsMap.put("CUID", info.getCuid());
        paramsMap.put("APP_ID", info.getAppId());
        paramsMap.put("PSID", info.getPsid());
        paramsMap.put("PNSID", info.getPnsId());
        paramsMap.put("SENDDATE", info.getSendDate());
        paramsMap.put("SENDERCODE", info.getSenderCode());
        paramsMap.put("STATUS_KIND", info.getStatusKind());
        paramsMap.put("DB_IN", info.getDbIn());
        paramsMap.put("DEVICE_ID", PushUtils.getDeviceId(context));

        try {
            HttpClient requester = new HttpClient();
            String responseStr = requester.post(requestUrl, paramsMap, context);
            applyHeaderResult(responseStr, resultData);

            // The raw reply is logged after the header code has been applied. A reply that does
            // not parse never reaches this log line; the 600 branch handles it instead.
            AppLog.debugFile(logTag, "###수신확인 응답: " + responseStr);
        } catch (IOException e1) {
            e1.printStackTrace();
            resultData.put("RESULT_CODE", "300");
            resultData.put("RESULT_MSG", e1.getMessage());
        } catch (Exception e2) {
            e2.printStackTrace();
            resultData.put("RESULT_CODE", "600");
            // Any exception other than an IOException, including a malformed reply, is reported
            // with a fixed message instead of the exception text.
            resultData.put("RESULT_MSG", "수신 확인 오류 발생");
        }
        return resultData;
    }

    /**
     * Reports the read or handling result of a pushed message for one ServiceInfo. It sends the
     * same fields as sendSentAck plus MESSAGEUNIQUEKEY, BADGENO and KEY_PUSH_KEY, and, unlike
     * sendSentAck, it applies the stored timeout.
     */
    private Map<String, String> sendRegisterSendResult(Context context, Object request) {

        ServiceInfo info = (ServiceInfo) request;

        String serverIP = PushUtils.getStoredString("RECEIVER_SERVER_URL", context, info.getReceiverUrl());
        String requestUrl = serverIP + "rcv_register_send_result.ctl";

        Map<String, String> resultData = new HashMap<>();
        resultData.put("RESULT_CODE", "200");
        resultData.put("RESULT_MSG", "SUCCESS");

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("SEQNO", info.getSeqNo());
        paramsMap.put("CUID", info.getCuid());
        paramsMap.put("APP_ID", info.getAppId());
        paramsMap.put("PSID", info.getPsid());
        paramsMap.put("PNSID", info.getPnsId());
        paramsMap.put("SENDDATE", info.getSendDate());
        paramsMap.put("SENDERCODE", info.getSenderCode());
        paramsMap.put("MESSAGEUNIQUEKEY", info.getMessageUniqueKey());
        paramsMap.put("STATUS_KIND", info.getStatusKind());
        paramsMap.put("DB_IN", info.getDbIn());
        paramsMap.put("DEVICE_ID", PushUtils.getDeviceId(context));
        paramsMap.put("BADGENO", info.getBadgeNo());
        paramsMap.put("KEY_PUSH_KEY", info.getPushKey());

        try {
            HttpClient requester = new HttpClient();
            requester.setTimeout(PushUtils.getIntStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String responseStr = requester.post(requestUrl, paramsMap, context);
            applyHeaderResult(responseStr, resultData);
        } catch (IOException e) {
            e.printStackTrace();
            resultData.put("RESULT_CODE", "300");
            resultData.put("RESULT_MSG", e.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
            resultData.put("RESULT_CODE", "600");
            resultData.put("RESULT_MSG", "읽음 확인 오류 발생");
        }
        return resultData;
    }

    /**
     * Asks the receiver server to send a push message described by a ClientConfig, addressed by
     * CUID and stored with DB_IN "Y". The reply's BODY is passed back under RESULT_BODY. The auth
     * key fetch sits inside the main try, so an auth failure becomes 600 with the exception text,
     * not 400, and does not trigger runRequestTask's auth retry.
     */
    private Map<String, String> registerMessage(Context context, Object request) {

        ClientConfig config = (ClientConfig) request;

        String receiverUrl = config.getReceiverUrl();
        String requestUrl = receiverUrl + "rcv_register_message.ctl";
        Map<String, String> resultData = new HashMap<>();
        resultData.put("RESULT_CODE", "200");
        resultData.put("RESULT_MSG", "SUCCESS");

        String psid = config.getPsid();
        // The PSID falls back to storage, as in the other handlers, when the config carries none.
        if (TextUtils.isEmpty(psid)) {
            psid = PushUtils.getStringFromStorage("UPNS_PSID", context);
            if (config.getPnsId().equals("GCM")) {
                psid = PushUtils.getStringFromStorage("GCM_PSID", context);
            }
        }

        try {
            this.authKey = requestAuthKey(context, config.getCuid(), psid, config.getReceiverUrl(), config.getPnsId());

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("AUTHKEY", authKey);
            paramsMap.put("CUID", config.getCuid());
            paramsMap.put("PSID", psid);
            paramsMap.put("APP_ID", config.getAppId());
            // The message text is URL-encoded as UTF-8 before it is added to the form. A null
            // message makes URLEncoder throw, which yields 600.
            paramsMap.put("MESSAGE", URLEncoder.encode(config.getMessage(), "UTF-8"));
            paramsMap.put("SOUNDFILE", config.getSoundFile());
            paramsMap.put("BADGENO", config.getBadgeNo());
            paramsMap.put("PRIORITY", config.getPriority());
            paramsMap.put("RESERVEDATE", config.getReserveDate());
            paramsMap.put("TYPE", config.getType());
            paramsMap.put("EXT", config.getExt());
            paramsMap.put("SENDERCODE", config.getSenderCode());
            paramsMap.put("ISPUBLICPUSH", config.getIsPublicPush());
            paramsMap.put("SERVICECODE", config.getServiceCode());
            paramsMap.put("DB_IN", "Y");
            paramsMap.put("TARGET", "CUID");

            HttpClient requester = new HttpClient();
            requester.setTimeout(PushUtils.getIntStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String responseStr = requester.post(requestUrl, paramsMap, context);

            // org.json's optString returns "" when BODY is absent and the value's text form when
            // it is present, so RESULT_BODY is always set once the reply parses as a JSON object.
            JSONObject obj = new JSONObject(responseStr);
            String dataString = obj.optString("BODY");
            resultData.put("RESULT_BODY", dataString);

            // The header code is applied after RESULT_BODY is read, so a reply without HEADER
            // still throws here and ends as 600.
            applyHeaderResult(responseStr, resultData);
        } catch (IOException e1) {
            resultData.put("RESULT_CODE", "300");
            resultData.put("RESULT_MSG", e1.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
            resultData.put("RESULT_CODE", "600");
            resultData.put("RESULT_MSG", ex.getMessage());
        }

        return resultData;
    }

    /**
     * Asks the receiver server to assign a UPNS server for this device. It sends the host and port
     * now in storage and saves the address it gets back. It takes no request and reads the PNS
     * type and CUID from storage, using "UPNS" and "GUEST" when they are empty.
     */
    private Map<String, String> reallocateUpns(Context context) {
        String receiverUrl = PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", context);
        receiverUrl += "reAllocateUpns.ctl";

        String pnsType = PushUtils.getStringFromStorage("API_TYPE", context);

        Map<String, String> resultData = new HashMap<>();
        resultData.put("RESULT_CODE", "200");
        resultData.put("RESULT_MSG", "SUCCESS");

        String userId = PushUtils.getStringFromStorage("CUID", context);
        if (TextUtils.isEmpty(userId)) {
            userId = "GUEST";
        }

        if (TextUtils.isEmpty(pnsType)) {
            pnsType = "UPNS";
        }

        // Unlike most handlers, this one does not return on an auth failure. The post below still
        // runs with the key the field already holds, and that post's header or exception replaces
        // the 400 written here.
        try {
            this.authKey
                    = requestAuthKey(context, userId, PushUtils.getStringFromStorage(
                    ((pnsType.equals("GCM")) ? "GCM_PSID" : "UPNS_PSID"), context),
                    PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", context),
                    pnsType);
        } catch (Exception e) {
            e.printStackTrace();
            resultData.put("RESULT_CODE", "400");
            resultData.put("RESULT_MSG", "인증키 요청 오류: " + e.getMessage());
        }

        Map<String, String> requestData = new HashMap<>();
        requestData.put("AUTHKEY", authKey);
        requestData.put("APP_ID", PushUtils.getPackageNameConfig(context));
        requestData.put("DEVICE_ID", PushUtils.getDeviceId(context));
        requestData.put("PNSID", pnsType);

        // Both fields are pre-set to "" so the server always receives them, even when no UPNS URL
        // is stored or it cannot be split.
        requestData.put("UPNSIP", "");
        requestData.put("PORT", "");

        try {
            String upnsUrl = PushUtils.getStringFromStorage("UPNS_SERVER_URL", context);
            if (!TextUtils.isEmpty(upnsUrl)) {
                upnsUrl = upnsUrl.replaceAll("tcp://", "");
                upnsUrl = upnsUrl.replaceAll("tcp//", "");
                String[] temp = upnsUrl.split(":");
                requestData.put("UPNSIP", temp[0]);
                if (temp.length > 1) {
                    requestData.put("PORT", temp[1]);
                }
            }
        } catch (Exception e) {
            AppLog.error(logTag, e.getMessage());
            requestData.put("UPNSIP", "");
            requestData.put("PORT", "");
        }

        try {
            HttpClient requester = new HttpClient();
            requester.setTimeout(PushUtils.getIntStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String responseString = requester.post(receiverUrl, requestData, context);

            applyHeaderResult(responseString, resultData);

            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(responseString);
            JsonObject body = element.getAsJsonObject();

            JsonObject jsonHeader = body.getAsJsonObject("HEADER");
            JsonObject jsonBody = body.getAsJsonObject("BODY");
            String code = jsonHeader.get("RESULT_CODE").getAsString();
            code = code.trim();
            if (code.equals("0000")) {
                String UPNSIP = null;
                String PORT = null;
                if (jsonBody.has("UPNSIP")) {
                    UPNSIP = jsonBody.get("UPNSIP").getAsString();
                }
                if (jsonBody.has("PORT")) {
                    PORT = jsonBody.get("PORT").getAsString();
                }
                AppLog.info("UPNS IP", "tcp://" + UPNSIP + ":" + PORT);
                // The new address is stored only when both UPNSIP and PORT are non-empty, so a
                // partial reply keeps the previous URL.
                if (!TextUtils.isEmpty(UPNSIP) && !TextUtils.isEmpty(PORT)) {
                    PushUtils.putStringStorage("UPNS_SERVER_URL", "tcp://" + UPNSIP + ":" + PORT, context);
                }
            } else {
                resultData.put("RESULT_CODE", jsonHeader.get("RESULT_CODE").getAsString().trim());
                resultData.put("RESULT_MSG", jsonHeader.get("RESULT_BODY").toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            resultData.put("RESULT_CODE", "600");
            resultData.put("RESULT_MSG", "서버 재할당 요청 오류");
        }

        return resultData;
    }

    /**
     * Tells the receiver server the app is alive. The request is a JSONObject that may carry
     * PNSID. Without PNSID the PNS id is "", which selects UPNS_PSID and UPNS_AUTHKEY. An auth
     * failure returns 600, not 400, so runRequestTask does not retry with a cleared key.
     */
    private Map<String, String> sendAppAlive(Context context, Object request) {
        JSONObject object = (JSONObject) request;
        String deviceId = PushUtils.getDeviceId(context);
        String pnsId = "";
        try {
            if (object.has("PNSID")) {
                pnsId = object.getString("PNSID");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The receiver URL defaults to "" here, so with nothing stored the request path is just
        // "rcv_appAlive.ctl" and the post fails into the 600 branch.
        String receiverUrl = PushUtils.getStoredString("RECEIVER_SERVER_URL", context, "");

        // The CUID is resolved by PushUtils.getCuid for the chosen PNS id, with "" passed as its
        // second argument.
        String userId = PushUtils.getCuid(context, "", pnsId);

        Map<String, String> resultData = new HashMap<>();
        resultData.put("RESULT_CODE", "200");
        resultData.put("RESULT_MSG", "SUCCESS");

        String psid = PushUtils.getStringFromStorage(((pnsId.equals("GCM")) ? "GCM_PSID" : "UPNS_PSID"), context);
        try {
            this.authKey = requestAuthKey(context, userId, psid, receiverUrl, pnsId);
        } catch (Exception e) {
            e.printStackTrace();
            resultData.put("RESULT_CODE", "600");
            resultData.put("RESULT_MSG", e.getMessage());
            return resultData;
        }

        try {
            String requestUrl = receiverUrl + "rcv_appAlive.ctl";

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("AUTHKEY", authKey);
            paramsMap.put("APP_ID", PushUtils.getPackageNameConfig(context));
            paramsMap.put("PSID", psid);
            paramsMap.put("CUID", userId);
            paramsMap.put("DEVICE_ID", deviceId);
            paramsMap.put("PNSID", pnsId);

            HttpClient requester = new HttpClient();
            requester.setTimeout(PushUtils.getIntStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String responseStr = requester.post(requestUrl, paramsMap, context);
            applyHeaderResult(responseStr, resultData);

            AppLog.debugFile(logTag, "### appalive result : " + responseStr);
        } catch (Exception e) {
            e.printStackTrace();
            resultData.put("RESULT_CODE", "600");
            resultData.put("RESULT_MSG", e.getMessage());
        }

        return resultData;
    }

    /**
     * Resets the server-side badge count. The JSONObject request may carry PNSID and BADGENO, and
     * BADGENO defaults to "0" when absent. If reading PNSID throws a JSONException, the badge
     * value stays "" because its assignment is never reached.
     */
    private Map<String, String> initBadgeNo(Context context, Object request) {

        JSONObject object = (JSONObject) request;
        String deviceId = PushUtils.getDeviceId(context);
        String pnsId = "";
        String badgeNo = "";
        try {
            if (object.has("PNSID")) {
                pnsId = object.getString("PNSID");
            }
            if (object.has("BADGENO")) {
                badgeNo = object.getString("BADGENO");
            } else {
                badgeNo = "0";
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String receiverUrl = PushUtils.getStoredString("RECEIVER_SERVER_URL", context, "");

        // The PSID and CUID come from storage for the resolved PNS id, in the same way as
        // sendAppAlive.
        String psid = PushUtils.getStringFromStorage(((pnsId.equals("GCM")) ? "GCM_PSID" : "UPNS_PSID"), context);
        String cuid = PushUtils.getCuid(context, "", pnsId);

        Map<String, String> resultData = new HashMap<>();
        resultData.put("RESULT_CODE", "200");
        resultData.put("RESULT_MSG", "SUCCESS");

        try {
            // An auth failure returns 600 without retry, as in sendAppAlive.
            this.authKey = requestAuthKey(context, cuid, psid, receiverUrl, pnsId);
        } catch (Exception e) {
            e.printStackTrace();
            resultData.put("RESULT_CODE", "600");
            resultData.put("RESULT_MSG", e.getMessage());
            return resultData;
        }

        try {
            String requestUrl = receiverUrl + "rcv_init_badgeNo.ctl";

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("AUTHKEY", authKey);
            paramsMap.put("DEVICE_ID", deviceId);
            paramsMap.put("PNSID", pnsId);
            paramsMap.put("APP_ID", PushUtils.getPackageNameConfig(context));
            paramsMap.put("BADGENO", badgeNo);
            paramsMap.put("PSID", psid);
            paramsMap.put("CUID", cuid);

            HttpClient requester = new HttpClient();
            requester.setTimeout(PushUtils.getIntStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String responseStr = requester.post(requestUrl, paramsMap, context);

            applyHeaderResult(responseStr, resultData);

            AppLog.debugFile(logTag, "###badge count 초기화 : " + responseStr);
        } catch (Exception e) {
            e.printStackTrace();
            resultData.put("RESULT_CODE", "600");
            resultData.put("RESULT_MSG", e.getMessage());
        }

        return resultData;
    }

    /**
     * Adds the current user to a user group. The request is the group sequence string. The PNS id
     * comes from storage key API_TYPE and selects the matching stored PSID. Only AUTHKEY, CUID,
     * PSID and GROUPSEQ are posted.
     */
    private Map<String, String> registerUsergroupUser(Context context, Object request) {

        String groupSeq = (String) request;
        String server_url = PushUtils.getStoredString("RECEIVER_SERVER_URL", context, "");
        String requestUrl = server_url + "rcv_register_usergroup_user.ctl";

        Map<String, String> result = new HashMap<>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        String pnsid = PushUtils.getStringFromStorage("API_TYPE", context);
        String psid;
        String cuid;

        psid = PushUtils.getStringFromStorage((pnsid.equals("GCM") ? "GCM_PSID" : "UPNS_PSID"), context);
        cuid = PushUtils.getCuid(context, "", pnsid);

        try {
            // A missing auth key yields 400, which lets runRequestTask clear the key and try once
            // more.
            this.authKey = requestAuthKey(context, cuid, psid, server_url, pnsid);
        } catch (Exception e) {
            result.put("RESULT_CODE", "400");
            result.put("RESULT_MSG", "인증키 요청 오류: " + e.getMessage());
            return result;
        }

        try {

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("AUTHKEY", authKey);
            paramsMap.put("CUID", cuid);
            paramsMap.put("PSID", psid);
            paramsMap.put("GROUPSEQ", groupSeq);

            HttpClient downloader = new HttpClient();
            downloader.setTimeout(PushUtils.getIntStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String responseStr = downloader.post(requestUrl, paramsMap, context);

            applyHeaderResult(responseStr, result);

        } catch (IOException e) {
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", e.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
            result.put("RESULT_CODE", "600");
            // Non-network failures, such as an unparsable reply, are reported with a fixed
            // message.
            result.put("RESULT_MSG", "그룹 등록 오류가 발생");
        }

        return result;
    }

    /**
     * Removes the current user from the group given by the request's sequence string. The
     * parameters and the auth path are the same as in registerUsergroupUser; only the endpoint
     * differs.
     */
    private Map<String, String> deleteUsergroupUser(Context context, Object request) {

        String groupSeq = (String) request;
        String server_url = PushUtils.getStoredString("RECEIVER_SERVER_URL", context, "");

        String requestUrl = server_url + "rcv_delete_usergroup_user.ctl";

        Map<String, String> result = new HashMap<>();
        result.put("RESULT_CODE", "200");
        result.put("RESULT_MSG", "SUCCESS");

        String pnsid = PushUtils.getStringFromStorage("API_TYPE", context);
        String psid;
        String cuid;

        psid = PushUtils.getStringFromStorage((pnsid.equals("GCM") ? "GCM_PSID" : "UPNS_PSID"), context);
        cuid = PushUtils.getCuid(context, "", pnsid);

        try {
            this.authKey = requestAuthKey(context, cuid, psid, server_url, pnsid);
        } catch (Exception e) {
            result.put("RESULT_CODE", "400");
            result.put("RESULT_MSG", "인증키 요청 오류: " + e.getMessage());
            return result;
        }

        try {

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("AUTHKEY", authKey);
            paramsMap.put("CUID", cuid);
            paramsMap.put("PSID", psid);
            paramsMap.put("GROUPSEQ", groupSeq);

            HttpClient downloader = new HttpClient();
            downloader.setTimeout(PushUtils.getIntStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String responseStr = downloader.post(requestUrl, paramsMap, context);

            applyHeaderResult(responseStr, result);

        } catch (IOException e) {
            result.put("RESULT_CODE", "300");
            result.put("RESULT_MSG", e.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
            result.put("RESULT_CODE", "600");
            result.put("RESULT_MSG", "사용자 그룹 해제 오류 발생");
        }

        return result;
    }

    /**
     * Links a named user (CUID and CNAME) to this device's existing push registration through
     * rcv_register_user.ctl. On success it stores the CUID, except in push mode "ALL" for a GCM
     * account. In that mode only the non-GCM registration decides the stored CUID.
     */
    private Map<String, String> registerUser(Context context, Object object) {
        AccountInfo account = (AccountInfo) object;

        String psid = account.getPsid();
        if (TextUtils.isEmpty(psid)) {
            // The application context is passed to storage here, while the fallback in the other
            // handlers passes the given context.
            psid = PushUtils.getStringFromStorage("UPNS_PSID", context.getApplicationContext());
            if (account.getPnsId().equals("GCM")) {
                psid = PushUtils.getStringFromStorage("GCM_PSID", context.getApplicationContext());
            }
        }
        String receiverUrl = PushUtils.getStoredString("RECEIVER_SERVER_URL", context, account.getReceiverUrl());
        String requestUrl = receiverUrl + "rcv_register_user.ctl";

        Map<String, String> resultData = new HashMap<>();
        resultData.put("RESULT_CODE", "200");
        resultData.put("RESULT_MSG", "SUCCESS");

        try {
            // The auth key is requested with the raw CUID. Only the posted CUID and CNAME below
            // are URL-encoded.
            this.authKey = requestAuthKey(context, account.getCuid(), psid, receiverUrl, account.getPnsId());
        } catch (Exception e) {
            e.printStackTrace();
            resultData.put("RESULT_CODE", "400");
            resultData.put("RESULT_MSG", "인증키 요청 오류: " + e.getMessage());
            return resultData;
        }

        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("AUTHKEY", authKey);
            paramsMap.put("PSID", psid);
            paramsMap.put("APP_ID", account.getAppId());
            paramsMap.put("DEVICE_ID", account.getUserId());
            paramsMap.put("DEVICE_TYPE", account.getDeviceType());
            paramsMap.put("PNSID", account.getPnsId());
            paramsMap.put("PHONENUM", account.getPhoneNumber());
            try {
                // CNAME and CUID are URL-encoded as UTF-8. If encoding throws, for example on a
                // null name, both are sent unencoded.
                paramsMap.put("CNAME", URLEncoder.encode(account.getCname(), "utf-8"));
                paramsMap.put("CUID", URLEncoder.encode(account.getCuid(), "utf-8"));
            } catch (Exception e) {
                paramsMap.put("CNAME", account.getCname());
                paramsMap.put("CUID", account.getCuid());
            }

            HttpClient requester = new HttpClient();
            requester.setTimeout(PushUtils.getIntStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String responseStr = requester.post(requestUrl, paramsMap, context);
            applyHeaderResult(responseStr, resultData);

            AppLog.debugFile(logTag, "#### 사용자 등록:" + responseStr);

            JsonObject root = new JsonParser().parse(responseStr).getAsJsonObject();

            JsonObject jsonHeader = root.getAsJsonObject("HEADER");
            String code = jsonHeader.get("RESULT_CODE").getAsString();

            code = code.trim();
            if (code.equals("0000")) {
                DateOffsetCalc dateOffsetCalc = new DateOffsetCalc();

                // In "ALL" mode a GCM registration leaves the stored CUID alone, so the CUID saved
                // by the UPNS registration is kept. In any other mode every successful
                // registration stores it.
                if (PushManager.getInstance().getConfig(context).getPushMode().equals("ALL")) {
                    if (!account.getPnsId().equals("GCM")) {
                        PushUtils.putStringStorage("CUID", account.getCuid(), context);
                    }
                } else {
                    PushUtils.putStringStorage("CUID", account.getCuid(), context);
                }

                PushUtils.putStringStorage("0", dateOffsetCalc.getDateString().substring(0, 8), context);
                PushUtils.putStringStorage("0", dateOffsetCalc.getDateString().substring(0, 8), context);
            } else {
                // On a rejected registration the server code is reported untrimmed, and storage
                // key "0" is reset to "0".
                resultData.put("RESULT_CODE", jsonHeader.get("RESULT_CODE").getAsString());
                resultData.put("RESULT_MSG", jsonHeader.get("RESULT_BODY").toString());
                PushUtils.putStringStorage("0", "0", context);
                PushUtils.putStringStorage("0", "0", context);
            }
        } catch (IOException e1) {
            resultData.put("RESULT_CODE", "300");
            resultData.put("RESULT_MSG", e1.getMessage());
        } catch (Exception e2) {
            e2.printStackTrace();
            resultData.put("RESULT_CODE", "600");
            resultData.put("RESULT_MSG", e2.getMessage());
        }

        return resultData;
    }

    /**
     * Registers the device, not a named user, with the receiver server. A post happens only for a
     * "GCM" PNS id or when the account has no PSID. A non-GCM account that already has a PSID gets
     * success with the current auth key, and the push binding is cleared so the service can start
     * again. A successful post also resets the stored CUID to "GUEST".
     */
    private Map<String, String> registerService(Context context, Object object) {

        AccountInfo account = (AccountInfo) object;
        Map<String, String> resultData = new HashMap<>();
        resultData.put("RESULT_CODE", "200");
        resultData.put("RESULT_MSG", "SUCCESS");

        AppLog.info(logTag, "registering device" + " (regId = " + account.getPsid() + ")");

        String receiverUrl = PushUtils.getStoredString("RECEIVER_SERVER_URL", context, account.getReceiverUrl());
        String requestUrl = receiverUrl + "rcv_register_service.ctl";

        String cuid = account.getCuid();

        // The auth key is fetched as "GUEST" whenever either the CUID or the PSID is empty. For
        // example, CUID "user1" with an empty PSID is sent as "GUEST" here, and requestAuthKey
        // turns it into "TMP0GUEST".
        if (TextUtils.isEmpty(cuid) || TextUtils.isEmpty(account.getPsid())) {
            cuid = "GUEST";
        }

        try {
            this.authKey = requestAuthKey(context, cuid, account.getPsid(), receiverUrl, account.getPnsId());
        } catch (Exception e1) {
            resultData.put("RESULT_CODE", "400");
            resultData.put("RESULT_MSG", "인증키 오류: " + e1.getMessage());
            return resultData;
        }

        // Only a GCM account, or an account still without a PSID, needs the server to issue or
        // record a PSID. All other accounts skip to the shortcut branch below.
        if (account.getPnsId().equals("GCM") || (account.getPsid() == null || account.getPsid().equals(""))) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("AUTHKEY", authKey);
            paramsMap.put("APP_ID", account.getAppId());
            paramsMap.put("CUID", cuid);
            paramsMap.put("DEVICE_ID", account.getUserId());
            paramsMap.put("DEVICE_TYPE", account.getDeviceType());
            paramsMap.put("PNSID", account.getPnsId());
            paramsMap.put("PSID", account.getPsid());
            paramsMap.put("PHONENUM", account.getPhoneNumber());
            paramsMap.put("CNAME", account.getCname());

            try {
                // Device model, SDK level and app version are sent. If any of them throws, all
                // three are sent as "UNKNOWN".
                paramsMap.put("DEVICE_MD", Build.MODEL);
                paramsMap.put("OS_VER", String.valueOf(Build.VERSION.SDK_INT));
                paramsMap.put("APP_VER", PushUtils.getAppVersionName(context));
            } catch (Exception e) {
                paramsMap.put("DEVICE_MD", "UNKNOWN");
                paramsMap.put("OS_VER", "UNKNOWN");
                paramsMap.put("APP_VER", "UNKNOWN");
            }

            // Jittered delay, doubled after each failed attempt
            long currentDelay = random.nextInt(1000) + baseDelayMs;
            // With maxRetries at 2, at most two posts are made and there is at most one wait. For
            // example, a jitter of 437 means a 2437 ms sleep after the first failure. A non-"0000"
            // header breaks at once without a retry; only exceptions lead to another attempt.
            for (int i = 1; i <= maxRetries; i++) {
                try {
                    AppLog.debugFile(logTag, "Attempt #" + i + " to register");

                    HttpClient requester = new HttpClient();
                    requester.setTimeout(PushUtils.getIntStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
                    String responseStr = requester.post(requestUrl, paramsMap, context);
                    AppLog.debugFile(logTag, "#### 푸쉬서비스 등록 요청 응답값:" + responseStr);

                    applyHeaderResult(responseStr, resultData);
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(responseStr);
                    JsonObject root = element.getAsJsonObject();

                    JsonObject jsonHeader = root.getAsJsonObject("HEADER");
                    JsonArray jsonBody = root.getAsJsonArray("BODY");

                    String code = jsonHeader.get("RESULT_CODE").getAsString();
                    code = code.trim();
                    if (code.equals("0000")) {
                        // The first BODY element must carry AUTHKEY and PSID. If either is
                        // missing, the exception leads to a retry or, on the last attempt, a 600
                        // result.
                        JsonObject tempBody = jsonBody.get(0).getAsJsonObject();
                        String AUTHKEY = tempBody.get("AUTHKEY").getAsString();
                        String PSID = tempBody.get("PSID").getAsString();
                        DateOffsetCalc dateOffsetCalc = new DateOffsetCalc();


                        if (account.getPnsId().equals("GCM") || PushUtils.isUpnsType(account.getPnsId())) {
                            if (account.getPnsId().equals("GCM")) {
                                // For GCM the account's own PSID is stored as GCM_PSID, not the
                                // PSID in the reply.
                                PushUtils.putStringStorage("GCM_PSID", account.getPsid(), context);
                                PushUtils.putStringStorage("0", dateOffsetCalc.getDateString().substring(0, 8), context);
                            } else {
                                // The previous UPNS PSID is read before it is overwritten, so a
                                // PSID change can be detected below.
                                String oldPSID = PushUtils.getStoredString("UPNS_PSID", context.getApplicationContext(), null);

                                PushUtils.putStringStorage("UPNS_PSID", PSID, context.getApplicationContext());
                                PushUtils.putStringStorage("0", dateOffsetCalc.getDateString().substring(0, 8), context);

                                String UPNSIP = null;
                                String PORT = null;
                                String PRE_UPNSIP = null;
                                String PRE_PORT = null;

                                if (tempBody.has("UPNSIP")) {
                                    UPNSIP = tempBody.get("UPNSIP").getAsString();
                                }
                                if (tempBody.has("PORT")) {
                                    PORT = tempBody.get("PORT").getAsString();
                                }
                                if (tempBody.has("PRE_UPNSIP")) {
                                    PRE_UPNSIP = tempBody.get("PRE_UPNSIP").getAsString();
                                }
                                if (tempBody.has("PRE_PORT")) {
                                    PRE_PORT = tempBody.get("PRE_PORT").getAsString();
                                }

                                AppLog.info("UPNS IP", "upnServerUrl tcp://" + UPNSIP + ":" + PORT);
                                AppLog.info("UPNS IP", "preUpnServerUrl tcp://" + PRE_UPNSIP + ":" + PRE_PORT);

                                if (UPNSIP != null && PORT != null) {
                                    String newURL = "tcp://" + UPNSIP.replaceAll("tcp://", "").replaceAll("tcp//", "") + ":" + PORT;
                                    String oldURL = PushUtils.getStoredString("UPNS_SERVER_URL", context, null);

                                    PushUtils.putStringStorage("UPNS_SERVER_URL", newURL, context);
                                    // PRE_URL is built even when the PRE fields are absent, and in
                                    // that case contains the text "null" for the missing parts.
                                    String PRE_URL = "tcp://" + PRE_UPNSIP + ":" + PRE_PORT;

                                    // With no previous URL the push binding is cleared so the
                                    // service starts fresh. Otherwise the UPNS job gets one cause,
                                    // checked in this order: a changed PSID, then a changed server
                                    // URL, then a plain reconnect-if-necessary.
                                    if (TextUtils.isEmpty(oldURL)) {
                                        AppLog.error("UPNS IP", "#### call startPushService");
                                        PushManager.getInstance().clearBinding(context);
                                    } else {
                                        if (!TextUtils.isEmpty(oldPSID) && !oldPSID.equals(PSID)) {
                                            AppLog.error("UPNS IP", "#### call actionReconnect (CAUSE: CHANGED_PSID)");
                                            UPNSJobService.getInstance().onConfigChanged(context, "CHANGED_PSID", PRE_URL);
                                        } else if (!oldURL.equals(newURL)) {
                                            AppLog.error("UPNS IP", "#### call actionReconnect (CAUSE: CHANGED_UPNS_URL)");
                                            UPNSJobService.getInstance().onConfigChanged(context, "CHANGED_UPNS_URL", PRE_URL);
                                        } else {
                                            AppLog.error("UPNS IP", "#### call actionReconnect (CAUSE: RECONNECT_IF_NECESSARY)");
                                            UPNSJobService.getInstance().onConfigChanged(context, "RECONNECT_IF_NECESSARY", PRE_URL);
                                        }
                                    }
                                }

                            }
                        }

                        // A successful device registration always leaves the stored CUID as
                        // "GUEST". Linking a named user is left to registerUser or
                        // registerServiceAndUser.
                        PushUtils.putStringStorage("CUID", "GUEST", context.getApplicationContext());

                        resultData.put("RESULT_CODE", "200");
                        resultData.put("RESULT_MSG", "SUCCESS");
                        resultData.put("AUTHKEY", AUTHKEY);
                        break;
                    } else {
                        resultData.put("RESULT_CODE", jsonHeader.get("RESULT_CODE").getAsString());
                        resultData.put("RESULT_MSG", jsonHeader.get("RESULT_BODY").toString());
                        break;
                    }
                } catch (Exception e) {
                    // On the last attempt the exception message goes into a 600 result. Earlier
                    // attempts sleep and double the delay with no upper bound, for example 2437
                    // then 4874.
                    if (i == maxRetries) {
                        resultData.put("RESULT_CODE", "600");
                        resultData.put("RESULT_MSG", "푸시 등록 오류가 발생: " + e.getMessage());
                        break;
                    }
                    try {
                        Thread.sleep(
                                currentDelay);
                    } catch (InterruptedException ie) {
                        Thread.currentThread()
                                .interrupt();
                        // After an interrupted sleep the interrupt flag is set again and a 600
                        // result is recorded, but the loop still makes its next attempt, whose
                        // outcome replaces these values.
                        resultData.put("RESULT_CODE", "600");
                        resultData.put("RESULT_MSG", "푸시 등록 오류가 발생");
                    }
                    currentDelay *= 2;
                }
            }

        } else {
            resultData.put("RESULT_CODE", "200");
            resultData.put("RESULT_MSG", "SUCCESS");
            resultData.put("AUTHKEY", authKey);

            // A non-GCM account that already has a PSID clears the push binding and returns before
            // the cached auth key is cleared below.
            PushManager.getInstance().clearBinding(context);
            return resultData;
        }

        // After any posting path, success or failure, the cached auth key for this PNS id is
        // cleared, so the next request fetches a fresh one.
        PushUtils.putSecureValue(context, account.getPnsId().equals("GCM") ? "GCM_AUTHKEY" : "UPNS_AUTHKEY", "");

        return resultData;
    }

    /**
     * Registers the device and links the named user in one call to
     * new_rcv_register_service_and_user.ctl. A new auth key is fetched on every attempt through
     * requestAuthKeyWithPrefix. Exceptions, including auth failures, are retried with a capped,
     * doubling delay, while a non-"0000" header or an IllegalArgumentException ends the loop at
     * once.
     */
    private Map<String, String> registerServiceAndUser(Context context, Object object) {
        AccountInfo account = (AccountInfo) object;
        Map<String, String> resultData = new HashMap<>();
        resultData.put("RESULT_CODE", "200");
        resultData.put("RESULT_MSG", "SUCCESS");

        String receiverUrl = PushUtils.getStoredString("RECEIVER_SERVER_URL", context, account.getReceiverUrl());
        String requestUrl = receiverUrl + "new_rcv_register_service_and_user.ctl";

        long currentDelay = random.nextInt(1000) + baseDelayMs;
        int attemptCount;
        // PushConstants.retryRegistCount sets the attempt count. "auto" means Integer.MAX_VALUE, a
        // number such as "3" means three attempts, and any other text falls back to maxRetries,
        // which is 2.
        if ("auto".equals(PushConstants.retryRegistCount)) {
            attemptCount = Integer.MAX_VALUE;
        } else {
            try {
                attemptCount = Integer.parseInt(PushConstants.retryRegistCount);
            } catch (NumberFormatException nfe) {
                AppLog.debugFile(logTag, "retry-regist-count check!!");
                attemptCount = maxRetries;
            }
        }

        for (int i = 1; i <= attemptCount; i++) {
            try {
                AppLog.debugFile(logTag, "Attempt registerServiceAndUser#" + i + " to register");
                String cuid = account.getCuid();
                String psid = account.getPsid();
                String pnsid = account.getPnsId();

                // The prefix variant is used here, so an account without a PSID is authorised as
                // "TMP0" followed by its CUID rather than as "TMP0GUEST".
                this.authKey = requestAuthKeyWithPrefix(context, cuid, psid, receiverUrl, pnsid);

                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("AUTHKEY", authKey);
                paramsMap.put("APP_ID", account.getAppId());
                paramsMap.put("DEVICE_ID", account.getUserId());
                paramsMap.put("DEVICE_TYPE", account.getDeviceType());
                paramsMap.put("PNSID", account.getPnsId());
                paramsMap.put("PSID", account.getPsid());
                paramsMap.put("PHONENUM", account.getPhoneNumber());
                paramsMap.put("DEVICE_MD", Build.MODEL);
                paramsMap.put("OS_VER", String.valueOf(Build.VERSION.SDK_INT));
                paramsMap.put("APP_VER", PushUtils.getAppVersionName(context));

                try {
                    // CNAME and CUID are URL-encoded as UTF-8, with the raw values used if
                    // encoding throws, as in registerUser.
                    paramsMap.put("CNAME", URLEncoder.encode(account.getCname(), "utf-8"));
                    paramsMap.put("CUID", URLEncoder.encode(account.getCuid(), "utf-8"));
                } catch (Exception e) {
                    paramsMap.put("CNAME", account.getCname());
                    paramsMap.put("CUID", account.getCuid());
                }

                HttpClient requester = new HttpClient();
                requester.setTimeout(PushUtils.getIntStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
                String responseStr = requester.post(requestUrl, paramsMap, context);
                applyHeaderResult(responseStr, resultData);
                AppLog.debugFile(logTag, "#### regServiceAndUser: 푸쉬서비스 등록 and 사용자 등록 요청 응답값:" + responseStr);
                JsonParser parser = new JsonParser();
                JsonElement element = parser.parse(responseStr);
                JsonObject root = element.getAsJsonObject();

                JsonObject jsonHeader = root.getAsJsonObject("HEADER");
                JsonArray jsonBody = root.getAsJsonArray("BODY");

                String code = jsonHeader.get("RESULT_CODE").getAsString();
                code = code.trim();
                if (code.equals("0000")) {
                    JsonObject tempBody = jsonBody.get(0).getAsJsonObject();
                    String AUTHKEY = tempBody.get("AUTHKEY").getAsString();
                    String PSID = tempBody.get("PSID").getAsString();
                    DateOffsetCalc dateOffsetCalc = new DateOffsetCalc();
                    // The reply's PSID is stored only for UPNS-type ids. A GCM account stores its
                    // own PSID, and other PNS ids store no PSID at all.
                    if (!pnsid.equals("GCM")) {
                        if (PushUtils.isUpnsType(pnsid)) {
                            String oldPSID = PushUtils.getStoredString("UPNS_PSID", context.getApplicationContext(), null);

                            PushUtils.putStringStorage("UPNS_PSID", PSID, context.getApplicationContext());
                            PushUtils.putStringStorage("0", dateOffsetCalc.getDateString().substring(0, 8), context);

                            String UPNSIP = null;
                            String PORT = null;
                            String PRE_UPNSIP = null;
                            String PRE_PORT = null;

                            if (tempBody.has("UPNSIP")) {
                                UPNSIP = tempBody.get("UPNSIP").getAsString();
                            }
                            if (tempBody.has("PORT")) {
                                PORT = tempBody.get("PORT").getAsString();
                            }
                            if (tempBody.has("PRE_UPNSIP")) {
                                PRE_UPNSIP = tempBody.get("PRE_UPNSIP").getAsString();
                            }
                            if (tempBody.has("PRE_PORT")) {
                                PRE_PORT = tempBody.get("PRE_PORT").getAsString();
                            }

                            AppLog.info("UPNS IP", "upnServerUrl tcp://" + UPNSIP + ":" + PORT);

                            if (UPNSIP != null && PORT != null) {
                                String oldURL = PushUtils.getStoredString("UPNS_SERVER_URL", context, null);
                                // The old URL is read before the new one is written, so the
                                // comparison below uses the previous address.
                                String newURL = "tcp://" + UPNSIP.replaceAll("tcp://", "").replaceAll("tcp//", "") + ":" + PORT;

                                PushUtils.putStringStorage("UPNS_SERVER_URL", newURL, context);
                                String PRE_URL = "tcp://" + PRE_UPNSIP + ":" + PRE_PORT;

                                if (TextUtils.isEmpty(oldURL)) {
                                    AppLog.error("UPNS IP", "#### call startPushService");
                                    PushManager.getInstance().clearBinding(context);
                                } else {
                                    if (!TextUtils.isEmpty(oldPSID) && !oldPSID.equals(PSID)) {
                                        AppLog.error("UPNS IP", "#### call actionReconnect (CAUSE: CHANGED_PSID)");
                                        UPNSJobService.getInstance().onConfigChanged(context, "CHANGED_PSID", PRE_URL);
                                    } else if (!oldURL.equals(newURL)) {
                                        AppLog.error("UPNS IP", "#### call actionReconnect (CAUSE: CHANGED_UPNS_URL)");
                                        UPNSJobService.getInstance().onConfigChanged(context, "CHANGED_UPNS_URL", PRE_URL);
                                    } else {
                                        AppLog.error("UPNS IP", "#### call actionReconnect (CAUSE: RECONNECT_IF_NECESSARY)");
                                        // The reconnect-if-necessary cause is posted to the main
                                        // looper with a 100 ms delay, so it runs on the main
                                        // thread after the current storage writes. The PSID-change
                                        // and URL-change causes run at once on this background
                                        // thread.
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                UPNSJobService.getInstance().onConfigChanged(context, "RECONNECT_IF_NECESSARY", PRE_URL);
                                            }
                                        }, 100);
                                    }
                                }
                            }
                        }
                    } else {
                        PushUtils.putStringStorage("GCM_PSID", account.getPsid(), context);
                        PushUtils.putStringStorage("0", dateOffsetCalc.getDateString().substring(0, 8), context);
                    }

                    // The stored CUID follows the same rule as registerUser: in "ALL" mode a GCM
                    // account leaves it alone.
                    String pushMode = PushManager.getInstance().getConfig(context).getPushMode();
                    if (pushMode.equals("ALL")) {
                        if (!account.getPnsId().equals("GCM")) {
                            PushUtils.putStringStorage("CUID", account.getCuid(), context.getApplicationContext());
                        }
                    } else {
                        PushUtils.putStringStorage("CUID", account.getCuid(), context.getApplicationContext());
                    }

                    AppLog.debugFile(logTag, "#### regServiceAndUser: 정상등록 등록아이디:" + account.getCuid());

                    resultData.put("RESULT_CODE", "200");
                    resultData.put("RESULT_MSG", "SUCCESS");

                    // AUTHKEY is added only when the reply gave a non-empty one. Unlike
                    // registerService, the cached auth key in secure storage is not cleared here.
                    if (!TextUtils.isEmpty(AUTHKEY)) {
                        resultData.put("AUTHKEY", AUTHKEY);
                    }

                    break;
                } else {
                    AppLog.debugFile(logTag, "#### regServiceAndUser: 등록 실패 등록아이디:" + account.getCuid());
                    resultData.put("RESULT_CODE", jsonHeader.get("RESULT_CODE").getAsString());
                    resultData.put("RESULT_MSG", jsonHeader.get("RESULT_BODY").toString());
                    break;
                }
            } catch (IllegalArgumentException e) {
                // Not retried
                e.printStackTrace();
                // An IllegalArgumentException returns 600 at once, skipping any remaining attempts
                // and sleeps.
                resultData.put("RESULT_CODE", "600");
                resultData.put("RESULT_MSG", "사용자 등록 내부 오류 발생: " + e.getMessage());
                return resultData;
            } catch (Exception e) {
                e.printStackTrace();
                // The delay doubles after each failed attempt and is capped at maxBackoffMs. With
                // a 500 ms jitter the waits run 2500, 5000, 10000, 20000, 40000, 80000, then
                // 120000 from then on.
                if (i == attemptCount) {
                    resultData.put("RESULT_CODE", "600");
                    resultData.put("RESULT_MSG", "사용자 등록 내부 오류 발생: " + e.getMessage());
                } else {
                    try {
                        Thread.sleep(currentDelay);
                    } catch (InterruptedException e1) {
                        Thread.currentThread().interrupt();
                        // An interrupted sleep records 600 and restores the interrupt flag, and
                        // the loop continues with its next attempt.
                        resultData.put("RESULT_CODE", "600");
                        resultData.put("RESULT_MSG", "사용자 등록 내부 오류 발생");
                    }
                    currentDelay *= 2;
                    if (currentDelay >= maxBackoffMs) {
                        currentDelay = maxBackoffMs;
                    }
                }
            }
        }
        return resultData;
    }

    /**
     * Asks the receiver server whether this device's service is registered and syncs the stored
     * PSID with the answer. ISREGISTER comes back as "Y" (registered), "C" (registered but the
     * user needs registering again) or "N" (not registered, so the stored PSID is cleared).
     * ISREGISTER starts as "Y", so it stays "Y" on an auth failure, a network error or a
     * non-"0000" header.
     */
    private Map<String, String> getService(Context context, Object object) {
        AccountInfo account = (AccountInfo) object;
        String receiverUrl = account.getReceiverUrl();
        String requestUrl = receiverUrl + "rcv_get_service.ctl";

        Map<String, String> resultData = new HashMap<>();
        resultData.put("RESULT_CODE", "200");
        resultData.put("RESULT_MSG", "SUCCESS");
        resultData.put("ISREGISTER", "Y");

        try {
            this.authKey = requestAuthKey(context, account.getCuid(), account.getPsid(), receiverUrl, account.getPnsId());
        } catch (Exception e1) {
            resultData.put("RESULT_CODE", "400");
            resultData.put("RESULT_MSG", "인증키 오류: " + e1.getMessage());
            return resultData;
        }

        Map<String, String> requestData = new HashMap<>();
        requestData.put("AUTHKEY", authKey);
        requestData.put("PSID", account.getPsid());
        requestData.put("APP_ID", account.getAppId());
        requestData.put("CUID", account.getCuid());
        requestData.put("DEVICE_ID", account.getUserId());
        requestData.put("DEVICE_TYPE", account.getDeviceType());
        requestData.put("PNSID", account.getPnsId());
        requestData.put("PHONENUM", account.getPhoneNumber());

        try {
            requestData.put("DEVICE_MD", Build.MODEL);
            requestData.put("OS_VER", String.valueOf(Build.VERSION.SDK_INT));
            requestData.put("APP_VER", PushUtils.getAppVersionName(context));
            // APNS_MODE is always sent as "UNKNOWN". If building the device fields throws before
            // this point, APNS_MODE is left out.
            requestData.put("APNS_MODE", "UNKNOWN");
        } catch (Exception e) {
            requestData.put("DEVICE_MD", "UNKNOWN");
            requestData.put("OS_VER", "UNKNOWN");
            requestData.put("APP_VER", "UNKNOWN");
        }

        try {
            HttpClient requester = new HttpClient();
            requester.setTimeout(PushUtils.getIntStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
            String responseStr = requester.post(requestUrl, requestData, context);

            applyHeaderResult(responseStr, resultData);

            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(responseStr);
            JsonObject root = element.getAsJsonObject();

            JsonObject jsonHeader = root.getAsJsonObject("HEADER");
            JsonArray jsonBody = root.getAsJsonArray("BODY");

            DateOffsetCalc dateOffsetCalc = new DateOffsetCalc();
            String code = jsonHeader.get("RESULT_CODE").getAsString();
            code = code.trim();
            if (code.equals("0000")) {
                JsonObject body = jsonBody.get(0).getAsJsonObject();


                // For "Y" and for "C" the resolved PSID, taken from the account or from storage,
                // is written back to storage for the account's network. Only "C" also changes
                // ISREGISTER.
                if (body.get("ISREGISTERED").getAsString().equals("Y")) {

                    String psid = account.getPsid();
                    if (TextUtils.isEmpty(psid)) {
                        psid = PushUtils.getStringFromStorage("UPNS_PSID", context);
                        if (account.getPnsId().equals("GCM")) {
                            psid = PushUtils.getStringFromStorage("GCM_PSID", context);
                        }
                    }

                    if (account.getPnsId().equals("GCM")) {
                        PushUtils.putStringStorage("0", dateOffsetCalc.getDateString().substring(0, 8), context);
                        PushUtils.putStringStorage("GCM_PSID", psid, context);
                    } else {
                        PushUtils.putStringStorage("0", dateOffsetCalc.getDateString().substring(0, 8), context);
                        PushUtils.putStringStorage("UPNS_PSID", psid, context);
                    }
                } else if (body.get("ISREGISTERED").getAsString().equals("C")) {

                    String psid = account.getPsid();
                    if (TextUtils.isEmpty(psid)) {
                        psid = PushUtils.getStringFromStorage("UPNS_PSID", context);
                        if (account.getPnsId().equals("GCM")) {
                            psid = PushUtils.getStringFromStorage("GCM_PSID", context);
                        }
                    }

                    if (account.getPnsId().equals("GCM")) {
                        PushUtils.putStringStorage("0", dateOffsetCalc.getDateString().substring(0, 8), context);
                        PushUtils.putStringStorage("GCM_PSID", psid, context);
                    } else {
                        PushUtils.putStringStorage("0", dateOffsetCalc.getDateString().substring(0, 8), context);
                        PushUtils.putStringStorage("UPNS_PSID", psid, context);
                    }

                    resultData.put("ISREGISTER", "C");
                }
                else {
                    // Any ISREGISTERED value other than "Y" or "C" clears the stored PSID for this
                    // network and resets storage key "0" to "0".
                    if (account.getPnsId().equals("GCM")) {
                        PushUtils.putStringStorage("0", "0", context);
                        PushUtils.putStringStorage("GCM_PSID", "", context);
                    } else {
                        PushUtils.putStringStorage("0", "0", context);
                        PushUtils.putStringStorage("UPNS_PSID", "", context);
                    }

                    resultData.put("ISREGISTER", "N");
                }
            } else {
                resultData.put("RESULT_CODE", jsonHeader.get("RESULT_CODE").getAsString());
                resultData.put("RESULT_MSG", jsonHeader.get("RESULT_BODY").toString());
            }

        } catch (IOException e1) {
            resultData.put("RESULT_CODE", "300");
            resultData.put("RESULT_MSG", e1.getMessage());
        } catch (Exception e2) {
            resultData.put("RESULT_CODE", "600");
            resultData.put("RESULT_MSG", e2.getMessage());
        }

        return resultData;
    }

    // Returns the stored auth key if present, otherwise asks the receiver server for one
    private String requestAuthKey(Context context, String cuid, String psid, String receiverUrl, String type) throws Exception {
        // The CUID and PSID only form the request. When a key is already cached they are ignored,
        // so a cached key is returned whatever identity is passed in.
        String requestUrl = receiverUrl + "asking_authorization.ctl";

        String receivedAuthKey = "";

        // Without a PSID the CUID is always replaced by "TMP0GUEST". With a PSID, a null or blank
        // CUID becomes "GUEST", and any other CUID is sent as given.
        if (TextUtils.isEmpty(psid)) {
            cuid = "TMP0GUEST";
        } else if (cuid == null || cuid.trim().equals("")) {
            cuid = "GUEST";
        }

        cuid = (!TextUtils.isEmpty(cuid)) ? cuid : "GUEST";

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("CUID", cuid);
        paramsMap.put("PSID", psid);
        paramsMap.put("APP_ID", PushUtils.getPackageNameConfig(context));
        // The cache key depends only on whether the type is "GCM". Every other type, including ""
        // and "UPNS", shares UPNS_AUTHKEY.
        String authKeyPrefKey = type.equals("GCM") ? "GCM_AUTHKEY" : "UPNS_AUTHKEY";
        receivedAuthKey = PushUtils.getStringSecurity(context, authKeyPrefKey, "");

        // A cached non-empty key short-circuits the network request. Callers force a fresh request
        // by writing "" to the secure value first, as registerService and runRequestTask do.
        if (receivedAuthKey != null && !receivedAuthKey.equals("")) {
            return receivedAuthKey;
        } else {
            try {
                HttpClient requester = new HttpClient();
                requester.setTimeout(PushUtils.getIntStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
                String responseStr = requester.post(requestUrl, paramsMap, context);

                JsonParser parser = new JsonParser();
                JsonElement element = parser.parse(responseStr);
                JsonObject body = element.getAsJsonObject();

                JsonObject jsonHeader = body.getAsJsonObject("HEADER");
                JsonArray jsonBody = body.getAsJsonArray("BODY");

                // The code is compared without trimming here, unlike the handlers that use the
                // key. BODY[0] is read before the code is checked, so a rejection with an empty
                // BODY throws first and ends in the catch below.
                String code = jsonHeader.get("RESULT_CODE").getAsString();
                JsonObject tempBody = jsonBody.get(0).getAsJsonObject();

                // Any failure clears the cached key and is rethrown as a plain Exception that
                // carries only the message. Callers therefore see one exception type whether the
                // server refused or the network failed.
                if (!code.equals("0000")) {
                    PushUtils.putSecureValue(context, authKeyPrefKey, "");
                    throw new Exception(jsonHeader.get("RESULT_BODY").toString());
                } else {
                    String tempAuthKey = tempBody.get("AUTHKEY").getAsString();
                    // The key returned by the server is cached before it is returned, so later
                    // calls reuse it until some path clears it.
                    PushUtils.putSecureValue(context, authKeyPrefKey, tempAuthKey);
                    return tempBody.get("AUTHKEY").getAsString().trim();
                }
            } catch (Exception e1) {
                PushUtils.putSecureValue(context, authKeyPrefKey, "");
                throw new Exception(e1.getMessage());
            }
        }

    }

    // Same as requestAuthKey, but without a PSID the user id keeps its own name behind the "TMP0" prefix
    private String requestAuthKeyWithPrefix(Context context, String cuid, String psid, String receiverUrl, String type) throws Exception {
        // Follows the same cache, request and clearing steps as requestAuthKey and shares its
        // GCM_AUTHKEY and UPNS_AUTHKEY entries. A key cached by either method is returned by the
        // other.
        String requestUrl = receiverUrl + "asking_authorization.ctl";

        String receivedAuthKey = "";

        // The user's own id is kept behind the prefix. For example, CUID "user1" with an empty
        // PSID is sent as "TMP0user1".
        if (TextUtils.isEmpty(psid)) {
            cuid = "TMP0" + cuid;
        } else if (cuid == null || cuid.trim().equals("")) {
            cuid = "GUEST";
        }

        cuid = (!TextUtils.isEmpty(cuid)) ? cuid : "GUEST";

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("CUID", cuid);
        paramsMap.put("PSID", psid);
        paramsMap.put("APP_ID", PushUtils.getPackageNameConfig(context));
        String keyName = type.equals("GCM") ? "GCM_AUTHKEY" : "UPNS_AUTHKEY";
        receivedAuthKey = PushUtils.getStringSecurity(context, keyName, "");

        if (receivedAuthKey != null && !receivedAuthKey.equals("")) {
            return receivedAuthKey;
        } else {
            try {
                HttpClient requester = new HttpClient();
                requester.setTimeout(PushUtils.getIntStorage("KEY_RECEIVER_SERVER_TIMEOUT", context, 10000));
                String responseStr = requester.post(requestUrl, paramsMap, context);

                JsonParser parser = new JsonParser();
                JsonElement element = parser.parse(responseStr);
                JsonObject body = element.getAsJsonObject();

                JsonObject jsonHeader = body.getAsJsonObject("HEADER");
                JsonArray jsonBody = body.getAsJsonArray("BODY");

                String code = jsonHeader.get("RESULT_CODE").getAsString();
                JsonObject tempBody = jsonBody.get(0).getAsJsonObject();

                if (!code.equals("0000")) {
                    PushUtils.putSecureValue(context, keyName, "");
                    throw new Exception(jsonHeader.get("RESULT_BODY").toString());
                } else {
                    String tempAuthKey = tempBody.get("AUTHKEY").getAsString();
                    PushUtils.putSecureValue(context, keyName, tempAuthKey);
                    return tempBody.get("AUTHKEY").getAsString().trim();
                }
            } catch (Exception e1) {
                PushUtils.putSecureValue(context, keyName, "");
                throw new Exception(e1.getMessage());
            }
        }
    }

    // Copies the header result code into the map, mapping "0000" to "200"
    private void applyHeaderResult(String responseStr, Map<String, String> resultData) {
        // Parses the reply on its own. A reply that is not a JSON object, or has no HEADER or
        // RESULT_CODE, throws to the calling handler, which usually maps it to 600.
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(responseStr);
        JsonObject root = element.getAsJsonObject();

        JsonObject header = root.getAsJsonObject("HEADER");
        String code = header.get("RESULT_CODE").getAsString().trim();

        // The code is trimmed before it is stored. For example, " 40100 " becomes "40100" and
        // "0000" becomes "200", which runRequestTask then checks for auth failures.
        resultData.put("RESULT_CODE", header.get("RESULT_CODE").getAsString().trim());
        if (code.equals("0000")) {
            resultData.put("RESULT_CODE", "200");
        }
    }

    /**
     * Public entry for subclasses: starts the operation as a first attempt, so one auth-key retry
     * is still allowed.
     */
    protected void runRequestTask(final Context context, final Object request, final int op) {
        runRequestTask(context, request, op, 0);
    }

    /**
     * Builds and starts one background task for op. The attempt argument limits auth retries to
     * one, because only attempt 0 may re-run after a 400 or 40100 code.
     */
    private void runRequestTask(final Context context, final Object request, final int op, final int attempt) {
        try {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                // The default code is "200", so an op that leaves resultMap null, such as
                // fetchServerConfig before registration or an unknown op, ends as success with an
                // empty map.
                String resultCode = "200";
                String resultMsg = "";
                Map<String, String> resultMap = null;

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        switch (op) {
                            case opCheckRegistration:
                                resultMap = getService(context, request);
                                // When the server says the service is not registered ("N"), the
                                // CUID is cleared and the device is registered again, and that map
                                // replaces the check result. "C" is turned into code 500, so the
                                // subscriber learns the user must register again.
                                if (resultMap.get("RESULT_CODE").equals("200") || resultMap.get("RESULT_CODE").equals("0000")) {
                                    if (resultMap.get("ISREGISTER").equals("N")) {
                                        PushLog.error("is register : N ==> re register push service");
                                        AccountInfo accountInfo = (AccountInfo) request;
                                        accountInfo.setCuid("");
                                        resultMap = registerService(context, accountInfo);
                                    } else if (resultMap.get("ISREGISTER").equals("C")) {
                                        PushLog.fine("사용자 재등록 필요 ");
                                        resultMap.put("RESULT_CODE", "500");
                                    }
                                }
                                break;

                            case opRegisterService:
                                PushLog.warn("REGISTER_PUSHSERVICE");
                                resultMap = registerService(context, request);
                                break;

                            case opReregisterService: {
                                AccountInfo accountInfo = (AccountInfo) request;
                                String deviceID = accountInfo.getPsid();

                                // The account's PSID is passed on unchanged into registerService,
                                // so whether a post happens depends on the PNS id and whether the
                                // PSID is empty.
                                accountInfo.setPsid(deviceID);
                                resultMap = registerService(context, accountInfo);
                                break;
                            }

                            case opDeleteService:
                                resultMap = deleteService(context, request);
                                break;

                            case opRegisterUser:
                                resultMap = registerUser(context, request);
                                break;

                            case opUnregisterUser:
                                resultMap = unregisterUser(context, request);
                                break;

                            case opSendAck:
                                resultMap = sendSentAck(context, request);
                                break;

                            case opSendResult:
                                resultMap = sendRegisterSendResult(context, request);
                                break;

                            case opRegisterMessage:
                                resultMap = registerMessage(context, request);
                                break;

                            case opFetchConfig:
                                resultMap = fetchServerConfig(context);
                                break;

                            case opRegisterGroupUser:
                                resultMap = registerUsergroupUser(context, request);
                                break;

                            case opDeleteGroupUser:
                                resultMap = deleteUsergroupUser(context, request);
                                break;
                            case opResultOnly:
                                // Makes no network call and only reports success. It lets a caller
                                // run the normal onResult path without contacting the server.
                                if (resultMap == null) {
                                    resultMap = new HashMap<>();
                                }
                                resultMap.put("RESULT_CODE", "200");
                                resultMap.put("RESULT_MSG", "SUCCESS");
                                break;
                            case opRegisterServiceAndUser:
                                resultMap = registerServiceAndUser(context, request);
                                break;
                            case opBadgeInit:
                                resultMap = initBadgeNo(context, request);
                                break;
                            case opAppAlive:
                                resultMap = sendAppAlive(context, request);
                                break;
                            case opReallocate:
                                resultMap = reallocateUpns(context);
                                break;
                            default:
                                PushLog.error(":::::::::::::" + op);
                                break;
                        }
                    } catch (Exception ex) {
                        // Exceptions that escape a handler, such as a ClassCastException from a
                        // request of the wrong type, are logged here. When PushUtils.debugMode is
                        // on they are also reported through ErrorReporter. Any map set before the
                        // throw is still delivered.
                        PushLog.error("error : network fail");

                        if (PushUtils.debugMode) {
                            ErrorReporter.forContext(context).report(PushLog.formatException(ex));
                        }
                    }

                    if (resultMap != null) {
                        resultCode = resultMap.get("RESULT_CODE");
                        resultMsg = resultMap.get("RESULT_MSG");
                    }

                    // On an auth failure, clear the stored auth key and retry once
                    if (attempt < 1 && (resultCode != null && (resultCode.equals("400") || resultCode.equals("40100")))) {
                        try {
                            AccountInfo temp = (AccountInfo) request;
                            if (temp.getPnsId() != null) {
                                String authKeyPrefKey = temp.getPnsId().equals("GCM") ? "GCM_AUTHKEY" : "UPNS_AUTHKEY";
                                PushUtils.putSecureValue(context, authKeyPrefKey, "");
                            } else {
                                PushUtils.putSecureValue(context, "GCM_AUTHKEY", "");
                                PushUtils.putSecureValue(context, "UPNS_AUTHKEY", "");
                            }
                            runRequestTask(context, request, op, attempt + 1);
                            retryCount++;
                        } catch (Exception ex) {
                            PushUtils.putSecureValue(context, "GCM_AUTHKEY", "");
                            PushUtils.putSecureValue(context, "UPNS_AUTHKEY", "");
                            runRequestTask(context, request, op, attempt + 1);
                            retryCount = (retryCount + 1);
                        }
                    } else {
                        // Any outcome other than a scheduled auth retry resets the shared counter
                        // to zero.
                        retryCount = 0;
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {

                    // A task that handed off to its auth retry delivers nothing, because the
                    // re-run reports the result instead. Only the task references are cleared
                    // here.
                    if (attempt < 1 && (resultCode.equals("400") || resultCode.equals("40100"))) {
                        currentTask = null;
                        if (op == opRegisterServiceAndUser) {
                            registerTask = null;
                        }

                        return;
                    }

                    if (resultMap == null) {
                        resultMap = new HashMap<>();
                    }

                    // onResult gets a copy on a new thread, so a subscriber may block or do
                    // network work without holding up the main thread, where onPostExecute runs.
                    // The task references are cleared only after onResult returns.
                    final Map<String, String> copy = new HashMap<>();
                    copy.putAll(resultMap);
                    new Thread() {
                        public void run() {
                            onResult(copy);
                            currentTask = null;
                            if (op == opRegisterServiceAndUser) {
                                registerTask = null;
                            }
                        }
                    }.start();
                }
            };

            // Both references are set before the task starts, so registerTask is non-null for the
            // whole run of a combined registration.
            currentTask = task;
            if (op == opRegisterServiceAndUser) {
                registerTask = task;
            }
            // From HONEYCOMB on, tasks run on the shared pool above, so several requests can run
            // at once. On older levels execute() is used.
            if ((Build.VERSION.SDK_INT) >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(executor);
            } else {
                task.execute();
            }
        } catch (Exception ex) {
            // Exceptions raised while building or starting the task are only formatted by PushLog,
            // and no result is delivered for that request.
            PushLog.formatException(ex);
        }
    }

    /**
     * Per-operation hooks that a concrete subclass must supply. Each takes the context and a
     * request of the kind its handler uses: AccountInfo for service and user calls, ServiceInfo
     * for delivery reports, ClientConfig for messages, JSONObject for app-alive and badge calls,
     * and a group sequence string for group calls.
     */
    public abstract void onConfigFetched(Context context);

    public abstract void onServiceDeleted(Context context, AccountInfo account);

    public abstract void onUserUnregistered(Context context, AccountInfo account);

    public abstract void onSentAckRegistered(Context context, ServiceInfo info);

    public abstract void onSendResultRegistered(Context context, ServiceInfo info);

    public abstract void onMessageRegistered(Context context, ClientConfig config);

    public abstract void onServiceRegistered(Context context, AccountInfo account);

    public abstract void onServiceRefreshed(Context context, AccountInfo account);

    public abstract void onServiceUnregistered(Context context, AccountInfo account);

    public abstract void onUserRegistered(Context context, AccountInfo account);

    /**
     * Receives the finished result copy on a plain background thread started from onPostExecute.
     * The default forwards it to onTaskCompleted, so an override that does not call super skips
     * that hook.
     */
    public void onResult(Map<String, String> resultData) {
        onTaskCompleted(resultData);
    }

    /**
     * Empty default hook that a subclass can override to receive the result map without replacing
     * onResult.
     */
    public void onTaskCompleted(Map<String, String> resultData) {
    }

    /**
     * Hook for the app-alive operation, whose request is a JSONObject that may hold PNSID.
     */
    public abstract void onAppAlive(Context context, JSONObject object);

    /**
     * Hook for the badge reset, whose JSONObject may hold PNSID and BADGENO.
     */
    public abstract void onBadgeInitialized(Context context, JSONObject object);

    /**
     * Hooks for adding and removing the user in a group, identified by the group sequence string
     * passed as the request.
     */
    public abstract void onUserGroupRegistered(Context context, String groupSeq);

    public abstract void onUserGroupDeleted(Context context, String groupSeq);

    /**
     * Hook for UPNS server reassignment. It takes only the context, matching reallocateUpns, which
     * reads everything from storage.
     */
    public abstract void onReallocated(Context context);

    /**
     * Hook a subclass supplies for stopping the push service. SERVICE_STOP handling in
     * fetchServerConfig is where this class records a stop.
     */
    public abstract void onStopped(Context context);
}
