/*
 * Dialog button handler that dismisses the dialog, sets result code 1250 on the
 * ScanStatusHandler's activity and finishes that activity.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class ScanDialogResult1250Listener implements DialogInterface.OnClickListener {
  final ScanStatusHandler owner;

  ScanDialogResult1250Listener(ScanStatusHandler scanStatusHandler) {
    owner = scanStatusHandler;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    owner.activity.setResult(1250);
    owner.activity.finish();
  }
}
