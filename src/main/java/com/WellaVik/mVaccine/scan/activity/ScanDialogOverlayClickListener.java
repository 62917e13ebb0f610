/*
 * View click handler that sets the activity's pausedFlag, dismisses its dialogField and then sets
 * that field to null, so the activity no longer holds the dismissed dialog.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.view.View;

final class ScanDialogOverlayClickListener implements View.OnClickListener {
  final ScanStatusHandler owner;

  ScanDialogOverlayClickListener(ScanStatusHandler scanStatusHandler) {
    owner = scanStatusHandler;
  }

  @Override
  public void onClick(View view) {
    owner.activity.pausedFlag = true;
    owner.activity.dialogField.dismiss();
    owner.activity.dialogField = null;
  }
}
