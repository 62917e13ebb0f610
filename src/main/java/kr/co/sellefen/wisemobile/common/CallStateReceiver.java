/*
 * Handles phone-call intents: onReceive stores the context, preferences and singleton, then sends
 * outgoing-call intents to handleOutgoingCall and phone-state intents to the IDLE or RINGING
 * handling. For an outgoing call it strips the dialed number, looks up a SiteInfo for it,
 * downloads version or site-info XML with this object as listener, and calls startSiteService when
 * a site is found. onOffsetChanged reacts to those downloads by comparing or cleaning per-site
 * version files, or by retrying the service start. The site fields, startFlag, outgoingNumber and
 * the preference keys outgoing_flag and outgoing_number carry state between calls, so onReceive
 * must run before any other method.
 */
package kr.co.sellefen.wisemobile.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Socket;

import kr.co.sellefen.wiseportal.library.FileDownloadTask;
import kr.co.sellefen.wiseportal.library.common.WMCommon;
import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.listener.RangeListener;
import kr.co.sellefen.wiseportal.library.model.SiteInfo;

/**
 * 전화 수/발신 체크 후,<br>
 * 전화번호 및 사용자정보 체크한다.<br>
 * 사용자 정보 및 서버 최신정보 체크한다.<br>
 *
 */
public class CallStateReceiver implements RangeListener {
	
	private static final String TAG = "p"; 
    /**
     * Dialed number with dashes removed and cut at the first comma; when empty it is refilled from
     * the singleton's last url or the outgoing_number preference.
     */
    private String outgoingNumber;
    
    /**
     * Set on every onReceive; every other method reads it, so none of them works before onReceive
     * has run.
     */
    private Context context;
    private Intent lastIntent;
    /**
     * Set to this object in onReceive and handed to each FileDownloadTask that handleOutgoingCall
     * starts.
     */
    private RangeListener listener;
    private SharedPreferences prefs;
    /**
     * Set true by applySiteInfo and set true or false by the second site lookup in
     * handleOutgoingCall; the site-info branch of onOffsetChanged starts a service only while it
     * is false.
     */
    private boolean startFlag = false;

    private String siteCode;
    /**
     * Filled only by applySiteInfo and copied into the service intent extras; they stay null until
     * a non-null SiteInfo has been applied.
     */
    private String siteIp, sitePort, siteUpdatePort, siteSslPort;

    /**
     * Holds the raw Intent.EXTRA_PHONE_NUMBER of an outgoing call, copied in by onReceive.
     */
    String incomingNumber = "";
    /**
     * This device's own number, cached by hasPhoneNumber and used as the first field of the packet
     * built in startSiteService.
     */
    private String phoneNumber;
    private WiseSingleton singleton;

    /**
     * 백그라운드 실행중인 서비스 모두 종료시킨다
     */
    private void stopServices() {
        // Stops the WMSERVICE, TEMPLATE_SERVICE and WMUPDATESERVICE actions in that order; called
        // on IDLE and before WMSERVICE is restarted.
        WiseLog.logInfo(TAG, "통화 종료 .. 서비스 종료호출!");
        Intent intent = null;
        intent = new Intent(context.getPackageName() + ".WMSERVICE");
        // Android rejects implicit intents for services from Android 5.0 on, so each action is
        // pinned to this app's package.
        intent.setPackage(context.getPackageName());
        context.stopService(intent);

        intent = new Intent(context.getPackageName() + ".TEMPLATE_SERVICE");
        intent.setPackage(context.getPackageName());
        context.stopService(intent);

        WiseLog.logInfo(TAG, "통화 종료 .. 업데이트서비스 종료호출!");
        intent = new Intent(context.getPackageName() + ".WMUPDATESERVICE");
        intent.setPackage(context.getPackageName());
        context.stopService(intent);
    }

