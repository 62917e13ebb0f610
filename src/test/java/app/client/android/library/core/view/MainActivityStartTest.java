package app.client.android.library.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import m.client.android.library.core.customview.MPWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    /** A screen like the app's own, which overrides the page-finished hook. */
    public static class HookedActivity extends MainActivity {
        String finishedUrl;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            finishedUrl = url;
        }
    }

    @Test
    public void startShowsLicenceNoticeAndItsOkOpensTheStartPage() {
        HookedActivity activity = Robolectric.buildActivity(HookedActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        MPWebView webView = activity.getCurrentWebView();

        // no licence: nothing is loaded until the notice is confirmed
        assertNull(shadowOf(webView).getLastLoadedUrl());
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(notice);

        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String startPage = "file:///android_asset/res/www/index.html";
        assertEquals(startPage, shadowOf(webView).getLastLoadedUrl());

        // the page's end reaches the app's hook and the page's onInitPage
        shadowOf(webView).getWebViewClient().onPageFinished(webView, startPage);
        ShadowLooper.idleMainLooper();
        assertEquals(startPage, activity.finishedUrl);
        assertEquals("javascript: onInitPage();", shadowOf(webView).getLastLoadedUrl());
    }
}
