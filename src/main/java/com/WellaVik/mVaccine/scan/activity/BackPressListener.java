/*
 * Click handler that makes a view act like the system back key by calling onBackPressed on the
 * background scan activity it holds.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.view.View;

final class BackPressListener implements View.OnClickListener {

    final BackgroundScanActivity activity;

    BackPressListener(final BackgroundScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
