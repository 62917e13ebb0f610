/*
 * Click handler that forwards a button press to the activity's full scan launcher, keeping the
 * activity it was built with.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.view.View;

final class FullScanListener implements View.OnClickListener {

    final MainActivity activity;

    FullScanListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.scan_full();
    }
}
