package m.client.push.library;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import m.client.push.library.log.AppLog;
import m.client.push.library.log.AssetInstaller;
import m.client.push.library.log.PushConfig;
import m.client.push.library.log.ServiceInfo;
import m.client.push.library.prefs.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK의 퍼블릭  API를 제공하는 클래스입니다.
 * Push 서비스의 연결과 해제를 제어할 수 있으며, 서비스 상태정보 및 등록, 수신
 * 처리도 담당합니다.
 *
 */
public class PushManager {
    private static final String TAG = PushManager.class.getSimpleName();

    private static PushManager instance;
    private boolean initialized = false;


    /**
     * 싱글톤(Singleton) PushManager를 얻습니다.
     * 
     * 클래스의 유일한 인스턴스를 반환합니다.
     * 
     */
    public static PushManager getInstance() {
        if (instance == null)
            instance = new PushManager();
        return instance;
    }

    private void initialize(Context context) {
        PushHandler.getInstance().init(context);
        initialized = true;
    }

    private void applyConfig(Context context, JSONObject obj) {
        PushHandler.getInstance().loadConfig(context, obj);
    }

    /**
     * 푸시 서버의 정보를 적용합니다.
     *
     * @param context
     *            호출시점의 Context
     *
     * @param obj
     *            푸시 서버 URL 정보
     */
    private void applyServerInfo(Context context, JSONObject obj) {
        if (obj != null) {
            AppLog.info("SERVER_INFO [PARAMS]", obj.toString());

            try {
                String customReceiverUrl = "";
                String customUpnsUrl = "";

                if (obj.has("CUSTOM_RECEIVER_SERVER_URL"))
                    customReceiverUrl = obj.getString("CUSTOM_RECEIVER_SERVER_URL");

                if (obj.has("CUSTOM_UPNS_SERVER_URL"))
                    customUpnsUrl = obj.getString("CUSTOM_UPNS_SERVER_URL");

                PushUtils.putStringStorage("CUSTOM_RECEIVER_SERVER_URL", customReceiverUrl, context);
                PushUtils.putStringStorage("CUSTOM_UPNS_SERVER_URL", customUpnsUrl, context);

                if (!TextUtils.isEmpty(customReceiverUrl)) {
                    if (!customReceiverUrl.endsWith("/"))
                        customReceiverUrl += "/";

                    PushConfig config = PushHandler.getInstance().getConfig(context);
					if (config != null) {
						AppLog.info("SERVER_INFO", "UPMC SET [" + customReceiverUrl + "]");
						config.setReceiverServerUrl(customReceiverUrl);
						PushUtils.putStringStorage("RECEIVER_SERVER_URL", customReceiverUrl, context);
					}
                } else {
					AppLog.info("SERVER_INFO", "UPMC CUSTOM URL is NULL");
				}

            } catch(JSONException e) {
                AppLog.error("PushHandler", "[initPushConfigInfo] Check user settings.");
            }
        }

        try {
            AppLog.info("custom setting info", (obj != null ? obj.toString(2) : "null"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 푸시 채널 서버에 Alias 정보를 전달합니다.
     * 
     * @see #bindTags(Context, String, String, String)
     * 
     * @param context
     *            호출시점의 Context
     * 
     * @param alias
     *            Alias 정보
     */
    public void setAlias(Context context, String alias) {
        PushHandler.getInstance().setJsonData(context, alias);
    }

    /**
     * 푸시 채널 서버에 Tag 정보를 전달합니다.
     * 
     * @see #setAlias(Context, String)
     *
     * @param context
     *            호출시점의 Context
     *
     * @param group
     *            그룹 정보
     *
     * @param tag
     *            태그 정보
     *
     * @param convertTag
     *            변환 태그 정보
     */
    public void bindTags(Context context, String group, String tag, String convertTag) {
        PushHandler.getInstance().setUserInfo(context, group, tag, convertTag);
    }

    /**
     * Push Service의 그룹 바인딩 정보를 제거합니다.
     * 
     * @param context
     *            호출시점의 Context
     */
    public void clearBinding(Context context) {
        PushHandler.getInstance().startPushService(context);
    }

    /**
     * Push Service를 해제 합니다.
     * 
     * @param context
     *            호출시점의 Context
     */
    public void stopPush(Context context) {
        if (!initialized)
            initialize(context);

        PushHandler.getInstance().unregisterService(context);
        this.initialized = false;
    }

    /**
     * Push Service의 Subscription(구독)을 해제합니다.
     * 
     * @param context
     *            호출시점의 Context
     */
    public void setSubscription(Context context, String groupName) {
        if (!initialized)
            initialize(context);

        PushHandler.getInstance().unregisterGroup(context, groupName);
    }

    /**
     * 푸시 서비스 설정 정보를 반환합니다.
     * 
     * @param context
     *            호출시점의 Context
     * 
     * @return SDK 설정 정보
     */
    public PushConfig getConfig(Context context) {
        if (!initialized)
            initialize(context);

        return PushHandler.getInstance().getConfig(context);
    }

    /**
     * UUID를 반환합니다.
     * 
     * @param context
     *            호출시점의 Context
     * 
     * @return UUID String
     */
    public String getRegistrationId(Context context) {
        if (!initialized) {
            PushManager.getInstance().init(context);
        }
        return PushHandler.getInstance().getUserId(context);
    }

    /**
     * 현재 등록된 Alias 또는 Tag 정보를 반환합니다.
     * 
     * @see #setAlias(Context, String)
     * @see #bindTags(Context, String, String, String)
     * 
     * @param context
     *            호출시점의 Context
     * 
     * @return PSID String
     */
    public String getUserId(Context context) {
        return PushHandler.getInstance().getJsonData(context);
    }

    /**
     * PushToken(PSID)를 반환합니다.
     * 
     * @param context
     *            호출시점의 Context
     *
     * @return PSID 정보
     */
    public String getPushToken(Context context) {
        if (!initialized) {
            PushManager.getInstance().init(context);
        }
        return PushHandler.getInstance().getPsid(context);
    }

    /**
     * 단말에 설정된 Push 정보를 반환합니다.
     * 
     * @see #registerServiceAndUser(Context, String, String)
     * @param context
     *            호출시점의 Context
     * 
     * @return 단말 정보
     */
    public JSONObject getPushInfo(Context context) {
        return PushHandler.getInstance().getUserInfo(context);
    }

    /**
     * 자원을 해제합니다.
     */
    @Override
    protected void finalize() throws Throwable {
        PushHandler.getInstance().clearConfig();
        super.finalize();
    }

    /**
     * Active 상태 응답값을 리턴합니다.
     * 
     * @see #getCurrentCallback(Context)
     * 
     * @param context
     *            호출시점의 Context
     * 
     * @return 상태 응답값
     */
    public String getStatus(Context context) {
        return PushHandler.getInstance().getJsonDataResult(context);
    }

    /**
     * 최근에 응답받은 채널정보를 JSON 문자열로 반환합니다.
     * 
     * @see #getStatus(Context)
     * 
     * @param context
     *            호출시점의 Context
     * 
     * @return 단말 정보 JSON 문자열
     */
    public String getCurrentCallback(Context context) {
        return PushHandler.getInstance().getCurrentCallback(context);
    }

    /**
     * Badge Count를 설정합니다.
     * 
     * @param context
     *            호출시점의 Context
     * 
     * @param badge
     *            업데이트할 Badge Count 값
     */
    public void setBadgeCount(Context context, String badge) {
        if (!initialized) initialize(context);
        try {
            int badgeNo = Integer.valueOf(badge);
            if (badgeNo < 0) badge = "0";
            if (badgeNo > 999) badge = "1000";
        } catch (Exception e) {
            e.printStackTrace();

        }
        PushHandler.getInstance().initBadgeNo(context, badge);
    }

    /**
     * 푸시 서비스를 초기화 합니다.
     * 
     * @see #initPushServer(Context, JSONObject)
     * 
     * @param context
     *            호출시점의 Context
     * 
     */
    public void init(Context context) {
        initPushServer(context, null);
    }

    /**
     * 푸시 서비스를 초기화 합니다.
     * 
     * <br/>
     * config에 포함하는 키값은 다음과 같습니다.
     * 
     * <br/>
     * CUSTOM_RECEIVER_SERVER_URL : UPMC Channel URL
     * CUSTOM_UPNS_SERVER_URL : UPMC Receiver URL
     * 
     * @param context
     *            호출시점의 Context
     *
     * @param config
     *            푸시 설정정보
     */
    public void initPushServer(Context context, JSONObject config) {
        applyServerInfo(context, config);

        if (initialized) {
            AppLog.debugFile(TAG, "[initPushServer] Already Registered.");
            return;
        }

        PushManager.getInstance().getConfig(context);
        PushUtils.encryptLegacyPrefs(context);
        applyConfig(context, config);
        PushUtils.saveConfigFromJson(context, config);
    }

    /**
     * assets에 포함된 APK를 설치합니다.
     * 
     * @param context
     *            호출시점의 Context
     */
    public void installApk(Context context) {
        AssetInstaller installer = new AssetInstaller(context);
        installer.installFromAssets(PushHandler.getInstance().getConfig(context).getAgentApkName());
    }

    /**
     * 패키지가 설치되었는지를 확인합니다.
     * 
     * @param context
     *            호출시점의 Context
     * 
     * @return 패키지 설치 되었는지의 여부
     */
    public boolean isAppInstalled(Context context) {
        AssetInstaller installer = new AssetInstaller(context);
        return installer.isPackageInstalled(PushHandler.getInstance().getConfig(context).getAgentPackageName());
    }

    /**
     * 특정 시점의 푸시 수신처리를 담당합니다.
     * 
     * @param context
     *            호출시점의 Context
     * 
     * @param data
     *            메시지 정보
     */
    public void receiveMessage(Context context, String data) {
        if (!initialized) initialize(context);

        processMessage(context, data, "-1");
    }

    /**
     * 특정 시점의 푸시 처리를 담당합니다.
     * 
     * @param context
     *            호출시점의 Context
     * 
     * @param data
     *            메시지 정보
     *
     * @param msgType
     *            배지 값, "1"이면 메시지에 포함된 배지 값을 사용합니다.
     */
    public void processMessage(final Context context, String data, String msgType) {
        if (!initialized) PushManager.getInstance().init(context);

        ServiceInfo serviceInfo = new ServiceInfo();
        String gcmPsid, cuid, messageuniquekey, seqno, sender, senddate, db_in;

        try {
            JSONObject json = new JSONObject(data);

            if (!json.has("mps")) {
                cuid = PushUtils.getJsonString(json, "CUID");
                gcmPsid = PushUtils.getJsonString(json, "PSID");
                messageuniquekey = PushUtils.getJsonString(json, "MESSAGEID");
                seqno = PushUtils.getJsonString(json, "SEQNO");
                sender = PushUtils.getJsonString(json, "SENDERCODE");
                senddate = PushUtils.getJsonString(json, "SENDDATE");
                db_in = PushUtils.getJsonString(json, "DB_IN");

                if (msgType.equals("1")) {
                    msgType = PushUtils.getJsonStringOr(json, "BADGENO", "0");
                }

                serviceInfo.setPnsId("UPNS");

            } else {
                JSONObject json_mps = json.getJSONObject("mps");

                gcmPsid = PushUtils.getStringFromStorage("GCM_PSID", context);
                cuid = PushUtils.getStringFromStorage("CUID", context);
                messageuniquekey = PushUtils.getJsonString(json_mps, "messageuniquekey");
                seqno = PushUtils.getJsonString(json_mps, "seqno");
                sender = PushUtils.getJsonString(json_mps, "sender");
                senddate = PushUtils.getJsonString(json_mps, "senddate");
                db_in = PushUtils.getJsonString(json_mps, "db_in");

                serviceInfo.setPushKey(PushUtils.getJsonString(json_mps, "pushkey"));

                if (msgType.equals("1")) {
                    msgType = PushUtils.getJsonStringOr(json_mps, "badgeno", "0");
                }

                serviceInfo.setPnsId("GCM");
            }

            serviceInfo.setCuid(cuid);
            serviceInfo.setPsid(gcmPsid);
            serviceInfo.setSeqNo(seqno);
            serviceInfo.setAppId(PushUtils.getPackageNameConfig(context));
            serviceInfo.setSenderCode(sender);
            serviceInfo.setSendDate(senddate);
            serviceInfo.setDbIn(db_in);
            serviceInfo.setStatusKind("3");
            serviceInfo.setBadgeNo(msgType);
            serviceInfo.setMessageUniqueKey(messageuniquekey);
            serviceInfo.setReceiverUrl(PushHandler.getInstance().getConfig(context).getReceiverServerUrl()); // UPMC URL
            serviceInfo.setSecret(PushHandler.getInstance().getConfig(context).getServiceUrl());
            serviceInfo.setToken(PushHandler.getInstance().getConfig(context).getRestartInterval());

            PushHandler.getInstance().sendReadConfirm(context, serviceInfo);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 메시지 수신처리 API 입니다.
     * 
     * @param context
     *            호출시점의 Context
     * 
     * @param data
     *            수신처리 메시지 정보
     */
    public void reportReceived(Context context, String data) {
        if (!initialized) initialize(context);

        try {
            JSONObject json = new JSONObject(data);
            ServiceInfo serviceInfo = new ServiceInfo();
            String gcmPsid, cuid, messageuniquekey, seqno, sender, senddate, db_in;

            if (!json.has("mps")) {
                cuid = PushUtils.getJsonString(json, "CUID");
                gcmPsid = PushUtils.getJsonString(json, "PSID");
                messageuniquekey = PushUtils.getJsonString(json, "MESSAGEID");
                seqno = PushUtils.getJsonString(json, "SEQNO");
                sender = PushUtils.getJsonString(json, "SENDERCODE");
                senddate = PushUtils.getJsonString(json, "SENDDATE");
                db_in = PushUtils.getJsonStringOr(json, "DB_IN", "");

                serviceInfo.setPnsId("UPNS");

            } else {
                JSONObject json_mps = json.getJSONObject("mps");

                gcmPsid = PushUtils.getStringFromStorage("GCM_PSID", context);
                cuid = PushUtils.getStringFromStorage("CUID", context);
                messageuniquekey = PushUtils.getJsonString(json_mps, "messageuniquekey");
                seqno = PushUtils.getJsonString(json_mps, "seqno");
                sender = PushUtils.getJsonString(json_mps, "sender");
                senddate = PushUtils.getJsonString(json_mps, "senddate");
                db_in = PushUtils.getJsonString(json_mps, "db_in");

                serviceInfo.setPnsId("GCM");
            }

            serviceInfo.setAppId(PushUtils.getPackageNameConfig(context));
            serviceInfo.setStatusKind("2");
            serviceInfo.setSeqNo(seqno);
            serviceInfo.setSenderCode(sender);
            serviceInfo.setSendDate(senddate);
            serviceInfo.setMessageUniqueKey(messageuniquekey);
            serviceInfo.setPsid(gcmPsid);
            serviceInfo.setCuid(cuid);
            serviceInfo.setSdkVersion(PushHandler.getInstance().getConfig(context).getSdkVersion());

            PushHandler.getInstance().sendReceiveConfirm(context, serviceInfo);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 푸시등록 API 입니다.
     * 
     * @param context
     *            호출시점의 Context
     * 
     * @param config
     *            푸시 설정 정보
     */
    public void registerPushService(Context context, JSONObject config) {
        if (!PushUtils.checkNetworkAvailable(context)) {
            AppLog.error(TAG, "[registerPushService] network is not connected.");
            return;
        }

        if (!initialized) initialize(context);
        PushUtils.saveConfigFromJson(context, config);
        PushHandler.getInstance().registerService(context);
    }

    /**
     * 사용자 및 그룹 정보를 전달합니다.
     * 
     * @deprecated
     * 
     * @param context
     *            호출시점의 Context
     * 
     * @param uid
     *            사용자의 UUID
     * 
     * @param cuid
     *            인증처리된 요청에 대한 확인자
     */
    @Deprecated
    public void registerUserLegacy(Context context, String uid, String cuid) {
        if (!initialized) initialize(context);
        PushHandler.getInstance().registerUser(context, uid, cuid);
    }

    /**
     * 최근 채널정보 콜백 값을 설정합니다.
     * 
     * @param context
     *            호출시점의 Context
     * 
     * @param callback
     *            콜백 정보
     */
    public void setCurrentCallback(Context context, String callback) {
        PushHandler.getInstance().setCurrentCallback(context, callback);
    }

    /**
     * Alias 값을 전달합니다.
     * 
     * @param context
     *            호출시점의 Context
     * 
     * @param pushAlias
     *            단말 식별자 정보
     */
    public void setPushAlias(Context context, String pushAlias) {
        if (!initialized) initialize(context);
        PushHandler.getInstance().registerGroup(context, pushAlias);
    }

    /**
     * 푸시 서비스 및 사용자 정보를 전달합니다.
     * 
     * @param context
     *            호출시점의 Context
     * 
     * @param pushAlias
     *            단말 식별자 정보
     * 
     * @param cuid
     *            인증처리된 요청에 대한 확인자
     */
    public void registerServiceAndUser(Context context, String pushAlias, String cuid) {
        if (!PushUtils.checkNetworkAvailable(context)) {
            AppLog.error(TAG, "[registerServiceAndUser] network is not connected.");
            return;
        }

        if (!initialized) initialize(context);
        PushHandler.getInstance().registerServiceAndUser(context, pushAlias, cuid);
    }

    /**
     * 푸시 수신 설정을 off 합니다.
     * 
     * @param context
     *            호출시점의 Context
     */
    public void disablePush(Context context) {
        PushHandler.getInstance().clearJsonData(context);
    }

    /**
     * 푸시 수신 설정을 on 합니다.
     * 
     * @param context
     *            호출시점의 Context
     */
    public void enablePush(Context context) {
        PushHandler.getInstance().clearUserInfo(context);
    }

    /**
     * 메시지를 발송합니다.
     * 
     * @param context
     *            호출시점의 Context
     * 
     * @param alias
     *            단말 식별자 정보, 비어 있으면 저장된 CUID를 사용합니다.
     */
    public void sendDeviceInfo(Context context, String alias, String receiver, String code, String schedule,
            String id, String title, String contents, String exceed, String etype, String devices, String ignore,
            String taas) {
        if (!initialized) initialize(context);

        if (TextUtils.isEmpty(alias)) {
            alias = PushUtils.getStringFromStorage("CUID", context);
        }

        PushHandler.getInstance().sendMessage(context, alias, receiver, code, schedule, id, title, contents, exceed,
                etype, devices, ignore, taas);
    }

    /**
     * Badge Count를 설정합니다.
     * 
     * @param context
     *            호출시점의 Context
     * 
     * @param count
     *            Badge Count 값
     */
    public void updateBadgeCount(Context context, String count) {
        if (!initialized) initialize(context);

        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");

        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", PushUtils.getLauncherActivityName(context));
        intent.putExtra("badge_count", Integer.parseInt(count));

        context.sendBroadcast(intent);
    }
}
