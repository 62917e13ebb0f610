package com.zenratix.customer.mobile.service.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.zenratix.customer.mobile.AppConfig;

import client.android.library.core.common.MorpheusConfig;
import client.android.library.core.common.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatBotActivityTest {

    @Test
    public void deepLinkStoresTheValueAndOpensTheTalkPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zenratix://chatbot?chatValue=topic-3"));
        chatBotActivity activity = Robolectric.buildActivity(chatBotActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("topic-3", MorpheusConfig.getInstance().getPreference("chatValue"));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (opened != null && !opened.hasExtra("PARAMS")) {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        RequestParams params = (RequestParams) opened.getSerializableExtra("PARAMS");
        assertEquals(AppConfig.serverUrl + "/mo/cu/20/00/MOCU2000M00", params.get("TARGET_URL"));
    }
}
