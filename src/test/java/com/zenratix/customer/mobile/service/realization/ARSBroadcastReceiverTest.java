package com.zenratix.customer.mobile.service.realization;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.List;

import app.client.android.library.core.utils.CoreUtils;
import mobile.client.android.library.core.managers.ActivityStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ARSBroadcastReceiverTest {

    @Before
    public void noScreenOpen() {
        // the stack is a process-wide singleton: screens of earlier tests stay on it
        ActivityStack.getInstance().clearStack();
    }

    @Test
    public void certificateRequestIsAnsweredWithTheStoredUserInfo() {
        Application app = RuntimeEnvironment.getApplication();
        CoreUtils.putConfigValue("Ars_UserInfo", "user-info-1");
        new ARSBroadcastReceiver().onReceive(app, new Intent("kr.co.sellefen.certificate"));

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent reply = sent.get(sent.size() - 1);
        assertEquals("kr.co.sellefen.certifyresult", reply.getAction());
        assertEquals("success", reply.getStringExtra("auth_resultvalue"));
        assertEquals("user-info-1", reply.getStringExtra("reg_data"));
    }

    @Test
    public void chatWithNoScreenOpenLaunchesTheAppFlaggedForTalk() {
        Application app = RuntimeEnvironment.getApplication();
        new ARSBroadcastReceiver().onReceive(app, new Intent("kr.co.sellefen.chat"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zenratix.customer.mobile.BaseActivity", started.getComponent().getClassName());
        assertEquals("Y", CoreUtils.getConfigString("isTalk"));
        assertEquals("Y", CoreUtils.getConfigString("fromARS"));
    }
}
