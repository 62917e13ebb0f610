/*
 * Dialog button handler that dismisses the dialog, sets result code 1200 on the
 * ScanStatusHandler's activity and finishes that activity.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class ScanDialogFinishListener implements DialogInterface.OnClickListener {
  final ScanStatusHandler owner;

  ScanDialogFinishListener(ScanStatusHandler scanStatusHandler) {
    owner = scanStatusHandler;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    owner.activity.setResult(1200);
    owner.activity.finish();
  }
}
