/*
 * Dialog button handler that dismisses the dialog, records result 1210 and sets scanFinished,
 * leaving the activity running rather than finishing it.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class ScanDialogResult1210Listener implements DialogInterface.OnClickListener {
  final ScanStatusHandler owner;

  ScanDialogResult1210Listener(ScanStatusHandler scanStatusHandler) {
    owner = scanStatusHandler;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    owner.activity.setResult(1210);
    owner.activity.scanFinished = true;
  }
}
