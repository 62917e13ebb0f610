/*
 * Click handler with the same guard as the retry button: the confirm dialog appears only when
 * scanPending is true and scanDone is false.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.view.View;

final class ScanActivityStartListener implements View.OnClickListener {
  final ScanActivity owner;

  ScanActivityStartListener(ScanActivity a_activity) {
    owner = a_activity;
  }

  @Override
  public void onClick(View a_view) {
    if (owner.scanPending && !owner.scanDone) {
      owner.showConfirmDialog();
    }
  }
}
