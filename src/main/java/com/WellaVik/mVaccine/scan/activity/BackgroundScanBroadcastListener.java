/*
 * Dialog button handler that closes the dialog, then passes result code 1210 to the shared
 * BackgroundScan through setResultAndBroadcasting.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class BackgroundScanBroadcastListener implements DialogInterface.OnClickListener {
	final BackgroundScan scan;

	BackgroundScanBroadcastListener(BackgroundScan backgroundScan) {
		scan = backgroundScan;
	}

	@Override
	public void onClick(DialogInterface dialogInt, int out) {
		dialogInt.dismiss();
		scan.setResultAndBroadcasting(1210);
	}
}
