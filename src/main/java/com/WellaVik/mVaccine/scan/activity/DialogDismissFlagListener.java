/*
 * Dialog button handler that dismisses the dialog and sets resultFlag on the activity held by its
 * ScanStatusHandler, without finishing that activity.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class DialogDismissFlagListener implements DialogInterface.OnClickListener {
  final ScanStatusHandler owner;

  DialogDismissFlagListener(ScanStatusHandler resultDialogListener) {
    owner = resultDialogListener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    owner.activity.resultFlag = true;
  }
}
