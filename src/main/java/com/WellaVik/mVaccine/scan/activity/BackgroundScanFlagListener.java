/*
 * Dialog button handler that dismisses the dialog and sets isFullScan on the
 * BackgroundScanActivity.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class BackgroundScanFlagListener implements DialogInterface.OnClickListener {
	final BackgroundScanActivity activity;

	BackgroundScanFlagListener(BackgroundScanActivity backgroundScanActivity) {
		activity = backgroundScanActivity;
	}

	@Override
	public void onClick(DialogInterface dialogInt, int out) {
		dialogInt.dismiss();
		// Unlike the other activity handlers, it sets no result and does not finish, so the
		// activity stays open.
		activity.isFullScan = true;
	}
}
