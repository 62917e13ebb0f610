package com.zenratix.customer.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.zenratix.customer.mobile.implementation.ExtendWNInterface;
import com.zenratix.customer.mobile.service.auth.AuthClient;
import com.zenratix.customer.mobile.service.camerascanner.MSMainActivity;
import com.zenratix.customer.mobile.server.StandInAuthServer;
import com.zenratix.customer.mobile.service.webscanner.FileChooserHelper;

import app.client.android.library.core.control.AbstractInterface;
import app.client.android.library.core.utils.CoreUtils;
import client.android.library.core.common.RequestParams;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private BaseActivity start() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** A store app on the phone that opens the store page of packageName. */
    private static void addStoreFor(Application app, String packageName) {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)), store);
    }

    private static String lastUrl(BaseActivity activity) {
        return shadowOf(activity.getCurrentWebView()).getLastLoadedUrl();
    }

    @Test
    public void launchAddsTheSecureOverlayAndHidesTheFirstMainPage() {
        BaseActivity activity = start();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertNotNull(activity.fakeLayout.getParent());
        activity.getCurrentWebView().loadUrl(AppConfig.baseUrl + "/mo/ma/11/00/MOMA1100M00");
        activity.onPageStarted(activity.getCurrentWebView(), activity.getCurrentWebView().getUrl(), null);
        assertEquals(View.VISIBLE, activity.fakeLayout.getVisibility());
        assertEquals("N", CoreUtils.getConfigString("FirstRun2"));
        activity.onPageFinished(activity.getCurrentWebView(), activity.getCurrentWebView().getUrl());
        assertEquals(View.GONE, activity.fakeLayout.getVisibility());

        activity.sendBroadcast(new Intent(activity.getPackageName() + ".mVaccine.FIRE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainPageScreenOpensTheTalkPageTheArsAppAskedFor() {
        CoreUtils.putConfigValue("isTalk", "Y");
        try {
            RequestParams main = new RequestParams();
            main.put("TARGET_URL", AppConfig.baseUrl + "/mo/ma/11/00/MOMA1100M00");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("PARAMS", main);
            BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
            Intent talk = shadowOf(activity).getNextStartedActivity();
            assertEquals(BaseActivity.class.getName(), talk.getComponent().getClassName());
            RequestParams params = (RequestParams) talk.getSerializableExtra("PARAMS");
            assertEquals(AppConfig.baseUrl + "/mo/cu/20/00/MOCU2000M00", params.get("TARGET_URL"));
        } finally {
            CoreUtils.putConfigValue("isTalk", "");
        }
    }

    @Test
    public void pageSchemesDialAndFallBackToTheStore() {
        BaseActivity activity = start();
        assertTrue(activity.shouldOverrideUrlLoading(activity.getCurrentWebView(), "nhtalk://TalkToARS?15880000"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:15880000", dial.getDataString());

        activity.shouldOverrideUrlLoading(activity.getCurrentWebView(), "webscanner://scan?callback=cbScan");
        assertEquals(40201, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.onActivityResult(40201, -1, new Intent().setData(Uri.parse("content://scans/1")));
        assertEquals("javascript:cbScan('SUCCESS','content://scans/1')", lastUrl(activity));

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        addStoreFor(app, "com.example.none");
        assertTrue(activity.shouldOverrideUrlLoading(activity.getCurrentWebView(), "intent:nosuchapp://open#Intent;com.example.none;end;"));
        assertEquals("market://details?id=com.example.none", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void intentLinkOpensTheStoreAtItsPackageFieldAndOutlivesAPhoneWithoutAStore() {
        BaseActivity activity = start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        String link = "intent://open#Intent;scheme=nosuchapp;package=com.example.none;end;";
        assertTrue(activity.shouldOverrideUrlLoading(activity.getCurrentWebView(), link));

        addStoreFor(app, "com.example.none");
        assertTrue(activity.shouldOverrideUrlLoading(activity.getCurrentWebView(), link));
        assertEquals("market://details?id=com.example.none", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void fileChooserHearsOfAPickerThatReturnsNoFile() {
        BaseActivity activity = start();
        final boolean[] answered = new boolean[1];
        FileChooserHelper.getInstance().callback = uris -> answered[0] = uris == null;
        activity.onActivityResult(40401, -1, new Intent());
        assertTrue(answered[0]);
        assertNull(FileChooserHelper.getInstance().callback);
    }

    @Test
    public void resultsGoBackToThePage() {
        BaseActivity activity = start();
        ExtendWNInterface.cbfuncSecuretyKeypad = "cbKeypad";
        Intent keypad = new Intent();
        keypad.putExtra("mTK_cipherData", "a1b2");
        keypad.putExtra("mTK_secureKey", new byte[] {1, (byte) 0xab});
        keypad.putExtra("mTK_dataLength", 4);
        activity.onActivityResult(888, -1, keypad);
        assertEquals("javascript:cbKeypad('a1b2','01ab' ,'4', 'not used...')", lastUrl(activity));

        activity.onActivityResult(9981, 0, null);
        assertEquals("javascript:cbExGPSPopup()", lastUrl(activity));

        final Uri[][] picked = new Uri[1][];
        FileChooserHelper.getInstance().callback = uris -> picked[0] = uris;
        activity.onActivityResult(40401, -1, new Intent().setData(Uri.parse("content://files/1")));
        assertEquals("content://files/1", picked[0][0].toString());

        activity.onActivityResult(777, 1200, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyAndPermissionResultsGoToThePage() {
        BaseActivity activity = start();
        activity.getCurrentWebView().loadUrl(AppConfig.baseUrl + "/mo/ma/11/00/MOMA1100M00");
        activity.onBackPressed();
        assertEquals("javascript:exExitClick()", lastUrl(activity));

        CoreUtils.putConfigValue("isARS", "Y");
        activity.onBackPressed();
        Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("kr.co.sellefen.certifyresult", reply.getAction());
        assertEquals("fail", reply.getStringExtra("auth_resultvalue"));

        activity.onRequestPermissionsResult(999,
                new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals("javascript:cbWNReqEssPermission('SUCCESS')", lastUrl(activity));
    }

    @Test
    public void pageCallThatAsksForLocationWaitsForTheUsersAnswer() throws Exception {
        BaseActivity activity = start();
        AbstractInterface bridge = (AbstractInterface) shadowOf(activity.getCurrentWebView()).getJavascriptInterface("Native");
        FutureTask<String> call = new FutureTask<>(() -> bridge.wnCommonInterface("wn2ReqLocation", "[]"));
        new Thread(call, "JavaBridge").start();
        ShadowActivity.IntentForResult asked = null;
        for (int i = 0; i < 200 && (asked = shadowOf(activity).peekNextStartedActivityForResult()) == null; i++) {
            Thread.sleep(10);
        }
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(activity).receiveResult(asked.intent, android.app.Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        assertEquals("{\"status\":\"FAIL\",\"error\":\"Permission Denied.\"}", call.get(5, TimeUnit.SECONDS));
        assertEquals("javascript:cbWNReqEssPermission('FAIL')", lastUrl(activity));
    }

    @Test
    public void talkLinkAsksForTheCameraAndScansOnceAllowed() {
        BaseActivity activity = start();
        assertTrue(activity.shouldOverrideUrlLoading(activity.getCurrentWebView(), "nhtalk://TalkAttach?type=1&userkey=u1"));
        String[] asked = shadowOf(activity).getNextStartedActivityForResult().intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(android.Manifest.permission.CAMERA, asked[0]);
        activity.onRequestPermissionsResult(999, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("카메라 권한이 필요합니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        activity.onRequestPermissionsResult(999, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1733, scan.requestCode);
        assertEquals(MSMainActivity.class.getName(), scan.intent.getComponent().getClassName());
    }

    @Test
    public void signInDeepLinkJoinsTheUserAndCallsThePage() throws Exception {
        StandInAuthServer server = new StandInAuthServer("YOUR_SERVICE_CODE_1");
        AuthClient.baseUrl = server.start();
        AuthClient.secondaryBaseUrl = AuthClient.baseUrl;
        try {
            String token = server.issueToken("user-9");
            BaseActivity activity = start();
            CoreUtils.putConfigValue("NHSMART_DEVICE_ID", "dev-9");
            CoreUtils.putConfigValue("NHSMART_OAUTH_TYPE", "EASY_OAUTH");
            String data = "{\"ACCESS_TOKEN\":\"" + token + "\",\"JOIN_YN\":\"Y\",\"RESULT_CODE\":\"0\"}";
            activity.onNewIntent(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("com.zenratix.customer.mobile://oauth?DATA=" + Uri.encode(data))));
            String expected = "javascript:cbExGetNhSmartResult('0', 'user-9')";
            for (int i = 0; i < 200 && !expected.equals(lastUrl(activity)); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(expected, lastUrl(activity));
            assertEquals("", CoreUtils.getConfigString("NHSMART_DEVICE_ID"));
        } finally {
            server.stop();
        }
    }
}
