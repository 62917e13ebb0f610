package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class BackgroundScanResultDialogListener implements DialogInterface.OnClickListener {
  final BackgroundScan owner;

  BackgroundScanResultDialogListener(BackgroundScan a_activity) {
    owner = a_activity;
  }

  @Override
  public void onClick(DialogInterface a_dialog, int a_id) {
    a_dialog.dismiss();
    owner.setResultAndBroadcasting(1220);
  }
}
