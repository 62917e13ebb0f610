/*
 * Dialog button handler for BgRtCheck that dismisses the dialog, sets result code 1210 and
 * finishes the activity.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class BgRtCheckCancelDialogListener implements DialogInterface.OnClickListener {
  final BgRtCheck owner;

  BgRtCheckCancelDialogListener(BgRtCheck a_activity) {
    owner = a_activity;
  }

  @Override
  public void onClick(DialogInterface a_dialog, int a_which) {
    a_dialog.dismiss();
    owner.setResult(1210);
    owner.finish();
  }
}
