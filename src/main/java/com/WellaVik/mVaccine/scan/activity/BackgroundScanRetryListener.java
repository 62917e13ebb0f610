/*
 * Dialog button handler that dismisses the dialog, sets activity result 1240, marks resultSet on
 * the BackgroundScanActivity and finishes it.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class BackgroundScanRetryListener implements DialogInterface.OnClickListener {
	final BackgroundScanActivity activity;

	BackgroundScanRetryListener(BackgroundScanActivity backgroundScanActivity) {
		activity = backgroundScanActivity;
	}

	@Override
	public void onClick(DialogInterface dialogInt, int out) {
		dialogInt.dismiss();
		// 1240 is the retry code; no other listener here sends it.
		activity.setResult(1240);
		activity.resultSet = true;
		activity.finish();
	}
}
