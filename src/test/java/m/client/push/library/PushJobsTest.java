package m.client.push.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import m.client.push.library.network.HttpClient;
import m.client.push.library.prefs.PushUtils;
import m.client.push.library.service.PushRegistrar;
import m.client.push.server.PushServerStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends PushTestBase {

    private Map<String, String> confirmation(String kind) {
        for (Map<String, String> c : server.getConfirmations()) {
            if (kind.equals(c.get("KIND"))) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void loadsConfigAndServerUrl() {
        assertEquals("UPNS", PushManager.getInstance().getConfig(context).getPushType());
        assertEquals(server.getReceiverUrl(), PushUtils.getStringFromStorage("RECEIVER_SERVER_URL", context));
    }

    @Test
    public void reloadsConfigAfterItIsCleared() {
        PushHandler.getInstance().clearConfig();
        assertEquals("UPNS", PushManager.getInstance().getConfig(context).getPushType());
    }

    @Test
    public void loadsConfigAgainAfterAFailedLoad() {
        PushHandler.getInstance().clearConfig();
        PushUtils.putUserString("KEY_MANIFEST_FILE", "res/Missing.xml", context);
        PushHandler.getInstance().init(context);
        PushUtils.putUserString("KEY_MANIFEST_FILE", "res/Manifest.xml", context);
        assertEquals("UPNS", PushManager.getInstance().getConfig(context).getPushType());
    }

    @Test
    public void requestGivesUpWhenServerNeverAnswers() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Throwable[] failure = new Throwable[1];
            Thread request = new Thread(() -> {
                try {
                    HttpClient client = new HttpClient();
                    client.setTimeout(500);
                    client.post("http://127.0.0.1:" + silent.getLocalPort() + "/", new HashMap<>(), context);
                } catch (Throwable t) {
                    failure[0] = t;
                }
            });
            request.start();
            request.join(10_000);
            assertTrue(String.valueOf(failure[0]), failure[0] instanceof SocketTimeoutException);
        }
    }

    @Test
    public void privateSslLeavesOtherConnectionsChecked() throws Exception {
        SSLSocketFactory plain = HttpsURLConnection.getDefaultSSLSocketFactory();
        PushUtils.putBooleanStorage("KEY_IS_PRIVATE_SSL", true, context);
        try {
            new HttpClient().post("https://127.0.0.1:1/", new HashMap<>(), context);
        } catch (IOException nothingListens) {
        }
        assertSame(plain, HttpsURLConnection.getDefaultSSLSocketFactory());
    }

    @Test
    public void registersServiceAndUserThenUserThenUnregisters() throws Exception {
        PushManager.getInstance().registerServiceAndUser(context, "kim01", "Kim");
        waitFor("service and user", () -> !server.getDevices().isEmpty()
                && "kim01".equals(server.getDevices().values().iterator().next().cuid));
        PushServerStandIn.Device device = server.getDevices().values().iterator().next();
        assertEquals("Kim", device.cname);
        waitFor("psid stored", () -> device.psid.equals(PushUtils.getStringFromStorage("UPNS_PSID", context)));

        PushManager.getInstance().registerUserLegacy(context, "lee02", "Lee");
        waitFor("user", () -> "lee02".equals(device.cuid));

        PushManager.getInstance().stopPush(context);
        waitFor("unregistered", () -> server.getDevices().isEmpty());
        waitFor("psid cleared", () -> PushUtils.getStringFromStorage("UPNS_PSID", context).isEmpty());
    }

    @Test
    public void joinsAndLeavesGroup() throws Exception {
        PushManager.getInstance().registerServiceAndUser(context, "kim01", "Kim");
        waitFor("registered", () -> "kim01".equals(PushUtils.getStringFromStorage("CUID", context))
                && !PushUtils.getStringFromStorage("UPNS_PSID", context).isEmpty());

        PushManager.getInstance().setPushAlias(context, "G7");
        waitFor("group joined", () -> server.getGroups().containsKey("G7") && server.getGroups().get("G7").contains("kim01"));
        PushManager.getInstance().setSubscription(context, "G7");
        waitFor("group left", () -> server.getGroups().get("G7").isEmpty());
    }

    @Test
    public void confirmsReadAndReceipt() throws Exception {
        String psid = registerDevice();
        JSONObject message = new JSONObject();
        message.put("CUID", "GUEST");
        message.put("PSID", psid);
        message.put("MESSAGEID", "M1");
        message.put("SEQNO", "1001");
        message.put("SENDERCODE", "stand-in");
        message.put("SENDDATE", "20260101");
        message.put("DB_IN", "Y");
        message.put("BADGENO", "4");

        PushManager.getInstance().reportReceived(context, message.toString());
        waitFor("receipt", () -> confirmation("SENT_ACK") != null);
        assertEquals("1001", confirmation("SENT_ACK").get("SEQNO"));
        assertEquals(null, confirmation("SEND_RESULT"));

        PushManager.getInstance().processMessage(context, message.toString(), "1");
        waitFor("read", () -> confirmation("SEND_RESULT") != null);
        assertEquals("4", confirmation("SEND_RESULT").get("BADGENO"));
        assertEquals("M1", confirmation("SEND_RESULT").get("MESSAGEUNIQUEKEY"));
    }

    @Test
    public void setsBadgeOnServerAndLauncher() throws Exception {
        PushManager.getInstance().registerServiceAndUser(context, "kim01", "Kim");
        waitFor("registered", () -> PushUtils.isRegistrationComplete(context, "UPNS"));
        PushServerStandIn.Device device = server.getDevices().values().iterator().next();

        PushManager.getInstance().setBadgeCount(context, "1200");
        waitFor("badge on server", () -> "1000".equals(device.badgeNo));

        PushManager.getInstance().updateBadgeCount(context, "5");
        Intent badge = null;
        for (Intent i : new ArrayList<>(shadowOf((Application) context).getBroadcastIntents())) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) {
                badge = i;
            }
        }
        assertNotNull(badge);
        assertEquals(5, badge.getIntExtra("badge_count", -1));
    }

    @Test
    public void answersQueriesAndKeepsState() throws Exception {
        String psid = registerDevice();
        PushManager push = PushManager.getInstance();
        assertEquals(psid, push.getPushToken(context));
        waitFor("cuid", () -> "GUEST".equals(push.getRegistrationId(context)));
        assertEquals(psid, push.getPushInfo(context).getString("CLIENT_PSID"));

        push.setCurrentCallback(context, "onPush");
        assertEquals("onPush", push.getCurrentCallback(context));

        assertEquals("FAIL", push.getStatus(context));
        push.setAlias(context, "{\"alias\":\"a1\"}");
        assertEquals("{\"alias\":\"a1\"}", push.getUserId(context));
        assertEquals("SUCCESS", push.getStatus(context));
        push.disablePush(context);
        assertEquals("FAIL", push.getStatus(context));

        push.bindTags(context, "kim01", "Kim", "010");
        assertEquals("kim01", push.getPushInfo(context).getString("CLIENT_UID"));
    }

    @Test
    public void installsAgentFromAssetsAndChecksInstalled() throws Exception {
        // FileProvider keeps the roots of the first test's data folder; each test has its own
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // as <agent-apk-name> and <agent-package-name> set them
        PushManager.getInstance().getConfig(context).setAgentApkName("pushagent.apk");
        PushManager.getInstance().getConfig(context).setAgentPackageName("com.example.pushagent");
        // an app that carries the agent in its assets (made here, not shipped)
        File apk = File.createTempFile("agent", ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/pushagent.apk"));
            zip.write("PK agent".getBytes("UTF-8"));
        }
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        assets.addAssetPath(apk.getAbsolutePath());
        PushManager.getInstance().installApk(new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        apk.delete();
        Intent install = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("/files/pushagent.apk", install.getData().getPath());
        assertEquals("PK agent", new String(Files.readAllBytes(new File(context.getFilesDir(), "pushagent.apk").toPath()), "UTF-8"));
        assertFalse(PushManager.getInstance().isAppInstalled(context));

        PackageInfo agent = new PackageInfo();
        agent.packageName = "com.example.pushagent";
        agent.applicationInfo = new ApplicationInfo();
        agent.applicationInfo.packageName = agent.packageName;
        shadowOf(context.getPackageManager()).installPackage(agent);
        assertTrue(PushManager.getInstance().isAppInstalled(context));
    }

    @Test
    public void registersFirebaseToken() throws Exception {
        // as <android-push-type>FCM</android-push-type> sets it
        PushManager.getInstance().getConfig(context).setPushType("GCM");
        PushManager.getInstance().getConfig(context).setPushMode("GCM");
        PushManager.getInstance().getConfig(context).setSenderId("sender-1");
        PushManager.getInstance().registerPushService(context, new JSONObject());
        waitFor("token registered", () -> !server.getDevices().isEmpty()
                && !PushUtils.getStringFromStorage("GCM_PSID", context).isEmpty());
        PushServerStandIn.Device device = server.getDevices().values().iterator().next();
        assertEquals("GCM", device.pnsId);
        assertEquals(device.psid, PushUtils.getStringFromStorage("GCM_PSID", context));
    }

    @Test
    public void retriesOnceWithNewAuthKeyWhenServerRefusesKey() throws Exception {
        String psid = registerDevice();
        // the started push service fetches its config with the stored key: let it finish first
        waitFor("service started", () -> server.getBroker().hasSubscriber(psid)
                && lastRequest("rcv_comm_configuration.ctl") != null);
        PushUtils.putSecureValue(context, "UPNS_AUTHKEY", "stale-key");

        PushManager.getInstance().registerUserLegacy(context, "lee02", "Lee");
        waitFor("user registered", () -> "lee02".equals(server.getDevices().get(psid).cuid));
        int refused = 0;
        for (Map<String, String> r : server.getRequests()) {
            if ("rcv_register_user.ctl".equals(r.get("ctl")) && "stale-key".equals(r.get("AUTHKEY"))) {
                refused++;
            }
        }
        assertEquals(String.valueOf(server.getRequests()), 1, refused);
    }

    @Test
    public void reportsFailureWhenServerCannotBeReached() throws Exception {
        PushUtils.putStringStorage("GCM_PSID", "P1", context);
        PushUtils.putStringStorage("RECEIVER_SERVER_URL", "http://127.0.0.1:1/", context);
        Map<?, ?>[] result = new Map<?, ?>[1];
        new PushRegistrar() {
            @Override
            public void onResult(Map<String, String> resultData) {
                result[0] = resultData;
            }
        }.unregisterPushService(context);
        waitFor("result", () -> result[0] != null);
        assertEquals("400", result[0].get("RESULT_CODE"));
    }
}
