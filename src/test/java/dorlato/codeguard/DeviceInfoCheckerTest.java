package dorlato.codeguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import dorlato.codeguard.server.DeviceGuardServer;

import java.io.File;
import java.nio.file.Files;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCheckerTest {

    private static void waitFor(java.util.concurrent.Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 100 && !c.call(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void reportIsEncryptedSentAndAcknowledged() throws Exception {
        // the platform's Bouncy Castle provider, which Android has built in
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DeviceGuardServer server = new DeviceGuardServer("127.0.0.1", 0,
                new JSONArray().put(new JSONObject().put("URL", "http://bank/transfer").put("PARAMS", "*")));
        try {
            DeviceInfoChecker checker = DeviceInfoChecker.getInstance(app);
            checker.initDeviceInfo(server.getUrl());
            waitFor(() -> app.getSharedPreferences("DeviceInfoPref", 0).getString("DEVICE_INFO", null) != null);
            checker.getTask_List();
            waitFor(() -> DeviceInfoChecker.mTaskLists.size() == 1);

            checker.setTranURL("http://bank/transfer?amount=10");
            checker.setTranCODE("T1");
            checker.checkDeviceInfo();
            waitFor(() -> DeviceInfoChecker.getReportCount() == 1);

            assertEquals(1, DeviceInfoChecker.getReportCount());
            assertNotNull(server.lastReport);
            assertFalse(checker.isBlocking());

            // with the rooting check on, a device with a root app is blocked by the server's answer
            PackageInfo su = new PackageInfo();
            su.packageName = "eu.chainfire.supersu";
            su.applicationInfo = new ApplicationInfo();
            su.applicationInfo.packageName = su.packageName;
            shadowOf(app.getPackageManager()).installPackage(su);
            DeviceInfoChecker.setRootingCheck(true);
            checker.checkDeviceInfo();
            waitFor(checker::isBlocking);
            assertEquals(1, server.lastReport.getJSONObject("device").getInt("jailBreak"));
            assertTrue(checker.isBlocking());
            Intent blocked = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
            assertEquals("kr.co.dorlato.BTW_CheckDeviceInfo", blocked.getAction());
            assertEquals("rooted device", blocked.getStringExtra("msg"));
        } finally {
            DeviceInfoChecker.setRootingCheck(false);
            server.stop();
        }
    }

    @Test
    public void deviceInfoFromTheServerIsKeptInTheAppsOwnFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DeviceGuardServer server = new DeviceGuardServer("127.0.0.1", 0, new JSONArray());
        try {
            DeviceInfoChecker.getInstance(app).initDeviceInfo(server.getUrl());
            File own = new File(app.getFilesDir(), "NPKI/.btwdi");
            waitFor(() -> own.length() > 0);
            assertFalse(new File(Environment.getExternalStorageDirectory(), "NPKI/.btwdi").exists());
            assertEquals(app.getSharedPreferences("DeviceInfoPref", 0).getString("DEVICE_INFO", null),
                    new String(Files.readAllBytes(own.toPath())));
        } finally {
            server.stop();
        }
    }

    @Test
    public void fdsDataTellsARoamingNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo roaming = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        roaming.setRoaming(true);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(roaming);

        JSONObject fds = new JSONObject(DeviceInfoChecker.getInstance(app).getFDSdata());
        assertEquals("Y", fds.getJSONObject("device").getString("roaming"));
    }
}
