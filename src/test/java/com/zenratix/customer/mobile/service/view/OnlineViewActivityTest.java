package com.zenratix.customer.mobile.service.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenratix.customer.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineViewActivityTest {

    @Test
    public void opensTheOnlineSiteAndHandsVaccineLinksToOtherApps() {
        onlineViewActivity activity = Robolectric.buildActivity(onlineViewActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.onlineview);
        assertEquals("https://www.online-insurer.example/main", shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "smartvaccinecheck://scan"));
        Intent handedOff = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handedOff.getAction());
        assertEquals("smartvaccinecheck://scan", handedOff.getDataString());
    }
}
