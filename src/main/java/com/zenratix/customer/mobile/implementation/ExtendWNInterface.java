package com.zenratix.customer.mobile.implementation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.norredor.chatbot.activity.ChatActivity;
import com.quarira.transkey.KeypadView;
import com.quarira.transkey.TransKeyActivity;
import com.zenratix.customer.mobile.AppConfig;
import com.zenratix.customer.mobile.BaseActivity;
import com.zenratix.customer.mobile.service.common.AppPreferences;
import com.zenratix.customer.mobile.service.realization.AlloneAppChecker;
import com.zenratix.customer.mobile.service.realization.CodeGuardManager;
import com.zenratix.customer.mobile.service.realization.ScreenshotSaver;
import com.zenratix.customer.mobile.service.view.callviewActivity;
import com.zenratix.customer.mobile.service.view.onlineViewActivity;
import com.zenratix.customer.mobile.service.webscanner.FileChooserHelper;
import com.zenratix.customer.mobile.service.webscanner.WebscannerBridge;

import app.client.android.library.core.control.DefaultController;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.view.MainActivity;
import client.android.library.core.common.RequestParams;
import dorlato.codeguard.agent.CodeGuardTask;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The app's JavaScript extension: InterfaceJavascript.wnExtendWNInterface finds it by class name
 * and calls getInstance, setNecessaryObjects and then the page's method with String arguments.
 * Screens that answer through BaseActivity.onActivityResult are started for their request code.
 */
public class ExtendWNInterface {
    public static String cbfuncSecuretyKeypad = "";
    public static String talkUrl = "";

    private static ExtendWNInterface instance;

    private MainActivity activity;
    private WebView webView;

    public static synchronized ExtendWNInterface getInstance() {
        if (instance == null) {
            instance = new ExtendWNInterface();
        }
        return instance;
    }

    public void setNecessaryObjects(MainActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /** The server's main page at AppConfig.baseUrl as a screen of its own; the start page's onInitPage asks for it. */
    public String exWNOpenMainPage() {
        RequestParams params = new RequestParams();
        params.put("TARGET_URL", AppConfig.baseUrl + "/mo/ma/11/00/MOMA1100M00");
        params.put("ORIENT_TYPE", "PORT");
        DefaultController.getInstance().startPage(61442, CoreUtils.parseLaunchFlag("NEW_SCR"), activity, "NONE", params);
        return "";
    }

    /** Vaccine scan; BaseActivity finishes on 1200 and otherwise calls cbExGetScanResult. */
    public String exWNVaccineScan() {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.WellaVik.mVaccine.scan.activity.ScanActivity");
        activity.startActivityForResult(intent, 777);
        return "";
    }

    /** Secure keypad; the result goes to the page function named by callback. */
    public String exWNSecureKeypad(String callback, String keypadType, String label, String maxLength) {
        cbfuncSecuretyKeypad = callback;
        Intent intent = new Intent(activity, TransKeyActivity.class);
        intent.putExtra("mTK_keypadType", "NUMBER".equals(keypadType) ? KeypadView.mTK_TYPE_KEYPAD_NUMBER : KeypadView.mTK_TYPE_KEYPAD_QWERTY_LOWER);
        intent.putExtra("mTK_inputType", KeypadView.mTK_TYPE_TEXT_PASSWORD);
        intent.putExtra("mTK_label", label);
        if (maxLength != null && !maxLength.isEmpty()) {
            intent.putExtra("mTK_maxLength", Integer.parseInt(maxLength));
        }
        intent.putExtra("mTK_cryptType", KeypadView.mTK_TYPE_CRYPT_SERVER);
        activity.startActivityForResult(intent, 888);
        return "";
    }

    /** Location settings; BaseActivity calls cbExGPSPopup on return. */
    public String exWNGPSSetting() {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 9981);
        return "";
    }

    /** Document capture; inputType "1" camera, "2" album; the page gets CBWNMSImageData(cbFunc, json). */
    public String exWNDocumentScan(String cbFunc, String docType, String inputType) {
        ((BaseActivity) activity).launchDocumentScan(cbFunc, docType, inputType, null, null);
        return "";
    }

    /** Camera picture through the webscanner protocol; the page gets callback(status, base64). */
    public String exWNWebScanner(String callback) {
        WebscannerBridge.getInstance().handleUrl("webscanner://scan?callback=" + Uri.encode(callback));
        return "";
    }

    /** File picker; the chosen file's URI goes to the page as callback(uri). */
    public String exWNFileChooser(final String callback, String mimeType) {
        FileChooserHelper.getInstance().callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] uris) {
                String value = uris == null || uris.length == 0 ? "" : uris[0].toString();
                webView.loadUrl("javascript:" + callback + "('" + value.replace("'", "\\'") + "')");
            }
        };
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType == null || mimeType.isEmpty() ? "*/*" : mimeType);
        activity.startActivityForResult(intent, 40401);
        return "";
    }

    /** Hands sign-in to the OAuth app; it comes back to BaseActivity.onNewIntent with ?DATA=. */
    public String exWNSmartOAuth(String deviceId, String oauthType, String appUrl) {
        CoreUtils.putConfigValue("NHSMART_DEVICE_ID", deviceId);
        CoreUtils.putConfigValue("NHSMART_OAUTH_TYPE", oauthType);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
            return "true";
        } catch (ActivityNotFoundException e) {
            return "false";
        }
    }

    /** The talk page's URL; links leaving it open in the browser, and back closes it. */
    public String exWNSetTalkUrl(String url) {
        talkUrl = url;
        new AppPreferences(activity, "nhTalk").put("talkUrl", url);
        return "";
    }

    public String exWNOpenChat(String url, String userKey, String apiKey, String title) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(ChatActivity.URL_KEY, url);
        intent.putExtra(ChatActivity.USER_KEY_KEY, userKey);
        intent.putExtra(ChatActivity.API_KEY_KEY, apiKey);
        intent.putExtra(ChatActivity.TITLE_KEY, title);
        activity.startActivity(intent);
        return "";
    }

    public String exWNCallView(String url, String data) {
        Intent intent = new Intent(activity, callviewActivity.class);
        intent.putExtra("TARGET_URL", url);
        intent.putExtra("TARGET_DATA", data);
        activity.startActivity(intent);
        return "";
    }

    public String exWNOnlineView() {
        activity.startActivity(new Intent(activity, onlineViewActivity.class));
        return "";
    }

    /** Draws the WebView on the UI thread, which its methods need, and answers when the PNG is saved. */
    public String exWNScreenshot(final String path, final String fileName) throws Exception {
        FutureTask<Boolean> save = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ScreenshotSaver.saveWebViewAsImage(activity, webView, path, fileName);
            }
        });
        activity.runOnUiThread(save);
        return String.valueOf(save.get());
    }

    public String exWNIsAllOneBankInstalled() {
        return String.valueOf(AlloneAppChecker.isAllOneBankInstalled(activity));
    }

    /** Starts the anti-tamper check against its server; exWNCodeGuardToken gives its token. */
    public String exWNCodeGuard(String serverUrl) {
        CodeGuardTask task = CodeGuardManager.initTask();
        if (task == null) {
            return "false";
        }
        task.setServerUrl(serverUrl);
        task.setAppInfo(activity, String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager())), AppConfig.appVersion);
        task.execute(activity);
        return "true";
    }

    public String exWNCodeGuardToken() {
        CodeGuardTask task = CodeGuardManager.getTask();
        return task == null ? "" : task.getToken();
    }
}
