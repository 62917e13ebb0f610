/*
 * Service that prepares the server start. Each start command reads connection settings from the
 * intent extras and makes sure the site info XML exists under
 * basePath/wisemobile/siteinfo/<token>. It parses that file and compares its versions with those
 * kept in the wisemobile_preference store. If the file is current, app mode is off and the server
 * is not already running, it launches this package's WMUPDATESERVICE with the connection data. A
 * missing or outdated file is downloaded instead: pendingDownloads counts open downloads, and the
 * RangeListener callbacks decrement it and stop the service at zero, with a five-minute delayed
 * stop as a backstop. It also refreshes stored device values and may send phone information; on
 * destroy it records init and broadcasts it.
 */
package kr.co.sellefen.wiseportal.library.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.PhoneInfoSendTask;
import kr.co.sellefen.wiseportal.library.FileDownloadTask;
import kr.co.sellefen.wiseportal.library.common.ConfigData;
import kr.co.sellefen.wiseportal.library.common.SharedPreferenceUtil;
import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.listener.RangeListener;
import kr.co.sellefen.wiseportal.library.listener.VisibilityListener;
import kr.co.sellefen.wiseportal.library.model.SiteInfo;
import kr.co.sellefen.wiseportal.library.model.SiteInfoParser;

/**
 * wise mobile server를 실행시키기 위한 전처리 작업을 수행하는 서비스
 * 파일 다운로드
 * 사이트 정보 파싱
 */

public class WMCenterService extends BaseService implements RangeListener {
    private static final String tag2 = WMCenterService.class.getSimpleName();
    /**
     * Set in onCreate; every method below assumes onCreate has already run.
     */
    private SharedPreferences prefs = null;
    // 서버 실행 중인지 아닌지 판별
    private boolean serviceRunning = false;


    // 다운로드 개수
    private int pendingDownloads = 0;
    // 어플연동, aps호출 여부
    private boolean appMode = false, apsMode = false;
    // 사이트 서버 접속 정보
    private String siteCode = "", siteIp = "", sitePort = "", siteUpdatePort = "",
            serviceCode = "", apsTemplate = "", siteSslPort = "", appState = "",
            ssoData = "";
    // 싱글톤
    private WiseSingleton singleton = null;

