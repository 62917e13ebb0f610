package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;

import app.client.android.library.core.utils.Logger2;

/**
 * QR code scanner of the QR plug-in. It shows the camera preview and reads each preview frame with
 * the QR reader; the first code found ends the screen with RESULT_OK and the extras "cb_func" (the
 * page's callback, from the starting intent) and "cb_data" (the code's text). Back ends it with
 * RESULT_CANCELED and the same "cb_func". The option "flash" ("Y") of the extra "jsonData" turns
 * the torch on.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, Camera.AutoFocusCallback {

	private Camera camera;
	private String callback;
	private boolean done = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callback = getIntent().getStringExtra("cb_func");

		String flash = "N";
		try {
			flash = new JSONObject(getIntent().getStringExtra("jsonData")).optString("flash", "N");
		} catch (Exception e) {
		}

		FrameLayout frame = new FrameLayout(this);
		try {
			camera = Camera.open();
			frame.addView(new CameraPreview(this, camera, this, this, flash));
		} catch (Exception e) {
			Logger2.printException(e);
		}
		setContentView(frame);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (done || data == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text != null) {
			done = true;
			Intent result = new Intent();
			result.putExtra("cb_func", callback);
			result.putExtra("cb_data", text);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	/** The text of the QR code in a preview frame (NV21: its luminance plane first), or null. */
	static String decode(byte[] data, int width, int height) {
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
	}

	@Override
	public void onBackPressed() {
		Intent result = new Intent();
		result.putExtra("cb_func", callback);
		result.putExtra("cb_data", "");
		setResult(RESULT_CANCELED, result);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onDestroy();
	}
}
