/*
 * Dialog button handler that dismisses the dialog, then sets result code 1210 on the
 * ScanStatusHandler's activity and finishes that activity at once.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class ScanDialogFinishResult1210Listener implements DialogInterface.OnClickListener {
  final ScanStatusHandler owner;

  ScanDialogFinishResult1210Listener(ScanStatusHandler scanStatusHandler) {
    owner = scanStatusHandler;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    owner.activity.setResult(1210);
    owner.activity.finish();
  }
}
