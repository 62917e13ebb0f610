package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class ConfirmListener implements DialogInterface.OnClickListener {
    final BgRtCheck owner;

    ConfirmListener(BgRtCheck activity) {
        owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.finish();
    }
}
