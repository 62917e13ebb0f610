package m.client.library.plugin.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import app.client.library.addon.AddonTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** QR scan from the page: the capture screen reads a code from a camera frame and the page gets WNCBTakeQRCode. */
@RunWith(RobolectricTestRunner.class)
public class WNInterfaceQrTest extends AddonTestBase {

	/** a camera preview frame (NV21) showing the QR code of text */
	private static byte[] frame(String text, int width, int height) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		byte[] data = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				boolean black = x < 300 && y < 300 && matrix.get(x, y);
				data[y * width + x] = (byte) (black ? 0 : 255);
			}
		}
		return data;
	}

	@Test
	public void scanReturnsTheCodeToThePage() throws Exception {
		call("wn2PluginQrOpen", "cbQr", new JSONObject().put("flash", "N").toString());
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(started);
		assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());

		ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup();
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		capture.get().onPreviewFrame(frame("https://example.org/qr", size.width, size.height), camera);
		assertTrue(capture.get().isFinishing());
		ShadowActivity done = shadowOf(capture.get());
		assertEquals(Activity.RESULT_OK, done.getResultCode());
		Intent data = done.getResultIntent();
		assertEquals("https://example.org/qr", data.getStringExtra("cb_data"));

		shadowOf(activity).receiveResult(started.intent, done.getResultCode(), data);
		ShadowLooper.idleMainLooper();
		assertTrue(lastUrl(), lastUrl().startsWith("javascript:WNCBTakeQRCode(cbQr,'"));
		assertTrue(lastUrl(), lastUrl().contains("\"status\":\"SUCCESS\",\"text\":\"https:\\\\/\\\\/example.org\\\\/qr\""));
	}

	/* the page runs a javascript: URL percent-decoded, so a scanned "%" must reach it as "%" */
	@Test
	public void scannedPercentSignReachesThePageUnchanged() throws Exception {
		call("wn2PluginQrOpen", "cbQr", "{}");
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra("cb_func", "cbQr").putExtra("cb_data", "50%25 off"));
		ShadowLooper.idleMainLooper();
		assertTrue(lastUrl(), Uri.decode(lastUrl()).contains("\"text\":\"50%25 off\""));
	}

	@Test
	public void scanWithoutCallbackAnswersFailAndOpensNothing() throws Exception {
		assertEquals("FAIL", new JSONObject(call("wn2PluginQrScan", new JSONObject().put("page", "CaptureActivity").toString())).getString("status"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
