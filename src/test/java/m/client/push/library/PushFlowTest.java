package m.client.push.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.time.Duration;

import app.client.android.library.core.view.MainActivity;
import client.android.library.core.common.MorpheusConfig;
import m.client.library.plugin.push.PushWNHandler;
import m.client.push.library.log.AccountInfo;
import m.client.push.library.prefs.PushUtils;
import m.client.push.library.service.GCMIntentService;
import m.client.push.server.PushServerStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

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
        // the arrived message is confirmed to the server as received
        waitFor("receipt", () -> !server.getConfirmations().isEmpty());
        assertEquals(body.getString("SEQNO"), server.getConfirmations().get(0).get("SEQNO"));
    }

    @Test
    public void registrationResultAndMessageReachPageCallback() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            // a first start: no config loaded yet, nothing stored
            Field initialized = PushManager.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.set(PushManager.getInstance(), false);
            set(PushHandler.class, "config", null);
            set(PushHandler.class, "manifestLoaded", false);
            for (String prefs : new String[]{".PUSH_CONFIG_40", ".USER_PUSH_CONFIG", ".PUSH_CONFIG"}) {
                context.getSharedPreferences(context.getPackageName() + prefs, 0).edit().clear().commit();
            }
            // as the page's plug-in registers the device
            PushWNHandler.getInstance().pushRegisterService(context, new JSONObject().put("callback", "onPush")
                    .put("CUSTOM_RECEIVER_SERVER_URL", server.getReceiverUrl()));
            waitFor("result", () -> String.valueOf(shadowOf(main.get().obtainWebView()).getLastLoadedUrl())
                    .matches("javascript:onPush\\(\\{.*\"BUNDLE\":\"\\.REG_PUSHSERVICE\".*\\}\\)"));
            String psid = server.getDevices().keySet().iterator().next();
            waitFor("subscription", () -> server.getBroker().hasSubscriber(psid));
            server.sendToUser("GUEST", "to the page", "{}");
            waitFor("callback", () -> String.valueOf(shadowOf(main.get().obtainWebView()).getLastLoadedUrl())
                    .matches("javascript:onPush\\(\\{.*\"MESSAGE\":\"to the page\".*\\}\\)"));
        } finally {
            main.pause().stop().destroy();
            set(MorpheusConfig.class, "instance", null);
        }
    }

    @Test
    public void sendsMessageToUserThroughServer() throws Exception {
        String psid = registerDevice();
        waitFor("subscription", () -> server.getBroker().hasSubscriber(psid));
        Intent[] arrived = listen(".UPNS_MESSAGE_ARRIVED");

        // as the page's plug-in sends a notification to a user (cuid, message, serviceCode, ext, badge): here to this device's own user
        PushWNHandler.getInstance().sendPushNotification(context, "GUEST", "title text", "SVC9", "{\"k\":\"v\"}", "4", "onMsg");
        waitFor("message", () -> arrived[0] != null);
        assertEquals("title text", new JSONObject(arrived[0].getStringExtra("JSON")).getString("MESSAGE"));
        assertEquals("{\"k\":\"v\"}", lastRequest("rcv_register_message.ctl").get("EXT"));
        assertEquals("4", lastRequest("rcv_register_message.ctl").get("BADGENO"));
        assertEquals("SVC9", lastRequest("rcv_register_message.ctl").get("SERVICECODE"));
    }

    @Test
    public void refreshSoonAfterRegistrationRegistersWithoutAskingTheServer() throws Exception {
        String psid = registerDevice();
        AccountInfo info = new AccountInfo();
        info.setAppId(PushUtils.getPackageNameConfig(context));
        info.setUserId(PushUtils.getDeviceId(context));
        info.setPnsId("UPNS");
        info.setCuid("GUEST");
        info.setPsid(psid);
        info.setReceiverUrl(server.getReceiverUrl());
        Intent[] done = listen(".ACTION_COMPLETED");

        // the registration stored today's date: a refresh now registers again instead of asking whether it is registered
        Intent refresh = new Intent(context.getPackageName() + ".ACTION_UPNS").putExtra("BUNDLE", ".UPNS_IS_REGISTERED_SERVICE")
                .putExtra("upns_checkon_info", info);
        PushUtils.sendBroadcastIntent(context, refresh);
        waitFor("the answer", () -> done[0] != null && ".IS_REGISTERED_SERVICE".equals(done[0].getStringExtra("BUNDLE")));
        assertNull(lastRequest("rcv_get_service.ctl"));
    }

    @Test
    public void decryptsEncryptedUpncMessage() throws Exception {
        // as <data-encryption>y</data-encryption> sets it
        PushManager.getInstance().getConfig(context).setPushType("UPNC");
        String psid = registerDevice();
        assertEquals("UPNC", server.getDevices().get(psid).pnsId);
        waitFor("subscription", () -> server.getBroker().hasSubscriber(psid));
        Intent[] arrived = listen(".UPNS_MESSAGE_ARRIVED");

        server.sendToUser("GUEST", "secret text", "{\"x\":1}");
        waitFor("message", () -> arrived[0] != null);
        JSONObject body = new JSONObject(arrived[0].getStringExtra("JSON"));
        assertEquals("secret text", body.getString("MESSAGE"));
        assertEquals("{\"x\":1}", body.getString("EXT"));
    }

    @Test
    public void deliversFirebaseMessage() throws Exception {
        String key = "0123456789abcdef0123456789abcdef";
        PushUtils.putStringStorage("GCM_PSID", key, context);
        JSONObject aps = new JSONObject().put("alert", PushServerStandIn.encrypt("fcm text", key));
        JSONObject mps = new JSONObject().put("appid", context.getPackageName()).put("enc", "PVK")
                .put("ext", PushServerStandIn.encrypt("{\"e\":2}", key)).put("seqno", "77");
        String data = new JSONObject().put("aps", aps).put("mps", mps).toString();
        Intent[] arrived = listen(".GCM_MESSAGE_ARRIVED");

        // as the system delivers a message to the messaging service
        Intent message = new Intent(context, GCMIntentService.class).putExtra("message", data).putExtra("collapse_key", "c77");
        ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, message).create().startCommand(0, 1);
        waitFor("message", () -> arrived[0] != null);
        JSONObject json = new JSONObject(arrived[0].getStringExtra("JSON"));
        assertEquals("fcm text", new JSONObject(json.getString("aps")).getString("alert"));
        assertEquals("{\"e\":2}", new JSONObject(json.getString("mps")).getString("ext"));

        // the same collapse key again is a duplicate
        arrived[0] = null;
        service.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(arrived[0]);
    }

    @Test
    public void deliversFirebaseMessageWithoutExtension() throws Exception {
        String data = new JSONObject().put("aps", new JSONObject().put("alert", "plain text")).toString();
        Intent[] arrived = listen(".GCM_MESSAGE_ARRIVED");

        Intent message = new Intent(context, GCMIntentService.class).putExtra("message", data).putExtra("collapse_key", "c78");
        Robolectric.buildService(GCMIntentService.class, message).create().startCommand(0, 1);
        waitFor("message", () -> arrived[0] != null);
        assertEquals("plain text", new JSONObject(arrived[0].getStringExtra("JSON")).getJSONObject("aps").getString("alert"));
    }
}
