/*
 * Handles a push that asks to show the visual ARS screen while a call is in progress.
 * handlePushMessage copies the push extras into instance fields and the shared static mode,
 * message, template and service code, then processPush runs its gates: a readable device number,
 * an off-hook call, the stored consent flag and a matching number. If all pass,
 * checkOverlayPermission leads to startArsService, either at once, through the resume broadcast or
 * after a delayed activity launch. startArsService requests site or version downloads, then starts
 * a package service, posts an APS notification or sends an alert over the singleton socket.
 * Finished downloads come back through onOffsetChanged, which keeps a per-site copy of
 * version.xml. processPush and the methods after it read the context field, which only
 * handlePushMessage sets, so that method must run first.
 */
package kr.co.sellefen.wisemobile.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;

import kr.co.sellefen.wiseportal.library.FileDownloadTask;
import kr.co.sellefen.wiseportal.library.activity.SmartARSReadyActivity;
import kr.co.sellefen.wiseportal.library.common.ConfigData;
import kr.co.sellefen.wiseportal.library.common.WMCommon;
import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.listener.RangeListener;
import kr.co.sellefen.wiseportal.library.model.SiteInfo;

public class SmartArsPush implements RangeListener {
    private static final String TAG = "e";
    /**
     * Set only by handlePushMessage; every other method, including the receiver and the delayed
     * runnable, reads this field rather than a parameter.
     */
    Context context;
    private SharedPreferences sharedPreferences;

    //////////////// FOR SITE INFO START //////////////////
    private WiseSingleton wiseSingleton;
    /**
     * Site connection values are filled from the push extras in handlePushMessage and copied into
     * the service intents; startArsService refuses to start the client service when siteIp or
     * sitePort is null.
     */
    private String siteIp;
    private String sitePort;
    private String siteUpdatePort;
    private String siteCode;
    private String siteSslPort;
    private String gcmPhoneNumber;
    /**
     * Filled by checkMyPhoneNumber and later used to build the packet text in startArsService and
     * the APS_SEND branch.
     */
    private String myPhoneNumber;
    /**
     * These are static, so every instance shares them and the latest push overwrites the values
     * for all of them; mode decides between the IVR, AGENT and APS branches.
     */
    static String pushMessage = "";
    static String mode = "";
    static String templateId = "";
    static String serviceCode = "";

    //////////////// FOR SITE INFO END //////////////////

