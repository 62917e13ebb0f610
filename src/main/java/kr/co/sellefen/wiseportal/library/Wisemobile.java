/*
 * Runs the device-registration flow for the SmartARS feature: it gets a push token, checks the
 * personal-information consent state kept in the "wisemobile_preference" SharedPreferences, sends
 * device information to the configured server, and keeps a per-token site-info XML file current.
 * init picks either a background GCM registration or a FlowTask that runs processRegistration.
 * Both paths reach checkAndSendInfo and handleStep, and the result is reported through
 * ResultListener. The instance fields context, prefs, tokenChanged and personalInfoAgreed are
 * shared by the handler, the broadcast receivers and the background tasks. A FLOW_SUCCESS
 * broadcast tells the host app where the flow stopped.
 */
package kr.co.sellefen.wiseportal.library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wisemobile.common.FileUploader;
import kr.co.sellefen.wiseportal.library.common.ConfigData;
import kr.co.sellefen.wiseportal.library.common.SharedPreferenceUtil;
import kr.co.sellefen.wiseportal.library.common.WMCommon;
import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.listener.PortalController;
import kr.co.sellefen.wiseportal.library.listener.RangeListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 와이즈모바일 SDK 인터페이스
 *
 */
public class Wisemobile extends Activity implements RangeListener {
    private static final String TAG = Wisemobile.class.getSimpleName();
    /**
     * Set by init and processRegistration; the handler, the receivers, sendFlowSuccess and the
     * tasks all read it, so init must run before any of them.
     */
    private Context context;
    /**
     * Created lazily on the background thread the first time registerWithGcm runs.
     */
    private GoogleCloudMessaging gcm;
    /**
     * Assigned only by the two-argument constructor and by init; the no-argument constructor
     * leaves it null, so the instance methods that read preferences depend on one of those running
     * first.
     */
    private SharedPreferences prefs;
    /**
     * May be null; every use checks for null before calling onResult.
     */
    private ResultListener callback;

