/*
 * Exit button handler for BgRtCheck: it closes the notification bar, sets result 1200, finishes
 * and backgrounds the activity, then kills the app's own process.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class BgRtCheckExitListener implements DialogInterface.OnClickListener {
  final BgRtCheck owner;

  BgRtCheckExitListener(BgRtCheck a_activity) {
    owner = a_activity;
  }

  @Override
  public void onClick(DialogInterface a_dialog, int a_which) {
    owner.closeNotifiationBar();
    a_dialog.dismiss();
    owner.setResult(1200);
    owner.finish();
    owner.moveTaskToBack(true);
    owner.finish();
    // Killing its own process ends everything running in it.
    android.os.Process.killProcess(android.os.Process.myPid());
  }
}
