/*
 * Dialog button handler that dismisses the activity's exitDialog, clears scanDone and
 * stopRequested, and starts a new ScanThread for the ScanActivity.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class ScanRetryListener implements DialogInterface.OnClickListener {
	final ScanActivity activity;

	ScanRetryListener(ScanActivity scanActivity) {
		activity = scanActivity;
	}

	@Override
	public void onClick(DialogInterface dialogInt, int out) {
		activity.exitDialog.dismiss();

		// The flags are cleared before start(), so the new thread sees them reset rather than the
		// old pass as done or stopped.
		activity.scanDone = false;
		activity.stopRequested = false;
		ScanThread scanthread = new ScanThread(activity);
		scanthread.start();
	}
}
