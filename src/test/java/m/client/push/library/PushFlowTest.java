package m.client.push.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushFlowTest extends PushTestBase {

    private Intent[] listen(String action) {
        final Intent[] arrived = new Intent[1];
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                arrived[0] = intent;
            }
        }, new IntentFilter(context.getPackageName() + action));
        return arrived;
    }

    @Test
    public void registersDeviceAndReceivesMessage() throws Exception {
        String psid = registerDevice();
        assertEquals(psid, PushManager.getInstance().getPushToken(context));

        // the first broker address starts the push service, which connects and subscribes to the PSID
        waitFor("subscription", () -> server.getBroker().hasSubscriber(psid));

        Intent[] arrived = listen(".UPNS_MESSAGE_ARRIVED");
        server.sendToUser("GUEST", "hello 1 + 1 = 2%", "{\"page\":\"a\"}");
        waitFor("message", () -> arrived[0] != null);
        JSONObject body = new JSONObject(arrived[0].getStringExtra("JSON"));
        assertEquals("hello 1 + 1 = 2%", body.getString("MESSAGE"));
        assertEquals(psid, arrived[0].getStringExtra("PSID"));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void sendsMessageToUserThroughServer() throws Exception {
        String psid = registerDevice();
        waitFor("subscription", () -> server.getBroker().hasSubscriber(psid));
        Intent[] arrived = listen(".UPNS_MESSAGE_ARRIVED");

        // as the page's plug-in sends a notification to a user: here to this device's own user
        PushManager.getInstance().sendDeviceInfo(context, "GUEST", context.getPackageName(), "title text", "alert.aif",
                "2026/01/01 10:00:00", "E", "device-android", "{\"k\":\"v\"}", "3", "N", "body text", "default");
        waitFor("message", () -> arrived[0] != null);
        assertEquals("title text", new JSONObject(arrived[0].getStringExtra("JSON")).getString("MESSAGE"));
        assertEquals("{\"k\":\"v\"}", lastRequest("rcv_register_message.ctl").get("EXT"));
    }
}
