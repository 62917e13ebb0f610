package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class PositiveListener implements DialogInterface.OnClickListener {
    final BgRtCheck owner;

    PositiveListener(BgRtCheck activity) {
        owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.SetResultAndBroadcasting(1210);
        owner.finish();
    }
}
