package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

// "Stop" of the exit-confirm dialog of the full scan: stops the scan and returns 1230.
final class DialogCompat implements DialogInterface.OnClickListener {
    final ScanActivity owner;

    DialogCompat(ScanActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.stopRequested = true;
        if (owner.scanner != null) {
            owner.scanner.stopScan();
        }
        owner.setResult(1230);
        owner.finish();
    }
}
