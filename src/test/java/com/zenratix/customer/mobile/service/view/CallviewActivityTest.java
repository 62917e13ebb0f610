package com.zenratix.customer.mobile.service.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenratix.customer.mobile.R;

import app.client.android.library.core.utils.CoreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallviewActivityTest {

    @Test
    public void talkPageDialsAndClosesClearingTheArsUser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), callviewActivity.class);
        intent.putExtra("TARGET_URL", "http://127.0.0.1:1/talk");
        intent.putExtra("TARGET_DATA", "user=1");
        callviewActivity activity = Robolectric.buildActivity(callviewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.callview);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "insurertalk://TalkToARS?15880000"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:15880000", dial.getDataString());

        CoreUtils.putConfigValue("fromARS", "Y");
        CoreUtils.putConfigValue("Ars_UserInfo", "u");
        assertTrue(client.shouldOverrideUrlLoading(webView, "insurertalk://TalkClose"));
        assertTrue(activity.isFinishing());
        assertEquals("", CoreUtils.getConfigString("Ars_UserInfo"));
    }
}
