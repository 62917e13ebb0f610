package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class ResultLogListener implements DialogInterface.OnClickListener {
    final BackgroundScan owner;

    ResultLogListener(BackgroundScan activity) {
        owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.openResultLog();
    }
}
