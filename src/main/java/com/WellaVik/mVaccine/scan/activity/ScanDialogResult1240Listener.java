/*
 * Dialog button handler that dismisses the dialog, sets result code 1240 on the
 * ScanStatusHandler's activity and finishes that activity.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class ScanDialogResult1240Listener implements DialogInterface.OnClickListener {
  final ScanStatusHandler owner;

  ScanDialogResult1240Listener(ScanStatusHandler scanStatusHandler) {
    owner = scanStatusHandler;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    owner.activity.setResult(1240);
    owner.activity.finish();
  }
}