    /**
     * isPhonecall
     */
    public boolean isPhoneCallActive(Context context) {
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int callState = tManager.getCallState();

        // OFFHOOK means a call is dialing, active or on hold, so ringing or idle states return
        // false and processPush stops.
        return callState == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    /**
     * Waits for the resume_start local broadcast registered by checkOverlayPermission or
     * startArsActivityDelayed and continues with startArsService only when the result extra is
     * "success".
     */
    BroadcastReceiver resumeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String data = intent.getStringExtra("result");

            if ("success".equals(data)) {
                startArsService();

            }

            // Unregisters after the first broadcast whatever the result, so a later resume needs a
            // fresh registration; SmartArsPush.this.context is used because the onReceive
            // parameter shadows the field.
            LocalBroadcastManager.getInstance(SmartArsPush.this.context).unregisterReceiver(resumeReceiver);

            WiseLog.logDebug(TAG, "unregisterReceiver mResumeReceiver");

        }
    };

    /**
     * 패키지 별로 동작 중인 서비스 종료
     */
    private void stopServices() {
        // Each service is stopped only when its running check reports true, using an action built
        // from the package name and limited to this package by setPackage.
        if (CommonUtil2.isWmServiceRunning(context)) {
            WiseLog.logInfo(TAG, "closeService wmservice");
            Intent mWMService = new Intent(context.getPackageName() + ".WMSERVICE");
            mWMService.setPackage(context.getPackageName());
            context.stopService(mWMService);
        }

        //temp 서비스 종료
        if (CommonUtil2.isResourceCheckServiceRunning(context)) {
            WiseLog.logInfo(TAG, "closeService templateservice");
            Intent templateService = new Intent(context.getPackageName() + ".TEMPLATE_SERVICE");
            templateService.setPackage(context.getPackageName());
            context.stopService(templateService);
        }

        //업데이트서비스 종료
        if (CommonUtil2.isUpdateServiceRunning(context)) {
            WiseLog.logInfo(TAG, "closeService updateservice");
            Intent mWMUpdateService = new Intent(context.getPackageName() + ".WMUPDATESERVICE");
            mWMUpdateService.setPackage(context.getPackageName());
            context.stopService(mWMUpdateService);
        }
    }

    /**
     * 파일 카피
     */
    private boolean copyFile(File origin, String copyTo) {
        // Returns false when origin is null or does not exist, and no stream is opened in that
        // case.
        boolean completed = false;
        FileOutputStream dest = null;
        FileInputStream src = null;

        if (null != origin && origin.exists()) {
            try {
                src = new FileInputStream(origin);
                dest = new FileOutputStream(copyTo);

                byte[] readBuffer = new byte[1024];
                int readNum = -1;
                // Writes only readNum bytes per pass, so the last chunk is not padded; a 2500-byte
                // file is copied as 1024, 1024 and 452 bytes.
                while ((readNum = src.read(readBuffer, 0, readBuffer.length)) != -1) {
                    dest.write(readBuffer, 0, readNum);
                }

                dest.close();
                src.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The streams may already be closed by the explicit calls above; closing an
                // already closed file stream again has no effect, and closeQuietly also covers the
                // exception path.
                closeQuietly(dest);
                closeQuietly(src);
            }
            completed = true;
        }

        return completed;
    }

    /**
     * Null-safe close that swallows IOException so cleanup in a finally block cannot throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    //////////////// FOR SITE INFO START //////////////////

    /**
     * checkMyPhoneNumber
     */
    private boolean checkMyPhoneNumber() {
        // A thrown lookup and an empty number both make this return false, which ends processPush
        // and the APS_SEND branch early.
        try {
            myPhoneNumber = CommonUtil2.getPhoneNumber(context);
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
        WiseLog.logError(TAG, "=================> myPhoneNumber : " + myPhoneNumber);
        if (!CommonUtil2.isNotEmpty(myPhoneNumber)) {
            return false;
        }

        return true;
    }

    /**
     * createDirectory
     */
    private File createDirectory(String dirPath) {
        // The mkdirs result is not checked; the File is returned whether or not the directory was
        // created.
        File dir = new File(dirPath);

        if (!dir.exists()) {
            WiseLog.logInfo(TAG, "dir_path " + dirPath);
            WiseLog.logInfo(TAG, "!dir.exists");
            dir.mkdirs();

        } else {
            WiseLog.logInfo(TAG, "dir.exists");
        }
        return dir;
    }

    /**
     * showArsNotification
     */
    private void showArsNotification(Context context) {

        // Both the full-screen intent and the tap open SmartARSReadyActivity in a new task, kept
        // out of history and recents.
        Intent intent = new Intent(context, SmartARSReadyActivity.class);
        intent.setPackage(this.context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Request code 0 with FLAG_UPDATE_CURRENT means a repeated notification reuses the same
        // PendingIntent slot and refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        int nIcon = -1;

        // If the package info cannot be read, applicationInfo stays null and no notification is
        // posted at all.
        try {
            // 패키지매니저를 통해서 ApplicationInfomation 을 가져온다. flag 에는 GET_META_DATA
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo != null) {
            Bundle metaData = applicationInfo.metaData;
            // metaData null이 아닐경우
            // metaData 로 부터 써드 파티에서 심어놓은 custom 값을 가져온다.
            if (metaData != null) {
                // Bundle.getInt returns 0 for a missing key, so an absent meta-data entry falls
                // through to the application icon below.
                nIcon = metaData.getInt("kr.co.sellefen.smartars.notification_icon");
            }

            if (nIcon == 0 || nIcon == -1) {
                nIcon = applicationInfo.icon; // Defult Set Up
            }

            NotificationChannel channel = arsChannel();

            // An empty message is replaced in the static field itself, so a later APS notification
            // built in the same process shows this default text too.
            if (TextUtils.isEmpty(pushMessage)) {
                pushMessage = "보이는 ARS를 사용하시겠습니까?";
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channel.getId())
                    .setSmallIcon(nIcon)
                    .setContentTitle("보이는 ARS")
                    .setContentText(pushMessage)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setDefaults(2)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setFullScreenIntent(pendingIntent, true)
                    .setContentIntent(pendingIntent);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            // Uses a fixed notification id, so a newer ARS prompt replaces the earlier one instead
            // of stacking; the APS notification uses its own id and can appear next to it.
            manager.notify(1082, mBuilder.build());
        }
    }

    // 보이는 ARS 알림 채널 (ARS, APS 알림이 함께 쓴다)
    private static NotificationChannel arsChannel() {
        NotificationChannel channel = new NotificationChannel(
                "smart_ars2",
                "보이는 ARS 화면전환",
                NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("보이는 ARS 화면을 보여 줍니다.");
        channel.setShowBadge(false);
        return channel;
    }

    private void showApsNotification(PendingIntent pendingIntent) {
        WiseLog.logDebug(TAG, "----- APS Notification -----");
        // Shows the APS prompt whose tap runs the given PendingIntent, either the service start or
        // the APS_SEND broadcast built in startArsService.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel channel = arsChannel();
        notificationManager.createNotificationChannel(channel);

        notificationManager.notify(5555, new NotificationCompat.Builder(context, channel.getId())
                .setContentTitle("SMART ARS")
                .setContentText(pushMessage)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSmallIcon(android.R.color.transparent)
                .setVibrate(new long[]{0, 500})
                .setOngoing(false)
                .build());
    }

    //DOWN SITEINFO XML
    private void requestSiteInfo(SiteInfo xmlModel) {
        // Does nothing unless xmlModel is null; both callers pass null after failing to load the
        // site info.
        if (xmlModel == null) {// SITE INFO 가져오기
            final String strDirPath = WMConst.basePath + File.separator + "/wisemobile" + File.separator + "siteinfo" + File.separator + wiseSingleton.getCachedToken();
            final String strFilePath = WMConst.basePath
                    + "/wisemobile" + File.separator + "siteinfo" + File.separator + wiseSingleton.getCachedToken()
                    + File.separator
                    + "m_site_info.xml";
            WiseLog.logDebug(TAG, "==========siteInfoDir ==========>> " + strFilePath);

            File mSiteInfoFile = new File(strFilePath);
            // An existing cached site-info file is deleted first so the fresh download replaces
            // it; both branches then request the same URL with download type 1 into the token
            // directory.
            if (mSiteInfoFile.exists()) {
                WiseLog.logDebug(TAG, "========== GCM 팝업 생성 ==========>> mSiteInfoFile Delete" + strFilePath);
                mSiteInfoFile.delete();

                String _url = "https://" + wiseSingleton.getCachedDeviceId() + ":" + wiseSingleton.getCachedAppVersion() + File.separator
                        + wiseSingleton.getCachedToken() + File.separator + "m_site_info.xml";
                new FileDownloadTask(this).startDownload(_url, String.valueOf(1), strDirPath);
            } else {
                String _url = "https://" + wiseSingleton.getCachedDeviceId() + ":" + wiseSingleton.getCachedAppVersion() + File.separator
                        + wiseSingleton.getCachedToken() + File.separator + "m_site_info.xml";
                new FileDownloadTask(this).startDownload(_url, String.valueOf(1), strDirPath);
            }
        }
    }

    /**
     * Only API levels above P check the overlay permission; below M and from M through P the code
     * goes straight on to checkNetworkAndStart.
     */
    private void checkOverlayPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //마시멜로 이전은 동의여부를 물어보지 않는다.
            WiseLog.logDebug(TAG, "Build.VERSION.SDK_INT < Build.VERSION_CODES.M");
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {

            if (!Settings.canDrawOverlays(context)) {

                WiseLog.logDebug(TAG, "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
                WiseLog.logDebug(TAG, "isGrantOverlayPermission:" + false);

                // Without the overlay permission the user is prompted through the notification and
                // the flow pauses; resumeReceiver later calls startArsService, and the return
                // skips the direct start below.
                showArsNotification(context);
                IntentFilter resumeFilter = new IntentFilter();
                resumeFilter.addAction("kr.co.sellefen.smartars.resume_start");
                LocalBroadcastManager.getInstance(context).registerReceiver(resumeReceiver, resumeFilter);

                return;
            } else {
                WiseLog.logDebug(TAG, "isGrantOverlayPermission");
            }
        } else {
            WiseLog.logDebug(TAG, "Build.VERSION.SDK_INT <=  Build.VERSION_CODES.P");
        }

        checkNetworkAndStart();
    }

    private void checkNetworkAndStart() {
        WiseLog.logDebug(TAG, "startSmartArsCheckNetwork");

        // With a network the service path starts at once; without one SmartARSReadyActivity is
        // opened after a delay and the resume broadcast carries the flow on.
        if (CommonUtil2.isNetworkConnected(context)) {
            startArsService();
        } else {
            startArsActivityDelayed();

        }
    }

    /**
     * Requires that handlePushMessage has set context and that processPush has set wiseSingleton
     * and myPhoneNumber; it reads the static mode, templateId and serviceCode.
     */
    private void startArsService() {
        if (!CommonUtil2.isServiceEnabled()) {
            return;
        }
        SiteInfo xmlModel = WMPCommon.getSiteInfo(context.getApplicationContext());

        // With site info already stored, a version file download of type 0 is requested, which
        // onOffsetChanged handles as the version comparison.
        if (xmlModel != null) {
            WiseLog.logError(TAG, "xmlModel is not null");
            String versionUrl = WMPCommon.buildVersionUrl(siteIp, siteSslPort, siteCode);

            WiseLog.logError(TAG, "isConnectNetwork " + WMPCommon.isNetworkConnected(context));

            if (WMPCommon.isNetworkConnected(context)) {
                new FileDownloadTask(this).startDownload(versionUrl, String.valueOf(0));
            } else {
                try {
                    // Without a network this sleeps one second on the calling thread and then
                    // requests the download anyway.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                WiseLog.logError(TAG, "isConnectNetwork " + WMPCommon.isNetworkConnected(context)
                        + " reTry ");

                new FileDownloadTask(this).startDownload(versionUrl, String.valueOf(0));
            }

        } else {
            WiseLog.logError(TAG, "xmlModel null");
            // Without site info, secret data index 4 names the directory; the site-info download
            // of type 1 is requested only when the file is missing there.
            String silentCode = WMPCommon.getSecretData(context, 4);
            final String strDirPath = WMConst.basePath + File.separator + "/wisemobile" + File.separator + "siteinfo" + File.separator + silentCode;
            File mSiteInfoFile = new File(strDirPath, "m_site_info.xml");
            //File 자체가 없어야만 다운로드 해온다.
            if (!mSiteInfoFile.exists()) {
                String _url = "https://" + wiseSingleton.getCachedDeviceId() + ":" + wiseSingleton.getCachedAppVersion() + File.separator + silentCode + File.separator + "m_site_info.xml";
                new FileDownloadTask(this).startDownload(_url, String.valueOf(1), strDirPath);
            }
        }

        wiseSingleton.setRunning(true);
        final boolean isRunningPhoneService = CommonUtil2.isWmServiceRunning(context);

        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
        }

        String outGoingNumber = sharedPreferences.getString("outgoing_number", "");

        // Site info is loaded again here so the branches below see whatever is stored at this
        // point.
        xmlModel = WMPCommon.getSiteInfo(context);

        WiseLog.logDebug(TAG, "xmlModel is null ? " + (xmlModel == null));

        // When the phone service is already running, a non-empty sso_data preference ends the
        // flow; otherwise a packet is built and sent over the existing socket or a reconnect is
        // attempted.
        if (isRunningPhoneService) {
            WiseLog.logInfo(TAG, "  이미 실행중...");

            if (sharedPreferences == null) {
                sharedPreferences = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
            }
            final String tempSsoData = sharedPreferences.getString("sso_data", "");
            if (CommonUtil2.isNotEmpty(tempSsoData)) {
                WiseLog.logDebug(TAG, "====== SSO DATA is not empty");
                return;
            }

            String msg = null;
            // The default packet is joined from the phone number and fixed fields; APS mode
            // replaces it with formatTokenA from the number and serviceCode.
            msg = CommonUtil2.joinFieldsOptional5(myPhoneNumber, "1", "A", "3", "");

            if (CommonUtil2.getStringFromObject(mode).equals("APS")) {
                msg = CommonUtil2.formatTokenA(myPhoneNumber, serviceCode);
            }

            // 커넥션 체크
            Socket socket = wiseSingleton.getSocket();
            TcpConnection tcpSender = new TcpConnection();

            // A missing or unconnected socket means the running services are stopped and a new
            // WMSERVICE start is prepared with the site values and the packet.
            if (socket == null || !socket.isConnected()) {
                WiseLog.logDebug(TAG, "========== socket reconnect");

                stopServices();

                // && binds tighter than ||, so a set reset flag alone ends the flow here, and the
                // flag is cleared so the next push goes through.
                if (!wiseSingleton.isRunning() && CommonUtil2.getStringFromObject(mode).equals("IVR") || wiseSingleton.isReset()) {
                    wiseSingleton.setReset(false);
                    return;
                }

                WiseLog.logDebug(TAG, "========== GCM 팝업 생성 ==========>> " + ((!CommonUtil2.getStringFromObject(mode).equals("AGENT") && xmlModel == null)));

                // Without site info the download is requested and nothing is started; a later push
                // has to run this path again.
                if (xmlModel == null) {// SITE INFO 가져오기
                    requestSiteInfo(xmlModel);
                    return;
                }

                Intent regIntent = new Intent(context.getPackageName() + ".WMSERVICE");
                regIntent.setPackage(context.getPackageName());
                regIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                regIntent.putExtra("SITE_CODE", siteCode);
                regIntent.putExtra("SITE_IP", siteIp);
                regIntent.putExtra("SITE_PORT", sitePort);
                regIntent.putExtra("SITE_UPDATE_PORT", siteUpdatePort);
                regIntent.putExtra("SITE_SSL_PORT", siteSslPort);
                regIntent.putExtra("APS_TEMPLATE", templateId);

                // Only IVR mode sends APP_STATE IVR; every other mode, including APS, sends AGENT,
                // and APS also adds APS_MODE.
                if (CommonUtil2.getStringFromObject(mode).equals("IVR")) {
                    regIntent.putExtra("APP_STATE", "IVR");
                } else {
                    if (CommonUtil2.getStringFromObject(mode).equals("APS")) {
                        regIntent.putExtra("APS_MODE", true);
                    }

                    regIntent.putExtra("APP_STATE", "AGENT");
                }

                regIntent.putExtra("RETURN_FLG", true);
                regIntent.putExtra("PACKET", msg);

                // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0 so the
                // new extras are used.
                PendingIntent pIntent = PendingIntent.getService(context, 0, regIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                try {
                    // In APS mode the service is started only when the user taps the notification;
                    // in other modes it starts now.
                    if (CommonUtil2.getStringFromObject(mode).equals("APS")) {
                        showApsNotification(pIntent);
                    } else {
                        CommonUtil2.startServiceCompat(context, regIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                tcpSender.isConnected(socket);

                try {
                    // With a live socket, APS mode shows a notification whose tap broadcasts
                    // APS_SEND with the template id, which handlePushMessage then handles.
                    if (CommonUtil2.getStringFromObject(mode).equals("APS")) {
                        Intent intent = new Intent();
                        intent.setAction(context.getPackageName() + ".APS_SEND");
                        intent.putExtra("APS_TEMPLATE", templateId);
                        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        showApsNotification(pIntent);
                    } else {
                        // Other modes send the packet straight away through showAlert on the
                        // current socket.
                        tcpSender.showAlert(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } else {

            // With no phone service running, the flow stops while the update service runs and
            // waits for site info before starting anything.
            if (CommonUtil2.isUpdateServiceRunning(context)) {
                WiseLog.logError(TAG, "업데이트 서비스 실행중....");
                return;
            }

            WiseLog.logDebug(TAG, "========== GCM 팝업 생성 ==========>> " + ((!CommonUtil2.getStringFromObject(mode).equals("AGENT") && xmlModel == null)));

            if (xmlModel == null) {// SITE INFO 가져오기
                requestSiteInfo(xmlModel);

            } else {
                // Site info exists but the push carried no IP or port, so there is nothing to
                // connect to.
                if (siteIp == null || sitePort == null) {
                    WiseLog.logError(TAG, "===== SITE INFO null");
                    return;

                } else {
                    WiseLog.logInfo(TAG, "======= service start ======");
                    // This path starts WMCSERVICE, not WMSERVICE, and sends SERVICE_CODE instead
                    // of the PACKET and RETURN_FLG extras.
                    Intent regIntent = new Intent(context.getPackageName() + ".WMCSERVICE");
                    regIntent.setPackage(context.getPackageName());
                    regIntent.putExtra("SITE_CODE", siteCode);
                    regIntent.putExtra("SITE_IP", siteIp);
                    regIntent.putExtra("SITE_PORT", sitePort);
                    regIntent.putExtra("SITE_UPDATE_PORT", siteUpdatePort);
                    regIntent.putExtra("APS_TEMPLATE", templateId);
                    regIntent.putExtra("SITE_SSL_PORT", siteSslPort);


                    if (CommonUtil2.getStringFromObject(mode).equals("IVR")) {
                        regIntent.putExtra("APP_STATE", "IVR");
                    } else {
                        if (CommonUtil2.getStringFromObject(mode).equals("APS")) {
                            regIntent.putExtra("APS_MODE", true);
                        }
                        regIntent.putExtra("APP_STATE", "AGENT");
                    }

                    regIntent.putExtra("SERVICE_CODE", serviceCode);

                    PendingIntent pIntent = PendingIntent.getService(context, 0, regIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    try {
                        if (CommonUtil2.getStringFromObject(mode).equals("APS")) {
                            showApsNotification(pIntent);
                        } else {
                            CommonUtil2.startServiceCompat(context, regIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Left empty; this class reacts only to the finished-download callback onOffsetChanged.
     */
    @Override
    public void onRangeChanged(int nPosition, int nPackageSize) {

    }

    /**
     * Opens SmartARSReadyActivity after 1500 ms on the main looper and registers resumeReceiver at
     * once, so the receiver is already listening when the activity reports back.
     */
    public void startArsActivityDelayed() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent startIntent = new Intent(context, SmartARSReadyActivity.class);
                startIntent.setPackage(SmartArsPush.this.context.getPackageName());
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                context.startActivity(startIntent);
            }

        }, 1500L);

        IntentFilter resumeFilter = new IntentFilter();
        resumeFilter.addAction("kr.co.sellefen.smartars.resume_start");
        LocalBroadcastManager.getInstance(context).registerReceiver(resumeReceiver, resumeFilter);
    }

    /**
     * nDownloadType matches the string type passed to startDownload: 1 for site info, which is
     * only logged, and 0 for the version file, which drives the comparison below.
     */
    @Override
    public void onOffsetChanged(int nPosition, int nDownloadType) {
        if (nDownloadType == 1) {        //Site info xml download success
            WiseLog.logDebug(TAG, "======== mSiteinfo Xml download Success");


        } else if (nDownloadType == 0) {
            WiseLog.logDebug(TAG, "======== Version compare ======= " + siteCode);

            File wisemobileDir = new File(WMConst.basePath + "/wisemobile");
            File siteCodeFile = new File(String.format("%s%s/%s", WMConst.basePath, "/wisemobile", siteCode));
            // Rejects a siteCode whose resolved path leaves the wisemobile directory; for example
            // "../x" resolves outside and an empty code resolves to the base itself, and both
            // return here.
            if (!isInsideDirectory(wisemobileDir, siteCodeFile)) {
                WiseLog.logError(TAG, "invalid siteCode " + siteCode);
                return;
            }

            // The per-site version.xml is the last kept copy and the root version.xml is the
            // freshly downloaded one; with a siteCode of S1 these are
            // <base>/wisemobile/S1/version.xml and <base>/wisemobile/version.xml.
            String oldVersionDir = String.format("%s%s/%s/%s", WMConst.basePath, "/wisemobile", siteCode, "version.xml");
            String newVersionDir = String.format("%s%s/%s", WMConst.basePath, "/wisemobile", "version.xml");

            File oldVersionXmlFile = new File(oldVersionDir);
            File newVersionXmlFile = new File(newVersionDir);

            if (oldVersionXmlFile.exists()) {

                WiseLog.logDebug(TAG, "oldVersionXmlFile exists");
                // When both files exist, ResourceCleaner compares them for this site; if the new
                // file is missing, it is requested again with download type 12.
                if (newVersionXmlFile.exists()) {
                    WiseLog.logDebug(TAG, "newVersionXmlFile exists");

                    ResourceCleaner rc = new ResourceCleaner();
                    rc.startComparison(siteCode);
                } else {

                    String versionUrl = WMPCommon.buildVersionUrl(siteIp, siteSslPort, siteCode);

                    new FileDownloadTask(this).startDownload(versionUrl, String.valueOf(12));
                    WiseLog.logError(TAG, "newVersionXmlFile non exists");

                }
            } else {


                // Without a previous copy the site directory is treated as stale: it is deleted
                // recursively and, if the new version.xml exists, copied in as the baseline for
                // the next comparison.
                WiseLog.logError(TAG, "oldVersionXmlFile non exists");


                String siteCodeDir = String.format("%s%s/%s", WMConst.basePath, "/wisemobile", siteCode);
                WiseLog.logError(TAG, "siteCodePath " + siteCodeDir);

                File newSideCodeFile = new File(siteCodeDir);

                if (newSideCodeFile.exists()) {
                    WiseLog.logError(TAG, "Version 이미지 삭제 DeleteRecursive ");
                    WMPCommon.deleteRecursively(newSideCodeFile);

                }


                if (newVersionXmlFile.exists()) {
                    WiseLog.logError(TAG, "Version.xml 파일 복사 시작");

                    createDirectory(siteCodeDir);
                    copyFile(newVersionXmlFile, oldVersionDir);

                    WiseLog.logError(TAG, "Version.xml 파일 복사 끝");

                }

            }
        }

    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test, and the appended
     * separator stops a sibling such as wisemobileX from passing as inside wisemobile; an
     * IOException counts as outside.
     */
    private boolean isInsideDirectory(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The intent action must not be null; only the push receive action, the package CALL_GCM
     * action and the package APS_SEND action are handled, and any other action does nothing.
     */
    public void handlePushMessage(Context _context, Intent intent) {
        this.context = _context;
        ConfigData.getInstance().setBasePath(_context);
        String VERIFICATION_PERMISSION = this.context.getPackageName() + ".CALL_GCM";

        WiseLog.logError(TAG, "===== GCMBroadcastReceiver ===== onReceive ");
        WMCommon.init(_context);

        if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE") || intent.getAction().equals(VERIFICATION_PERMISSION)) {

            // Each push extra is stored in a field or shared static before processPush runs; the
            // site values passed to processPush are only logged there, and startArsService reads
            // these fields.
            String smartArs = intent.getExtras().getString("smartars");
            pushMessage = intent.getExtras().getString("msg");
            mode = intent.getExtras().getString("mode");
            templateId = intent.getExtras().getString("template_id");
            serviceCode = intent.getExtras().getString("service_code");
            siteIp = intent.getExtras().getString("server_ip");
            sitePort = intent.getExtras().getString("mobile_port");
            siteUpdatePort = intent.getExtras().getString("update_port");
            siteCode = intent.getExtras().getString("site");
            siteSslPort = intent.getExtras().getString("ssl_port");
            gcmPhoneNumber = intent.getExtras().getString("phoneNumber");
            String info_update = intent.getExtras().getString("info_update");

            processPush(_context, pushMessage, smartArs, mode, templateId, serviceCode, siteIp, sitePort, siteUpdatePort, siteCode, siteSslPort, gcmPhoneNumber, info_update);

        } else if (intent.getAction().equals(_context.getPackageName() + ".APS_SEND")) {

            // APS_SEND arrives from the notification built in startArsService and sends the
            // formatTokenA packet only when the singleton socket is connected; with no socket
            // nothing is sent.
            if (!checkMyPhoneNumber()) {
                return;
            }

            String msg = CommonUtil2.formatTokenA(myPhoneNumber, serviceCode);
            wiseSingleton = WiseSingleton.getInstance(_context);

            // 커넥션 체크
            Socket socket = wiseSingleton.getSocket();
            TcpConnection tcpSender = new TcpConnection();

            if (socket != null && socket.isConnected()) {
                tcpSender.isConnected(socket);

                try {
                    tcpSender.showAlert(_context, msg);


                    // After the alert, CALL_ACTIVITY is broadcast with the template id carried by
                    // the APS_SEND intent, so the matching screen can be opened.
                    Intent intent1 = new Intent();
                    intent1.setAction(_context.getPackageName() + ".CALL_ACTIVITY");
                    intent1.putExtra("START_ACTIVITY", intent.getStringExtra("APS_TEMPLATE"));

                    PendingIntent pIntent1 = PendingIntent.getBroadcast(_context, 0, intent1, PendingIntent.FLAG_IMMUTABLE);
                    pIntent1.send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each gate returns silently on failure: a readable device number, an off-hook call and the
     * stored consent flag must all hold before the push values are checked.
     */
    public void processPush(Context context, String message, String smartArs, String appMode, String templateId, String serviceCode, String siteIP, String sitePort, String updatePort, String siteCode, String sslPort, String phoneNumber, String infoUpdate) {
        wiseSingleton = WiseSingleton.getInstance(context);
        if (!checkMyPhoneNumber()) {
            return;
        }

        if (!isPhoneCallActive(context)) {
            WiseLog.logDebug(TAG, "not Calling");
            return;
        }

        sharedPreferences = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
        boolean personalInfoAgree = sharedPreferences.getBoolean("personal_infomation_flag", false);

        if (!personalInfoAgree) {
            WiseLog.logError(TAG, "===== PersonalInfoAgree empty =====");
            return;
        }
        WiseLog.logDebug(TAG, "pushProcess------------------------------------");
        WiseLog.logDebug(TAG, "smartars: " + smartArs);
        WiseLog.logDebug(TAG, "c2dm_msg: " + message);
        WiseLog.logDebug(TAG, "app_mode: " + appMode);
        WiseLog.logDebug(TAG, "template_id: " + templateId);
        WiseLog.logDebug(TAG, "service_code: " + serviceCode);
        WiseLog.logDebug(TAG, "siteIp: " + siteIP);
        WiseLog.logDebug(TAG, "sitePort: " + sitePort);
        WiseLog.logDebug(TAG, "siteUpdatePort: " + updatePort);
        WiseLog.logDebug(TAG, "siteCode: " + siteCode);
        WiseLog.logDebug(TAG, "siteSSLPort: " + sslPort);
        WiseLog.logDebug(TAG, "phoneNumber: " + phoneNumber);
        WiseLog.logDebug(TAG, "info_update: " + infoUpdate);
        WiseLog.logDebug(TAG, "pushProcess------------------------------------");

        WiseLog.logInfo(TAG, "사이트 정보 : " + siteCode + " // " + siteIP + " // " + sitePort + " // " + updatePort + " // " + sslPort);

        //GCM PUSH로 받은 번호와 내 전화번호를 비교한다.
        if (CommonUtil2.isNotEmpty(phoneNumber)) {
            WiseLog.logError(TAG, "GCM Phone Number equals :" + phoneNumber.equals(CommonUtil2.getPhoneNumber(this.context)));

            if (!phoneNumber.equals(CommonUtil2.getPhoneNumber(this.context))) {
                WiseLog.logError(TAG, "xxxxxxxx폰번호 다름 xxxxx");
            } else {
                // In IVR mode with the portal already in the foreground the screen is not shown
                // again; every other case goes on to checkOverlayPermission.
                if (CommonUtil2.getStringFromObject(appMode).equals("IVR") && CommonUtil2.isPortalForeground(this.context)) {
                    WiseLog.logError(TAG, "Already display SmartARS");
                } else {
                    checkOverlayPermission();

                }

            }

        }
    }
}
