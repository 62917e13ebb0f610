/*
 * Dialog button handler that reports result code 1100 to the BackgroundScan and finishes it. When
 * the scan's message matches a decoded constant, it also cancels two notifications by fixed ids.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.DebugPrinter;
import com.WellaVik.mVaccine.b2b2c.util.DeviceIdStore;

final class BackgroundScanCancelListener implements DialogInterface.OnClickListener {
	final BackgroundScan scan;

	BackgroundScanCancelListener(BackgroundScan backgroundScan) {
		scan = backgroundScan;
	}

	@Override
	public void onClick(DialogInterface dialogInt, int out) {
		scan.setResultAndBroadcasting(1100);
		scan.finish();
		if (DebugPrinter.decode("").equals(scan.message)) {
			// The service name is decoded at run time, and the manager is kept in the scan's field
			// rather than in a local.
			scan.notificationManager = (NotificationManager) scan
				.getSystemService(DeviceIdStore.decode(""));
			// Cancelling only removes notifications posted under these same ids, 12345 and 123456;
			// any other id is left alone.
			scan.notificationManager.cancel(12345);
			scan.notificationManager.cancel(123456);
		}
	}
}
