package m.client.push.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import m.client.push.library.prefs.PushUtils;
import m.client.push.server.PushServerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushFlowTest {
    private PushServerStandIn server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new PushServerStandIn("127.0.0.1", 0, 0);
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        JSONObject urls = new JSONObject();
        urls.put("CUSTOM_RECEIVER_SERVER_URL", server.getReceiverUrl());
        PushManager.getInstance().initPushServer(context, urls);
    }

    @After
    public void tearDown() {
        server.close();
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    @Test
    public void registersDeviceAndReceivesMessage() throws Exception {
        PushManager.getInstance().registerPushService(context, new JSONObject());
        waitFor("registration", () -> !server.getDevices().isEmpty());
        String psid = server.getDevices().keySet().iterator().next();
        waitFor("psid stored", () -> psid.equals(PushUtils.getStringFromStorage("UPNS_PSID", context)));
        assertEquals(psid, PushManager.getInstance().getPushToken(context));

        // the first broker address starts the push service, which connects and subscribes to the PSID
        waitFor("subscription", () -> server.getBroker().hasSubscriber(psid));

        final Intent[] arrived = new Intent[1];
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                arrived[0] = intent;
            }
        }, new IntentFilter(context.getPackageName() + ".UPNS_MESSAGE_ARRIVED"));
        server.sendToUser("GUEST", "hello 1 + 1 = 2%", "{\"page\":\"a\"}");
        waitFor("message", () -> arrived[0] != null);
        JSONObject body = new JSONObject(arrived[0].getStringExtra("JSON"));
        assertEquals("hello 1 + 1 = 2%", body.getString("MESSAGE"));
        assertEquals(psid, arrived[0].getStringExtra("PSID"));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
    }
}
