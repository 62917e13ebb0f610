package com.zenratix.customer.mobile.service.webscanner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;

/**
 * Runs the page's "webscanner" URL protocol: webscanner://scan?callback=NAME opens the camera
 * (request 40201) and the picture goes back to the page as NAME('SUCCESS', base64 JPEG), or
 * NAME('FAIL', reason) when no camera app answers.
 */
public class WebscannerBridge {
    public static final int REQUEST_CODE = 40201;

    private static WebscannerBridge instance;

    private Activity activity;
    private WebView webView;
    private String callback;

    public static synchronized WebscannerBridge getInstance() {
        if (instance == null) {
            instance = new WebscannerBridge();
        }
        return instance;
    }

    public void init(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void handleUrl(String url) {
        Uri uri = Uri.parse(url);
        callback = uri.getQueryParameter("callback");
        try {
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            sendToPage("FAIL", "no camera");
        }
    }

    public void handleResult(Intent data) {
        String result = "";
        if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            result = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } else if (data != null && data.getDataString() != null) {
            result = data.getDataString();
        }
        sendToPage("SUCCESS", result);
    }

    private void sendToPage(String status, String value) {
        if (webView == null || callback == null || callback.isEmpty()) {
            return;
        }
        webView.loadUrl("javascript:" + callback + "('" + status + "','" + value.replace("\\", "\\\\").replace("'", "\\'") + "')");
    }
}
