/*
 * Runs a background Android service that connects over TCP to a site's update port, asks for
 * resource updates and writes the received files under the site's directory. onStartCommand stores
 * the site settings from the first start intent and starts run() on a worker thread. run() logs
 * in, reads length-prefixed packets and passes each one to handleUpdateMessage, which splits it on
 * backticks and then requests, creates, writes or closes update files. When the server sends END,
 * or when a 3-second timer after login fires with no packet received, the service either opens
 * IvrForAppViewWarningActivity or starts the .WMSERVICE service, and it may also simply stop
 * itself. Version strings are kept per site code in the "wisemobile_preference" preferences as
 * three '#'-separated parts. A failed login makes onDestroy restart this service, up to five
 * times.
 */
package kr.co.sellefen.wiseportal.library.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wisemobile.common.TcpConnection;
import kr.co.sellefen.wiseportal.library.ConnectErrorActivity;
import kr.co.sellefen.wiseportal.library.IvrForAppViewWarningActivity;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.listener.SocketHandler;

public class WMUpdateService extends Service implements Runnable {

    private static final String TAG = WMUpdateService.class.getSimpleName();

    protected WiseSingleton singleton;

    /**
     * Start id of the latest onStartCommand; the intent's site settings are read and the socket
     * thread is started only when this is 1.
     */
    private int startId = 0;	//service id
    /**
     * Loop flags shared by the worker thread, onDestroy and the stopping paths; run() reads while
     * both running and connected are true, and logs in again while only running is true.
     */
    private boolean running = false;
    private boolean connected = false;
    /**
     * File of the update currently being received; createUpdateFile sets it, writeUpdateData
     * writes to it and closeUpdateFile resets it to null.
     */
    private FileOutputStream outputStream = null;		//데이터 쓰기용
    /**
     * Set when a data chunk arrives with no open file or a write throws; once it is set, each
     * later 'E' packet skips saving the version.
     */
    private boolean writeFailed = false;		// 업데이트 파일 쓰기 실패 여부

    private String siteIp = null;
    private String sitePort = null;
    private String siteUpdatePort = null;
    private String siteCode = null;
    private String siteCodeKey = null;
    private boolean apsMode = false;
    /**
     * Set only when login fails in run(); onDestroy then calls retryConnection while retryCount is
     * below 5.
     */
    private boolean needsReconnect = false;		// Thread가 끝난 후에 재시도 여부 결정

    public StringBuffer buffer = new StringBuffer();

    public String text = "";
    private String phoneNumber = null;
    public boolean flag = false;
    public boolean flag2 = false;
    private String appState;
    public String value = "";
    public String value2 = "";
    public String value3 = "";
    byte[] receiveBuffer = new byte[2048];
    int count = 0;
    private int totalFiles = 0;
    /**
     * Carried between restarts through the RETRY_COUNT extra, so the limit in onDestroy counts
     * across service instances.
     */
    private int retryCount = 0;					// 재시도 횟수
    private boolean reconnecting = false;			// 재시도 시작
    private String serviceCode = null;				// 서비스코드
    private String siteSslPort = null;				// SSL PORT 번호
    private String apsTemplate = null;
    private String ssoData = null;

    private String fileName;
    /**
     * Received versions for the 4A, 4I and 4S update kinds, in that order. Null entries are filled
     * from the stored version before saving.
     */
    private String[] versions;

    SharedPreferences preferences;
    /**
     * Created in onCreate and used by run() for login and reads, and by sendUpdateRequest for
     * writes.
     */
    private SocketHandler socket;

    /**
     * 핸들러 메시지 초기화
     */
    private void clearConnectMessages() {
        // Message 0 is the delayed timer posted by run() after login; removing it keeps the
        // warning screen or hand-over from firing once the server has answered.
        if(connectHandler.hasMessages(0)){
            // 메시지가 있다면, Runnable/msg 를 삭제한다.
            WiseLog.logDebug(TAG, "===== Connect Handler clear =====");
            connectHandler.removeMessages(0);
        }
    }

