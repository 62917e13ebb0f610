package com.WellaVik.mVaccine.b2b2c.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.WellaVik.mVaccine.b2b2c.StringDecoder;
import com.solrelia.smartmedic.VLog;

// Receives the result code that the scan screens broadcast ("<package>" + hidden action).
public class CodeReceiver extends BroadcastReceiver {
    public static int lastCode = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastCode = intent.getIntExtra(StringDecoder.decode(""), -1);
        VLog.log(null, StringDecoder.decode("") + lastCode);
    }
}
