/*
 * Receives broadcasts and checks whether the action is REALTIME_VIRUS_DETECTED. Both the general
 * branch and the matching branch read intent data only while Global.debug is set, and neither
 * changes any state.
 */
package com.WellaVik.mVaccine.b2b2c.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.WellaVik.mVaccine.scan.Config;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.DeviceIdStore;

public final class TestBroadcastReceiver extends BroadcastReceiver {
    private static String LOG_TAG = "TestBroadcastReceiver";
    /**
     * Senders must use this exact action string for the matching branch to run.
     */
    public static final String REALTIME_VIRUS_DETECTED = "com.WellaVik.mVaccine.b2b2c.action.REALTIME_VIRUS_DETECTED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(Global.debug)
            new StringBuilder().insert(0, Config.decode("")).append(intent.getAction()).toString();

        if(REALTIME_VIRUS_DETECTED.equals(intent.getAction())) {
            if( Global.debug)
                new StringBuilder().insert(0, DeviceIdStore.decode("")).append(intent.getStringExtra(Config.decode(""))).toString();
        }
    }
}
