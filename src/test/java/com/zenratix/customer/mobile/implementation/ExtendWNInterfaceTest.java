package com.zenratix.customer.mobile.implementation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebView;

import com.quarira.transkey.TransKeyActivity;
import com.zenratix.customer.mobile.AppConfig;
import com.zenratix.customer.mobile.BaseActivity;
import com.zenratix.customer.mobile.service.common.AppPreferences;
import com.zenratix.customer.mobile.service.realization.CodeGuardManager;

import dorlato.codeguard.server.CodeGuardServer;

import java.io.File;
import java.security.Security;
import java.util.Base64;
import java.util.concurrent.FutureTask;

import client.android.library.core.common.MorpheusConfig;
import client.android.library.core.common.RequestParams;
import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.customview.MPWebView;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The page's extension calls, as the JavaScript bridge makes them. */
@RunWith(RobolectricTestRunner.class)
public class ExtendWNInterfaceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String call(InterfaceJavascript bridge, String name, String... args) {
        StringBuilder params = new StringBuilder("{\"parameters\":[");
        for (int i = 0; i < args.length; i++) {
            params.append(i == 0 ? "" : ",").append('"').append(args[i]).append('"');
        }
        return bridge.wnExtendWNInterface(name, params.append("]}").toString());
    }

    @Test
    public void pageCallsReachTheAppsScreensChecksAndPreferences() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MorpheusConfig.getInstance().extensionClassName = ExtendWNInterface.class.getName();
        InterfaceJavascript bridge = new InterfaceJavascript(activity, activity.getCurrentWebView());

        assertEquals("false", call(bridge, "exWNIsAllOneBankInstalled"));
        PackageInfo bank = new PackageInfo();
        bank.packageName = "nh.smart.allonebank";
        shadowOf(activity.getPackageManager()).installPackage(bank);
        assertEquals("true", call(bridge, "exWNIsAllOneBankInstalled"));

        call(bridge, "exWNSetTalkUrl", "mo/cu/20/00/MOCU2000M00");
        assertEquals("mo/cu/20/00/MOCU2000M00", new AppPreferences(activity, "nhTalk").get("talkUrl"));

        String baseUrl = AppConfig.baseUrl;
        AppConfig.baseUrl = "http://127.0.0.1:18089";
        try {
            call(bridge, "exWNOpenMainPage");
        } finally {
            AppConfig.baseUrl = baseUrl;
        }
        RequestParams main = (RequestParams) shadowOf(activity).getNextStartedActivity().getSerializableExtra("PARAMS");
        assertEquals("http://127.0.0.1:18089/mo/ma/11/00/MOMA1100M00", main.get("TARGET_URL"));

        call(bridge, "exWNSecureKeypad", "cbKeypad", "NUMBER", "PIN", "6");
        ShadowActivity.IntentForResult keypad = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(888, keypad.requestCode);
        assertEquals(TransKeyActivity.class.getName(), keypad.intent.getComponent().getClassName());
        assertEquals(6, keypad.intent.getIntExtra("mTK_maxLength", 0));
        assertEquals("cbKeypad", ExtendWNInterface.cbfuncSecuretyKeypad);
    }

    @Test
    public void screenshotOfThePageAndCodeGuardStart() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MorpheusConfig.getInstance().extensionClassName = ExtendWNInterface.class.getName();
        // a page 200 x 300 px at scale 1: Robolectric's web view renders no page and takes no frame; the real methods check the thread
        WebView page = new MPWebView(activity) {
            @Override
            public int getContentHeight() {
                return super.getContentHeight() + 300;
            }

            @Override
            public float getScale() {
                return super.getScale() + 1f;
            }
        };
        ReflectionHelpers.setField(page, "mRight", 200);
        InterfaceJavascript bridge = new InterfaceJavascript(activity, page);

        String dir = folder.getRoot().getPath() + "/shots/";
        // the page calls on the WebView's bridge thread
        FutureTask<String> shot = new FutureTask<>(() -> call(bridge, "exWNScreenshot", dir, "page.png"));
        new Thread(shot, "JavaBridge").start();
        while (!shot.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("true", shot.get());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(dir, "page.png").getPath(), size);
        assertEquals(200, size.outWidth);
        assertEquals(300, size.outHeight);

        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        CodeGuardServer server = new CodeGuardServer("127.0.0.1", 0);
        try {
            assertEquals("true", call(bridge, "exWNCodeGuard", server.getUrl()));
            for (int i = 0; i < 600 && CodeGuardManager.getTask().getStatus() != AsyncTask.Status.FINISHED; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            String token = call(bridge, "exWNCodeGuardToken");
            JSONObject fields = new JSONObject(new String(Base64.getDecoder().decode(token), "UTF-8"));
            assertEquals(server.lastOsResult, fields.getString("CODE_GUARD_OS_RESULT"));
        } finally {
            server.stop();
            CodeGuardManager.closeTask();
        }
    }
}
