package m.client.android.library.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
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
import com.zenratix.customer.mobile.AppConfig;
import m.client.android.library.core.customview.MPWebView;
import mobile.client.android.library.core.managers.ActivityStack;

/** The jobs the pages call on the "Native" object, through the web screen as the app builds it. */
@RunWith(RobolectricTestRunner.class)
public class InterfaceJavascriptJobsTest {

    private MainActivity activity;
    private InterfaceJavascript bridge;
    private HttpServer server;

    @Before
    public void startScreen() {
        ActivityStack.getInstance().clearStack();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // the licence notice comes first; its OK opens the start page
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        bridge = bridgeOf(activity);
    }

    @After
    public void stop() {
        ActivityStack.getInstance().clearStack();
        if (server != null) {
            server.stop(0);
        }
    }

    private static InterfaceJavascript bridgeOf(MainActivity screen) {
        return (InterfaceJavascript) shadowOf(screen.getCurrentWebView()).getJavascriptInterface("Native");
    }

    /** Idles the main looper until the current page has loaded a URL that starts with prefix. */
    private String awaitLoaded(String prefix) throws InterruptedException {
        String url = null;
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            url = shadowOf(activity.getCurrentWebView()).getLastLoadedUrl();
            if (url != null && url.startsWith(prefix)) {
                break;
            }
            Thread.sleep(50);
        }
        return url;
    }

    @Test
    public void pageOpensInANewScreenAndBackClosesIt() throws Exception {
        bridge.wn2PageHtml("{\"url\":\"page2.html\",\"param\":\"a=1\"}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        MainActivity second = (MainActivity) Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("file:///android_asset/res/www/page2.html", shadowOf(second.getCurrentWebView()).getLastLoadedUrl());
        assertEquals("1", bridgeOf(second).wnGetParameter("a"));
        assertEquals(2, ActivityStack.getInstance().getCount());

        bridgeOf(second).wn2PageBack("{}");
        ShadowLooper.idleMainLooper();
        assertTrue(second.isFinishing());
        assertFalse(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("removal")
    public void exitProgramClosesEveryScreenAndEndsTheProcess() {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission perm) { }
            @Override public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            SecurityException exit = assertThrows(SecurityException.class, bridge::wnExitProgram);
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
        assertEquals(0, ActivityStack.getInstance().getCount());
    }

    @Test
    public void stringEncryptionStopsAtTheMissingLicence() {
        // the key is built from the licence's serial number and key indexes, which no licence gave
        assertThrows(NullPointerException.class, () -> bridge.wn2EncryptString("hello", "0123456789abcdef", "AES-128"));
    }

    @Test
    public void fileUploadToALocalServerStopsAtTheMissingLicence() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        File file = new File(activity.getFilesDir(), "a.txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JSONObject upload = new JSONObject()
                .put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/up")
                .put("headers", "").put("parameters", "{}").put("timeout", "2000").put("encoding", "UTF-8")
                .put("files", "[{\"name\":\"f\",\"localpath\":\"local://" + file.getPath() + "\",\"mimetype\":\"text/plain\"}]")
                .put("progress", "onProgress").put("finish", "onFinish").put("isAsync", "N").put("useIndicator", "N");

        assertEquals("{\"status\":\"PROCESSING\"}",
                bridge.wnCommonInterface("wn2NetHttpFileUpload", "[" + upload + "]"));

        // the saved session cookie is read through the licence key, so nothing is sent
        assertTrue(awaitLoaded("javascript:onFinish(").contains("FAIL"));
        assertEquals(0, requests.get());
    }

    @Test
    public void tabPageIsAddedToTheFlipperAndLoadedFromTheHtmlFolder() {
        bridge.wn2PageTabHtml("{\"url\":\"page2.html\",\"param\":\"a=1\"}");
        ShadowLooper.idleMainLooper();

        assertEquals(2, activity.getTabFlipper().getChildCount());
        assertEquals("file:///android_asset/res/www/page2.html",
                shadowOf(activity.getCurrentWebView()).getLastLoadedUrl());
        assertEquals("1", bridgeOf(activity).wnGetParameter("a"));
    }

    @Test
    public void serverTabPagesGetTheirOwnQueryShowWhenLoadedAndTabBackHandsItsParameterDown() throws Exception {
        MPWebView start = activity.getCurrentWebView();
        String page = AppConfig.baseUrl + "/mo/ma/11/00/MOMA1100M00";
        bridge.wn2PageTabHtml("{\"url\":\"" + page + "\",\"param\":\"a=1&b=2\"}");
        ShadowLooper.idleMainLooper();
        MPWebView tab = activity.getCurrentWebView();
        assertEquals(page + "?a=1&b=2", shadowOf(tab).getLastLoadedUrl());
        assertEquals("", start.getParameter("a"));
        shadowOf(tab).getWebViewClient().onPageFinished(tab, page + "?a=1&b=2");
        assertSame(tab, activity.getTabFlipper().getCurrentView());

        bridgeOf(activity).wn2PageTabHtml("{\"url\":\"" + AppConfig.baseUrl + "/mo/cu/20/00/MOCU2000M00\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(AppConfig.baseUrl + "/mo/cu/20/00/MOCU2000M00", shadowOf(activity.getCurrentWebView()).getLastLoadedUrl());
        bridgeOf(activity).wn2PageTabBack("{\"param\":\"c=3\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("3", tab.getParameter("c"));

        // a later screen's first page gets its page-init again
        bridge.wn2PageHtml("{\"url\":\"page2.html\"}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        MPWebView second = ((MainActivity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get()).getCurrentWebView();
        shadowOf(second).getWebViewClient().onPageFinished(second, shadowOf(second).getLastLoadedUrl());
        assertEquals("javascript: onInitPage();", shadowOf(second).getLastLoadedUrl());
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
        // no folder for ko-kr: the language's folder is chosen
        assertEquals("/res/locales/ko/lang.js", bridge.wn2LocaleSet("ko-KR"));

        assertEquals("ko-kr", bridge.wn2LocaleGet());
        assertEquals("ko", activity.getResources().getConfiguration().locale.getLanguage());
        // a language without a folder falls back to the app's locale and the common file
        assertEquals("/res/locales/lang.js", bridge.wn2LocaleSet("xx"));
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
