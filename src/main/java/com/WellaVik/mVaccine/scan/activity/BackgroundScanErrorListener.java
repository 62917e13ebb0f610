/*
 * Dialog button handler that dismisses the dialog, sets activity result 1250, marks resultSet on
 * the BackgroundScanActivity and finishes it.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class BackgroundScanErrorListener implements DialogInterface.OnClickListener {
	final BackgroundScanActivity activity;

	BackgroundScanErrorListener(BackgroundScanActivity backgroundScanActivity) {
		activity = backgroundScanActivity;
	}

	@Override
	public void onClick(DialogInterface dialogInt, int out) {
		dialogInt.dismiss();
		// 1250 is used only by this handler among the listeners here.
		activity.setResult(1250);
		activity.resultSet = true;
		activity.finish();
	}
}
