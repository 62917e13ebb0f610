package com.zenratix.customer.mobile.service.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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

import java.net.URISyntaxException;

/**
 *  온라인 웹 페이지를 보여주는 웹뷰 화면
 */
public class onlineViewActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlineview);

        webView = (WebView) findViewById(R.id.onlineview);
        webView.setWebViewClient(new OnlineWebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);    //줌 설정 여부
        // Appends /insurerMobile to the default user agent instead of replacing it.
        settings.setUserAgentString(settings.getUserAgentString() + "/insurerMobile");

        webView.loadUrl("https://www.online-insurer.example/main");

    }

    class OnlineWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println(url);

            if (null != url && url.contains("intent://mvaccine")) {
                // Stops the current load before the link is handed off as an intent.
                view.stopLoading();

                Intent intent = null;


                try {
                    // A link that cannot be parsed as an intent URI returns false, so the WebView
                    // deals with it itself.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                    return false;
                }

                // With the BROWSABLE category added and the component and selector cleared, the
                // system resolves the intent only by its action, data and categories. The link
                // therefore cannot name a specific component.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);

                intent.setComponent(null);
                intent.setSelector(null);

                try {
                    // startActivityIfNeeded returns false when this activity would itself be the
                    // one to handle the intent. In that case the link is loaded in the WebView
                    // below.
                    if (startActivityIfNeeded(intent, -1)) {
                        return true;
                    }
                } catch (ActivityNotFoundException ex) {
                    // When no app can handle the intent, the store listing is opened, and false
                    // lets the WebView carry on with the original link.
                    Intent goMarket = new Intent(Intent.ACTION_VIEW);
                    goMarket.setData(Uri.parse("market://details?id=com.WellaVik.mVaccine.webs"));
                    startActivity(goMarket);

                    return false;
                }



                    view.loadUrl(url);

                    return true;

                } else if (url != null && (url.contains("market://")
                        || url.contains("http://market.android.com")
                        || url.contains("smartvaccinecheck://")
                        || url.contains("smartbgvaccinestart://")
                        || url.contains("https://www.insurer.example")
                        || url.contains("intent://req-transfer-cert")
                        || url.contains("smartvaccinestart://")
                        || url.contains("smartvaccineexit://"))) {

                    // These links go to whichever app handles them through ACTION_VIEW. If none
                    // does, false lets the WebView try the link itself.
                    Uri uri = Uri.parse(url);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);

                    try {
                        startActivity(i);
                        return true;
                    } catch (ActivityNotFoundException ex) {
                        return false;
                    }
                } else {
                    // All remaining links stay inside this WebView.
                    view.loadUrl(url);
                    return true;
                }
            }
        }

    }