    /**
     * Function for copy file
     * 
     * @param fileToCopy
     *            target copy file
     * @param destFileName
     *            dest file name (include path & extension)
     */
    private boolean copyFile(File fileToCopy, String destFileName) {
        boolean result = false;
        // A null or missing source skips the copy and gives false.
        if (fileToCopy != null && (fileToCopy.exists())) {
            try {
                FileInputStream in = new FileInputStream(fileToCopy);
                FileOutputStream out = new FileOutputStream(destFileName);
                byte[] buffer = new byte[1024];
                int chunk = 0;
                // read returns -1 at end of file and may fill fewer than 1024 bytes, so only chunk
                // bytes are written; a 2500-byte file goes out as 1024, 1024 and 452 bytes.
                while ((chunk = in.read(buffer, 0, 1024)) != -1) {
                    out.write(buffer, 0, chunk);
                }
                out.close();
                in.close();
            }
            catch (Exception toLog) {
                toLog.printStackTrace();
            }
            result = true;
        }
        return result;
    }

    /**
     * 사용자 휴대폰 num 체크<br>
     * @return boolean
     *         true : 휴대폰번호 존재
     *         false : 휴대폰번호 없음
     */
    private boolean hasPhoneNumber() {
        // Stores the number in the phoneNumber field as a side effect, which startSiteService
        // later puts into the packet.
        phoneNumber = CommonUtil2.getPhoneNumber(context);
        WiseLog.logError(TAG, "=================> myPhoneNumber : " + phoneNumber);
        // 전화번호 없을 시 종료
        if (!CommonUtil2.isNotEmpty(phoneNumber)) {
            // With no own number onReceive returns at once, so no call handling of any kind
            // happens on such a device.
            return false;
        }
        return true;
    }

    /**
     * 디렉토리 객체 반환 및 생성
     * 
     * @param dir_path
     * @return
     */
    private File ensureDirectory(String dir_path) {
        File dir = new File(dir_path);
        // 디렉토리가 없으면 생성
        if (!dir.exists()) {
            WiseLog.logInfo(TAG, "dir_path " + dir_path);
            WiseLog.logInfo(TAG, "!dir.exists");
            // mkdirs also creates any missing parent folders.
            dir.mkdirs();
        }
        else {
            WiseLog.logInfo(TAG, "dir.exists");
        }
        return dir;
    }

