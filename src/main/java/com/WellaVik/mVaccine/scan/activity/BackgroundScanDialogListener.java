package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class BackgroundScanDialogListener implements
    DialogInterface.OnClickListener {
  final BackgroundScan owner;

  BackgroundScanDialogListener(BackgroundScan a_activity) {
    owner = a_activity;
  }

  @Override
  public void onClick(DialogInterface a_dialog, int a_id) {
    owner.openResultLog();
  }
}
