package m.client.library.addon.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;

import app.client.library.addon.AddonTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WNInterfaceMediaTest extends AddonTestBase {

	private Intent next() {
		ShadowLooper.idleMainLooper();
		Intent i = shadowOf(activity).getNextStartedActivity();
		return i != null ? i : shadowOf(activity.getApplication()).getNextStartedActivity();
	}

	@Test
	public void cameraCallStartsThePhotoCapture() throws Exception {
		String r = call("wn2MediaCamera", new JSONObject().put("path", activity.getFilesDir() + "/photo").put("filename", "shot").put("mediaType", "PHOTO")
				.put("direction", "BACK").put("overwrite", "Y").put("allowEdit", "N").put("saveAlbum", "N")
				.put("callback", "cbPhoto").toString());
		assertEquals(r, "PROCESSING", new JSONObject(r).getString("status"));
		Intent capture = next();
		assertNotNull(capture);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertEquals("cbPhoto", activity.getParameters().get("TakePhoto_Callback"));
	}

	@Test
	public void cropCallStartsTheCropScreenWithTheRequest() throws Exception {
		String request = new JSONObject().put("source", "/photo/a.png").put("callback", "cbCrop").toString();
		call("wn2MediaCrop", request);
		Intent crop = next();
		assertEquals(m.client.library.addon.media.crop.CropImageActivity.class.getName(), crop.getComponent().getClassName());
		assertTrue(crop.getStringExtra("req-json-object").contains("cbCrop"));
	}
}
