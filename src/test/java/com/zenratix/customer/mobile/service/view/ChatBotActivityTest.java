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

    /** The last screen that the deep-link screen asked for with page parameters. */
    private static RequestParams openedPage() {
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (opened != null && !opened.hasExtra("PARAMS")) {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return (RequestParams) opened.getSerializableExtra("PARAMS");
    }

    @Test
    public void deepLinksStoreTheirValueAndOpenTheTalkPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zenratix://chatbot?chatValue=topic-3"));
        Robolectric.buildActivity(chatBotActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("topic-3", MorpheusConfig.getInstance().getPreference("chatValue"));
        assertEquals(AppConfig.serverUrl + "/mo/cu/20/00/MOCU2000M00", openedPage().get("TARGET_URL"));

        link = new Intent(Intent.ACTION_VIEW, Uri.parse("zenratix://calltalk?callValue=call-7"));
        Robolectric.buildActivity(callTalkActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("call-7", MorpheusConfig.getInstance().getPreference("callValue"));
        assertEquals(AppConfig.serverUrl + "/mo/cu/20/00/MOCU2000M00", openedPage().get("TARGET_URL"));
    }
}
