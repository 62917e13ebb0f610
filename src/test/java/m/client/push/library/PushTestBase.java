package m.client.push.library;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import m.client.push.library.callback.MessageCallback;
import m.client.push.library.prefs.PushUtils;
import m.client.push.library.receiver.ServiceHandleReceiver;
import m.client.push.library.service.PushServiceTask;
import m.client.push.library.service.UPNSJobService;
import m.client.push.server.PushServerStandIn;
import mobile.client.android.library.core.managers.ActivityStack;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in push server on 127.0.0.1 (free ports), points the library at it, and resets the library's singletons after each test. */
public abstract class PushTestBase {
    protected PushServerStandIn server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        // a reconnect of the last test may have run after it ended
        set(UPNSJobService.class, "lastReconnectTime", 0L);
        server = new PushServerStandIn("127.0.0.1", 0, 0);
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        JSONObject urls = new JSONObject();
        urls.put("CUSTOM_RECEIVER_SERVER_URL", server.getReceiverUrl());
        PushManager.getInstance().initPushServer(context, urls);
    }

    @After
    public void stopServer() throws Exception {
        // no reconnect of this test's connection may reach the next test
        PushUtils.putBooleanStorage("UPNS_STOP", true, context);
        Field timer = UPNSJobService.class.getDeclaredField("reconnectTimer");
        timer.setAccessible(true);
        Timer reconnectTimer = (Timer) timer.get(UPNSJobService.getInstance());
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
        }
        UPNSJobService.disconnect();
        server.close();
        // a request hands its result to a thread of its own, which may reload the config (and the receivers found
        // in the manifest) through this test's context after the reset below
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(PushServiceTask.class.getName() + "$")) {
                thread.join(30_000);
            }
        }
        // requests still running (or sleeping between retries) would write into the next test's settings:
        // the stored keys live in a static map
        awaitIdle(PushServiceTask.class, UPNSJobService.class, AsyncTask.class);
        // the manager stays: dropping it would let its finalizer clear the next test's config
        Field initialized = PushManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(PushManager.getInstance(), false);
        set(PushHandler.class, "instance", null);
        set(PushHandler.class, "config", null);
        set(PushHandler.class, "manifestLoaded", false);
        set(UPNSJobService.class, "instance", null);
        set(UPNSJobService.class, "receiver", null);
        set(UPNSJobService.class, "lastReconnectTime", 0L);
        set(UPNSJobService.class, "serverConfigRequested", false);
        set(ServiceHandleReceiver.class, "jobDispatcher", null);
        set(MessageCallback.class, "lastSeqNo", "");
        set(PushServiceTask.class, "retryCount", 0);
        set(LocalBroadcastManager.class, "mInstance", null);
        set(ActivityStack.class, "instance", null);
        PushUtils.getReceiverMap().clear();
        PushUtils.encryptedValues.clear();
        PushUtils.getActionPathMap().clear();
        for (String field : new String[]{"localPathMap", "localReceiverMap"}) {
            Field f = PushUtils.class.getDeclaredField(field);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        }
    }

    /** waits until the static executors of the classes run no task */
    private static void awaitIdle(Class<?>... types) throws Exception {
        long end = System.nanoTime() + 30_000_000_000L;
        for (Class<?> type : types) {
            Field f = type.getDeclaredField(type == AsyncTask.class ? "THREAD_POOL_EXECUTOR" : "executor");
            f.setAccessible(true);
            ThreadPoolExecutor executor = (ThreadPoolExecutor) f.get(null);
            while (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()) {
                if (System.nanoTime() > end) {
                    throw new AssertionError("background push tasks still running after the test");
                }
                Thread.sleep(20);
            }
        }
    }

    protected static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** runs the main looper (advancing its clock) until the condition holds */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 20_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** registers the device and returns the PSID the server gave it */
    protected String registerDevice() throws Exception {
        PushManager.getInstance().registerPushService(context, new JSONObject());
        waitFor("registration", () -> !server.getDevices().isEmpty());
        String psid = server.getDevices().keySet().iterator().next();
        waitFor("psid stored", () -> psid.equals(PushUtils.getStringFromStorage("UPNS_PSID", context)));
        return psid;
    }

    /** the last request the server had for the endpoint, or null */
    protected Map<String, String> lastRequest(String ctl) {
        Map<String, String> last = null;
        for (Map<String, String> r : server.getRequests()) {
            if (ctl.equals(r.get("ctl"))) {
                last = r;
            }
        }
        return last;
    }
}
