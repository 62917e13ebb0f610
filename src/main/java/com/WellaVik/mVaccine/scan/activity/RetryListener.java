/*
 * The retry button dismisses the dialog, sets and broadcasts 1210 before finishing, then exits the
 * app through exitApp.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class RetryListener implements DialogInterface.OnClickListener {

    final BackgroundScan scan;

    RetryListener(BackgroundScan activity) {
        scan = activity;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface,
            int which) {
        dialogInterface.dismiss();
        scan.setResultAndBroadcasting(1210);
        scan.finish();
        scan.exitApp();
    }
}
