/*
 * Shows a full-screen WebView that posts the TARGET_DATA extra as the request body to the
 * TARGET_URL extra, and lets the loaded page drive the activity through custom links. The inner
 * client catches insurertalk: links. TalkClose finishes the activity and clears the ARS-related
 * config values when fromARS is Y. TalkToARS opens the dialer with the link's query as the number.
 * intent: links that hold a #Intent; marker are consumed without loading, and other links load in
 * the same WebView.
 */
package com.zenratix.customer.mobile.service.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenratix.customer.mobile.R;

import java.net.URI;
import java.net.URISyntaxException;

import app.client.android.library.core.utils.CoreUtils;

/**
 *  전달받은 URL 에 TARGET_DATA 를 POST 로 보내 보여주는 웹뷰 화면
 */
public class callviewActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callview);

        Intent ii = getIntent();
        final String url = ii.getStringExtra("TARGET_URL");
        final String pc_target_data = ii.getStringExtra("TARGET_DATA");

        // With no TARGET_URL, none of the WebView setup below runs, and the layout's WebView is
        // left unconfigured.
        if (null != url) {
            webView = (WebView) findViewById(R.id.callview);
            webView.setWebViewClient(new TalkWebViewClient());
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient());

            settings.setDomStorageEnabled(true);
            // Appends /morpheus to the existing user agent rather than replacing it.
            settings.setUserAgentString(settings.getUserAgentString() + "/morpheus");
            settings.setSupportZoom(true);
            // The body is the extra's string encoded with the platform default charset.
            webView.postUrl(url, pc_target_data.getBytes());
        }
    }

    class TalkWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println(url);
            if (url != null && url.startsWith("insurertalk:")) {
                if (url.contains("TalkClose")) {

                    try {
                        finish();
                    } catch (Exception e) {
                        finish();
                    }

                    // This still runs after finish, because finish only schedules the close. Both
                    // keys are reset to empty strings only when fromARS is exactly Y.
                    if(CoreUtils.getConfigString("fromARS").equals("Y")){
                        CoreUtils.putConfigValue("Ars_UserInfo", "");
                        CoreUtils.putConfigValue("fromARS", "");
                    }

                    return true;
                } else if (url.contains("TalkToARS")) {
                    // 쿼리 부분을 전화번호로 하여 다이얼 화면을 연다
                    try {
                        URI uri = new URI(url);

                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + uri.getQuery()));
                        startActivity(intent);
                        return true;
                    } catch (URISyntaxException e) {
                        // On a malformed link the exception is only printed, and control falls
                        // through to loadUrl below.
                        e.printStackTrace();
                    }
                }
            } else if (url.startsWith("intent:")) {
                // Without the #Intent; marker, returning false lets the WebView handle the link
                // itself.
                int intentIdx = url.indexOf("#Intent;");
                if (intentIdx < 0) {
                    return false;
                }

                String deepUrl = url.substring(7, intentIdx);
                return true;
            }
            // Every link not handled above is loaded into the same WebView and reported as
            // handled, including insurertalk: links with neither keyword.
            view.loadUrl(url);
            return true;
        }

    }
}
