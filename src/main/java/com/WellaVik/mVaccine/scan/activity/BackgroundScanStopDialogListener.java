/*
 * Stop-dialog button handler: it dismisses the activity's stopDialog, stops the scanner if one
 * exists, then posts message 97 to the UI handler.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class BackgroundScanStopDialogListener implements
    DialogInterface.OnClickListener {
  final BackgroundScanActivity owner;

  BackgroundScanStopDialogListener(BackgroundScanActivity a_activity) {
    owner = a_activity;
  }

  @Override
  public void onClick(DialogInterface a_dialog, int a_id) {
    owner.stopDialog.dismiss();
    if (owner.scanner != null) {
      owner.scanner.stopScan();
    }
    // Message 97 is posted even when no scanner was present.
    owner.uiHandler.sendEmptyMessage(97);
  }
}
