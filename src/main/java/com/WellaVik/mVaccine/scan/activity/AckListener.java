package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class AckListener implements DialogInterface.OnClickListener {
    final BgRtCheck owner;

    AckListener(BgRtCheck activity) {
        owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.finish();
    }
}
