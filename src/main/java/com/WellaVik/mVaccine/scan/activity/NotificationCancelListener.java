/*
 * Dialog button handler that sets result 1100 on the BackgroundScanActivity and finishes it. When
 * the activity's resultFile equals a decoded constant, it then cancels the two notifications with
 * ids 12345 and 123456.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DeviceIdStore;
import com.WellaVik.mVaccine.b2b2c.util.Global;

import common.text.codec.strings.StringCodec;

final class NotificationCancelListener implements DialogInterface.OnClickListener {
	final BackgroundScanActivity activity;

	NotificationCancelListener(BackgroundScanActivity backgroundScanActivity) {
		activity = backgroundScanActivity;
	}

	@Override
	public void onClick(DialogInterface dialogInt, int out) {
		activity.setResult(1100);
		if (Global.debug) {
			// When Global.debug is set, a string holding CommonUtil.isRun is built and then
			// dropped, so nothing is output.
			new StringBuilder().insert(0, StringCodec.decode("")).append(CommonUtil.isRun).toString();
		}

		activity.finish();
		// finish() only schedules the activity's end, so its fields and getSystemService can still
		// be used after it.
		if (DeviceIdStore.decode("").equals(activity.resultFile)) {
			activity.notificationManager = (NotificationManager) activity
				.getSystemService(StringCodec.decode(""));
			activity.notificationManager.cancel(12345);
			activity.notificationManager.cancel(123456);
		}
	}
}