    /**
     * Handles one complete packet. The value is the whole received text, length prefix included,
     * split on backticks with -1 so empty trailing fields keep their positions. Only packets whose
     * os field is "U" and whose version type is "2" are handled. Field 4 picks the step: "1" for
     * file counts or END, "2" for END without a download, and 4A/4I/4S for file data. A packet
     * with too few fields throws ArrayIndexOutOfBoundsException, which run() catches.
     */
    private void handleUpdateMessage(String value, byte[] buffer, int totalByte){
        int count = 0;
        clearConnectMessages();

        //수신데이터 `로 구분
        String[] array = value.split("`", -1);
        String version_type = array[2];
        String os_type = array[3];
        String update_gubun = array[4];

        if(os_type.equals("U") && version_type.equals("2")){
            String updateString = array[6];

            if(update_gubun.equals("1")){											// 업데이트 요청에 따른 처리 및 업데이트 파일 수신

                // END under step 1 means the server has nothing more to send: the stored version
                // is seeded if it is still the default, then the warning screen or the main
                // service follows.
                if(updateString.equals("END")){

                    /** 업데이트 정보의 초기설정 */
                    preferences = getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
                    // 업데이트 정보에 따른 기존저장데이터 확인
                    String prev_version = preferences.getString(siteCodeKey, "0.0#0.0#0.0");
                    WiseLog.logError(TAG, "Preference version = " + prev_version);

                    // The default string means nothing is stored for this site yet, so the version
                    // is loaded through WMPCommon.loadVersion and written back to preferences.
                    if(prev_version.equals("0.0#0.0#0.0")) {
                        try {
                            prev_version = WMPCommon.loadVersion(this,
                                    siteCodeKey, prev_version);

                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString(siteCodeKey, prev_version);
                            editor.commit();
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    /* 서비스 체크 */
                    Context service_context = getApplicationContext();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    // The entry is expected as "<start millis>|<boolean>". With fewer than two
                    // parts, count stays 0 and the warning path below is taken if its other
                    // conditions hold.
                    String start_time = preferences.getString("smart_ivr_start_info", "");
                    String[] times = start_time.split("\\|");
                    if(times.length > 1) {
                        try {
                            long pref_time = Long.parseLong(times[0]);
                            Calendar cal = Calendar.getInstance();
                            long current_time = cal.getTimeInMillis();
                            // Gives whole days since the stored time. For example, 31 days is
                            // 2,678,400 seconds, which gives 31 and clears the entry.
                            long sec = (current_time - pref_time) / 1000;
                            long result = sec / 60 / 60 / 24;

                            WiseLog.logVerbose(TAG, "day = " + sec + " | result = " + result);
                            // At 30 days or more the entry is cleared, and count 0 lets the
                            // warning show. Under 30 days, a false flag stops the service here,
                            // while a true flag sets count to 1 and sends it to finishService
                            // instead.
                            if (result >= 30l) {
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("smart_ivr_start_info", "");
                                editor.commit();

                                count = 0;
                            } else {
                                if(!Boolean.parseBoolean(times[1])){
                                    stopSelf();
                                    return;
                                }

                                count = 1;
                            }
                        } catch (NumberFormatException ex) {
                            count = 0;
                        }
                    }

                    // The warning screen opens only when warnings are not skipped, no recent start
                    // entry applies and no SSO data was passed; otherwise finishService hands over
                    // to the main service.
                    if (!WMPCommon.isWarningSkipped(this) && count == 0 && !WMPCommon.isNotEmpty(ssoData)){


                        // If the main service is already running, this service just stops without
                        // opening the screen.
                        if(Boolean.parseBoolean(String.valueOf(CommonUtil2.isWmServiceRunning(this)))) {
                            stopSelf(); 	// 본 업데이트 서비스 종료
                            return;
                        }

                        boolean ivrActivityShow = Boolean.parseBoolean(String.valueOf(CommonUtil2.isTopActivity(service_context,
                                "IvrForAppViewWarningActivity")));

                        WiseLog.logDebug(TAG, "=========== > IvrForAppViewWarningActivity show? : " + ivrActivityShow);

                        Intent launchIntent = new Intent(this, IvrForAppViewWarningActivity.class);
                        launchIntent.putExtra("PHONE_NUMBER", phoneNumber);
                        launchIntent.putExtra("APS_MODE", apsMode);
                        launchIntent.putExtra("SERVICE_CODE", serviceCode);
                        launchIntent.putExtra("APS_TEMPLATE", apsTemplate);
                        launchIntent.putExtra("SITE_CODE", siteCodeKey);
                        launchIntent.putExtra("SITE_SSL_PORT", siteSslPort);
                        launchIntent.putExtra("SITE_IP", siteIp);
                        launchIntent.putExtra("SITE_PORT", sitePort);
                        launchIntent.putExtra("SITE_UPDATE_PORT", siteUpdatePort);
                        launchIntent.putExtra("SSO_DATA", ssoData);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // If the warning activity is already on top it is brought forward;
                        // otherwise the activities above an existing instance are cleared.
                        launchIntent.addFlags(ivrActivityShow ? Intent.FLAG_ACTIVITY_REORDER_TO_FRONT : Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        service_context.startActivity(launchIntent);

                        stopSelf(); 	// 본 업데이트 서비스 종료
                        return;
                    }else{
                        finishService();
                        return;
                    }
                }

                // A value other than END lists file counts separated by '#'. For example, "2#0#1"
                // sums to 3 and triggers the download request.
                if(WMPCommon.isNotEmpty(updateString)){
                    // In APS mode no files are downloaded, and the service stops without handing
                    // over.
                    if(apsMode) {
                        stopSelf();
                        return;
                    }

                    String[] cntArray = updateString.split("#");
                    totalFiles = 0;

                    try {
                        for (int i = 0; i < cntArray.length; i++) {
                            totalFiles += Integer.parseInt(cntArray[i]);
                        }


                        // 업데이트 파일 수신 요청
                        sendUpdateRequest(totalFiles);

                    }catch (NumberFormatException nfe){
                        // A non-numeric count only logs and sends nothing; the connect timer is
                        // already cleared, and the read loop keeps waiting for packets.
                        WiseLog.logError(TAG, "Integer Parsing Error : updateString = " + updateString);
                    }

                }
            }else if(update_gubun.equals("2")){
                // END under step 2 ends the session through finishService after loading the
                // version.
                if(updateString.equals("END")){
                    /** 업데이트 정보의 초기설정 */
                    preferences = getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
                    // 업데이트 정보에 따른 기존저장데이터 확인
                    String prev_version = preferences.getString(siteCodeKey, "0.0#0.0#0.0");
                    WiseLog.logError(TAG, "Preference version = " + prev_version);

                    try {
                        prev_version = WMPCommon.loadVersion(this,
                                siteCodeKey, prev_version);
                    }catch(Exception ex){
                        WiseLog.logError(TAG, "error = " + ex.getMessage());
                    }
                    finishService();
                    return;
                }
            }else if(update_gubun.equals("4A") || update_gubun.equals("4I") || update_gubun.equals("4S")){		/// 업데이트 파일 Data 수신
                // Data packets carry raw bytes, so the byte buffer and its total length are passed
                // along with the split text.
                handleUpdateData(array,buffer,totalByte);
            }
        }
    }

    /**
     * Reads the device phone number used in every packet; without one the service stops.
     */
    private void checkPhoneNumber() {
        //폰번호 검증
        phoneNumber = WMPCommon.getPhoneNumber(getApplicationContext());
        if( WMPCommon.isEmpty(phoneNumber)  ){
            WiseLog.logError(TAG, "====== phoneNumber is null =====");
            // 폰 번호가 없으면 서비스 스탑 처리
            stopSelf();
            return;
        }
    }

    /**
     * 접속 후 지연 실행되는 처리
     */
    private Handler connectHandler = new Handler(){
        // Fires 3 seconds after login unless a packet arrived first. Because it is created in a
        // field initializer with the no-argument constructor, it runs on the looper of the thread
        // that built the service, which for an Android service is the main thread.
        @Override
        public void handleMessage(Message msg) {
            Context service_context = getApplicationContext();

            // If warnings are skipped or SSO data is present, no screen is shown and the main
            // service takes over instead.
            if( (WMPCommon.isWarningSkipped(WMUpdateService.this)) || (WMPCommon.isNotEmpty(ssoData)) ){
                finishService();
                return;
            }

            /* 서비스 체크 */
            if(Boolean.parseBoolean(String.valueOf(CommonUtil2.isWmServiceRunning(service_context)))) {
                stopSelf(); 	// 본 업데이트 서비스 종료
                return;
            }

            boolean ivrActivityShow = Boolean.parseBoolean(String.valueOf(CommonUtil2.isTopActivity(service_context,
                    "IvrForAppViewWarningActivity")));

            WiseLog.logDebug(TAG, "=========== > IvrForAppViewWarningActivity show? : " + ivrActivityShow);

            Intent launchIntent = new Intent(WMUpdateService.this, IvrForAppViewWarningActivity.class);
            launchIntent.putExtra("PHONE_NUMBER", phoneNumber);
            launchIntent.putExtra("APS_MODE", apsMode);
            launchIntent.putExtra("SERVICE_CODE", serviceCode);
            launchIntent.putExtra("APS_TEMPLATE", apsTemplate);
            launchIntent.putExtra("SITE_CODE", siteCodeKey);
            launchIntent.putExtra("SITE_SSL_PORT", siteSslPort);
            launchIntent.putExtra("SITE_IP", siteIp);
            launchIntent.putExtra("SITE_PORT", sitePort);
            launchIntent.putExtra("SITE_UPDATE_PORT", siteUpdatePort);
            launchIntent.putExtra("SSO_DATA", ssoData);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            launchIntent.addFlags(ivrActivityShow ? Intent.FLAG_ACTIVITY_REORDER_TO_FRONT : Intent.FLAG_ACTIVITY_CLEAR_TOP);
            service_context.startActivity(launchIntent);

            stopSelf(); 	// 본 업데이트 서비스 종료
        }
    };

    /**
     * 업데이트 요청
     * @param cnt 업데이트 파일 수
     */
    private void sendUpdateRequest(int cnt){
        // 업데이트 정보에 따른 기존저장데이터 확인
        String prev_version = preferences.getString(siteCodeKey, "0.0#0.0#0.0");
        // Needs preferences to have been set by run() after login. Builds the request from the
        // stored version, or from the loaded one when nothing is stored, and sends it
        // length-prefixed over the socket; cnt is only logged.
        if(WMPCommon.isEmpty(prev_version)) prev_version = "0.0#0.0#0.0";
        try {
            if(prev_version.equals("0.0#0.0#0.0")) {
                prev_version = WMPCommon.loadVersion(this,
                        siteCodeKey, prev_version);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        WiseLog.logInfo(TAG, "기존 버전 "+ siteCodeKey + " : " + prev_version);

        // 보내는 버전은 업데이트 사이트 코드와 다를경우 기본 버전으로
        boolean urlDefault = Boolean.parseBoolean(String.valueOf(CommonUtil2.isUpdateSiteCode(siteCodeKey)));
        // When isUpdateSiteCode does not accept this site code, the default version is sent, so
        // the server sees no previous version.
        if(!prev_version.equals("0.0#0.0#0.0") && !urlDefault){
            prev_version = "0.0#0.0#0.0";
        }

        //업데이트 요청 보내기
        String update_packet = String.valueOf(CommonUtil2.joinFieldsOptional56(phoneNumber, "1", "U", "2", siteCodeKey, prev_version));

        // The encoded packet replaces receiveBuffer, and its full length is sent.
        receiveBuffer = CommonUtil2.encodeLengthPrefixed(update_packet);
        socket.sendBytes(this, receiveBuffer, receiveBuffer.length);

        WiseLog.logError(TAG, "업데이트 파일수: " + cnt);
    }

    /**
     * 재접속 시도
     */
    private void retryConnection(){
        // Restarts this service through its .WMUPDATESERVICE action with the same site settings, a
        // start packet and the incremented RETRY_COUNT, which the new instance reads at its first
        // start. No retry happens if the main service is already running.
        retryCount++;

        if(Boolean.parseBoolean(String.valueOf(CommonUtil2.isWmServiceRunning(WMUpdateService.this)))){
            needsReconnect = false;
            stopSelf();
            return;
        }

        if (needsReconnect && singleton != null) {
            WiseLog.logError(TAG, "$$$$$$$$$$$$$$ 현재 접속 IP : " + siteIp);
        }

        WiseLog.logError(TAG, "################ 재 접속 IP : " + siteIp);

        Intent update_service = new Intent(getPackageName() + ".WMUPDATESERVICE");
        update_service.setPackage(getPackageName());

        update_service.putExtra("SITE_CODE", siteCodeKey);
        update_service.putExtra("SITE_IP", siteIp);
        update_service.putExtra("SITE_PORT", sitePort);
        update_service.putExtra("SITE_UPDATE_PORT", siteUpdatePort);
        update_service.putExtra("APP_STATE", appState);

        update_service.putExtra("SITE_SSL_PORT", siteSslPort);

        String startPacket = String.valueOf(CommonUtil2.joinFieldsOptional5(phoneNumber, "1", "A", "3", ""));
        // In APS mode the default start packet is replaced by one built from the service code.
        if (apsMode) startPacket = String.valueOf(CommonUtil2.formatTokenA(phoneNumber, serviceCode));

        update_service.putExtra("PACKET", startPacket);
        // 재시도 처리를 위한 항목
        update_service.putExtra("RETURN_FLG", true);
        update_service.putExtra("APS_MODE", apsMode);
        update_service.putExtra("RETRY_COUNT", retryCount);			// 재시도 시도 횟수 전달
        update_service.putExtra("SSO_DATA", ssoData);
        startService(update_service);

        Thread thread = new Thread(this);

        if (startId == 1) {
            WiseLog.logInfo(TAG, "update 소켓 스레드 start()");
            thread.start();
        }
    }

    /**
     * 업데이트 데이터 수신 로직
     * @param array
     * @param buffer
     * @param totalByte
     */
    private void handleUpdateData(String[] array, byte[] buffer, int totalByte){
        String version_gubun = array[4];

        //업데이트 Data Header 수신(파일이름과 파일 만들기등)
        if(array[5].equals("S")){
            fileName = array[7];
            siteCode = siteCodeKey;
            createUpdateFile(fileName, siteCode);
        }

        //업데이트 Data 수신 및 쓰기
        else if(array[5].equals("I")){
            int count = 0;

            // The payload starts after the first six fields and their backtick separators, counted
            // as one byte per character. For example, fields "0123AB","1","U","2","4A","I" give
            // 7+2+2+2+3+2 = 18, so the bytes from offset 18 up to totalByte are written.
            for(int i = 0; i <= 5; i++){
                count += (array[i].length()+1);
            }

            int length = totalByte - count;
            writeUpdateData(buffer, count, length);
        }

        //업데이트 Data 끝 (해당파일 닫기)
        else if(array[5].equals("E")){
            closeUpdateFile();
            // After a failed write the stored version stays unchanged, so the file is not recorded
            // as updated.
            if(writeFailed){
                WiseLog.logError(TAG, "Update file write failed : " + fileName);
                return;
            }

            String version_data = array[6];
            if(version_gubun.equals("4A")){
                versions[0] = version_data;
            }
            else if(version_gubun.equals("4I")){
                versions[1] = version_data;
            }
            else if(version_gubun.equals("4S")){
                versions[2] = version_data;
            }

            // Parts not received in this session come from the stored version. For example, stored
            // "1.0#2.0#3.0" with only 4I "2.1" received saves "1.0#2.1#3.0".
            String[] prevVersions = checkVersion(preferences.getString(siteCodeKey, "0.0#0.0#0.0")).split("#", -1);
            for(int i = 0; i < versions.length; i++){
                // Any stored part that is missing falls back to "0.0".
                if(versions[i] == null) versions[i] = i < prevVersions.length ? prevVersions[i] : "0.0";
            }
            String new_version = String.format("%s#%s#%s", versions[0], versions[1], versions[2]);
            WiseLog.logDebug(TAG, "======= Update Version : " + new_version);
            //업데이트 버전 적용
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(siteCodeKey, new_version);
            editor.commit();

            WiseLog.logWarn(TAG, "====================> 프로그래스바 업데이트 : " + appState);

        }
    }

    /**
     * Starts the .WMSERVICE service with the site settings and a start packet unless it is already
     * running, then stops this service in either case.
     */
    private void finishService(){
        boolean serviceRunning = Boolean.parseBoolean(String.valueOf(CommonUtil2.isWmServiceRunning(this)));

        WiseLog.logDebug(TAG, "service run : " + serviceRunning);

        if(!serviceRunning){
            Intent mServiceIntent = new Intent(getPackageName() + ".WMSERVICE");
            mServiceIntent.setPackage(getPackageName());
            mServiceIntent.putExtra("SITE_CODE", siteCodeKey);
            mServiceIntent.putExtra("SITE_IP", siteIp);
            mServiceIntent.putExtra("SITE_PORT", sitePort);
            mServiceIntent.putExtra("SITE_UPDATE_PORT", siteUpdatePort);
            mServiceIntent.putExtra("APP_STATE", appState);
            mServiceIntent.putExtra("SITE_SSL_PORT", siteSslPort);

            String startPacket = String.valueOf(CommonUtil2.joinFieldsOptional5(phoneNumber, "1", "A", "3", ""));

            if(apsMode) startPacket = String.valueOf(CommonUtil2.formatTokenA(phoneNumber, serviceCode));

            mServiceIntent.putExtra("APS_TEMPLATE", apsTemplate);
            mServiceIntent.putExtra("APS_MODE", apsMode);
            mServiceIntent.putExtra("PACKET", startPacket);
            mServiceIntent.putExtra("SSO_DATA", ssoData);

            mServiceIntent.putExtra("RETURN_FLG", true);
            startService(mServiceIntent);
        }

        stopSelf();
    }

    /**
     * 업데이트 로컬 파일 생성
     * @param fName
     * @param sCode
     */
    public void createUpdateFile(String fName, String sCode){
        //앱명으로 Directory 만들기
        String rootPath = String.valueOf(CommonUtil2.getRootPath());
        // Builds <root><site>/<name> for .xml files and <root><site>/resource/<name> for all
        // others. The root is CommonUtil2.getRootPath() while external storage is mounted and "/"
        // otherwise. For example, "menu.xml" goes to the site folder and "logo.png" goes to its
        // resource folder.
        File roomDirectory = new File(rootPath + sCode);

        if(!roomDirectory.isDirectory()){
            roomDirectory.mkdir();
        }

        String path = "/";
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            path = rootPath;
        }

        StringBuffer sb = new StringBuffer(path);
        sb.append(sCode);
        sb.append("/");

        String[] names = fName.split("[.]", -1);
        // The last dot-separated part decides the folder; anything other than "xml" goes under
        // resource.
        if(!"xml".equals(names[names.length - 1])){
            sb.append("resource");
            sb.append("/");
        }
        sb.append(fName);

        String filePath = sb.toString();
        WiseLog.logInfo(TAG, "#### Update File Down Path: " + filePath);
        File fPath = new File(filePath);
        File baseDirectory = new File(path + sCode);
        try {
            String basePath = baseDirectory.getCanonicalPath() + File.separator;
            // A name whose canonical path leaves the site directory, such as one with ".."
            // segments, is rejected before any file is opened, leaving outputStream unset.
            if (!fPath.getCanonicalPath().startsWith(basePath)) {
                WiseLog.logError(TAG, "Update file path is outside of site directory : " + fName);
                return;
            }
        } catch (IOException ex) {
            WiseLog.logInfo(TAG, ex.getMessage());
            return;
        }
        File fParent = new File(fPath.getParent());
        // mkdir creates only one level, so this adds the resource folder beneath a site folder
        // that already exists.
        fParent.mkdir();

        try {
            // If the file cannot be opened, outputStream stays null, so the data packets that
            // follow set writeFailed.
            outputStream = new FileOutputStream(fPath);
        }catch(Exception ex){
            WiseLog.logInfo(TAG, ex.getMessage());
        }
    }

    /** 업데이트 파일 닫기 */
    public void closeUpdateFile(){
        try {
            if(outputStream != null)
                outputStream.close();
        } catch (Exception e) {
            WiseLog.logInfo(TAG, e.getMessage());
        }finally{
            //파일실행시 예외(fileException)가 발생하더라도 인스턴스 초기화를 위함
            outputStream = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through startService.
        WiseLog.logError(TAG, "onBind =>");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stops a running .WMSERVICE service here; finishService starts it again when the update
        // ends.
        if(WMPCommon.isInitRequired()){
            CommonUtil2.createAppDirectories();
        }

        singleton = WiseSingleton.getInstance(getApplicationContext());

        /* 서비스 체크 */
        if(Boolean.parseBoolean(String.valueOf(CommonUtil2.isWmServiceRunning(this)))) {
            WiseLog.logWarn(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>서비스 종료");

            Intent mServiceIntent = new Intent(getPackageName() + ".WMSERVICE");
            mServiceIntent.setPackage(getPackageName());
            stopService(mServiceIntent);
        }

        versions = new String[3];

        checkPhoneNumber();

        WiseLog.logInfo(TAG, "WiseMobie update service onCreate(): socket create!!");

        try {
            // The socket is created reflectively from TcpConnection and cast to SocketHandler; if
            // that fails it stays null.
            socket = (SocketHandler) TcpConnection.class.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    public void onDestroy() {
        WiseLog.logInfo(TAG, "########### wisemobile WiseMobile Update Service END ########### onDestroy() app_state : " + appState);
        // Clearing both flags makes the worker thread leave its read loops.
        running = false;
        connected = false;

        socket.open();
        WiseLog.logInfo(TAG, "update 소캣 연결 끊음");
        //업데이트 실패시 최대 다섯번까지 재시도되도록 처리
        if (needsReconnect && retryCount < 5) {
            // If every attempt fails, counts 0 to 4 each pass the check and are passed on as 1 to
            // 5; the instance started with 5 does not retry, which gives five retries.
            retryConnection();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent inputIntent, int flags, int startId) {
        WiseLog.logInfo(TAG,"update service onStartCommand() - startId : "+startId+" || flags : "+flags);

        // A null intent comes from a sticky restart, and the service stops rather than run without
        // site settings.
        if(null == inputIntent) {
            stopSelf();
            return START_STICKY;
        }

        // Any later start of a running instance calls stopSelf().
        if(1 != startId){
            WiseLog.logDebug(TAG, "update service reStart");
            stopSelf();
        }

        Bundle extras = inputIntent.getExtras();
        appState = extras.getString("APP_STATE");
        WiseLog.logInfo(TAG,"서비스 실행 지점 : "+appState);

        this.startId = startId;
        // Site settings are read only on the first start, while APP_STATE is read on every start.
        if(startId == 1){
            siteCode = siteCodeKey = extras.getString("SITE_CODE");
            siteIp = extras.getString("SITE_IP");
            sitePort = extras.getString("SITE_PORT");
            siteUpdatePort = extras.getString("SITE_UPDATE_PORT");
            serviceCode = extras.getString("SERVICE_CODE");
            siteSslPort = extras.getString("SITE_SSL_PORT");
            apsMode = extras.getBoolean("APS_MODE", false);
            apsTemplate = extras.getString("APS_TEMPLATE");
            retryCount = extras.getInt("RETRY_COUNT");
            ssoData = extras.getString("SSO_DATA");
            WiseLog.logInfo(TAG, "SITE_CODE : " + siteCodeKey + " || IP : " + siteIp + " || PORT : " + sitePort + " || UPDATE PORT : " + siteUpdatePort + " || APS_MODE : " + apsMode + " || aps_template : " + apsTemplate + " || SITE_SSL_PORT : " + siteSslPort);
        }
        running = true;

        Thread thread = new Thread(this);
        // The socket thread starts once per instance, on the first start.
        if(startId == 1 && !reconnecting){
            WiseLog.logInfo(TAG, "update 소켓 스레드 start()");
            thread.start();
        }

        return START_STICKY;
    }

    /** 업데이트 데이터쓰기 */
    public void writeUpdateData(byte[] buffer, int sPos, int size){

        // Appends size bytes from buffer, starting at sPos, to the open update file. With no open
        // file, or on an IOException, it only sets writeFailed.
        try {
            if(outputStream == null){
                writeFailed = true;
                return;
            }
            outputStream.write(buffer, sPos, size);
        } catch (IOException e) {
            writeFailed = true;
            e.printStackTrace();
        }

    }

    @Override
    public void run() {
        // Worker loop: logs in, then reads packets made of a 4-byte ASCII decimal length followed
        // by that many body bytes, all into one 2048-byte buffer, and passes each to
        // handleUpdateMessage. When a read fails, the file and socket are closed, and the outer
        // loop logs in again while running is still true.
        int cnt, next;
        byte[] receive_buffer = new byte[2048];
        StringBuilder value = new StringBuilder();

        while(running){
            if(running && !connected){
                // On login success, the stored version is seeded and the 3-second timer starts. On
                // failure, a retry is marked for onDestroy and the service stops.
                if (socket.login(siteIp, siteUpdatePort)) {

                    WiseLog.logInfo(TAG,"###### Socket Connect Success ######");
                    clearConnectMessages();
                    connected = true;

                    /** 업데이트 정보의 초기설정 */
                    preferences = getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
                    // 업데이트 정보에 따른 기존저장데이터 확인
                    String prev_version = preferences.getString(siteCodeKey, "0.0#0.0#0.0");
                    prev_version = checkVersion(prev_version);

                    if(singleton==null) {
                        singleton = WiseSingleton.getInstance(getApplicationContext());
                    }

                    try {

                        if(prev_version.equals("0.0#0.0#0.0")) {
                            prev_version = WMPCommon.loadVersion(this,
                                    siteCodeKey, prev_version);
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    WiseLog.logInfo(TAG, "기존 버전 "+ siteCodeKey + " : " + prev_version);

                    // 보내는 버전은 업데이트 사이트 코드와 다를경우 기본 버전으로
                    boolean urlDefault = Boolean.parseBoolean(String.valueOf(CommonUtil2.isUpdateSiteCode(siteCodeKey)));
                    // Unlike in sendUpdateRequest, this reset to the default is also written back
                    // to preferences.
                    if(!prev_version.equals("0.0#0.0#0.0") && !urlDefault){
                        prev_version = "0.0#0.0#0.0";
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(siteCodeKey, prev_version);
                        editor.commit();
                    }

                    connectHandler.sendEmptyMessageDelayed(0, 3000);

                }else{
                    WiseLog.logDebug(TAG,"소켓 연결 실패 - 서버 반응 없음");
                    connected = false;
                    needsReconnect = true;
                    running = false;
                    stopSelf();
                }
            }

            while(running && connected){
                // Zeroing the buffer keeps bytes left over from a longer earlier packet out of
                // this packet's text.
                Arrays.fill(receive_buffer, (byte)0x00);

                /** packet Max 길이(전문길이) 2048 고정불가변 */
                cnt = socket.readPacket(receive_buffer, 0, 4);

                //Server Session Down
                if(cnt == -1){
                    // -1 means the server closed the session; the inner loop ends, and the outer
                    // loop either logs in again or exits.
                    WiseLog.logDebug(TAG,"[ TCP_Receive Error...1 ] 0:4:"+cnt);
                    connected = false;
                    break;
                }

                // -99 is treated as a read timeout: wait 500 ms, then try the header again.
                if(cnt == -99) {
                    WiseLog.logDebug(TAG, "TCP_Receive time out...");
                    try {
                        WiseLog.logDebug(TAG, "Thread Sleep 500");
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                    continue;
                }

                int isRead = 4;
                next = 0;
                // Loops until all 4 header bytes are in; after a short read, the remainder is read
                // at offset next.
                while(running && connected){
                    if(cnt == -1){
                        WiseLog.logDebug(TAG,"["+startId+"] update TCP_Receive Error...1.5  " + next + " : " + isRead + " : "+cnt);
                        connected = false;
                        break;
                    }

                    if(cnt == isRead ){
                        break;
                    }

                    next += cnt;
                    isRead -= cnt;
                    WiseLog.logInfo(TAG, "["+startId+"] update receive 데이터 길이는 "+isRead+" : "+cnt);
                    cnt = socket.readPacket(receive_buffer, next, isRead);
                }

                String receive = "";
                try{
                    receive = new String(receive_buffer, 0, 4);
                    WiseLog.logInfo(TAG, "["+startId+"] update receive 데이터 길이는  "+receive);
                }
                catch(Exception ex){
                    WiseLog.logError(TAG, "["+startId+"] "+ex.getMessage());
                    break;
                }

                // next now points just past the header, at offset 4, where the body will be read,
                // whether the header came in one read or several.
                next += cnt;
                // A header that is not numeric stops the service.
                if(Boolean.parseBoolean(String.valueOf(CommonUtil2.isNumeric(receive.trim())))){
                    cnt = Integer.parseInt(receive.trim());
                    isRead = cnt;

                    // Reads the body until the advertised length is complete. For example, with
                    // header "0100" and reads of 60 and 40 bytes, next goes from 4 to 64 and
                    // isRead from 100 to 40; the second read matches, and the packet spans next +
                    // cnt = 104 bytes.
                    while(running && connected){

                        cnt = socket.readPacket(receive_buffer, next, isRead);

                        //Server Session Down
                        if(cnt == -1){
                            WiseLog.logDebug(TAG, "[" + startId + "] update TCP_Receive Error...2  " + next + " : " + isRead + " : " + cnt);
                            connected = false;
                            break;
                        }

                        if(cnt == isRead){
                            break;
                        }

                        WiseLog.logInfo(TAG, "["+startId+"] update receive 데이터 길이는 "+isRead+" : "+cnt);
                        next += cnt;
                        isRead -= cnt;
                    }

                }else{
                    stopSelf();
                    break;
                }

                if(!running || !connected){
                    break;
                }

                value.delete(0, value.length());
                // The text includes the length prefix, which handleUpdateMessage's field offsets
                // count as part of field 0.
                value.append((new String(receive_buffer, 0, next+cnt)));
                WiseLog.logInfo(TAG, "["+ CommonUtil2.formatNow("yy/MM/dd HH:mm:ss")+"] Update Receive data value : " + value);

                try {
                    handleUpdateMessage(value.toString(), receive_buffer, next+cnt);
                } catch (ArrayIndexOutOfBoundsException e) {
                    // A packet with too few fields opens ConnectErrorActivity and stops the
                    // service.
                    WiseLog.logError(TAG, "WMUpdateService error msg = " + e.getMessage());
                    Intent i = new Intent(getApplicationContext(), ConnectErrorActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    stopSelf();
                    break;
                }
            }
            // Reached when the connection ends; any unfinished update file is closed.
            closeUpdateFile();
            socket.open();
            WiseLog.logInfo(TAG, "Update TCP Close() : 소켓을 닫았습니다!!!!");
        }

        socket.open();
        WiseLog.logInfo(TAG,"update run () - while end >>>>> Thread EXIT ["+startId+"] exit while...");

    }

    /**
     * Returns the default version string for an empty value, and the value unchanged otherwise.
     */
    public String checkVersion(String prev_version) {

        WiseLog.logDebug(TAG, "====> version setting <====");

        if(WMPCommon.isEmpty(prev_version)){
            prev_version = "0.0#0.0#0.0";
        }

        return prev_version;
    }
}
