package com.zenratix.customer.mobile.implementation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.quarira.transkey.TransKeyActivity;
import com.zenratix.customer.mobile.BaseActivity;
import com.zenratix.customer.mobile.service.common.AppPreferences;

import client.android.library.core.common.MorpheusConfig;
import m.client.android.library.core.bridge.InterfaceJavascript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The page's extension calls, as the JavaScript bridge makes them. */
@RunWith(RobolectricTestRunner.class)
public class ExtendWNInterfaceTest {

    private static String call(InterfaceJavascript bridge, String name, String... args) {
        StringBuilder params = new StringBuilder("{\"parameters\":[");
        for (int i = 0; i < args.length; i++) {
            params.append(i == 0 ? "" : ",").append('"').append(args[i]).append('"');
        }
        return bridge.wnExtendWNInterface(name, params.append("]}").toString());
    }

    @Test
    public void pageCallsReachTheAppsScreensChecksAndPreferences() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MorpheusConfig.getInstance().extensionClassName = ExtendWNInterface.class.getName();
        InterfaceJavascript bridge = new InterfaceJavascript(activity, activity.D());

        assertEquals("false", call(bridge, "exWNIsAllOneBankInstalled"));
        PackageInfo bank = new PackageInfo();
        bank.packageName = "nh.smart.allonebank";
        shadowOf(activity.getPackageManager()).installPackage(bank);
        assertEquals("true", call(bridge, "exWNIsAllOneBankInstalled"));

        call(bridge, "exWNSetTalkUrl", "mo/cu/20/00/MOCU2000M00");
        assertEquals("mo/cu/20/00/MOCU2000M00", new AppPreferences(activity, "nhTalk").get("talkUrl"));

        call(bridge, "exWNSecureKeypad", "cbKeypad", "NUMBER", "PIN", "6");
        ShadowActivity.IntentForResult keypad = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(888, keypad.requestCode);
        assertEquals(TransKeyActivity.class.getName(), keypad.intent.getComponent().getClassName());
        assertEquals(6, keypad.intent.getIntExtra("mTK_maxLength", 0));
        assertEquals("cbKeypad", ExtendWNInterface.cbfuncSecuretyKeypad);
    }
}
