/*
 * exitApp runs first, then the dialog is dismissed and 1240 is set and broadcast before the
 * activity is finished.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class ScanExitListener implements DialogInterface.OnClickListener {

    final BackgroundScan scan;

    ScanExitListener(BackgroundScan activity) {
        scan = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface,
                              final int whichButton) {
        scan.exitApp();
        dialogInterface.dismiss();
        scan.setResultAndBroadcasting(1240);
        scan.finish();
    }
}
