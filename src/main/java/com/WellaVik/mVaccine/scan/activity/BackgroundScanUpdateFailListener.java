package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

// Confirms the failed definition update of the background scan: result 1240.
final class BackgroundScanUpdateFailListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity owner;

    BackgroundScanUpdateFailListener(BackgroundScanActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.sendResultBroadcast(1240);
        owner.finish();
    }
}
