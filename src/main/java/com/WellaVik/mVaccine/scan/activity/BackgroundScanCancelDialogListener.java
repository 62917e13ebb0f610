/*
 * Dialog button handler for the background scan activity: it dismisses the dialog, sets result
 * code 1210 on the activity and raises its resultSet and scanComplete flags.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class BackgroundScanCancelDialogListener implements
    DialogInterface.OnClickListener {
  final BackgroundScanActivity owner;

  BackgroundScanCancelDialogListener(BackgroundScanActivity a_activity) {
    owner = a_activity;
  }

  @Override
  public void onClick(DialogInterface a_dialog, int a_id) {
    a_dialog.dismiss();
    owner.setResult(1210);

    // The activity is not finished here; only the two flags record that the result is in and the
    // scan is over.
    owner.resultSet = true;
    owner.scanComplete = true;
  }
}
