/*
 * Dialog button handler that closes the dialog and finishes the activity held by the given
 * ScanStatusHandler with result 1200.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class FinishResultListener implements DialogInterface.OnClickListener {
	final ScanStatusHandler statusHandler;

	FinishResultListener(ScanStatusHandler scanStatusHandler) {
		statusHandler = scanStatusHandler;
	}

	@Override
	public void onClick(DialogInterface dialogInt, int out) {
		dialogInt.dismiss();
		// setResult comes before finish() so the result is in place when the activity ends.
		statusHandler.activity.setResult(1200);
		statusHandler.activity.finish();
	}
}
