package com.WellaVik.mVaccine.b2b2c.main;

import android.content.DialogInterface;

final class VersionDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    VersionDialogListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
