package dorlato.codeguard.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import dorlato.codeguard.server.CodeGuardServer;

import java.io.File;
import java.nio.file.Files;
import java.security.Security;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CodeGuardTaskTest {

    private CodeGuardServer server;

    @Before
    public void setUp() throws Exception {
        // the platform's Bouncy Castle provider, which Android has built in
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        server = new CodeGuardServer("127.0.0.1", 0);
        java.lang.reflect.Field f = AgentManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String runTask(String url) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        CodeGuardTask task = CodeGuardTask.getInstance();
        task.setServerUrl(url);
        task.setAppInfo(ctx, "testapp", "1.0");
        task.execute(ctx).get(30, TimeUnit.SECONDS);
        return task.getToken();
    }

    @Test
    public void tokenFromServerThroughEngine() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // files left from an earlier unpacking: the code and signature files go when the app can't be unpacked
        File stale = new File(ctx.getFilesDir(), "classes.dex");
        File kept = new File(ctx.getFilesDir(), "notes.txt");
        Files.write(stale.toPath(), new byte[] {1});
        Files.write(kept.toPath(), new byte[] {1});
        ctx.getApplicationInfo().sourceDir = kept.getPath();

        String token = runTask(server.getUrl());
        JSONObject t = new JSONObject(new String(Base64.getDecoder().decode(token), "UTF-8"));
        assertEquals(server.lastOsResult, t.getString("CODE_GUARD_OS_RESULT"));
        assertTrue(t.has("CG_SIGNATURE"));
        // the engine update check stored the server's engine version
        assertEquals("1", ctx.getSharedPreferences("CodeGuardPref", 0).getString("ENGINE_VERSION", ""));
        assertFalse(stale.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void changedCodeFileIsSeenAndBlocked() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File apk = new File(ctx.getCacheDir(), "base.apk");
        Files.write(apk.toPath(), "v1".getBytes());
        ctx.getApplicationInfo().sourceDir = apk.getPath();
        AgentManager am = AgentManager.getInstance();
        assertTrue(am.checkODexEX(ctx));

        Files.write(apk.toPath(), "v2".getBytes());
        assertFalse(am.checkODexEX(ctx));
        boolean blocked = false;
        for (int i = 0; i < 100 && !blocked; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            for (android.content.Intent in : Shadows.shadowOf((android.app.Application) ctx).getBroadcastIntents()) {
                blocked |= "kr.co.dorlato.CodeGuard".equals(in.getAction()) && in.getBooleanExtra("isBlocking", false);
            }
        }
        assertTrue(blocked);
    }

    @Test
    public void apkReceiverSavesHashOnOwnPackageReplace() {
        Context ctx = RuntimeEnvironment.getApplication();
        android.content.Intent intent = new android.content.Intent("android.intent.action.PACKAGE_REPLACED",
                android.net.Uri.parse("package:" + ctx.getPackageName()));
        assertEquals(1, ctx.getPackageManager().queryBroadcastReceivers(intent, 0).size());
        new APKReceiver().onReceive(ctx, intent);
        assertTrue(ctx.getSharedPreferences("CodeGuardPref", 0).contains("apk_last"));
    }

    @Test
    public void unreachableServerGivesErrorToken() throws Exception {
        String url = server.getUrl();
        server.stop();
        String token = runTask(url);
        assertEquals("CG_CONN_TIMEOUT01", new JSONObject(token).getString("CODE"));
    }
}