    /**
     * 발신 전화 체크함수<br>
     */
    private void handleOutgoingCall() {
        /**
         * 발신 전화 > NEW_OUTGOING_CALL
         */
        WiseLog.logError(TAG, "Intent.ACTION_NEW_OUTGOING_CALL");
        // 발신번호 획득
        WiseLog.logError(TAG, "=================>" + incomingNumber);
        // pref 데이터 저장
        SharedPreferences.Editor editor = prefs.edit();
        // The flag is set before the number is checked, so after the commit below the read of
        // outgoing_flag sees true and the service-start block runs even when the number could not
        // be read.
        editor.putBoolean("outgoing_flag", true);

        if (CommonUtil2.isNotEmpty(incomingNumber)) {
            // 1. 번호포맷 수정
            incomingNumber = incomingNumber.replaceAll("-", "");
            // Limit -1 keeps trailing empty parts; "010-1234-5678,99" becomes "01012345678,99" and
            // then "01012345678".
            String numString[] = incomingNumber.split(",", -1);
            if (numString.length > 0)
                outgoingNumber = numString[0];

            // 발신번호를 singleton 에 저장
            singleton.setLastUrl(outgoingNumber);

            // The number also goes to the singleton above, because the second block reads it back
            // from there.
            WiseLog.logVerbose(TAG, "OUTGOING_CALL !!  ===================> " + outgoingNumber);

            // 2. 유효한 번호 체크
            if (CommonUtil2.isValidNumber(outgoingNumber)) {

                // 사이트정보 처리를 위한 공통 펑션
                SiteInfo siteInfo = WMPCommon.findSiteInfo(context.getApplicationContext(), outgoingNumber);

                // 사이트 정보가 존재한다면
                if (siteInfo != null) {
                    // A known site: the number is kept under outgoing_number, the site fields are
                    // filled, and a version-info url is built from siteIp, siteSslPort and
                    // siteCode.
                    WiseLog.logError(TAG, "xmlModel is not null");

                    editor.putString("outgoing_number", outgoingNumber);

                    // 사이트정보를 설정
                    applySiteInfo(siteInfo);

                    // 버전정보 접속

                    String url = WMPCommon.buildVersionUrl(siteIp, siteSslPort, siteCode);


                    WiseLog.logError(TAG, "isConnectNetwork " + WMPCommon.isNetworkConnected(context));
                    // When offline it waits one second on the calling thread and then starts the
                    // same download once more without checking the network again.
                    if (WMPCommon.isNetworkConnected(context)) {
                        // 버전정보 다운로드 비동기 방식으로 호출
                        new FileDownloadTask(listener).startDownload(url, String.valueOf(0));
                    }
                    else {
                        try {
                            // 잠시 대기 후 재시도
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        WiseLog.logError(TAG, "isConnectNetwork " + WMPCommon.isNetworkConnected(context) + " reTry ");
                        new FileDownloadTask(listener).startDownload(url, String.valueOf(0));
                    }
                }
                else {
                    // No site for the number: the site-info file is fetched into a siteinfo
                    // subfolder named by WMPCommon.getSecretData, and only when that file is not
                    // already there.
                    WiseLog.logError(TAG, "xmlModel null");

                    String dnis = WMPCommon.getSecretData(context, 4);
                    String root_path = WMConst.basePath;// 전체 경로


                    String m_site_info_path = root_path + File.separator + "/wisemobile" + File.separator + "siteinfo" + File.separator + dnis;
                    File m_site_info_file = new File(m_site_info_path, "m_site_info.xml");

                    if(!m_site_info_file.exists()){
                        String url = "https://" + singleton.getCachedDeviceId() + ":" + singleton.getCachedAppVersion() + File.separator + dnis + File.separator + "m_site_info.xml";
                        // This download is tagged "1", while the version-info downloads above are
                        // tagged "0".
                        new FileDownloadTask(listener).startDownload(url,String.valueOf(1),m_site_info_path);
                    }
                }
            }

        }
        else {
            WiseLog.logVerbose(TAG, "XXXXXXXXXXXXXXXX 발신 번호 못가져옴 XXXXXXXXXXXXXXXXXX");
        }

        // commit writes all edits at once before the flag is read back, including outgoing_number
        // when a site was found.
        editor.commit();

        boolean receiverCk = prefs.getBoolean("outgoing_flag", false);
        if (receiverCk) {
            // 응답서비스로 보낼때 필요함
            outgoingNumber = singleton.getLastUrl();

            // 서비스가 실행중이라고 알려줌
            singleton.setRunning(true);

            WiseLog.logError(TAG, "outGoingNumber : " + outgoingNumber);

            // When the singleton holds no number, whatever outgoing_number the preferences still
            // hold is used instead.
            if (CommonUtil2.isNullOrEmpty(outgoingNumber)) {
                if (prefs != null)
                    outgoingNumber = prefs.getString("outgoing_number", "");
            }

            WiseLog.logError(TAG, "startFlg : " + startFlag + " // outGoingNumber : " + outgoingNumber);

            SiteInfo siteInfo = null;
            // 2차 싸이트 정보체크
            if (CommonUtil2.isValidNumber(outgoingNumber)) {
                // The second lookup decides startFlag; an invalid number skips it and leaves
                // startFlag and siteInfo as they were.
                siteInfo = WMPCommon.findSiteInfo(context.getApplicationContext(), outgoingNumber);
                if (siteInfo != null) {
                    startFlag = true;
                }
                else {
                    startFlag = false;
                }
            }

            // 서비스 실행
            if (startFlag) {
                // 루팅 기기 체크
                if (CommonUtil2.isDeviceRooted()) {
                    // A rooted device gets a short toast and no service.
                    Toast.makeText(context, "SMART ARS는 루팅된 폰으로 이용 하실 수 없습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                WiseLog.logInfo(TAG, "----------OFFHOOK --> WiseMobile서비스 시작");

                // The site name is compared with package names: the service starts when it equals
                // this app's package or no package of that name is installed.
                String deviceName = siteInfo.getSiteName();

                WiseLog.logDebug(TAG, "========= Full PackageName = " + deviceName);

                // 해당 패키지가 자신이거나 설치되어 있지 않은 경우 서비스 실행
                if (deviceName.equals(context.getPackageName()) || !WMPCommon.isPackageInstalled(context, deviceName))
                {
                	// The site fields are applied again right before startSiteService because that
                	// method copies them into the intent extras.
                	applySiteInfo(siteInfo);
                    startSiteService();
                }
            }
        }

        WiseLog.logDebug(TAG, "receiverCk = " + receiverCk);
    }

    /**
     * 사이트 정보 적용
     * @param siteInfo
     */
    private void applySiteInfo(SiteInfo siteInfo){

        // A null site is a no-op that keeps the previous fields and startFlag.
        if (siteInfo == null) return;

        WiseLog.logInfo(TAG, "사이트 번호 체크");

        siteCode = siteInfo.getSiteCode();
        siteIp = siteInfo.getSiteIp();
        sitePort = siteInfo.getSitePort();
        siteUpdatePort = siteInfo.getSiteUpdatePort();
        siteSslPort = siteInfo.getSiteSslPort();

        WiseLog.logInfo(TAG, "사이트 정보 : " + siteCode + " // " + siteIp + " // " + sitePort + " // " + siteUpdatePort);
        // Any applied site marks the service as ready to start.
        startFlag = true;
    }

    /**
     *
     * wise mobile 서비스 시작(소켓 접속 및 종료)
     */
    private void startSiteService() {
        // Nothing runs unless CommonUtil2.isServiceEnabled is true; then a running main service, a
        // running update service or neither picks one of three paths.
        if(CommonUtil2.isServiceEnabled()){

            if (CommonUtil2.isWmServiceRunning(context)) {
                WiseLog.logInfo(TAG, "서비스 이미 실행중...");

                if (prefs == null) {
                    // Reopens the same preference file onReceive uses when prefs has not been set.
                    prefs = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
                }

                String ssoData = prefs.getString("sso_data", "");
                // With saved SSO data the running service is left alone and no packet is sent.
                if (CommonUtil2.isNotEmpty(ssoData)) {
                    WiseLog.logDebug(TAG, "====== SSO DATA is not empty");
                    return;
                }

                // The packet starts with this device's number followed by fixed fields.
                String packetStr = CommonUtil2.joinFieldsOptional5(phoneNumber, "1", "A", "3", "");

                Socket sock = singleton.getSocket();

                TcpConnection tc = new TcpConnection();
                // A connected socket held by the singleton is reused and the packet is shown
                // through TcpConnection instead of restarting anything.
                if (sock != null && sock.isConnected()) {
                    tc.isConnected(sock);
                    try {
                        tc.showAlert(context, packetStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // 소켓 체크 후, 종료 이후 다시 시작
                    // 서비스 재구동
                    stopServices();
                    WiseLog.logInfo(TAG, "사이트 정보(start) : " + siteCode + " // " + siteIp + " // " + sitePort + " // " + siteUpdatePort);

                    Intent intent = new Intent(context.getPackageName() + ".WMSERVICE");
                    intent.setPackage(context.getPackageName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("SITE_CODE", siteCode);
                    intent.putExtra("SITE_IP", siteIp);
                    intent.putExtra("SITE_PORT", sitePort);
                    intent.putExtra("SITE_UPDATE_PORT", siteUpdatePort);
                    intent.putExtra("SITE_SSL_PORT",siteSslPort);
                    intent.putExtra("APP_STATE", "IVR");
                    intent.putExtra("RETURN_FLG", true);
                    intent.putExtra("PACKET", packetStr);
                    intent.putExtra("APP_MODE", false);

                    WiseLog.logError(TAG, "packetStr : " + packetStr);

                    // FLAG_CANCEL_CURRENT cancels any existing PendingIntent for the same intent,
                    // and FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12
                    // and later.
                    PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    try {
                        CommonUtil2.startServiceCompat(context, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            else if (CommonUtil2.isUpdateServiceRunning(context)) {
                WiseLog.logError(TAG, "업데이트 서비스 실행중....");
                // While the update service runs, no other service is started.
                return;
            }


            // Reached without site fields, for example from onOffsetChanged, the site is looked up
            // again by outgoingNumber; a failed lookup leaves the fields null.
            if (siteIp == null || sitePort == null) {
                SiteInfo siteInfo = WMPCommon.findSiteInfo(context.getApplicationContext(), outgoingNumber);
                applySiteInfo(siteInfo);
            }

            WiseLog.logInfo(TAG, "IVR update service 시작... " + "sitecode : " + siteCode + " | siteip : " + siteIp + " | siteport : "
                    + sitePort + " | siteupdateport : " + siteUpdatePort + " | siteSSLPort : "  + siteSslPort);
            Intent intent = null;
            // Starts WMCSERVICE, which unlike WMSERVICE carries no PACKET extra and is not among
            // the services stopServices stops.
            intent = new Intent(context.getPackageName() + ".WMCSERVICE");
            intent.setPackage(context.getPackageName());
            intent.putExtra("SITE_CODE", siteCode);
            intent.putExtra("SITE_IP", siteIp);
            intent.putExtra("SITE_PORT", sitePort);
            intent.putExtra("SITE_UPDATE_PORT", siteUpdatePort);
            intent.putExtra("SITE_SSL_PORT",siteSslPort);
            intent.putExtra("APP_STATE", "IVR");
            intent.putExtra("RETURN_FLG", true);
            intent.putExtra("APP_MODE", false);

            PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            try {
                CommonUtil2.startServiceCompat(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void onReceive(Context context, Intent intent) {
        // Context, intent and listener are stored first because every helper below reads these
        // fields.
        this.context = context;
        lastIntent = intent;

        listener = this;
        WMCommon.init(context);

        // A null intent or action ends the call before any preference is touched.
        if (intent == null || intent.getAction() == null) {
            WiseLog.logDebug(TAG, "intent is empty");
            return;
        }

        // 사용자 휴대폰 번호 체크
        if (!hasPhoneNumber()) {
            return; // 종료
        }

        // Fetched only after the phone-number check passes, so singleton and prefs stay unset when
        // it fails.
        singleton = WiseSingleton.getInstance(context);

        // pref 초기화
        prefs = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);

        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            WiseLog.logInfo(TAG, "Call Catch onReceive!!!!!");
            // Outgoing calls are handled only after the personal_infomation_flag preference is
            // true and the network is up.
            if (!prefs.getBoolean("personal_infomation_flag", false)) {
                WiseLog.logError(TAG, "===== isPersonalInfoAgreeFlg false =====");
                return; // 종료
            }

            // 네트워크 연결체크
            if (!WMPCommon.isNetworkConnected(context)) {
                WiseLog.logInfo(TAG, "disconnect network");
                return;
            }


            // 번호 획득
            String str = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            incomingNumber = str;

            handleOutgoingCall();
        }
        else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            /**
             * 수신 및 통화 처리 시
             */
            // intent 의 state 값 체크
            WiseLog.logDebug(TAG, "action = " + intent.getAction());

            String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);

            WiseLog.logDebug(TAG, "state = " + intent.getExtras().getString(TelephonyManager.EXTRA_STATE));

            // Call ended: the outgoing flag is cleared, the service is marked stopped, all
            // services are stopped, and for a flagged call to a known site the site-info file is
            // downloaded again.
            if (CommonUtil2.isNotEmpty(stateStr) && stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)

                // 통화종료 & 유휴상태
                ) {
                WiseLog.logInfo(TAG, "----------IDLE --> try service stop");

                // 상태 체크
                SharedPreferences.Editor editor = prefs.edit();
                // Read before the flag is reset below, so the old value still decides whether the
                // refresh at the end runs.
                boolean receiverCk = prefs.getBoolean("outgoing_flag", false);
                WiseLog.logDebug(TAG, "receiverCk = " + receiverCk);

                // flag 해제
                editor.putBoolean("outgoing_flag", false);

                // 서비스가 종료되었다고 알려줌.
                singleton.setRunning(false);

                stopServices();

                WiseLog.logDebug(TAG, "===== OutGoing Number = " + outgoingNumber);

                // 공백처리
                if (CommonUtil2.isNullOrEmpty(outgoingNumber)) {
                    // An empty field, as in a fresh instance, is refilled from the preference
                    // before that preference is blanked and committed below.
                    if (prefs != null) {
                        outgoingNumber = prefs.getString("outgoing_number", "");
                        WiseLog.logDebug(TAG, "===== Pref OutGoing Number = " + outgoingNumber);
                    }
                }
                editor.putString("outgoing_number", "");
                editor.commit();

                if (receiverCk) {
                    if (CommonUtil2.isValidNumber(outgoingNumber)) {

                        // 사이트정보 처리를 위한 공통 펑션
                        SiteInfo siteInfo = WMPCommon.findSiteInfo(context.getApplicationContext(), outgoingNumber);

                        if (siteInfo != null) {
                            // Reads the always_finish_activities setting only to log it; a missing
                            // setting throws SettingNotFoundException, which is caught.
                            try {
                                // 개발자 옵션(액티비티 유지 안함) 값 확인
                                int currentServerSetting = Settings.System.getInt(
                                        Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? context.getContentResolver()
                                                : context.getContentResolver(),
                                        "always_finish_activities");

                                WiseLog.logDebug(TAG, "============= Developer Setting : " + currentServerSetting);
                            }
                            catch (Settings.SettingNotFoundException e) {
                                WiseLog.logError(TAG, "Android version low " + e.getMessage());
                            }
                            catch (Exception e) {
                                WiseLog.logError(TAG, "Developer Setting Error Message : " + e.getMessage());
                            }

                            if(singleton == null){
                                singleton = WiseSingleton.getInstance(context);
                            }

                            // The site fields are filled only when siteIp is still empty.
                            if (CommonUtil2.isNullOrEmpty(siteIp)) {
                                applySiteInfo(siteInfo);
                            }

                            String baseFolder = singleton.getCachedDeviceId();
                            String appVersion = singleton.getCachedAppVersion();
                            String parentFolder = singleton.getCachedToken();

                            String url = "https://" + baseFolder + ":" + appVersion + File.separator + parentFolder + File.separator + "m_site_info.xml";

                            String m_site_info_path = WMConst.basePath + File.separator + "/wisemobile" + File.separator + "siteinfo" + File.separator + parentFolder;

                            // Started with a null listener, unlike the downloads in
                            // handleOutgoingCall.
                            new FileDownloadTask(null).startDownload(url,String.valueOf(1),m_site_info_path);
                        }
                    }
                }
            }
            else if (CommonUtil2.isNotEmpty(stateStr) && stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                // 벨소리울림 & 수신전화
                WiseLog.logInfo(TAG, "----------RINGING");
                // A ringing phone only marks the service as running; nothing is started.
                singleton.setRunning(true);
            }

            if (!WMPCommon.isNetworkConnected(context)) {
                WiseLog.logInfo(TAG, "disconnect network");

                return;
            }
        }
    }

    /**
     * Progress values are ignored.
     */
    @Override
    public void onRangeChanged(int max, int current) {}

    @Override
    public void onOffsetChanged(int offset, int type) {


        // Dispatches on type: 3 cleans the site folder, 0 compares version files, 12 starts the
        // comparison, and every other value takes the site-info path.
        if(type == 3)
        {
            WiseLog.logDebug(TAG, "======== Version Xml download Success");

            // With basePath "/data/x" and siteCode "S1" this gives "/data/x/wisemobile/S1".
            String folderPath = String.format("%s%s/%s", WMConst.basePath, "/wisemobile",siteCode);

            ResourceCleanupTask resourceTask = new ResourceCleanupTask();
            resourceTask.start(folderPath);
        }
        else if(type == 0) {
            WiseLog.logDebug(TAG,"======== Version compare ======= " + siteCode );

            /**
             * 버전 비교작업
             */
            String  oldVersionXmlPath = String.format("%s%s/%s/%s", WMConst.basePath, "/wisemobile", siteCode,"version.xml");
            // The freshly downloaded version.xml lies directly under wisemobile, while the stored
            // one lies in the site's own folder.
            String  newVersionXmlPath = String.format("%s%s/%s", WMConst.basePath, "/wisemobile","version.xml");

            File oldVersionXmlFile = new File(oldVersionXmlPath);
            File newVersionXmlFile = new File(newVersionXmlPath);


            // 버전정보 최신으로 업데이트
            if(!oldVersionXmlFile.exists())
            {
                // No stored version file: the site folder is deleted, and when a new file exists
                // the folder is recreated and the new file is copied in as the stored one.
                WiseLog.logError(TAG,  "oldVersionXmlFile non exists");

                String siteCodePath = String.format("%s%s/%s", WMConst.basePath, "/wisemobile",siteCode);
                WiseLog.logError(TAG,"siteCodePath " + siteCodePath);
                File siteCodeFolder = new File(siteCodePath);
                if(siteCodeFolder.exists()) {
                    WiseLog.logError(TAG,"Version 이미지 삭제 DeleteRecursive ");
                    WMPCommon.deleteRecursively(siteCodeFolder);
                }


                if(!newVersionXmlFile.exists()){
                    // Without a new file the method stops after the delete and nothing is copied.
                    return;
                }

                WiseLog.logError(TAG,  "Version.xml 파일 복사 시작");
                // 2. version.xml file copy
                // 폴더 생성
                ensureDirectory(siteCodePath);

                copyFile(newVersionXmlFile, oldVersionXmlPath);
                WiseLog.logError(TAG,  "Version.xml 파일 복사 끝");
            }
            else
            {

                // Stored file present: with no new file the version info is downloaded again
                // tagged "12" with this object as listener, otherwise the two are compared at
                // once.
                WiseLog.logDebug(TAG,  "oldVersionXmlFile exists");

                if(!newVersionXmlFile.exists())
                {
                    // 버전정보 접속
                    String url = WMPCommon.buildVersionUrl(siteIp, siteSslPort, siteCode);
                    new FileDownloadTask(this).startDownload(url,String.valueOf(12));

                    WiseLog.logError(TAG,  "newVersionXmlFile non exists");

                }
                else
                {

                    WiseLog.logDebug(TAG,  "newVersionXmlFile exists");
                    ResourceCleaner resourceCleaner = new ResourceCleaner();
                    resourceCleaner.startComparison(siteCode);
                }
            }


        }
        else if(type == 12)
        {
            // The type 12 branch starts the same comparison as when both files already exist.
            WiseLog.logDebug(TAG, "OnDownLoadListener.DEFAULT_Retry");
            ResourceCleaner resourceCleaner = new ResourceCleaner();
            resourceCleaner.startComparison(siteCode);
        }
        else{


            WiseLog.logDebug(TAG, "======== Site info download Success");

            // A service is started from here only when handleOutgoingCall did not already set
            // startFlag and onReceive has set the singleton.
            if(singleton != null && startFlag == false){

                SiteInfo siteInfo = WMPCommon.findSiteInfo(context.getApplicationContext(), outgoingNumber);

                // 사이트 정보가 존재한다면
                if (siteInfo != null) {

                    // 루팅 기기 체크
                    if (CommonUtil2.isDeviceRooted()) {
                        Toast.makeText(context, "SMART ARS는 루팅된 폰으로 이용 하실 수 없습니다.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String deviceName = siteInfo.getSiteName();

                    // 해당 패키지가 자신이거나 설치되어 있지 않은 경우 서비스 실행
                    if (deviceName.equals(context.getPackageName()) || !WMPCommon.isPackageInstalled(context, deviceName))
                    {
                        applySiteInfo(siteInfo);
                        // Unlike handleOutgoingCall, this path sets the running flag itself just
                        // before starting the service.
                        singleton.setRunning(true);
                        startSiteService();
                    }
                }
            }
        }
    }

}
