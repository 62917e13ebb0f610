/*
 * Keeps one MQTT connection to the push server alive, driven by a Firebase JobDispatcher job and
 * by public entry points that other code calls on a shared instance. Entry points such as
 * startFromIntent, startConnection, reconnect and onConfigChanged store the static appContext and
 * lead into reconnectIfNecessary. That method either pings a live client, runs connect directly,
 * or after three direct attempts waits a random delay and asks for fresh server info through
 * reallocateServer. connect builds the broker URL and options from stored preferences, runs the
 * blocking connect on a pooled AsyncTask, and subscribes 3.5 seconds later. Failed or dropped
 * connections go to scheduleReconnectAfter, whose Timer calls reconnect, so the cycle repeats with
 * stepped delays kept in preferences.
 */
package m.client.push.library.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import m.client.push.library.PushHandler;
import m.client.push.library.PushManager;
import m.client.push.library.callback.MessageCallback;
import m.client.push.library.log.AppLog;
import m.client.push.library.log.PushConfig;
import m.client.push.library.log.PushConstants;
import m.client.push.library.log.PushLog;
import m.client.push.library.network.NetworkUtil;
import m.client.push.library.prefs.PushUtils;
import m.client.push.library.receiver.ServiceHandleReceiver;

import mpush.eclipse.paho.client.mqttv3.MqttClient;
import mpush.eclipse.paho.client.mqttv3.MqttConnectOptions;
import mpush.eclipse.paho.client.mqttv3.MqttException;
import mpush.eclipse.paho.client.mqttv3.internal.MemoryPersistence;
import mpush.eclipse.paho.client.mqttv3.internal.o.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class UPNSJobService extends JobService {

    private final String tag = UPNSJobService.class.getSimpleName();

    /**
     * Set only by getInstance; the constructor does not assign it, so instances created by the job
     * framework leave it untouched while sharing all the static state below.
     */
    static UPNSJobService instance;

    /**
     * Read through isActive and written by setActive; the setter writes this static through an
     * instance reference, so every instance sees the same flag.
     */
    static boolean active;
    /**
     * Context shared by methods and by timer, handler and receiver callbacks; most public entry
     * points overwrite it first, and isNetworkAvailable depends on it being set.
     */
    private static Context appContext;
    /**
     * Runs connect tasks. With the unbounded queue, work waits in the queue once five threads are
     * busy rather than starting extra threads, and the static block below lets even core threads
     * end after ten idle seconds.
     */
    static Executor executor = new ThreadPoolExecutor(5, 50, 10L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    /**
     * Time in millis of the last reconnect accepted by startConnection; both startConnection and
     * the network callback compare against it with a 3000 ms window.
     */
    static long lastReconnectTime = 0;

    /**
     * Created lazily by setScreenLock and set back to null after its delayed release, so the next
     * lock request builds a new one.
     */
    static PowerManager.WakeLock wakeLock = null;

    /**
     * 서비스를 시작할 때 한 번만 호출 하는 functional
     */
    private static boolean serverConfigRequested;
    /**
     * Last value passed to setScreenLock while the screen-lock preference is enabled; reported by
     * isWakeLockHeld.
     */
    static boolean screenLockHeld = false;

    /**
     * Screen and package receiver, registered once on the application context by
     * reconnectIfNecessary and skipped there while non-null.
     */
    static ServiceHandleReceiver receiver;
    /**
     * The single broker connection shared by all instances; code that drops it sets it to null, so
     * connected checks elsewhere fall through to reconnecting.
     */
    public static MqttClient client;
    /**
     * Last AsyncTask started by connect; connect itself never reads it back.
     */
    public AsyncTask<Void, Void, Void> connectTask = null;
    /**
     * Guards connect against overlapping attempts; set before the task starts and cleared in
     * onPostExecute, on a task exception, and by startService.
     */
    private boolean connecting = false;
    /**
     * Loaded lazily from PushHandler, or taken from the start intent in startFromIntent.
     */
    private PushConfig pushConfig;
    /**
     * PSID loaded from storage in connect; used as MQTT client id, user name, password seed and
     * subscription topic.
     */
    public static String clientId = "";

    static {
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
    }

    private boolean running = true;

    // Retry SharedPreferences.
    private final String keyIsStarted = "isStarted";

    /**
     * Preference key for the last reconnect delay step, which scheduleReconnectAfter advances and
     * a successful subscribe resets to the first step.
     */
    private final String keyRetryInterval = "retryInterval";
    /**
     * Preference key for the upper bound of the random wait before server reallocation; advanced
     * on each reallocation and reset on successful subscribe.
     */
    private final String keyRetryReallocateInterval = "retryReallocateInterval";

    /**
     * Start of the current failure run, set by the first scheduled retry and reset to 0 on
     * successful subscribe; used only for the elapsed time log.
     */
    private long reconnectStartTime = 0;
    /**
     * Direct connect attempts since the last reset; at 3 or more reconnectIfNecessary switches to
     * server reallocation.
     */
    private int reconnectCount = 0;
    /**
     * Current retry timer; at most one is pending because scheduleReconnectAfter cancels the old
     * one first.
     */
    Timer reconnectTimer = null;

    /**
     * Lazily builds the shared instance on the first call; later calls return the same object.
     */
    public static UPNSJobService getInstance() {
        if (instance == null) {
            AppLog.error("UPNSJOBSERVIE", "CREATE UPNSJOBSERVICE");
            instance = new UPNSJobService();
        }
        return instance;
    }

    /**
     * Reads the static appContext, so it must run after some entry point has stored a context.
     */
    public static boolean isNetworkAvailable() {
        NetworkUtil networkUtil = new NetworkUtil(appContext);
        return networkUtil.isNetworkConnected(appContext);
    }

    public UPNSJobService() {
    }

    /**
     * Publishes only while connected; when not connected nothing is sent and nothing is reported
     * to the caller, and publish errors are printed rather than thrown.
     */
    private void publish(String msg) {
        try {
            if (client != null && client.isConnected()) {
                client.publish(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes to the topic named by clientId with QoS 1 when connected; otherwise it starts a
     * full connect, which subscribes on success.
     */
    private void subscribe() {
        try {
            if (client != null && client.isConnected()) {
                client.subscribe(clientId, 1);
                PushLog.info("subscribe [" + clientId + "]");
            } else {
                connect(appContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upns server config info 받아오기
     *
     * @param context
     */
    private void requestServerConfig(final Context context) {
        // Asks the registrar for new server info and, once it answers, drops any live client so
        // reconnectIfNecessary builds a fresh one from the stored settings.
        String serverUrl = PushUtils.getStringFromStorage("UPNS_SERVER_URL", context);

        // Both a network and a stored server URL are required; otherwise only the reason is logged
        // and no retry is scheduled here.
        if (PushUtils.checkNetworkAvailable(appContext) && !TextUtils.isEmpty(serverUrl)) {
            new PushRegistrar() {

                @Override
                public void onTaskCompleted(Map<String, String> result) {
                    AppLog.debugFile(tag, tag + " RECONNECT_SERVERINFO task Completed! resultCode:: " + result.toString());

                    if (client != null && client.isConnected()) {
                        try {
                            // Clearing the client and the attempt count makes the following
                            // reconnectIfNecessary take the direct connect path instead of
                            // reallocating again.
                            client.disconnect(0L);
                            client = null;
                            reconnectCount = 0;
                        } catch (MqttException e) {
                            e.printStackTrace();
                        }
                    }
                    reconnectIfNecessary(context);

                }

            }.requestReconnectServerInfo(appContext);

        } else {
            if (TextUtils.isEmpty(serverUrl)) {
                PushLog.error("UPNS SERVER INFO( Url ) is NULL");
            } else if (!PushUtils.checkNetworkAvailable(appContext)) {
                PushLog.error("Network Error: Not connected.");
            }
        }
    }

    /**
     * Synchronized on this instance together with connect and startService: pings a live client,
     * connects directly, reallocates after three counted attempts, or retries in three minutes
     * when offline.
     */
    private synchronized void reconnectIfNecessary(final Context context) {
        appContext = context;

        // The static receiver is registered once per process; later calls skip this block.
        if (receiver == null) {
            receiver = new ServiceHandleReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
            appContext.getApplicationContext().registerReceiver(receiver, filter);
        }

        AppLog.debugFile(tag, "[UPNSService] reconnectIfNecessary Reconnecting...");

        if (this.client != null && this.client.isConnected()) {
            AppLog.debugFile(tag, "[UPNSService] reconnectIfNecessary else.");
            try {
                // A live connection only gets a ping check here; no reconnect is started.
                this.client.checkPing();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (isNetworkAvailable()) {
                AppLog.debugFile(tag, "[UPNSService] Reconnecting...isNetworkAvailable");
                AppLog.debugFile(tag, "[UPNSService] Reconnecting...mReconnectCount: " + reconnectCount);

                String serverUrl = PushUtils.getStringFromStorage("UPNS_SERVER_URL", appContext);

                /**
                 * 변경된 서버 정보를 받아와서 connection 한다.
                 */
                if (PushUtils.isVersionAbove4(appContext) && !TextUtils.isEmpty(serverUrl) && reconnectCount >= 3) {
                    // Reached once three attempts have been counted, the version check passes and
                    // a server URL is stored.
                    Random r = new Random();
                    // Steps the stored bound first to second to third, with any other value, third
                    // included, going back to first; this wait uses the bound read before the
                    // step. Example: a stored first gives a wait drawn from 1..first and stores
                    // second for next time.
                    int maxInterval = PushUtils.getIntStorage(keyRetryReallocateInterval, appContext, PushConstants.reallocateIntervalFirst);

                    int nextInterval = PushConstants.reallocateIntervalFirst;
                    if (maxInterval == PushConstants.reallocateIntervalFirst) {
                        nextInterval = PushConstants.reallocateIntervalSecond;
                    } else if (maxInterval == PushConstants.reallocateIntervalSecond) {
                        nextInterval = PushConstants.reallocateIntervalThird;
                    }
                    PushUtils.putIntStorage(keyRetryReallocateInterval, nextInterval, appContext);

                    // Random.nextInt(maxInterval) yields 0..maxInterval-1, so the delay in ms is
                    // 1..maxInterval; a non-positive stored bound makes nextInt throw.
                    int interval = r.nextInt(maxInterval) + 1;

                    // Resetting the count lets the next three attempts go back to direct connects.
                    reconnectCount = 0;

                    AppLog.debugFile(tag, "[UPNSService] Reconnecting...interval: " + interval);
                    final Intent i = new Intent();
                    i.setClass(appContext, m.client.push.library.receiver.ServiceHandleReceiver.class);
                    i.setAction(appContext.getPackageName() + ".RESTART_PUSHSERVICE");
                    i.putExtra("ACTION", ".REALLOCATE_PUSHSERVICE"); // 서버 재할당
                    // flag set
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent pi = PendingIntent.getBroadcast(appContext, 0, i, PendingIntent.FLAG_IMMUTABLE);
                    // The delayed call runs on the main thread, and reallocateServer draws its own
                    // random wait before requesting server info, so the total wait is the sum of
                    // two random draws.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            reallocateServer(appContext);
                        }
                    }, interval);
                } else {
                    // Counted before the attempt; starting connect on a new thread lets this
                    // synchronized method return and release the lock that connect also needs.
                    reconnectCount++;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            connect(appContext);
                        }
                    }).start();
                }
            } else {
                PushLog.info("isNetworkAvailable : false");
                // Offline: a fixed 180000 ms retry through the timer instead of the stepped
                // delays.
                scheduleReconnectAfter(appContext, 3 * 60 * 1000); // 3 minutes
            }
        }
    }

    /**
     * Called after a 200 server config result or when offline at start; clears connecting so a
     * leftover flag cannot block connect.
     */
    private synchronized void startService(final Context context) {
        appContext = context;
        AppLog.debugFile(tag, "[UPNSService] Starting service...");
        connecting = false;
        if (client != null && client.isConnected()) {
            AppLog.debugFile(tag, "[UPNSService] Attempt to start connection that is already active");
        } else {
            connect(context);

            try {
                // Unregistering first avoids a double registration; the empty catch absorbs the
                // IllegalArgumentException Android throws for a receiver that was never
                // registered.
                if (this.networkReceiver != null) {
                    try {
                        appContext.getApplicationContext().unregisterReceiver(this.networkReceiver);
                    } catch (Exception e) {
                    }
                }
                // Listens for connectivity broadcasts so networkReceiver can reconnect or drop the
                // client as the network changes.
                appContext.getApplicationContext().registerReceiver(this.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Drops the shared client; if disconnect throws, the field keeps its old value.
     */
    public static void disconnect() {
        try {
            if (client != null) {
                client.disconnect(0);
                client = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * A cancelled Timer cannot schedule again, so the field is cleared and scheduleReconnectAfter
     * makes a new one.
     */
    private void cancelTimer() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    /**
     * 실제 서버에 접속할 기능 구현
     *
     * @param context
     */
    private synchronized void connect(Context context) {

        // Checks the stop flag, config, the connecting guard, network and PSID in that order and
        // returns early at any of them; only when all pass and no client is connected does it
        // build and start the connect task.
        appContext = context;

        // The UPNS_STOP preference turns every connect into a no-op until it is cleared.
        if (PushUtils.getBooleanStorage("UPNS_STOP", context, false)) {
            PushLog.info("UPNS SERVICE already stopped");
            return;
        }

        if (pushConfig == null) {
            PushHandler.getInstance().init(appContext);
            pushConfig = PushHandler.getInstance().getConfig(appContext);
        }

        AppLog.debugFile(tag, "[UPNSService] Connecting...");

        // An attempt already in progress makes this call do nothing.
        if (connecting) {
            AppLog.debugFile(tag, "[UPNSService] isConnecting..." + connecting);
        } else {
            if (isNetworkAvailable()) {
                clientId = PushUtils.getStringFromStorage("UPNS_PSID", appContext);

                AppLog.debugFile(tag, "[UPNSService] connect mMqttClientId: " + clientId);

                // Without a PSID there is no client id or topic, so the call returns with
                // connecting still false and no retry scheduled.
                if (TextUtils.isEmpty(clientId)) {
                    AppLog.error(tag, "[UPNSService] psid is null");
                    return;
                }

                if (client != null && client.isConnected()) {
                    connecting = true;
                    PushLog.error("is connect [ connected ]");
                } else {
                    connecting = true;

                    final Context con = context;

                    // Blocking network work runs in doInBackground on the executor; onPostExecute
                    // then decides on retries from the client state.
                    AsyncTask<Void, Void, Void> mConnectTask = new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected void onPreExecute() {

                        }

                        @Override
                        protected Void doInBackground(Void... voids) {
                            String upnsUrl = "";

                            try {
                                // check ssl
                                boolean isSsl = PushUtils.getBooleanStorage("KEY_IS_UPNS_SSL", appContext, false);
                                upnsUrl = PushUtils.getStringFromStorage("UPNS_SERVER_URL", appContext);

                                // ssl port
                                String sslPort = PushUtils.getStringFromStorage("KEY_SSL_PORT", con);
                                String tcpPort = PushUtils.getStringFromStorage("KEY_TCP_PORT", con);

                                // Using MQTT over SSL should use the "ssl" protocol qualifier
                                if (isSsl) {
                                    upnsUrl = upnsUrl.replaceAll("tcp", "ssl");

                                    if (!TextUtils.isEmpty(sslPort) && !TextUtils.isEmpty(tcpPort))
                                        upnsUrl = upnsUrl.replaceAll(tcpPort, sslPort);
                                } else {
                                    upnsUrl = upnsUrl.replaceAll("ssl", "tcp");

                                    if (!TextUtils.isEmpty(sslPort) && !TextUtils.isEmpty(tcpPort))
                                        upnsUrl = upnsUrl.replaceAll(sslPort, tcpPort);
                                }

                                // A value of manual selects the four-argument client constructor
                                // below; anything else, including the auto default, uses the
                                // three-argument one.
                                String confirmType = PushUtils.getStoredString("KEY_RECEIVE_CONFIRM_TYPE", appContext, "auto");

                                // write upns log
                                Logger2.setLogcatEnabled(AppLog.logcatEnabled);
                                // Ties the MQTT library's own logging to the app log switch.
                                Logger2.setLevel((AppLog.logcatEnabled) ? "Y" : "N", appContext);
                                AppLog.debugFile(tag, "[UPNSService] Request upns server url:" + upnsUrl);

                                // An empty URL skips the connect; onPostExecute then sees no
                                // connected client and schedules a retry.
                                if (!TextUtils.isEmpty(upnsUrl)) {
                                    if (!TextUtils.isEmpty(confirmType) && "manual".equals(confirmType)) {
                                        client = new MqttClient(upnsUrl, clientId, new MemoryPersistence(), true);
                                    } else {
                                        client = new MqttClient(upnsUrl, clientId, new MemoryPersistence());
                                    }

                                    // Incoming messages go to MessageCallback with the app
                                    // context.
                                    client.setCallback(new MessageCallback(appContext));

                                    MqttConnectOptions options = new MqttConnectOptions();
                                    // A persistent session asks the broker to keep session state,
                                    // including subscriptions, for this client id across
                                    // reconnects.
                                    options.setCleanSession(false);

                                    confirmType = PushUtils.getStoredString("KEY_RECEIVE_CONFIRM_TYPE", appContext, "auto");

                                    // Connection timeout in seconds, read from KEY_MQTT_TIMEOUT;
                                    // 10 is kept if reading it throws.
                                    int mqtt_timeout = 10;

                                    try {
                                        mqtt_timeout = PushUtils.getIntStorage("KEY_MQTT_TIMEOUT", con, 10);
                                        PushLog.info("mqtt timeout : " + mqtt_timeout + " sec");
                                    } catch (Exception e) {

                                    }

                                    options.setConnectionTimeout(mqtt_timeout);

                                    // keep alive
                                    options.setKeepAliveInterval((int) PushUtils.getMqttKeepAliveInterval(appContext));
                                    options.setKeepAliveWaitSecs((int) PushUtils.getMqttKeepAliveWaitSecs(appContext));

                                    // The password is the hex form of clientId.hashCode(), so it
                                    // changes only with the PSID. Example: a hash of 255 gives ff,
                                    // and a hash of -1 gives ffffffff because toHexString prints
                                    // the unsigned 32-bit value.
                                    String password = "";
                                    // password
                                    password = Integer.toHexString(clientId.hashCode());

                                    options.setUserName(clientId);
                                    options.setPassword(password.toCharArray());

                                    String rollback = PushUtils.getStoredString("ROLLBACK_CON", appContext, "N");

                                    // With the rollback flag set, the user name becomes the
                                    // literal ROLLBACK_CON; the flag goes back to N after a
                                    // successful subscribe.
                                    if ("Y".equals(rollback)) {
                                        options.setUserName("ROLLBACK_CON");
                                    }

                                    // Blocks this worker thread until the broker accepts or the
                                    // timeout passes; failures land in the outer catch.
                                    client.connect(options);

                                    final String finalUpnsUrl = upnsUrl;
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    // The subscription is posted to the main thread 3500 ms later;
                                    // only when it succeeds are the counters and both stored retry
                                    // steps reset to their first values.
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            try {
                                                client.subscribe(clientId, 1);
                                                reconnectStartTime = 0;
                                                reconnectCount = 0;

                                                AppLog.debugFile(tag, "[UPNSService] 접속 성공!! upns server url:" + finalUpnsUrl);
                                                AppLog.debugFile(tag, "[UPNSService] 접속 성공!! 접속아이디:" + clientId + " ::: " + "구독정보:" + clientId);
                                                AppLog.debugFile(tag, "[UPNSService] 접속 성공!! Keep alive time:" + (int) PushUtils.getMqttKeepAliveInterval(appContext));
                                                AppLog.debugFile(tag, "[UPNSService] 접속 성공!! Keep alive wait secs:" + (int) PushUtils.getMqttKeepAliveWaitSecs(appContext));
                                                PushUtils.putStringStorage("ROLLBACK_CON", "N", appContext);

                                                PushUtils.putLongStorage(keyRetryInterval, PushConstants.retryIntervalFirst, appContext);
                                                PushUtils.putIntStorage(keyRetryReallocateInterval, PushConstants.reallocateIntervalFirst, appContext);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }, 3500);
                                }
                            } catch (Exception e) {
                                // Clearing the flag lets a new attempt start; onPostExecute still
                                // runs afterwards and schedules the retry.
                                connecting = false;

                                if (e instanceof MqttException) {
                                    MqttException mqtte = (MqttException) e;
                                    // Reason codes 6 and 2 only add a log line; every MQTT failure
                                    // then logs its code and follows the same retry path.
                                    if (mqtte.getReasonCode() == 6) {
                                        AppLog.debugFile(tag, "[UPNSService] ResponseCode: 6 (접속할 다른 서버를 알아내는 로직 구현해야함.)");
                                    } else if (mqtte.getReasonCode() == 2) {
                                        AppLog.debugFile(tag, "[UPNSService] ResponseCode: 2 (해당 클라이언트아이디 허용하지 않음.)");
                                    }

                                    AppLog.debugFile(tag, "[UPNSService] ResponseCode: " + mqtte.getReasonCode());
                                }

                                PushLog.fine(PushLog.formatException(e));
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // Runs on the main thread after the attempt, successful or not.
                            connecting = false;

                            // Not connected after the attempt, so a retry is scheduled with the
                            // stepped delay.
                            if (client == null || !client.isConnected()) {
                                scheduleReconnect(context);
                            }

                            // When also offline, this second call replaces the stepped timer with
                            // a one-minute one, because scheduleReconnectAfter cancels the pending
                            // timer; the stored retry step still advances twice.
                            if (!isNetworkAvailable()) {
                                scheduleReconnectAfter(context, 60 * 1000); // 1 minutes
                            }
                        }

                    };

                    PushLog.error(mConnectTask.getStatus().toString());

                    // A newly built task is PENDING, so this block is skipped and the next one
                    // starts the task.
                    if (mConnectTask.getStatus() != AsyncTask.Status.PENDING) {
                        // android 3.0 (sdk 11) 이상
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // Below API 11 execute is used instead of the shared pool.
                            mConnectTask.executeOnExecutor(executor);
                        } else {
                            mConnectTask.execute();// 예전
                        }
                    }

                    try {

                        AppLog.debugFile(tag, "[UPNSService] Start 상태:" + mConnectTask.getStatus());
                        // Starts the task; executeOnExecutor throws if the task was already
                        // started, which the catch treats as a failed connect.
                        if (mConnectTask.getStatus() == AsyncTask.Status.PENDING) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                mConnectTask.executeOnExecutor(executor);
                            } else {
                                mConnectTask.execute();
                            }
                        }

                    } catch (Exception tt) {
                        AppLog.error(tag, "[UPNSService] Connection Error: " + tt.getMessage() + "::: mConnectTask.getStatus(): " + mConnectTask.getStatus() + " :::mConnection: " + client);
                        // On a start failure with no live client, a running task is cancelled and
                        // the state is cleared before a stepped retry is scheduled.
                        if (client == null || !client.isConnected()) {
                            if (mConnectTask.getStatus() == AsyncTask.Status.RUNNING) {
                                mConnectTask.cancel(true);
                                mConnectTask = null;
                            }
                            connecting = false;
                            client = null;
                            PushLog.error("scheduleReconnt 01");
                            scheduleReconnect(context);

                        }
                    }

                    connectTask = mConnectTask;
                }

            }

        }
    }

    /**
     * Each timer firing calls reconnect, which goes through startConnection with its 3000 ms
     * throttle and config refresh.
     */
    private TimerTask createReconnectTask() {
        return new TimerTask() {
            @Override
            public void run() {
                final Intent i = new Intent();
                i.setClass(appContext, m.client.push.library.receiver.ServiceHandleReceiver.class);

                i.setAction(appContext.getPackageName() + ".RESTART_PUSHSERVICE");
                i.putExtra("ACTION", ".RESTART_PUSHSERVICE");
                // flag set
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                reconnect(appContext);
            }
        };
    }

    public boolean isActive() {
        return active;
    }

    public boolean isWakeLockHeld() {
        return screenLockHeld;
    }

    /**
     * The -1 delay means use the next stepped interval from preferences.
     */
    public void scheduleReconnect(final Context context) {
        scheduleReconnectAfter(context, -1);

    }

    /**
     * Advances the stored retry step and schedules one reconnect on a fresh Timer, replacing any
     * pending one.
     */
    public void scheduleReconnectAfter(final Context context, int delay) {
        appContext = context;
        AppLog.debugFile(tag, "[UPNSService] scheduleReconnect...");

        if (reconnectStartTime == 0) {
            reconnectStartTime = System.currentTimeMillis();
        }

        long curr = System.currentTimeMillis();
        // Elapsed time since the first retry of this failure run; logged only.
        long stepTime = curr - reconnectStartTime;

        AppLog.debugFile(tag, "[UPNSService] (현재시간-시작시간) = 경과시간: (" + curr + "-" + reconnectStartTime + ") =" + stepTime + "ms.");

        long storedInterval = PushUtils.getLongSetting(keyRetryInterval, appContext, PushConstants.retryIntervalFirst);

        // next retry step: first -> second -> third, anything else starts over
        long interval = PushConstants.retryIntervalFirst;
        // Example: stored first, so this retry waits second and stores it; the next waits third;
        // the next, since third is not matched, waits first. Because a successful subscribe stores
        // first, the first retry after it waits second.
        if (storedInterval == PushConstants.retryIntervalFirst) {
            interval = PushConstants.retryIntervalSecond;
        } else if (storedInterval == PushConstants.retryIntervalSecond) {
            interval = PushConstants.retryIntervalThird;
        }

        PushUtils.putLongStorage(keyRetryInterval, interval, appContext);

        try {
            cancelTimer();

            // retry
            TimerTask retry = createReconnectTask();

            reconnectTimer = new Timer();

            // Any value other than -1, such as the one-minute and three-minute calls, is used
            // directly as the delay in ms, even though the step was already advanced and stored
            // above.
            if (delay == -1) {
                PushLog.verbose("[UPNSService] scheduleReconnect: " + interval + "ms.");
                reconnectTimer.schedule(retry, interval);
            } else {
                PushLog.verbose("[UPNSService] scheduleReconnect: " + delay + "ms.");
                reconnectTimer.schedule(retry, delay);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Registered by startService for connectivity broadcasts.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            AppLog.debugFile(tag, "[UPNSService] 네트워크 상태:" + isNetworkAvailable() + " :: 브로커 연결상태 :" + client);

            // Back online: reconnectIfNecessary may start a connect on another thread, and
            // subscribe then either subscribes a live client or calls connect, where the
            // connecting guard keeps attempts from overlapping.
            if (isNetworkAvailable()) {
                try {
                    reconnectIfNecessary(context);
                    subscribe();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (client == null) {
                    return;
                }

                try {
                    // The field is cleared before disconnecting so other threads stop using the
                    // client even if disconnect throws.
                    MqttClient old = client;
                    client = null; // 끊기면 null
                    old.disconnect(0L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Acquires or releases a screen-dim wake lock only when KEY_USE_SCREEN_LOCK is true, which is
     * the default; when false nothing changes, not even screenLockHeld.
     */
    public void setScreenLock(boolean isLock, Context context) {

        try {
            // The passed context is used only when no shared context is set yet.
            if (appContext == null && context != null) {
                appContext = context;
            }

            boolean isUseScreenLock = PushUtils.getBooleanStorage("KEY_USE_SCREEN_LOCK", appContext, true);

            // 화면잠금 설정이 되어 있다면
            if (!isUseScreenLock) {
                return;
            }

            screenLockHeld = isLock;
            // 스크린 락이 없다면
            if (wakeLock == null && appContext != null) {
                PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
                // ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, and ON_AFTER_RELEASE
                // keeps it on briefly after release.
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MPUSH:POWER");
            }

            if (isLock) {
                if (wakeLock != null && !wakeLock.isHeld()) {
                    // Acquired without a timeout, so it stays held until a later false call
                    // releases it.
                    wakeLock.acquire();
                }
            } else {
                // new Handler() binds to the calling thread's Looper, so a false call must come
                // from a Looper thread or the constructor throws and the catch drops the release.
                // The release runs 500 ms later and nulls the field.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (wakeLock != null) {
                            if (wakeLock.isHeld()) {
                                wakeLock.release();
                            }
                            wakeLock = null;
                        }
                    }
                }, 500);
            }
        } catch (Exception e) {

        }

    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        PushLog.info("UPNS start job service [" + jobParameters.getTag() + "]");

        PushLog.info(PushManager.getInstance().getConfig(this).getPushType());
        // Push types FCM and GCM stop this service; any other type reconnects.
        if (PushManager.getInstance().getConfig(this).getPushType().equals("FCM") || PushManager.getInstance().getConfig(this).getPushType().equals("GCM")) {
            PushHandler.getInstance().stopPushService(this.getApplicationContext());
        } else reconnectIfNecessary(this.getApplicationContext());
        // Returning false tells the dispatcher no work is still running; the connection lives on
        // its own threads and timers.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Tears down the client and the connectivity receiver; returning false asks the dispatcher
        // not to reschedule the job.
        PushLog.error("stop job");
        try {
            disconnect();
            if (this.networkReceiver != null) {
                unregisterReceiver(this.networkReceiver);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    NetworkRequest networkRequest = null;

    ConnectivityManager.NetworkCallback networkCallback;
    boolean networkCallbackRegistered = false;
    /**
     * Builds the callback once and reuses it; below API 21 it returns null.
     */
    ConnectivityManager.NetworkCallback getNetworkCallback(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (networkCallback == null) {
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        boolean processSuccess = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Binding the process routes its sockets over the new network; the
                            // older static call is used on API 21 and 22.
                            processSuccess = connectivityManager.bindProcessToNetwork(network);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            processSuccess = ConnectivityManager.setProcessDefaultNetwork(network);
                        }
                        if (processSuccess) {
                            PushLog.error("network is actived");
                            long currt = System.currentTimeMillis();
                            // Uses the same 3000 ms window as startConnection but does not update
                            // lastReconnectTime.
                            if (currt - lastReconnectTime > 3000) {
                                // Goes through the getInstance object, not necessarily the
                                // instance that built the callback.
                                UPNSJobService.getInstance().subscribe();
                            } else {
                                PushLog.warn("not yet time to reconnect.");
                            }
                        }
                    }
                };
            }
            return networkCallback;
        }
        return null;
    }

    /**
     * The context is ignored; the message goes out only if the client is connected.
     */
    public void sendMessage(Context context, String msg) {
        publish(msg);
    }

    /**
     * Waits 1..bound ms, with the bound read from the stored reallocation step, then requests new
     * server info on the main thread.
     */
    public void reallocateServer(Context context) {
        appContext = context;

        Random r = new Random();
        int interval = r.nextInt(PushUtils.getIntStorage(keyRetryReallocateInterval, appContext, PushConstants.reallocateIntervalFirst)) + 1;
        AppLog.debugFile(tag, "[UPNSService] actionReallocate...interval: " + interval);

        Handler handler = new Handler(context.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                UPNSJobService.this.requestServerConfig(context);
            }
        }, interval);
    }

    /**
     * Always asks for a config refresh, which startConnection still limits to once per process.
     */
    public void reconnect(Context context) {
        startConnection(context, true);
    }

    /**
     * Only PSID and URL changes drop a live connection, and only while online; every call ends in
     * reconnectIfNecessary.
     */
    public void onConfigChanged(final Context context, String key, String value) {
        appContext = context;
        if (PushUtils.checkNetworkAvailable(context) && !TextUtils.isEmpty(key)) {
            if (client != null && client.isConnected()) {
                try {
                    if ("CHANGED_PSID".equals(key) || "CHANGED_UPNS_URL".equals(key)) {
                        client.disconnect(0L);
                        client = null;
                        reconnectCount = 0;
                    }
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }

        reconnectIfNecessary(context);
    }

    /**
     * Throttled to one accepted call per 3000 ms: after an accepted call at 10000, a call at 12500
     * returns early and one at 13001 proceeds and becomes the new reference.
     */
    public void startConnection(Context context, boolean isRefreshConf) {
        appContext = context;

        long currt = System.currentTimeMillis();
        if (currt - lastReconnectTime <= 3000) {
            PushLog.warn("not yet time to reconnect.");
            return;
        }
        lastReconnectTime = currt;

        if (pushConfig == null) {
            PushHandler.getInstance().init(appContext);
            pushConfig = PushHandler.getInstance().getConfig(appContext);
            if (pushConfig != null && pushConfig.isAllowGuest()) {
                AppLog.enableFileLog(appContext, "Y", true);
            }
        }

        // The server config request is made at most once per process, and the reconnect below does
        // not wait for its answer.
        if (!serverConfigRequested && isRefreshConf) {
            new PushRegistrar() {
                @Override
                public void onTaskCompleted(Map<String, String> result) {
                    try {
                        // show all json result
                        JSONObject js = new JSONObject(result);
                        PushLog.info(js.toString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.requestServerConfig(appContext);
            serverConfigRequested = true;
        }
        reconnectIfNecessary(context);
    }

    /**
     * Adopts the config from the intent or from storage, then asks the server for config and
     * starts the connection on a 200 result, or starts directly when offline.
     */
    public void startFromIntent(Context context, Intent intent) {
        appContext = context;

        AppLog.debugFile(tag, tag + " upnsservice actionStart");

        if (intent.getSerializableExtra("push_config_info") != null) {
            PushConfig config = (PushConfig) intent.getSerializableExtra("push_config_info");
            pushConfig = config;

            if (pushConfig != null) {
                PushUtils.putStringStorage("RESTART_INTERVAL", pushConfig.getRestartInterval(), context);
                PushUtils.putStringStorage("API_TYPE", pushConfig.getPushType(), context);
                PushUtils.putStringStorage("KEY_RECEIVE_CONFIRM_TYPE", pushConfig.getReceiveConfirmType(), context);

                try {
                    // The restart interval is in seconds, so 30 becomes 30000 ms; a value that
                    // fails to parse sets 60000 ms and reloads the config from PushHandler.
                    int lifetime = Integer.parseInt(pushConfig.getRestartInterval());
                    PushConstants.restartInterval = lifetime * 1000; // millis
                } catch (Exception e) {
                    PushConstants.restartInterval = 1000 * 60; // 1분
                    // 설정파일로 부터 읽는다.
                    try {
                        PushHandler.getInstance().init(appContext);
                        pushConfig = PushHandler.getInstance().getConfig(appContext);
                    } catch (Exception ee) {
                    }

                }

            }
        }

        if (pushConfig == null) {
            // 프리퍼런스에 저장된 데이타를 가지고 온다.
            PushHandler.getInstance().init(appContext);
            pushConfig = PushHandler.getInstance().getConfig(appContext);

            if (pushConfig != null && pushConfig.isAllowGuest()) {
                AppLog.enableFileLog(appContext, "Y", true);
            }

        }

        // No config or a GCM push type ends here with a log and no connection.
        if (pushConfig == null || pushConfig.getPushType().equals("GCM")) {
            AppLog.error("UPNSService", "[UPNSService] UPNS SERVICE ActionStop.");
        } else {

            if (PushUtils.checkNetworkAvailable(appContext)) {
                PushLog.info(" [upnsservice actionStart] network true.");

                new PushRegistrar() {

                    @Override
                    public void onTaskCompleted(Map<String, String> result) {
                        AppLog.debugFile(tag, "SERVER CONFIG task Completed! resultCode:: " + result.toString());
                        try {
                            if (!result.isEmpty() && result.containsKey("RESULT_CODE")) {

                                // Only 200 starts the connection; 500 re-registers the stored user
                                // when a CUID exists, and other codes are only logged.
                                if (result.get("RESULT_CODE").equals("200")) {
                                    startService(context);
                                    PushLog.info("start");
                                } else {
                                    PushLog.info("result code :" + result.get("RESULT_CODE"));

                                    // 500일때만 재 signup.
                                    if (result.get("RESULT_CODE").equals("500")) {
                                        String cuid = PushUtils.getStringFromStorage("CUID", context);

                                        if (!TextUtils.isEmpty(cuid)) {
                                            String cname = PushUtils.getStringFromStorage("CNAME", context);
                                            PushManager.getInstance().registerServiceAndUser(context, cuid, cname);
                                        }
                                    }
                                }
                            } else {
                                PushLog.info("result key is null");
                            }
                        } catch (Exception e) {
                        }
                    }

                }.requestServerConfig(appContext);
            } else {
                // Offline: startService still runs, and since connect does nothing without a
                // network, its main effect is registering the connectivity receiver that
                // reconnects later.
                startService(context);
            }

        }
    }

    /**
     * Subscribes a live client again, or connects if none is connected.
     */
    public void resubscribe(Context context){
        appContext = context;
        subscribe();
    }

    /**
     * Drops a live connection and resets the attempt count, then runs reconnectIfNecessary, so a
     * fresh connect follows when online.
     */
    public void cancelReconnect(Context context) {
        appContext = context;

        AppLog.debugFile(tag, "[UPNSService] cancelReconnect...");

        if (client != null && client.isConnected()){
            try {
                client.disconnect(0L);
                client = null; // 끊기면
                reconnectCount = 0;
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

        reconnectIfNecessary(context);
    }
}
