package com.zenratix.customer.mobile.service.realization;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobile.client.android.library.core.managers.ActivityStack;

/**
 * The vaccine engine's alert ("<package>.mVaccine.FIRE"): the app closes, as it does when a
 * vaccine scan ends with 1200.
 */
public class CodeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity top = ActivityStack.getInstance().getTopActivity();
        if (top != null) {
            top.finishAffinity();
        }
    }
}
