/*
 * Holds process-wide app state: the connection endpoint and socket, login and app state, portal
 * and pending URLs, the send buffer built by setTotalSendData2, flags for shown activities and
 * popups, and the XML handed between templates. getInstance creates one instance lazily with
 * double-checked locking. The constructor blanks the fields, may install a crash handler that
 * reports the trace and exits, keeps the context and deletes the previous day's log file. The
 * getCached methods read values through WMPCommon.getSecretData on first use and keep them, while
 * resetState clears session fields and closes the socket through disconnect. getSocket, setSocket
 * and disconnect are synchronized on the instance.
 */
package kr.co.sellefen.wiseportal.library.common;

import android.content.Context;
import android.media.AudioManager;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.sellefen.wiseportal.library.model.SiteInfo;

public class WiseSingleton {

    private static final String LOG_TAG = "WiseSingleton";
    /**
     * Volatile, so the unlocked null check in getInstance never sees a partly constructed
     * instance.
     */
    private static volatile WiseSingleton instance;

    /**
     * Set once by the constructor; when created through getInstance, this is the context of the
     * first call.
     */
    public Context context;

    /**
     * Blanks most fields to empty strings, false, null or new empty lists. Fields it skips, such
     * as reset, running, sendTarget and sendPayload, keep Java defaults.
     */
    public WiseSingleton(Context context) {
        WiseLog.logInfo(LOG_TAG, "===== onCreate() : 데이터 초기화 =====");
        classLoader = null;
        itemList = null;
        socket = null;
        ipAddress = "";
        host = "";
        port = "";
        activityHold = false;
        this.totalSendData = null;
        this.userKey = "";
        this.portalUrl = "";
        this.loggedIn = false;
        this.needUpdate = false;
        this.appState = "";
        this.lastUrl = "";
        this.exitOnBack = false;
        this.pendingUrls = new ArrayList<String>();
        this.cachedToken = "";
        this.cachedDeviceId = "";
        this.cachedAppVersion = "";
        this.cachedUserId = "";
        this.cachedPhoneNumber = "";
        this.cachedSessionKey = "";
        this.mediaPlaying = false;
        pendingSend = false;
        showingActivities = new ArrayList<String>();
        activityShowing = false;
        popupShowing = false;

        // The handler is installed only when the boolean "global_exception_flag" in the private
        // "wisemobile_preference" file is true (default false). It then replaces the default
        // handler for every thread in the process.
        if (context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE).getBoolean("global_exception_flag", false)) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {

                    WiseLog.logWarn(LOG_TAG, "===========================================\n" + ex.getMessage());
                    ex.printStackTrace();

                    // Each uncaught exception overwrites crashTrace, which exitRunnable reads on
                    // the new thread.
                    crashTrace = stackTraceToString(ex);
                    new Thread(exitRunnable).start();
                }
            });
        }

        this.context = context;
        deleteOldLog();
    }

    private String crashTrace;

    /**
     * Sends the stored crash trace through WMPCommon.sendPhoneLog when both the trace and context
     * are set, then ends the process with status 10. context is checked because the handler is
     * installed before the constructor assigns it.
     */
    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            WiseLog.logWarn(LOG_TAG, "======================" + "\n" + crashTrace);

            if(crashTrace != null && context != null) {
                WMPCommon.sendPhoneLog(context, crashTrace);
            }

            System.exit(10);
        }
    };

    /**
     * Appends printStackTrace output for the throwable and then for each cause in turn to one
     * string, stopping when getCause returns null.
     */
    private String stackTraceToString(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        while (throwable != null) {
            throwable.printStackTrace(pw);
            throwable = throwable.getCause();
        }

        String result = sw.toString();
        pw.close();

        return result;
    }

    /**
     * Deletes only the file named after the moment exactly 86,400,000 ms (24 hours) earlier,
     * formatted yyyyMMdd plus ".txt", under WMConst.basePath plus "/wisemobile". Files from
     * earlier days stay, and any exception is ignored.
     */
    private void deleteOldLog() {
        try {
            String path = String.format("%s%s", WMConst.basePath, "/wisemobile");
            String pattern = "yyyyMMdd";
            String yesterdayStr = new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000));
            File target = new File(path, yesterdayStr + ".txt");
            if (target.exists()) {
                target.delete();
            }
        } catch (Exception e) {
        }
    }

    /*
 * Static Singleton init
 */
    public static WiseSingleton getInstance(Context context) {
        // The lock is taken only while no instance exists, and the second check stops two threads
        // that both saw null from each building one.
        if(instance == null) {
            synchronized(WiseSingleton.class) {
                if(instance == null) {
                    instance = new WiseSingleton(context);
                }
            }
        }

        return instance;
    }

    public String getCachedUserId() {
        // Loaded from secret index 2 on first use and then kept; resetState does not clear it. The
        // session key, token, device id, phone number and app version getters follow the same
        // pattern with their own indexes.
        if (WMPCommon.isEmpty(cachedUserId)) {
            cachedUserId = WMPCommon.getSecretData(context, 2);
        }
        return cachedUserId;
    }

    public boolean isSpeakerphoneOn2() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.isSpeakerphoneOn();
    }

    public String getPortalUrl() {
        return this.portalUrl;
    }

    public String getSendPayload() {
        return this.sendPayload;
    }

    public String getTotalSendData() {
        return totalSendData;
    }

    public synchronized Socket getSocket() {
        return this.socket;
    }

    public boolean isReset() {
        return reset;
    }

    public void initTotalSendData2() {
        WiseLog.logVerbose(LOG_TAG, "==========>initTotalSendData() 서버에 보낼 데이터 초기화");
        // Null rather than empty, so the next setTotalSendData2 call starts without a leading
        // separator.
        totalSendData = null;
    }

    public boolean isActivityShowing() {
        return activityShowing;
    }

    public boolean isExitOnBack() {
        return exitOnBack;
    }

    public boolean isPopupShowing() {
        return popupShowing;
    }

    public boolean isShowingAnyActivity() {
        WiseLog.logDebug(LOG_TAG, "isShowingAnyActivity:" + showingActivities.size());
        // Counts names in showingActivities, which is tracked separately from the activityShowing
        // flag.
        return showingActivities.size() > 0;
    }

    public void logShowingActivities() {
        WiseLog.logDebug(LOG_TAG, "ShowingActivityList");
        for (String show : showingActivities) {
            WiseLog.logDebug(LOG_TAG, "ShowingActivityList Item:" + show);
        }
    }

    public void removeShowingActivity(String name) {
        // List.remove drops only the first equal name, so a name added twice needs two removals.
        showingActivities.remove(name);
    }

    /**
     * Clears the endpoint, user key, login, app state, last URL, pending URLs, send data and
     * visibility tracking, closes the socket through disconnect, then marks reset. portalUrl,
     * exitOnBack, needUpdate, running, pendingSend, itemList, the cached values and the template
     * XML fields are left as they are.
     */
    public void resetState() {
        activityHold = false;
        initTotalSendData2();
        this.ipAddress = "";
        this.host = "";
        this.port = "";
        this.userKey = "";
        this.loggedIn = false;
        this.appState = "";
        this.lastUrl = "";
        this.pendingUrls.clear();
        disconnect();
        this.reset = true;
        this.mediaPlaying = false;
        this.sendTarget = "";
        this.sendPayload = "";

        showingActivities = new ArrayList<String>();
        activityShowing = false;
        popupShowing = false;
    }


    public void setActivityHold2(boolean activityHold) {
        WiseLog.logInfo(LOG_TAG, "setActivityHold():" + activityHold);
        this.activityHold = activityHold;
    }
    /**
     * False until resetState sets it true; after that only setReset changes it.
     */
    private boolean reset;
    public boolean pendingSend = false;
    private String cachedToken;
    private String cachedDeviceId;
    private String cachedPhoneNumber;
    private String cachedAppVersion;
    private String cachedUserId;
    private String cachedSessionKey;
    /**
     * Null until resetState or clearSendData sets it, and the same holds for sendPayload.
     */
    public String sendTarget;
    public String sendPayload;
    public static String label = "";
    /**
     * Grows with addPendingUrl and is emptied by clearPendingUrls or resetState; getPendingUrls
     * returns this same list.
     */
    private ArrayList<String> pendingUrls;
    private boolean mediaPlaying;
    private boolean exitOnBack;
    private boolean needUpdate;
    private ArrayList<SiteInfo> itemList;
    private String totalSendData;
    private String port;
    private Socket socket;
    private String ipAddress;
    private String host;
    private String portalUrl;
    private boolean activityHold;
    private String userKey;
    private boolean running;
    private String appState;
    private String lastUrl;
    private boolean loggedIn;
    private boolean activityShowing = false;
    private boolean popupShowing = false;
    private List<String> showingActivities;


    private DexClassLoader classLoader;

    public void setPendingSend(boolean pendingSend) {
        this.pendingSend = pendingSend;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setExitOnBack(boolean exitOnBack) {
        this.exitOnBack = exitOnBack;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setPopupShowing(boolean popupShowing) {
        this.popupShowing = popupShowing;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setLastUrl(String lastUrl) {
        this.lastUrl = lastUrl;
    }

    public void setMediaPlaying(boolean mediaPlaying) {
        this.mediaPlaying = mediaPlaying;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setItemList(ArrayList<SiteInfo> itemList) {
        this.itemList = itemList;
    }

    public void addPendingUrl(String portalUrl) {
        this.pendingUrls.add(portalUrl);
    }

    public void setPortalUrl(String portalUrl) {
        this.portalUrl = portalUrl;
    }

    public void addShowingActivity(String name) {
        showingActivities.add(name);
    }

    public void setSendPayload(String payload) {
        sendPayload = payload;
    }

    public void clearPendingUrls() {
        pendingUrls.clear();
    }


    public void setTotalSendData2(final String sortData, final String sendData) {

        // A null, empty or literal "empty" sort key selects the plain form. In that form a null
        // sendData leaves the builder empty, so the buffer becomes an empty string.
        if ((sortData == null) || (sortData.length() == 0) || sortData.equals("empty")) {

            StringBuffer sb = new StringBuffer();

            if (sendData != null) {
                if (totalSendData != null) {
                    sb.append(this.totalSendData);
                    sb.append("#");
                }
                sb.append(sendData);
            }

            this.totalSendData = sb.toString();
        } else {
            // String.format writes a null sendData as the text null.
            String groupDataTmp = String.format("%s%s%s", sortData, "!@", sendData);
            WiseLog.logVerbose(LOG_TAG, "받은 데이터 편집 : " + groupDataTmp);
            if (this.totalSendData != null) {
                this.totalSendData = String.format("%s%s%s", this.totalSendData, "!;", groupDataTmp);
            } else {
                this.totalSendData = groupDataTmp;
            }
        }

        setPortalUrl(this.totalSendData);
        WiseLog.logInfo(LOG_TAG,"setTotalSendData() : "+totalSendData);
    }

    public boolean isActivityHold() {
        return activityHold;
    }

    /**
     * If a socket is already held and the new one has the same hashCode, nothing changes.
     * Otherwise a mismatch is logged and the field is replaced; the earlier socket is not closed
     * here, since only disconnect closes it.
     */
    public synchronized void setSocket(Socket socket) {
        if (this.socket != null) {
            if (socket.hashCode() == this.socket.hashCode()) {
                return;
            } else {
                WiseLog.logError(LOG_TAG, "Not match hashCode");
            }
        }
        this.socket = socket;
    }

    public String getUserKey() {
        return this.userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public String getAppState() {
        return this.appState;
    }

    public void setAppState(String appState) {
        WiseLog.logInfo(LOG_TAG, "WiseApplication setAppState = " + appState);
        this.appState = appState;
    }

    public String getCachedSessionKey() {
        if (WMPCommon.isEmpty(cachedSessionKey)) {
            cachedSessionKey = WMPCommon.getSecretData(context, 5);
        }
        return cachedSessionKey;
    }

    public ArrayList<String> getPendingUrls() {
        return pendingUrls;
    }

    public boolean isRunning() {
        return this.running;
    }

    public String getPort() {
        return this.port;
    }

    public String getHost() {
        return this.host;
    }

    // the site server that the settings name (meta-data secrets 0 and 3), as PhoneInfoSendTask reads it
    public String getServerHost() {
        // Read fresh on every call, not cached. Index 0 is also read by getCachedDeviceId, and
        // index 3 below is also read by getCachedAppVersion.
        return WMPCommon.getSecretData(context, 0);
    }

    public String getServerPort() {
        return WMPCommon.getSecretData(context, 3);
    }

    public String getLastUrl() {
        return this.lastUrl;
    }

    public boolean isNeedUpdate() {
        return this.needUpdate;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public void setActivityShowing(boolean activityShowing) {
        this.activityShowing = activityShowing;
    }

    public String getCachedToken() {
        if (WMPCommon.isEmpty(cachedToken)) {
            cachedToken = WMPCommon.getSecretData(context, 4);
        }
        return cachedToken;
    }

    public ArrayList<SiteInfo> getItemList() {
        return itemList;
    }

    public String getCachedDeviceId() {
        if (WMPCommon.isEmpty(cachedDeviceId)) {
            cachedDeviceId = WMPCommon.getSecretData(context, 0);
        }
        return cachedDeviceId;
    }

    public String getCachedPhoneNumber() {
        if (WMPCommon.isEmpty(cachedPhoneNumber)) {
            cachedPhoneNumber = WMPCommon.getSecretData(context, 1);
        }
        return cachedPhoneNumber;
    }

    public String getCachedAppVersion() {
        if (WMPCommon.isEmpty(cachedAppVersion)) {
            cachedAppVersion = WMPCommon.getSecretData(context, 3);
        }
        return cachedAppVersion;
    }

    // what a template hands on to the next one, and the modes the dialogs switch
    private String nowTemplateXml;
    private String nextTemplateXml;
    private String dataXml;
    private String addressState;
    private String reSendInfo;
    private boolean secureMode;
    private boolean chatOnly;
    private boolean smartArsFinish;

    public void setNowTemplateXml(String nowTemplateXml) {
        this.nowTemplateXml = nowTemplateXml;
    }

    public String getNowTemplateXml() {
        return nowTemplateXml;
    }

    public void setNextTemplateXml(String nextTemplateXml) {
        this.nextTemplateXml = nextTemplateXml;
    }

    public String getNextTemplateXml() {
        return nextTemplateXml;
    }

    public void setDataXml(String dataXml) {
        this.dataXml = dataXml;
    }

    public String getNextDataValue() {
        // Returns what setDataXml stored.
        return dataXml;
    }

    public void clearSendData() {
        this.sendTarget = "";
        this.sendPayload = "";
    }

    public void setSecureMode(boolean secureMode) {
        this.secureMode = secureMode;
    }

    public void setChatOnly(boolean chatOnly) {
        this.chatOnly = chatOnly;
    }

    public void setSmartArsFinish(boolean smartArsFinish) {
        this.smartArsFinish = smartArsFinish;
    }

    // the address call data that the address screens hand on, kept as the user key
    public String getAddressData() {
        // Shares the userKey field with getUserKey and setUserKey, so either setter overwrites the
        // other and resetState clears both.
        return userKey;
    }

    public void setAddressData(String addressData) {
        this.userKey = addressData;
    }

    public void setAddressState(String addressState) {
        this.addressState = addressState;
    }

    public void setReSendInfo(String reSendInfo) {
        this.reSendInfo = reSendInfo;
    }

    public String getPackageName() {
        // Returns an empty string when no context is held.
        return context == null ? "" : context.getPackageName();
    }

    // closes the session socket and forgets it
    public synchronized void disconnect() {
        // The field is nulled even when close throws; with no socket held, only the assignment
        // runs.
        if (socket != null) {
            try {
                socket.close();
            } catch (java.io.IOException e) {
                WiseLog.logStackTrace(LOG_TAG, e);
            }
        }
        socket = null;
    }
}
