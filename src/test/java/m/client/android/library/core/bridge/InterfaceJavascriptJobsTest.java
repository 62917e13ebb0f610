package m.client.android.library.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import org.json.JSONObject;

import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import app.client.android.library.core.view.MainActivity;
import client.android.library.core.common.RequestParams;

/** The jobs the pages call on the "Native" object, through the web screen as the app builds it. */
@RunWith(RobolectricTestRunner.class)
public class InterfaceJavascriptJobsTest {

    private MainActivity activity;
    private InterfaceJavascript bridge;

    @Before
    public void startScreen() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // the licence notice comes first; its OK opens the start page
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        bridge = (InterfaceJavascript) shadowOf(activity.getCurrentWebView()).getJavascriptInterface("Native");
    }

    @Test
    public void tabPageIsAddedToTheFlipperAndLoadedFromTheHtmlFolder() {
        bridge.wn2PageTabHtml("{\"url\":\"page2.html\",\"param\":\"a=1\"}");
        ShadowLooper.idleMainLooper();

        assertEquals(2, activity.getTabFlipper().getChildCount());
        assertEquals("file:///android_asset/res/www/page2.html",
                shadowOf(activity.getCurrentWebView()).getLastLoadedUrl());
        assertEquals("1", bridge.wnGetParameter("a"));
    }

    @Test
    public void deviceInfoAndRootingCheckDescribeTheDevice() throws Exception {
        JSONObject device = new JSONObject(bridge.wn2InfoDevice());
        assertEquals("Android", device.getJSONObject("os").getString("name"));
        assertFalse(bridge.wnRootingCheck("N"));
    }

    @Test
    public void variablesParametersAndStorageKeepTheirValues() {
        bridge.wnSetVariable("v", "1");
        bridge.wnSetVariableToStorage("s", "2");
        bridge.wnSetParameter("p", "3");

        assertEquals("1", bridge.wnGetVariable("v"));
        assertEquals("2", bridge.wnGetVariableFromStorage("s"));
        assertEquals("3", bridge.wnGetParameter("p"));

        bridge.wnResetAllVariables();
        bridge.wnResetAllStorageVariables();
        assertEquals("", bridge.wnGetVariable("v"));
        assertEquals("", bridge.wnGetVariableFromStorage("s"));
    }

    @Test
    public void outsideActionsAndAppDeleteStartTheirIntents() {
        bridge.wnSendSms("{\"phoneNumbers\":[\"0100\"]}", "hi");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertTrue(sms.getData().toString().contains("0100"));

        bridge.wn2AppsDelete("com.example.app");
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.app", delete.getData().toString());
    }

    @Test
    public void appInstallDownloadsThePackageThroughTheDownloadManager() {
        bridge.wn2AppsInstall("http://127.0.0.1:8/app.apk", "app.apk");

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(bridge.downloadId));
        assertEquals("http://127.0.0.1:8/app.apk", request.getUri().toString());
        assertTrue(request.getDestination().toString().endsWith("app.apk"));
    }

    @Test
    public void localeSetByThePageIsTheLocaleItGetsBack() {
        bridge.wn2LocaleSet("en_US");

        assertTrue(bridge.wn2LocaleGet().toLowerCase().contains("en"));
        assertEquals("en", activity.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void resourceFilesAreCopiedOutOfTheAssets() throws Exception {
        // the device has free space on its data partition
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        bridge.wnCopyResourceFiles("res/www", "copied", "0");

        String done = "javascript:CBCopyResourceFiles('SUCCESS');";
        for (int i = 0; i < 100 && !done.equals(shadowOf(activity.getCurrentWebView()).getLastLoadedUrl()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(done, shadowOf(activity.getCurrentWebView()).getLastLoadedUrl());
        assertTrue(new File(activity.getFilesDir(), "copied/index.html").isFile());
    }

    @Test
    public void nativeScreenIsOpenedByNameThroughTheController() {
        bridge.wnRequestMoveToNativeActivity("MediaPlayActivity", "sUrl=page4.html", "NEW_SCR", "NONE", "PORT");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("m.client.library.addon.media.MediaPlayActivity", next.getComponent().getClassName());
        RequestParams params = (RequestParams) next.getSerializableExtra("PARAMS");
        assertEquals("file:///android_asset/res/www/page4.html", params.get("realUrl"));
    }
}
