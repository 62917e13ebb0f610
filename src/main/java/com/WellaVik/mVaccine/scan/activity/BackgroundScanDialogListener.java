/*
 * Dialog button handler that opens the result log on whichever owner it was built with. Each
 * constructor sets exactly one of the two fields and leaves the other null.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class BackgroundScanDialogListener implements
    DialogInterface.OnClickListener {
  final BackgroundScan owner;
  final BackgroundScanActivity activity;

  BackgroundScanDialogListener(BackgroundScan a_activity) {
    owner = a_activity;
    activity = null;
  }

  BackgroundScanDialogListener(BackgroundScanActivity a_activity) {
    owner = null;
    activity = a_activity;
  }

  @Override
  public void onClick(DialogInterface a_dialog, int a_id) {
    // A non-null owner takes precedence; otherwise the call goes to activity, the field the other
    // constructor filled.
    if (owner != null) {
      owner.openResultLog();
    } else {
      activity.openResultLog();
    }
  }
}
