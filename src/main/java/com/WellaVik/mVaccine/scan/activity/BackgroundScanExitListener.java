/*
 * Dialog button handler that dismisses the dialog, sets activity result 1200, marks resultSet on
 * the BackgroundScanActivity and finishes it.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class BackgroundScanExitListener implements DialogInterface.OnClickListener {
	final BackgroundScanActivity activity;

	BackgroundScanExitListener(BackgroundScanActivity backgroundScanActivity) {
		activity = backgroundScanActivity;
	}

	@Override
	public void onClick(DialogInterface dialogInt, int out) {
		dialogInt.dismiss();
		// Same code as the confirm and OK handlers, so the caller cannot tell these buttons apart.
		activity.setResult(1200);
		activity.resultSet = true;
		activity.finish();
	}
}
