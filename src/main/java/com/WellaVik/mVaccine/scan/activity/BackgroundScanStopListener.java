/*
 * Dialog button handler that dismisses the dialog, sets activity result 1210, marks resultSet on
 * the BackgroundScanActivity and finishes it.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class BackgroundScanStopListener implements DialogInterface.OnClickListener {
	final BackgroundScanActivity activity;

	BackgroundScanStopListener(BackgroundScanActivity backgroundScanActivity) {
		activity = backgroundScanActivity;
	}

	@Override
	public void onClick(DialogInterface dialogInt, int out) {
		dialogInt.dismiss();
		// 1210 matches the code that BackgroundScanBroadcastListener passes to
		// setResultAndBroadcasting.
		activity.setResult(1210);
		activity.resultSet = true;
		activity.finish();
	}
}
