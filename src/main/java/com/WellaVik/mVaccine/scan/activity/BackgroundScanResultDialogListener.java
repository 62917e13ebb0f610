/*
 * Dialog button handler that dismisses the dialog and reports result code 1220 through whichever
 * owner it was built with.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class BackgroundScanResultDialogListener implements DialogInterface.OnClickListener {
  final BackgroundScan owner;
  final BackgroundScanActivity activity;

  BackgroundScanResultDialogListener(BackgroundScan a_activity) {
    owner = a_activity;
    activity = null;
  }

  BackgroundScanResultDialogListener(BackgroundScanActivity a_activity) {
    owner = null;
    activity = a_activity;
  }

  @Override
  public void onClick(DialogInterface a_dialog, int a_id) {
    a_dialog.dismiss();
    // The two owner types take the same code through different methods: BackgroundScan through
    // setResultAndBroadcasting, the activity through sendResultBroadcast.
    if (owner != null) {
      owner.setResultAndBroadcasting(1220);
    } else {
      activity.sendResultBroadcast(1220);
    }
  }
}