    // 서비스 종료를 위한 핸들러
    Handler stopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            stopSelf();
        }
    };

    /**
     * parseSiteInfo 함수
     * 사이트 정보 파싱 하는 함수이다.
     *
     * 1. 사이트 정보를 변수로 불러온다.
     * 2. SharedPreference에 저장되어 있는 값들을 불러온다.
     * 3. 파싱을 실행한다.
     * 4. SharedPreference에 LibraryVersion을 저장한다.
     * 5. 사이트 정보를 singleton에 저장한다.
     */
    private boolean parseSiteInfo() {
        try {
            SiteInfoParser siteInfoParser = new SiteInfoParser();
            // Must match baseDir_t in checkSiteInfoAndStart, the directory handed to
            // FileDownloadTask, so a downloaded file is the one parsed here.
            String baseDir = WMConst.basePath + File.separator + "/wisemobile" + File.separator + "siteinfo" + File.separator + singleton.getCachedToken();
            String siteInfoFile = "m_site_info.xml";

            String fileName = baseDir + File.separator + siteInfoFile;

            // Any exception from parsing or the later steps ends in the catch below, and the
            // method returns false.
            siteInfoParser.parseFile(fileName);
            ArrayList<SiteInfo> siteInfo = siteInfoParser.getSites();
            SharedPreferences.Editor editor = prefs.edit();

            if (siteInfo != null) {
                WiseLog.logDebug(tag2, "==> Site Info Parsing success");

                // SharedPreferences에 저장되어 있는 값들을 불러온다.
                String newVersion = siteInfoParser.getLogicVersion();
                // library_version holds the logic version from the last parse. assets_dex_version
                // holds the singleton's cached session key at that time.
                String oldVersion = prefs.getString("library_version", "");

                singleton.setItemList(siteInfo);

                String assetNewVersion = singleton.getCachedSessionKey();
                String assetOldVersion = prefs.getString("assets_dex_version", "");

                WiseLog.logInfo(tag2, "-----> newVersion : " + newVersion + " || oldVersion : " + oldVersion + " || assetNewVersion : " + assetNewVersion + " || assetOldVersion : " + assetOldVersion);

                // First run: with nothing stored, the current versions are recorded and true is
                // returned, so no download is triggered.
                if (oldVersion == null || oldVersion.length() == 0) {
                    editor.putString("library_version", newVersion);
                    editor.putString("assets_dex_version", assetNewVersion);
                    editor.commit();

                    return true;
                }

                // Example: stored library_version is A, the new one is B, and the session key is
                // unchanged. The count rises by 1, no download starts, both values are overwritten
                // and false is returned. A later call with the same file sees equal values and
                // returns true.
                if (!oldVersion.equals(newVersion) || !assetOldVersion.equals(assetNewVersion)) {
                    pendingDownloads++;	//아래서 -걸리기 때문에

                    //세션키가 달라졌으면 m_site_info.xml도 받도록..
                    if (!assetOldVersion.equals(assetNewVersion)) {
                        // When the session key changed, the site info file is fetched again into
                        // the same directory. The count then rises by 2 in all if startDownload
                        // returns normally, and by 1 if it throws.
                        String siteInfoUrl = "https://" + singleton.getCachedDeviceId() + ":" + singleton.getCachedAppVersion() +
                                File.separator + singleton.getCachedToken() + File.separator + siteInfoFile;
                        String baseDir_t = WMConst.basePath + File.separator + "/wisemobile" + File.separator + "siteinfo" + File.separator + singleton.getCachedToken();

                        try {
                            new FileDownloadTask(WMCenterService.this).startDownload(siteInfoUrl, String.valueOf(1), baseDir_t);
                            pendingDownloads++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            WiseLog.logDebug(tag2, "WebServerTask error2");
                        }
                    }

                    //라이브러리버젼과 세션키 SharedPreferences에 저장
                    editor.putString("library_version", newVersion);
                    // The new versions are stored before any download finishes, so the next parse
                    // compares against these values.
                    editor.putString("assets_dex_version", assetNewVersion);
                    editor.commit();

                    //버젼비교 False
                    return false;
                }

            } else {
                WiseLog.logError(tag2, "==> Site Info Parsing Error <==");
                return false;
            }
        } catch (Exception e) {
            WiseLog.logError(tag2, e.getMessage() + "\n" + e.getCause());
            return false;
        }

        // Reached when both versions are unchanged.
        return true;
    }

    /**
     * updateStoredInfo 함수
     * SharedPreferences의 정보를 최신화 시킨다.
     *
     * 1. SharedPreference에 저장되어 있는 값들을 불러온다.
     * 2. 최신화 실행 여부를 결정짓는 updated 변수를 int형으로 선언 후 0으로 초기화 한다.
     * 3. 기존의 저장 값과 현재 WMPCommon에서 불러오는 값이 다르면 기존의 값을 새로운 값으로 변경한다.
     * 4. 변경된 값이 없었는지 여부를 return 해준다.
     */
    private boolean updateStoredInfo() {
        //SharedPreferences의 정보를 최신화 시킨다.
        int updated = 0;
        SharedPreferences.Editor editor = prefs.edit();
        String tempPhoneNumber = prefs.getString("phone_number", "");
        String tempAppVersion = prefs.getString("app_version", "");
        String compactVersion = prefs.getString("compact_version", "");
        String packageName = prefs.getString(WMConst.packageNameKey, "");
        String compactLibraryVersion = WMPCommon.getLibraryVersion();

        if (WMPCommon.isEmpty(compactLibraryVersion)) {
            // Fallback so compact_version is never compared against an empty library version.
            compactLibraryVersion = "1.0.0.1";
        }

        if (!tempPhoneNumber.equals(WMPCommon.getPhoneNumber(this))) {
            editor.putString("phone_number", WMPCommon.getPhoneNumber(this));
            updated++;
        }

        if (!tempAppVersion.equals(WMPCommon.getAppVersionName(this))) {
            editor.putString("app_version", WMPCommon.getAppVersionName(this));
            updated++;
        }

        if (!compactVersion.equals(compactLibraryVersion)) {
            editor.putString("compact_version", compactLibraryVersion);
            updated++;
        }

        // Example: on a fresh install every stored value is "", and getPackageName is never empty.
        // At least this branch therefore writes, and the method returns false.
        if (!packageName.equals(getPackageName())) {
            editor.putString(WMConst.packageNameKey, getPackageName());
            updated++;
        }

        // commit writes synchronously, so the values are on disk before the method returns.
        editor.commit();

        return updated == 0;
    }

    // 사이트 파일 및 시작
    private void checkSiteInfoAndStart() {
        // 사이트 파일 판단을 위한 변수 세팅
        String siteInfoUrl = "https://" + singleton.getCachedDeviceId() + ":" + singleton.getCachedAppVersion() +
                File.separator + singleton.getCachedToken() + File.separator + "m_site_info.xml";
        // Built from the same cached token as parseSiteInfo's directory, so a file downloaded here
        // is where the next parse looks.
        String baseDir_t = WMConst.basePath + File.separator + "/wisemobile" +  File.separator + "siteinfo" +
                File.separator + singleton.getCachedToken();
        String siteInfoFile = "m_site_info.xml";

        // 사이트 정보 파일이 있는지 체크
        File siteInfoCheckFile = new File(baseDir_t, siteInfoFile);

        // If the file exists but parseSiteInfo returns false (parse error or changed versions),
        // nothing starts here. The service then waits for download callbacks or the delayed stop.
        if (siteInfoCheckFile.exists()) {
            // 사이트 정보 체크 및 사이트 시작
            if (parseSiteInfo()) {
                // Wisemobile 서버를 실행 시킨다.
                WiseLog.logDebug(tag2, "-------- Front Flow Success start Wisemobile Server --------");
                // stopSelf only requests the stop. onDestroy runs after this call returns, so the
                // update service is still started below.
                stopSelf();

                // 어플연동시는 시작하지 않음
                if (!this.appMode) {
                    // parseBoolean of String.valueOf is true only for the text "true" in any case.
                    // Any other result, including null, counts as not running.
                    boolean isRunning = Boolean.parseBoolean(String.valueOf(CommonUtil2.isWmServiceRunning(this)));

                    WiseLog.logDebug(tag2, "service run : " + isRunning);

                    // isRunning 값이 false(서버가 실행중이지 않은 경우에만 수행)
                    if (!isRunning) {
                        // 업데이트 서비스가 파일을 받은 뒤 Wisemobile server 실행 시키기
                        Intent i = new Intent(getPackageName() + ".WMUPDATESERVICE");
                        // On newer Android an intent without a component must name a package to
                        // start a service. The same package is set again further down.
                        i.setPackage(getPackageName());
                        // 인텐트에 서버 접속정보 추가
                        i.putExtra("SITE_CODE", this.siteCode);
                        i.putExtra("SITE_IP", this.siteIp);
                        i.putExtra("SITE_PORT", this.sitePort);
                        i.putExtra("SITE_UPDATE_PORT", this.siteUpdatePort);
                        i.putExtra("APP_STATE", this.appState);
                        i.putExtra("SITE_SSL_PORT", this.siteSslPort);

                        String userID = WMPCommon.getPhoneNumber(this);

                        // The default packet is built from the user id. APS mode replaces it with
                        // a token formed from the user id and the service code.
                        String packet = String.valueOf(CommonUtil2.joinFieldsOptional5(userID, "1", "A", "3", ""));

                        if (apsMode) {
                            packet = String.valueOf(CommonUtil2.formatTokenA(userID, this.serviceCode));
                        }

                        i.setPackage(getPackageName());
                        i.putExtra("APS_TEMPLATE", apsTemplate);
                        i.putExtra("APS_MODE", apsMode);
                        i.putExtra("SERVICE_CODE", serviceCode);
                        i.putExtra("PACKET", packet);
                        // The SSO value sent is the one in preferences, overwriting the field set
                        // from the intent extra. Clearing it afterwards passes one stored value to
                        // at most one launch.
                        ssoData = SharedPreferenceUtil.getPreference(getApplicationContext(), "SMART_ARS_SSO_VALUE");
                        i.putExtra("SSO_DATA", ssoData);
                        SharedPreferenceUtil.setStringPreference(getApplicationContext(), "SMART_ARS_SSO_VALUE", "");
                        ssoData = "";
                        i.putExtra("RETURN_FLG", true);
                        startService(i);
                    }
                }
            }
        } else {
            // 사이트 정보 파일이 존재 하지 않는경우 사이트 파일을 다운 받는다.
            try {
                // The count rises only when startDownload returns normally; a throw leaves it
                // unchanged and is only logged.
                new FileDownloadTask(WMCenterService.this).startDownload(siteInfoUrl, String.valueOf(1), baseDir_t);
                pendingDownloads++;
            } catch (Exception e) {
                e.printStackTrace();
                WiseLog.logDebug(tag2, "WebServerTask error");
            }
        }
    }

    @Override
    public void onRangeChanged(int startPosition, int endPosition) {
        // Pre-decrement. Example: with 2 pending the count drops to 1 and the service keeps
        // running; with 1 pending it drops to 0 and the service stops.
        if (--pendingDownloads == 0){
            stopSelf();
        }
    }

    @Override
    public void onOffsetChanged(int sucInt, int fileInt) {
        // Each call first counts one download as finished.
        pendingDownloads--;
        WiseLog.logDebug(tag2, "sucInt = " + sucInt + " || fileInt = " + fileInt + " || download cnt = " + pendingDownloads);

        // For sucInt 10 with fileInt 2 the decrement is undone and the method returns before the
        // zero check, so the service keeps running.
        if (sucInt == 10 && fileInt == 2) {
            ++pendingDownloads;
            return;
        } else if (sucInt == 10 && fileInt == 1) {
            // For sucInt 10 with fileInt 1 the site info is parsed again. Example: the count goes
            // from 1 to 0, and if the stored versions now equal the file's, parseSiteInfo returns
            // true without touching the count, so the service stops below.
            parseSiteInfo();
        }

        if (pendingDownloads == 0) {
            WiseLog.logDebug(tag2, "======== Front Flow Success start Wisemobile Server =======");
            stopSelf();
        }
    }

    /**
     * 외부환경의 옵저버객체에 통지를 위한 브로드케스팅 함수
     */
    public void sendInitBroadcast(boolean initDone) {
        // Package-restricted broadcast carrying the INIT flag; onDestroy sends it with true.
        Intent i = new Intent("wisemobile.wiseMobile.WISEMOBILE_INIT");
        i.setPackage(getPackageName());
        i.putExtra("INIT", initDone);
        getApplicationContext().sendBroadcast(i);

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * 서비스 생성
     * 일반 멤버변수 초기화 담당
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // ConfigData gets its base path first, before anything in this service builds a path.
        ConfigData.getInstance().setBasePath(this);
        WiseLog.logWarn(tag2, "----- WMC service onCreate -----");
        // 기본 sharedPreference 연결
        prefs = getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
        // prefs and singleton are created here, and onStartCommand and every helper dereference
        // them.
        singleton = WiseSingleton.getInstance(getApplicationContext());
    }

    /**
     * 서비스 종료
     * 일반 멤버변수 해제 담당
     */
    @Override
    public void onDestroy() {
        WiseLog.logWarn(tag2, "----- WMC service onDestroy -----");

        SharedPreferences.Editor editor = prefs.edit();

        // application_init is set to true on every destroy, whatever the start flow reached.
        editor.putBoolean("application_init", true);
        editor.commit();

        this.serviceRunning = false;
        // Removes all pending what-0 messages, including each five-minute stop queued by repeated
        // start commands, so none fires later.
        this.stopHandler.removeMessages(0);
        sendInitBroadcast(true);
        // super.onDestroy then removes the foreground notification on API 26 and above.
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent0, int flags, int startId0) {
        WMPCommon.getLibraryVersion();

        // Used only when updateStoredInfo reports a change.
        String personalInfoUrl = "https://" + singleton.getCachedDeviceId() + ":" + singleton.getCachedAppVersion() +
                File.separator + "center" + File.separator + "insert";

        if (WMPCommon.isExternalStorageMounted()) {
            WiseLog.logWarn(tag2, "UPDATE NOMEDIA");
            CommonUtil2.createAppDirectories();
        }

        WiseLog.logWarn(tag2, "startId = " + startId0);
        WiseLog.logWarn(tag2, "(intent != null) = " + (intent0 != null));
        // 5분 후 destroy
        this.stopHandler.sendEmptyMessageDelayed(0, 5 * 60 * 1000);

        // Each start queues another stop 300,000 ms (5 × 60 × 1000) later. A null intent leaves
        // the fields from the previous start in place.
        if (intent0 != null) {
            Bundle bundle = intent0.getExtras();
            appMode = bundle.getBoolean("APP_MODE", false);
            // These fields must be set before checkSiteInfoAndStart, which copies them into the
            // update service intent.
            siteCode = bundle.getString("SITE_CODE");
            siteIp = bundle.getString("SITE_IP");
            sitePort = bundle.getString("SITE_PORT");
            siteUpdatePort = bundle.getString("SITE_UPDATE_PORT");
            serviceCode = bundle.getString("SERVICE_CODE");
            apsMode = bundle.getBoolean("APS_MODE", false);
            apsTemplate = bundle.getString("APS_TEMPLATE");
            appState = bundle.getString("APP_STATE");
            siteSslPort = bundle.getString("SITE_SSL_PORT");
            ssoData = bundle.getString("SSO_DATA");
        }

        checkSiteInfoAndStart();

        // Phone information is sent only when a stored device value changed and the
        // personal_infomation_send_flag1.0.2 preference is false. A first install always reaches
        // that flag check.
        if(!updateStoredInfo()) {
            boolean personalInfoSendFlg = prefs.getBoolean("personal_infomation_send_flag1.0.2", false);
            WiseLog.logDebug(tag2, "========> PersonalInfoSendFlg : " + personalInfoSendFlg);

            if (personalInfoSendFlg) {
                // 개인정보 전송 안함
            } else {
                // 정보수집 API 호출
                try {
                    // The listener does nothing, so the send result is not observed here.
                    // Exceptions thrown while starting the send are only logged.
                    new PhoneInfoSendTask(this, new VisibilityListener() {
                            @Override
                            public void onVisibilityChanged(boolean visibility) {
                            }
                        }).startSend(personalInfoUrl);

                } catch (Exception e) {
                    e.printStackTrace();
                    WiseLog.logDebug(tag2, "LibraryInfomationSendTask error");
                }
            }


        }

        // If the process is killed before stopSelf, the system recreates the service with the last
        // delivered intent.
        return START_REDELIVER_INTENT;
    }

}
