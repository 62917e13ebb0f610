package kr.co.sellefen.wiseportal.library.barcode.integration;

import android.app.Activity;
import android.content.Intent;

/*
 * Asks a barcode scanner app for a scan; the result comes back to the activity's
 * onActivityResult with REQUEST_CODE and the text in the extra SCAN_RESULT.
 */
public final class IntentIntegrator {

	public static final int REQUEST_CODE = 0x0000c0de;

	private IntentIntegrator() {
	}

	public static void initiateScan(Activity activity) {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
