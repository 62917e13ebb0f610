package com.zenratix.customer.mobile.service.kftc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.client.android.library.core.view.MainActivity;
import client.android.library.core.common.MorpheusConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KFTCMainServiceTest {

    private static Message message(int code, String key, String value) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putInt("DATA_KEY_CODE", code);
        data.putString(key, value);
        data.putString("DATA_KEY_VERSION", "2.1");
        msg.setData(data);
        return msg;
    }

    @Test
    public void fidoAppMessagesReachThePageOfTheTopScreen() throws Exception {
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        Messenger service = new Messenger(Robolectric.buildService(KFTCMainService.class).create().get().onBind(null));

        service.send(message(402, "DATA_KEY_DEVICE_ID", "device-1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:cbReqDeviceIdToKftc('device-1')", shadowOf(page.getCurrentWebView()).getLastLoadedUrl());
        assertEquals("2.1", MorpheusConfig.getInstance().getPreference("fidoAppVer"));

        service.send(message(104, "DATA_KEY_FIDO", "{'uaf':\"x\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:cbReqRgstMsg('{\\'uaf\\':\"x\"}','null')", shadowOf(page.getCurrentWebView()).getLastLoadedUrl());
    }
}
