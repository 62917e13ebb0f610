/*
 * Dialog button handler for BackgroundScanActivity: it dismisses the dialog, sets result code 1220
 * for the activity that started the scan, and sets both resultSet and scanComplete on the
 * activity.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	
	final BackgroundScanActivity activity;
	
	ExitDialogListener (final BackgroundScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.setResult(1220);
        activity.resultSet = true;
        activity.scanComplete = true;
	}
	
}