    /**
     * True once the registration broadcast reports success, or set directly when no new token is
     * needed; processRegistration sends info only after this is true.
     */
    private boolean receiveSuccess = false;
    /**
     * Set when consent is given or SmartARS is switched on; the registration receiver sends device
     * info only when this is true.
     */
    private boolean personalInfoAgreed = false;
    /**
     * Guards registerFlowReceiver so registerIdReceiver is registered at most once per instance.
     */
    private boolean receiverRegistered = false;
    /**
     * Set by setRegistrationId2 when the push token or the device phone number differs from the
     * stored value; while true, device info is sent again even if the send flag is already set.
     */
    private boolean tokenChanged = false;
    /**
     * Listens for "<package>.REGISTRATION_RECEIVE"; a missing RECEIVE_SUCCESS extra counts as
     * success because the default is true.
     */
    BroadcastReceiver registerIdReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            WiseLog.logWarn(TAG, "======= registerIDreceiver : " + personalInfoAgreed);
            receiveSuccess = intent.getBooleanExtra("RECEIVE_SUCCESS", true);
            if (receiveSuccess) {
                if (personalInfoAgreed) {
                    // Runs on a pool thread because checkAndSendInfo blocks on network tasks.
                    checkAndSendInfoAsync();
                }
            }
        }
    };

    /**
     * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
     * that creates this object. Message 1 does the send-and-download step without waiting on the
     * send; any other message, in practice 2, starts the service or polls again.
     */
    Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            // Unlike handleStep(1), this branch does not wait for the PhoneInfoSendTask result
            // before it checks the site-info file.
            if (msg.what == 1) {
                WiseSingleton singleton = WiseSingleton.getInstance(context);

                String token = singleton.getCachedToken();
                String siteInfoPath = WMConst.basePath + File.separator + "/wisemobile" + File.separator + "siteinfo"
                        + File.separator + token + File.separator + "m_site_info.xml";
                File saveFile = new File(siteInfoPath);

                boolean isPersonalInfoSendFlg = prefs.getBoolean("personal_infomation_send_flag1.0.2", false);

                WiseLog.logDebug(TAG, "========> PersonalInfoSendFlg : " + isPersonalInfoSendFlg);
                WiseLog.logDebug(TAG, "========> isChangeToken : " + tokenChanged);
                String DEFAULT_URL;

                // Info is posted when it has never been sent, or again when the token has changed
                // since the last send.
                if (!isPersonalInfoSendFlg) {
                    DEFAULT_URL = "https://" + singleton.getServerHost() + ":" + singleton.getServerPort() +
                            File.separator + "center" + File.separator + "insert";
                    PhoneInfoSendTask libraryInfomationSendTask = new PhoneInfoSendTask(context, null);
                    libraryInfomationSendTask.startSend(DEFAULT_URL);
                } else {
                    if (tokenChanged) {
                        WiseLog.logDebug(TAG, "token is changed. insertinfo Update start.");
                        DEFAULT_URL = "https://" + singleton.getServerHost() + ":" + singleton.getServerPort() +
                                File.separator + "center" + File.separator + "insert";
                        PhoneInfoSendTask libraryInfomationSendTask = new PhoneInfoSendTask(context, null);
                        libraryInfomationSendTask.startSend(DEFAULT_URL);
                    }
                }

                // The site-info path is built under WMConst.basePath and keyed by the cached
                // token.
                if (saveFile.exists()) {
                    if (WMPCommon.isNotEmpty(token)) {
                        String sitePackageName = WMPCommon.getSitePackageName(context, token);
                        boolean packageInstalled = WMPCommon.isPackageInstalled(context, sitePackageName);
                        if (!packageInstalled) {
                            verifySiteInfo(context);
                        }
                    } else {
                        WiseLog.logError(TAG, "======= SiteInfo Error ======");
                    }
                    SharedPreferences dexpf = context.getSharedPreferences("dex_preference", Context.MODE_PRIVATE);
                    String dexVesrion = dexpf.getString("DEX_VERSION", "");
                    // A download happens when the stored DEX_VERSION is empty or differs from the
                    // cached session key. The key is then written whatever the download returned,
                    // so a failed download here is not retried on the next call.
                    if (dexVesrion.equals("") || !dexVesrion.equals(singleton.getCachedSessionKey())) {
                        singleton.getCachedSessionKey();
                        downloadSiteInfo(singleton, token);
                    }
                    SharedPreferences.Editor edit = dexpf.edit();
                    edit.putString("DEX_VERSION", singleton.getCachedSessionKey());
                    edit.commit();
                } else {
                    downloadSiteInfo(singleton, token);
                }
            } else {
                // Polling branch: once the send flag becomes true the service is started and the
                // loop stops; until then it re-posts itself.
                boolean isPersonalInfoSendFlg = prefs.getBoolean("personal_infomation_send_flag1.0.2", false);
                if (isPersonalInfoSendFlg) {
                    if (callback != null) {
                        // The init receiver is registered only when a result listener was given to
                        // init.
                        registerInitReceiver(context);
                    }
                    // The action is "<package>.WMCSERVICE", and setPackage makes the intent
                    // explicit to this app.
                    Intent cintent = new Intent(context.getPackageName() + ".WMCSERVICE");
                    cintent.setPackage(context.getPackageName());
                    cintent.putExtra("APP_MODE", true);
                    CommonUtil2.startServiceCompat(context, cintent);
                    // Removes any queued message 2 so the 100 ms polling loop ends after the
                    // service has started.
                    cancelPendingMessage();
                } else {
                    // The send flag is not set yet, so this checks again in 100 ms.
                    handler.sendEmptyMessageDelayed(2, 100);
                }
            }
        }
    };

    BroadcastReceiver initReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Leaves context and prefs unset; init must be called before the flow methods are used.
     */
    public Wisemobile() {
    }

    /**
     * 와이즈모바일 생성자. 운영/개발 서버 구분값을 preferences 에 저장 합니다.
     */
    public Wisemobile(Context context, boolean realValue) {
        ConfigData configData = ConfigData.getInstance();
        configData.setBasePath(context);
        // Logging is on only for the development server (realValue false).
        WiseLog.setEnabled(!realValue);
        WiseLog.logDebug(TAG, "Wisemobile() => isRealValue : " + realValue);

        prefs = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_real", realValue);
        // server_type stores 1 for the production server and 0 for the development server.
        if (realValue) {
            editor.putInt("server_type", 1);
        } else {
            editor.putInt("server_type", 0);
        }
        // apply writes asynchronously; the values can be read from prefs right away.
        editor.apply();
    }

    /**
     * [Single Sign On] SmartARS 가 활성화된 경우 SSO 데이터를 저장 합니다.
     */
    public static void saveSsoData(Context context, String ssoData) {
        WiseLog.logDebug(TAG, "========== SSO DATA received");
        // Returns quietly on empty SSO data, and also when SmartARS is not enabled (see
        // isSmartArsEnabled).
        if (WMPCommon.isEmpty(ssoData)) return;

        if (!isSmartArsEnabled(context)) return;

        // 단말에 저장된 사이트 정보를 읽는다.
        String[] serverInfo = WMPCommon.getSiteServerInfo2(context);
        WiseLog.logDebug(TAG, "========== SSO DATA = " + serverInfo.length);
        // Exactly six entries are expected; index 4 is used as the site key for the package
        // lookup.
        if (serverInfo.length != 6) {
            WiseLog.logError(TAG, "======= SiteInfo Error ======");
            return;
        }

        String siteKey = serverInfo[4];
        if (WMPCommon.isNotEmpty(siteKey)) {
            String sitePkgName = WMPCommon.getSitePackageName(context, siteKey);
            boolean bIsPackageInstalled = WMPCommon.isPackageInstalled(context, sitePkgName);
            if (!bIsPackageInstalled) {
                verifySiteInfo(context);
            }
        }

        // The SSO value is stored whenever the checks above pass; the installed-package check does
        // not block the write.
        SharedPreferenceUtil.setStringPreference(context, "SMART_ARS_SSO_VALUE", ssoData);
    }

    /**
     * [팝업 리턴값] 개인정보 수집 팝업에서 결과값에 따른 콜백
     */
    private void onPersonalInfoResult(boolean agree) {
        // Both branches commit synchronously because the flow reads these keys right after.
        SharedPreferences.Editor editor = prefs.edit();
        if (agree) {
            editor.putBoolean("personal_infomation_flag", true);
            editor.commit();

            // Lets a later registration broadcast trigger the send through registerIdReceiver.
            personalInfoAgreed = true;
            String regiId = prefs.getString("REGISTRATION_ID", "");
            WiseLog.logDebug(TAG, "regiId = " + regiId);
            // Sends now only if a token is already stored; otherwise the receiver registered below
            // sends once the token arrives.
            if (regiId.length() > 0) {
                checkAndSendInfoAsync();
            }

            registerFlowReceiver();
        } else {
            // The decline time is stored so processRegistration can ask again after 30 days.
            editor.putLong("personal_infomation_reconfirm", Calendar.getInstance().getTimeInMillis());
            editor.commit();
            sendFlowSuccess();
        }
    }

    /**
     * 사이트 정보 파일(m_site_info.xml)을 내려받고 성공 여부를 돌려준다.
     */
    private boolean downloadSiteInfo(WiseSingleton singleton, String token) {
        // Returns false if the download reports failure or if waiting is interrupted or the task
        // throws.
        boolean ret = false;
        String gurl = "https://" + singleton.getServerHost() + ":" + singleton.getServerPort() + File.separator +
                token + File.separator + "m_site_info.xml";
        String filePath = WMConst.basePath + File.separator + "/wisemobile" + File.separator + "siteinfo" + File.separator + token;
        FileDownloadTask downloadTask = new FileDownloadTask(Wisemobile.this);
        try {
            // Arguments are the remote URL, the literal "1" and the local directory for the token.
            downloadTask.startDownload(new String[]{gurl, String.valueOf(1), filePath});
            // get() blocks the calling thread until the download task finishes.
            if (downloadTask.get()) {
                ret = true;
            } else {
                ret = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * [Flow_success Broadcast]를 보냄. 보낼때 Extra[Boolean]도 같이 실어 보냄 :: Case (SMARTARS_OFF = False, ON = True)
     */
    private void sendFlowSuccess() {
        // Both extras are optional: registration_id is added only when a token is stored, and
        // smartars_flg only when the visible setting exists. Boolean.parseBoolean is
        // case-insensitive, so "TRUE" gives true and any other text gives false.
        boolean smartArsFlg = true;
        String phoneNumber = prefs.getString("REGISTRATION_ID", "");
        String visible = prefs.getString("personal_activity_visible", "");
        Intent flowSuccess = new Intent("kr.co.sellefen.wiseportal.FLOW_SUCCESS");
        if (WMPCommon.isNotEmpty(phoneNumber)) {
            flowSuccess.putExtra("registration_id", phoneNumber);
        }

        if (WMPCommon.isNotEmpty(visible)) {
            smartArsFlg = Boolean.parseBoolean(visible);
            flowSuccess.putExtra("smartars_flg", smartArsFlg);
        }

        // Implicit broadcast with the fixed action string; requires context to be set.
        context.sendBroadcast(flowSuccess);
    }

    /**
     * Always broadcasts FLOW_SUCCESS first. With consent given, info already sent and no token
     * change, it only starts the service and returns true. Otherwise, when consent is given,
     * handleStep(2) starts the service or begins polling, and execution falls through to step 1,
     * whose result is returned. Without consent it goes straight to step 1.
     */
    private boolean checkAndSendInfo() {
        sendFlowSuccess();

        boolean isPersonalInfoAgreeFlg = prefs.getBoolean("personal_infomation_flag", false);
        boolean isPersonalInfoSendFlg = prefs.getBoolean("personal_infomation_send_flag1.0.2", false);

        WiseLog.logDebug(TAG, "isPersonalInfoAgreeFlg = " + isPersonalInfoAgreeFlg + " || " + "isPersonalInfoSendFlg = " + isPersonalInfoSendFlg + " || " + "isChangeToken : " + tokenChanged);
        if (isPersonalInfoAgreeFlg) {
            if (isPersonalInfoSendFlg && !tokenChanged) {
                Intent intent = new Intent(context.getPackageName() + ".WMCSERVICE");
                intent.setPackage(context.getPackageName());
                intent.putExtra("APP_MODE", true);
                CommonUtil2.startServiceCompat(context, intent);
                cancelPendingMessage();
                verifySiteInfo(context);
                return true;
            } else {
                handleStep(2);
            }
        }

        // STEP 1 : 단말 정보 전송 및 사이트 정보 갱신
        WiseLog.logDebug(TAG, "PERSONAL_INFOMATION_SEND_CODE");
        // Step 1 blocks on the info post and the site-info download, so callers run this off the
        // main thread.
        return handleStep(1);
    }

    /**
     * Has no effect beyond an error log when entry 4 of the secret data is empty, and it returns
     * early when SmartARS is off.
     */
    private static void verifySiteInfo(Context context) {
        if (!isSmartArsEnabled(context)) return;
        String serverInfo = WMPCommon.getSecretData(context, 4);
        if (WMPCommon.isEmpty(serverInfo)) {
            WiseLog.logError(TAG, "======= SiteInfo Error ======");
            return;
        }
    }

    private void cancelPendingMessage() {
        // Only message 2 is removed; a pending message 1 stays queued.
        handler.removeMessages(2);
    }

    private void checkAndSendInfoAsync() {
        // The shared AsyncTask pool keeps the blocking work off the caller's thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                checkAndSendInfo();
            }
        });
    }

    /**
     * orderNum 1 posts the device info and waits for it, then makes sure the site-info file is
     * present and current; its return value reports both. Any other value takes the
     * service-or-poll path and returns true.
     */
    private boolean handleStep(int orderNum) {
        boolean ret = true;
        if (orderNum == 1) {
            WiseSingleton singleton = WiseSingleton.getInstance(context);

            String token = singleton.getCachedToken();
            String siteInfoPath = WMConst.basePath + File.separator + "/wisemobile" + File.separator + "siteinfo" + File.separator + token + File.separator + "m_site_info.xml";
            File saveFile = new File(siteInfoPath);

            boolean isPersonalInfoSendFlg = prefs.getBoolean("personal_infomation_send_flag1.0.2", false);

            WiseLog.logDebug(TAG, "========> PersonalInfoSendFlg : " + isPersonalInfoSendFlg);
            String DEFAULT_URL;
            // Same condition as the handler branch: never sent, or the token changed.
            if (!isPersonalInfoSendFlg || tokenChanged) {
                DEFAULT_URL = "https://" + singleton.getServerHost() + ":" + singleton.getServerPort() + File.separator + "center" + File.separator + "insert";

                PhoneInfoSendTask libraryInfomationSendTask = new PhoneInfoSendTask(context, null);
                libraryInfomationSendTask.startSend(DEFAULT_URL);
                boolean bLibraryInfomationSendTask = false;
                try {
                    // Waits for the post; a false result, interruption or task exception returns
                    // false at once, and the site-info check is skipped.
                    bLibraryInfomationSendTask = libraryInfomationSendTask.get();
                    WiseLog.logDebug(TAG, bLibraryInfomationSendTask + "LibraryInfomationSendTask get" + bLibraryInfomationSendTask);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return false;
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    return false;
                }
                if (!bLibraryInfomationSendTask) {
                    return false;
                }
            }

            if (saveFile.exists()) {
                if (WMPCommon.isNotEmpty(token)) {
                    String sitePackageName = WMPCommon.getSitePackageName(context, token);
                    boolean packageInstalled = WMPCommon.isPackageInstalled(context, sitePackageName);
                    if (!packageInstalled) {
                        verifySiteInfo(context);
                    }
                } else {
                    WiseLog.logError(TAG, "======= SiteInfo Error ======");
                }
                SharedPreferences dexpf = context.getSharedPreferences("dex_preference", Context.MODE_PRIVATE);
                String dexVesrion = dexpf.getString("DEX_VERSION", "");
                boolean bUpdateSiteInfo = true;
                // A download is needed when no DEX_VERSION is stored or it differs from the cached
                // session key; otherwise bUpdateSiteInfo stays true.
                if (dexVesrion.equals("") || !dexVesrion.equals(singleton.getCachedSessionKey())) {
                    singleton.getCachedSessionKey();
                    bUpdateSiteInfo = downloadSiteInfo(singleton, token);
                    WiseLog.logDebug(TAG, "setUpdateSiteInfo return value is " + bUpdateSiteInfo);
                }
                // DEX_VERSION is recorded only after a successful or unneeded download, so a
                // failed download is tried again next time.
                if (bUpdateSiteInfo) {
                    SharedPreferences.Editor edit = dexpf.edit();
                    edit.putString("DEX_VERSION", singleton.getCachedSessionKey());
                    edit.commit();
                }

                WiseLog.logDebug(TAG, "file.exists()" + bUpdateSiteInfo);
                ret = bUpdateSiteInfo;
            } else {

                // With no local file the download result alone decides the return value.
                boolean bUpdateSiteInfo = downloadSiteInfo(singleton, token);
                WiseLog.logDebug(TAG, "misteinfo not exist" + bUpdateSiteInfo);
                ret = bUpdateSiteInfo;
            }
        } else {
            boolean isPersonalInfoSendFlg = prefs.getBoolean("personal_infomation_send_flag1.0.2", false);

            if (isPersonalInfoSendFlg) {
                Intent intent = new Intent(context.getPackageName() + ".WMCSERVICE");
                intent.setPackage(context.getPackageName());
                intent.putExtra("APP_MODE", true);
                CommonUtil2.startServiceCompat(context, intent);
                cancelPendingMessage();
            } else {
                handler.sendEmptyMessageDelayed(2, 100);
            }
        }
        return ret;
    }

    /**
     * 개인정보 동의 상태와 SmartARS 설정값에 따라 등록 흐름을 진행 합니다.
     *
     * @param isGCM 등록 토큰을 새로 발급받아야 하는지 여부
     */
    private boolean processRegistration(Context context, boolean isGCM) {
        this.context = context;
        if (!WMPCommon.isNetworkConnected(context)) {
            sendFlowSuccess();
            return false;
        }
        // Only asks for the permission; the flow continues without waiting for the user's answer.
        requestPhoneNumberPermission(context);
        SharedPreferences.Editor editor = prefs.edit();
        boolean isPersonalInfoAgreeFlg = prefs.getBoolean("personal_infomation_flag", false);
        long reconfirmDate = prefs.getLong("personal_infomation_reconfirm", -1);
        String visible = prefs.getString("personal_activity_visible", "");

        // A new token is needed, so the request starts in the background and the receiver waits
        // for it. If the stored visible setting is "false", the flow stops here after
        // broadcasting.
        if (isGCM) {
            registerWithGcm();
            registerFlowReceiver();
            if (WMPCommon.isNotEmpty(visible) && !Boolean.parseBoolean(visible)) {
                sendFlowSuccess();
                WiseLog.logDebug(TAG, "WMPCommon.isNotEmpty(visible) && !Boolean.parseBoolean(visible) return false");
                return false;
            }
        } else {
            // No new token is needed, so the token step counts as done.
            receiveSuccess = true;
        }

        WiseLog.logError(TAG, "=== info agree = " + isPersonalInfoAgreeFlg
                + " || disagreeDate = " + reconfirmDate
                + " || visible = " + visible
                + " || Gcm Flg = " + isGCM
        );

        // An empty visible value means SmartARS has not been set on or off yet, so the decision
        // comes from the consent state.
        if (WMPCommon.isEmpty(visible)) {
            // Never agreed and never declined: returns false without any broadcast.
            if (!isPersonalInfoAgreeFlg && reconfirmDate == -1) {
                WiseLog.logDebug(TAG, "!isPersonalInfoAgreeFlg && disagreeDate == -1");
                return false;
            } else if (!isPersonalInfoAgreeFlg && reconfirmDate != -1) {
                // The variable day holds elapsed seconds and result holds whole days. Example: a
                // decline 31 days ago gives 2,678,400,000 ms, then 2,678,400 s, then 31, so the
                // decline is cleared and the next run starts fresh. A decline 10 days ago gives
                // 10, so only FLOW_SUCCESS is broadcast.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                long day = (currentTime - reconfirmDate) / 1000;
                long result = day / (60 * 60 * 24);
                WiseLog.logWarn(TAG, "day = " + day + " | result = " + result);
                if (result >= 30) {
                    editor.putLong("personal_infomation_reconfirm", -1);
                    editor.commit();
                } else {
                    sendFlowSuccess();
                }
                WiseLog.logDebug(TAG, "!isPersonalInfoAgreeFlg && disagreeDate == -1 return false");
                return false;
            } else {
                // In the GCM path receiveSuccess is usually still false here; registerIdReceiver
                // or registerWithGcm does the send later.
                if (receiveSuccess) {
                    if (isPersonalInfoAgreeFlg) {
                        return checkAndSendInfo();
                    }
                }
            }
        } else {
            // With no new token needed, "true" sends info now and any other value only broadcasts.
            // With a new token and a "true" value, this falls to the final false, and the send is
            // left to registerWithGcm.
            if (!isGCM) {
                if (Boolean.parseBoolean(visible)) {
                    return checkAndSendInfo();
                } else {
                    sendFlowSuccess();
                }
                WiseLog.logDebug(TAG, "!!gcmFlg Boolean.parseBoolean(visible) ");
                return false;
            }
        }
        editor.commit();
        return false;
    }

    /**
     * Acts only for an Activity context on Android 11 (API R) or later, and only when
     * READ_PHONE_STATE is granted but READ_PHONE_NUMBERS is not. Any exception is caught and
     * printed.
     */
    private void requestPhoneNumberPermission(Context context) {
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    boolean phoneStatePermission = CommonUtil2.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
                    boolean phoneNumberPermission = CommonUtil2.hasPermission(context, "android.permission.READ_PHONE_NUMBERS");

                    if (phoneStatePermission && !phoneNumberPermission) {
                        WiseLog.logDebug(TAG, "request permission READ_PHONE_NUMBERS");
                        CommonUtil2.requestPermission(activity, "android.permission.READ_PHONE_NUMBERS");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An explicit "false" visible setting wins; otherwise consent or a stored token enables it.
     * Example: visible "", consent false, token "abc" gives true; visible "false" with consent
     * true gives false.
     */
    public static boolean isSmartArsEnabled(Context context) {
        boolean smartArs = false;
        SharedPreferences prefs = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);

        boolean isPersonalInfoAgreeFlg = prefs.getBoolean("personal_infomation_flag", false);
        String regiId = prefs.getString("REGISTRATION_ID", "");
        String visible = prefs.getString("personal_activity_visible", "");

        if (WMPCommon.isNotEmpty(visible) && !Boolean.parseBoolean(visible)) {
            smartArs = false;
        } else if (isPersonalInfoAgreeFlg || !WMPCommon.isEmpty(regiId)) {
            smartArs = true;
        }

        return smartArs;
    }

    /**
     * Needs context set; the action is "<package>.REGISTRATION_RECEIVE".
     */
    private void registerFlowReceiver() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(context.getPackageName() + ".REGISTRATION_RECEIVE");
            context.registerReceiver(registerIdReceiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * 저장된 프로젝트 ID 로 GCM 등록 토큰을 백그라운드에서 발급받습니다.
     */
    private void registerWithGcm() {
        // In the background it gets a token for the stored project id, stores it through
        // setRegistrationId2 (which sets tokenChanged), and then, if consent is given, runs
        // checkAndSendInfo on the same thread. The project id is cleared on success and on
        // IOException, so the next init takes the FlowTask path. onPostExecute runs on the main
        // thread.
        new AsyncTask<Void, Void, String>() {
            String msg = "";
            String regiId = "";

            @Override
            protected String doInBackground(Void... params) {

                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    SharedPreferences prefs = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
                    String projectId = prefs.getString("project_id", "");
                    WiseLog.logDebug(TAG, "===== project id = " + projectId);
                    regiId = gcm.register(projectId);
                    WiseLog.logDebug(TAG, "get GCM RegID using projectID, GCM RegID:" + regiId);
                    setRegistrationId2(context, regiId);
                    // Without consent nothing is sent, and the step counts as success.
                    boolean bRet = !prefs.getBoolean("personal_infomation_flag", false) || checkAndSendInfo();
                    setProjectId(context, "");
                    // msg stays "" when the send fails, which leads to the failure branch in
                    // onPostExecute.
                    if (bRet) msg = "success";
                } catch (IOException e) {
                    msg = "Error :" + e.getMessage();
                    setProjectId(context, "");
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                WiseLog.logDebug(TAG, "registerInBackground onPostExecute result:" + msg);

                if (msg.equals("success")) {
                    boolean isGCM;
                    // isGCM is true only if the returned token was empty, so after a normal
                    // registration processRegistration does not register again.
                    isGCM = WMPCommon.isEmpty(regiId);
                    new FlowTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, isGCM);
                } else {
                    // On failure SmartARS is switched off only when a listener exists, and the
                    // listener gets false.
                    if (callback != null) {
                        setSmartAction2(context, false);
                        callback.onResult(false);
                    }
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null);
    }

    /**
     * Static entry for an incoming push payload. It acts only with consent given and data holding
     * "smartars" equal to "wisemobile". Other values or a missing key are ignored without a log;
     * only the no-consent and null-data cases log an error.
     */
    public static void handleFcmMessage(Context context, Map data) {
        WiseLog.logDebug(TAG, "call sendFCMMessage:");
        String errMsg = "";

        SharedPreferences prefs = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
        boolean isPersonalInfoAgreeFlg = prefs.getBoolean("personal_infomation_flag", false);
        if (!isPersonalInfoAgreeFlg) {
            errMsg = "sendFCMMessage ===== SmartARS Off =====";
        } else if (data != null) {
            if (data.containsKey("smartars")) {
                try {
                    String smartArsFlg = CommonUtil2.getStringFromObject(data.get("smartars"));
                    if (smartArsFlg.equals("wisemobile")) {
                        // Posts to the main Looper so the controller opens its activity on the UI
                        // thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Each payload field is copied as a string extra through
                                // CommonUtil2.getStringFromObject.
                                Intent intent = new Intent();
                                intent.setAction(context.getPackageName() + ".CALL_GCM");
                                intent.putExtra("smartars", CommonUtil2.getStringFromObject(data.get("smartars")));
                                intent.putExtra("mode", CommonUtil2.getStringFromObject(data.get("mode")));
                                intent.putExtra("server_ip", CommonUtil2.getStringFromObject(data.get("server_ip")));
                                intent.putExtra("mobile_port", CommonUtil2.getStringFromObject(data.get("mobile_port")));
                                intent.putExtra("update_port", CommonUtil2.getStringFromObject(data.get("update_port")));
                                intent.putExtra("site", CommonUtil2.getStringFromObject(data.get("site")));
                                intent.putExtra("ssl_port", CommonUtil2.getStringFromObject(data.get("ssl_port")));

                                intent.putExtra("phoneNumber", CommonUtil2.getStringFromObject(data.get("phoneNumber")));
                                intent.putExtra("msg", CommonUtil2.getStringFromObject(data.get("msg")));

                                WiseLog.logDebug(TAG, "sendFCMMessage run()");
                                PortalController controller = null;
                                try {
                                    // Created by reflection through the no-argument constructor;
                                    // if that fails, controller stays null and only an error is
                                    // logged.
                                    controller = (PortalController) FileUploader.class.newInstance();
                                } catch (InstantiationException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                                if (controller == null) {
                                    WiseLog.logError(TAG, "=====> WMInterface Object null <====");
                                } else {
                                    WiseLog.logError(TAG, "=====> WMInterface Link success <====");
                                    controller.openActivity(context, intent);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            errMsg = "sendFCMMessage ===== data is null =====";
        }
        if (!errMsg.equals("")) WiseLog.logError(TAG, errMsg);
    }

    /**
     * Unlike registerFlowReceiver there is no guard, so each call adds another registration of
     * initReceiver.
     */
    public void registerInitReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("wisemobile.wiseMobile.WISEMOBILE_INIT");
        context.registerReceiver(initReceiver, filter);
    }

    // the post data of the next call to the counselor, kept for the session to send
    public static void setPostData(Context context, String postData) {
        SharedPreferences prefs = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
        // apply writes asynchronously; the value is kept under "post_data".
        prefs.edit().putString("post_data", postData).apply();
    }

    /**
     * Called with "" after a GCM registration attempt to clear the id, which makes init choose the
     * FlowTask path next time.
     */
    public void setProjectId(Context context, String projectId) {
        WiseLog.logDebug(TAG, "setProjectId: " + projectId);
        SharedPreferences prefs = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("project_id", projectId);
        editor.apply();

    }

    @SuppressLint("NewApi")
    public void setRegistrationId2(Context context, String regiId) {

        SharedPreferences prefs = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);

        if (TextUtils.isEmpty(prefs.getString("REGISTRATION_ID", ""))) {
            WiseLog.logDebug(TAG, "setRegistrationId() => Preference REGISTRATION_ID is not exist");
            tokenChanged = true;
        } else {
            if (prefs.getString("REGISTRATION_ID", "").equals(regiId)) {
                WiseLog.logDebug(TAG, "setRegistrationId() => regiId == WMPConst.REGISTRATION_ID ");
                tokenChanged = false;
            } else {
                WiseLog.logDebug(TAG, "setRegistrationId() => regiId != WMPConst.REGISTRATION_ID ");
                tokenChanged = true;
            }
        }

        String callNumber = "";

        // On Android 6 and later the number is read only with READ_PHONE_STATE granted; without it
        // tokenChanged depends on the token comparison alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                WiseLog.logDebug(TAG, "checkCallNumber");
                try {
                    callNumber = WMPCommon.getPhoneNumber(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    WiseLog.logDebug(TAG, "callNumber Exction");
                }
                prefs = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
                String smartArsNumber = prefs.getString("ars_phonenumber", "");
                if (!callNumber.equals("")) {
                    if (!smartArsNumber.equals("")) {
                        // The stored value is Base64 (NO_WRAP) of the number's bytes, so comparing
                        // the encoded forms detects a changed number; a change also forces a
                        // resend.
                        String encodeNumber = Base64.encodeToString(callNumber.getBytes(), Base64.NO_WRAP);
                        if (!encodeNumber.equals(smartArsNumber)) {
                            WiseLog.logDebug(TAG, "phone number not match");
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putString("ars_phonenumber", encodeNumber);
                            edit.commit();
                            tokenChanged = true;
                        } else {
                            WiseLog.logDebug(TAG, "phone Number Match");
                        }
                    } else {
                        WiseLog.logDebug(TAG, "savedNumber is not");
                        SharedPreferences.Editor edit = prefs.edit();
                        // When no number has been stored yet, the first number read is saved and
                        // forces a resend.
                        String encodeNumber = Base64.encodeToString(callNumber.getBytes(), Base64.NO_WRAP);
                        edit.putString("ars_phonenumber", encodeNumber);
                        edit.commit();
                        tokenChanged = true;
                    }
                } else {
                    WiseLog.logDebug(TAG, "phone number is equal null");
                }
            } else {
                WiseLog.logDebug(TAG, "permission not granted");
            }
        } else {
            // Before Android 6 the same number check runs without a runtime permission check.
            WiseLog.logDebug(TAG, "checkCallNumber");
            try {
                callNumber = WMPCommon.getPhoneNumber(context);
            } catch (Exception e) {
                e.printStackTrace();
                WiseLog.logDebug(TAG, "callNumber Exction");
            }
            prefs = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
            String smartArsNumber = prefs.getString("ars_phonenumber", "");
            if (!callNumber.equals("")) {
                if (!smartArsNumber.equals("")) {
                    String encodeNumber = Base64.encodeToString(callNumber.getBytes(), Base64.NO_WRAP);
                    if (!encodeNumber.equals(smartArsNumber)) {
                        WiseLog.logDebug(TAG, "phone number not match");
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString("ars_phonenumber", encodeNumber);
                        edit.commit();
                        tokenChanged = true;
                    } else {
                        WiseLog.logDebug(TAG, "phone Number Match");
                    }
                } else {
                    WiseLog.logDebug(TAG, "savedNumber is not");
                    SharedPreferences.Editor edit = prefs.edit();
                    String encodeNumber = Base64.encodeToString(callNumber.getBytes(), Base64.NO_WRAP);
                    edit.putString("ars_phonenumber", encodeNumber);
                    edit.commit();
                    tokenChanged = true;
                }
            } else {
                WiseLog.logDebug(TAG, "phone number is equal null");
            }
        }

        WiseLog.logDebug(TAG, "setRegistrationId() => realRegId : " + regiId);
        SharedPreferences.Editor editor2 = prefs.edit();
        editor2.putString("REGISTRATION_ID", regiId);
        editor2.apply();
    }

    /**
     * Returns 200 on success, 90000 with no network and 90001 when both token and project id are
     * empty; the later check overrides, so both problems give 90001. Preferences change only on
     * 200.
     */
    public int setSmartAction2(Context context, boolean flag) {
        int exception = 200;

        if (!WMPCommon.isNetworkConnected(context)) {
            exception = 90000;
        }

        SharedPreferences prefs = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
        String regiId = prefs.getString("REGISTRATION_ID", "");
        String gcmProjectId = prefs.getString("project_id", "");
        if (regiId.equals("") && gcmProjectId.equals("")) {
            WiseLog.logError(TAG, "setSmartAction() => GCM Token id empty. GCM project Id empty");
            exception = 90001;
        }

        if (exception == 200) {
            String oldActionProperties = prefs.getString("personal_activity_visible", "");
            String newActionProperties = WMPCommon.loadSmartArsAction();

            // The stored setting replaces flag only when both old and new values exist and differ.
            // Example: old "false", new "true", flag false gives flag true. With old empty, the
            // caller's flag is kept.
            if (WMPCommon.isNotEmpty(newActionProperties) && WMPCommon.isNotEmpty(oldActionProperties)) {
                if (!newActionProperties.equals(oldActionProperties)) {
                    boolean newEnabled = Boolean.parseBoolean(newActionProperties);
                    flag = newEnabled;
                } else {
                    WiseLog.logDebug(TAG, "==== Properties equals ====");
                }
            }

            SharedPreferences.Editor editor = prefs.edit();
            String enabled = "";
            if (flag) {
                enabled = "true";
            } else {
                enabled = "false";
            }
            WiseLog.logDebug(TAG, "======= Smart Ars Action = " + enabled);
            editor.putString("personal_activity_visible", enabled);
            // Enabling marks consent as given and clears the invisible-send flag. Disabling clears
            // consent and the send flag so info is sent again the next time it is enabled.
            if (Boolean.parseBoolean(enabled)) {
                // 우선 지금 단말에서 보내기 위해서 진행
                editor.putBoolean("personal_infomation_flag", true);
                editor.putBoolean("personal_infomation_invisible_send_flag", false);
                personalInfoAgreed = true;
            } else {
                // 추후에 다시 보낼 수 있도록 전송 플래그 초기화
                editor.putBoolean("personal_infomation_flag", false);
                editor.putBoolean("personal_infomation_send_flag1.0.2", false);
            }
            editor.commit();

            WMPCommon.saveActionProperties(context, flag);
        }
        return exception;
    }

    /**
     * 서버에 단말 정보를 한 번 전송한 뒤 Smart Ars 를 켠다.
     *
     * @param context Application context.
     * @return 성공 : 200, 실패 : error code
     */
    public int sendInvisibleInfo(Context context) {
        int exception = 200;

        SharedPreferences prefs = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
        boolean isSend = prefs.getBoolean("personal_infomation_invisible_send_flag", false);
        if (!isSend) {
            try {
                // execute().get() waits for the background post; a "true" result turns SmartARS
                // on, and a failure returns 90000 without changing the setting.
                String msg = new InsertInfoTask(context).execute().get();
                if (msg.equals("true")) {
                    setSmartAction2(context, true);
                } else {
                    exception = 90000;
                }
            } catch (Exception e) {
                e.printStackTrace();
                exception = 90000;
            }
        } else {
            // Info was already sent once, so it only turns SmartARS on and returns 90002.
            setSmartAction2(context, true);
            exception = 90002;
        }
        return exception;
    }

    /**
     * Returns "true" or "false" as a string, and sets the invisible-send flag only after a
     * successful post, so the post is not repeated.
     */
    private class InsertInfoTask extends AsyncTask<String, String, String> {
        private final Context context;

        public InsertInfoTask(Context context) {
            this.context = context;
        }


        /**
         * Secret-data entries 0 and 3 form the host and port of the URL; if either is empty
         * nothing is posted and the result is false. The packageName argument is overwritten, and
         * the package_name field is filled from ConfigData's cached key.
         */
        private boolean postInsertInfo(String packageName) {
            String siteKey = WMPCommon.getSecretData(context, 0);
            String sitePort = WMPCommon.getSecretData(context, 3);
            String phoneKey = WMPCommon.getPhoneNumber(context);
            String libVersion = WMPCommon.getFullVersion(context);
            if (WMPCommon.isEmpty(libVersion)) {
                libVersion = "1.0.0.1";
            }
            packageName = context.getPackageName();

            if (WMPCommon.isNotEmpty(siteKey) && WMPCommon.isNotEmpty(sitePort)) {
                String requestUrl = "https://" + siteKey + ":" + sitePort + "/cipher/pageID";
                WiseLog.logWarn(TAG, "====== SITE INSERT INFO = " + requestUrl);

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("phonekey", phoneKey));
                params.add(new BasicNameValuePair("device_kind", "android"));
                // The device_token field is always the fixed value "smartars_off" for this post.
                params.add(new BasicNameValuePair("device_token", "smartars_off"));
                params.add(new BasicNameValuePair("lib_version", libVersion));
                params.add(new BasicNameValuePair("package_name", ConfigData.getInstance().getCachedKey(context)));

                WiseLog.logDebug(TAG, "==============================================");
                WiseLog.logDebug(TAG, params.toString());
                WiseLog.logDebug(TAG, "==============================================");

                // The parameter list is replaced by its AES-encoded form before posting.
                params = CommonUtil2.getAESEncodeValue(params, WMPCommon.secretKeyBytes);

                return WMPCommon.postToServer(context, requestUrl, params);
            } else {
                return false;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            boolean resultTrue = postInsertInfo(context.getPackageName());
            if (resultTrue) {
                SharedPreferences prefs = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("personal_infomation_invisible_send_flag", true);
                editor.commit();
            }
            return String.valueOf(resultTrue);
        }
    }

    @Override
    public void onRangeChanged(int type, int code) {
        // Only logs; the flow does not continue from this callback.
        WiseLog.logDebug(TAG, "onFail");
    }

    @Override
    public void onOffsetChanged(int type, int code) {
        WiseLog.logDebug(TAG, "onSucecess");

        WiseSingleton singleton = WiseSingleton.getInstance(context);
        // Code 1 adds the site-package check. Every call then queues message 2, which starts the
        // service or begins the 100 ms polling loop.
        if (code == 1) {
            String token = singleton.getCachedToken();
            if (WMPCommon.isNotEmpty(token)) {
                String sitePackageName = WMPCommon.getSitePackageName(context, token);
                boolean packageInstalled = WMPCommon.isPackageInstalled(context, sitePackageName);
                if (!packageInstalled) {
                    verifySiteInfo(context);
                }
            } else {
                WiseLog.logError(TAG, "======= SiteInfo Error ======");
            }
        }
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean agree = false;
        // The request code is ignored; RESULT_OK counts as consent and any other result, cancel
        // included, counts as a decline.
        if (resultCode == Activity.RESULT_OK) {
            agree = true;
        }
        onPersonalInfoResult(agree);
    }

    /**
     * Runs processRegistration on the thread pool. A false result switches SmartARS off through
     * setSmartAction2(false), and the result goes to the listener on the main thread.
     */
    private class FlowTask extends AsyncTask<Boolean, String, Boolean> {
        @Override
        protected Boolean doInBackground(Boolean... params) {
            Boolean ret = processRegistration(context, params[0]);
            if (!ret) {
                setSmartAction2(context, false);
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    /**
     * Entry point. It needs the permission check to pass, stores context, prefs and the listener,
     * then picks the path. If permissions are missing, SmartARS is switched off and the listener
     * gets false synchronously. With no project id, FlowTask runs, asking for a new token only
     * when none is stored. With a project id, registerWithGcm runs and clears the id afterwards.
     * Example: first run with a project id gives registerWithGcm; later runs with a token stored
     * give FlowTask(false).
     */
    public void init(Context context, ResultListener callback) {

        WMCommon.init(context);
        boolean bCheckPermission = WMPCommon.ensurePermissions(context, 2147483646);
        this.context = context;
        prefs = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
        String registrationId = prefs.getString("REGISTRATION_ID", "");
        String prj_id = prefs.getString("project_id", "");

        this.callback = callback;

        WiseLog.logDebug(TAG, "initAsync() => permission Value : " + bCheckPermission);
        if (!bCheckPermission) {
            setSmartAction2(context, bCheckPermission);
            if (callback != null) {
                callback.onResult(false);
            }
        } else {
            if (TextUtils.isEmpty(prj_id)) {
                boolean isGCM;
                isGCM = WMPCommon.isEmpty(registrationId);
                new FlowTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, isGCM);
            } else {
                registerWithGcm();
            }
        }
    }

    /** Hears whether init finished with the device registered. */
    public interface ResultListener {
        /**
         * Called on the main thread with the flow result, or directly from init when permissions
         * are missing.
         */
        void onResult(boolean success);
    }
}
