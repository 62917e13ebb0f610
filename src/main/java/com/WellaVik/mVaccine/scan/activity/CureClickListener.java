/*
 * A click on the cure view optionally broadcasts first, then either closes ResultLogActivity with
 * a result code or, when activity.infected is false, opens the is-cure dialog instead.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.view.View;

import com.WellaVik.mVaccine.b2b2c.util.DeviceIdStore;
import com.WellaVik.mVaccine.b2b2c.util.Global;

final class CureClickListener implements View.OnClickListener {

    CureClickListener(ResultLogActivity resultLogActivity) {
        
        activity = resultLogActivity;
    }

    @Override
    public final void onClick(View view) {
        
        if (Global.useBroadcast) {
            activity.sendResultBroadcast(DeviceIdStore.decode(""));
        }

        if(activity.infected) {

            if (activity.cureMode) {
                // In cure mode the result is 1230, otherwise 1100; both set the result and
                // broadcast it before finish.
                activity.setResultAndBroadcasting(1230);
                activity.finish();
            }
            else {
                activity.setResultAndBroadcasting(1100);
                activity.finish();
            }
        } else {
            activity.showIsCureDialog();
        }
    }
    final ResultLogActivity activity;
}
