package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class ExitListener implements DialogInterface.OnClickListener {
    final BackgroundScan owner;

    ExitListener(BackgroundScan activity) {
        owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.setResultAndBroadcasting(1250);
        owner.exitApp();
    }
}
