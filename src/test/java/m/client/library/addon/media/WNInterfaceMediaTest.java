package m.client.library.addon.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import app.client.library.addon.AddonTestBase;
import app.client.android.library.core.view.ImageList1Activity;
import com.zenratix.customer.mobile.Drive;
import m.client.library.addon.media.crop.CropImageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

	private Intent movie(String path, String saveAlbum) throws Exception {
		call("wn2MediaCamera", new JSONObject().put("path", path).put("filename", "clip").put("mediaType", "MOVIE")
				.put("direction", "BACK").put("overwrite", "Y").put("allowEdit", "N").put("saveAlbum", saveAlbum)
				.put("callback", "cbMovie").toString());
		return next();
	}

	@Test
	public void movieCaptureUsesTheBackCameraAndSavesWhereThePageAsks() throws Exception {
		Intent capture = movie(activity.getFilesDir() + "/movie", "N");
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
		assertEquals(0, capture.getIntExtra("android.intent.extras.CAMERA_FACING", -1));
		assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// a movie for the album: the camera app picks the place
		Intent album = movie(activity.getFilesDir() + "/movie", "Y");
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, album.getAction());
		assertNull(album.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	@Test
	public void cropCutsTheRequestedRectangle() throws Exception {
		File source = new File(activity.getFilesDir(), "a.png");
		Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(source)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		File dest = new File(activity.getFilesDir(), "cut.png");
		call("wn2MediaCrop", new JSONObject().put("source", source.getPath()).put("destination", dest.getPath())
				.put("x", 5).put("y", 5).put("width", 20).put("height", 10).put("callback", "cbCrop").toString());
		Intent crop = next();
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(dest.getPath(), shadowOf(screen).getResultIntent().getStringExtra("path"));
		Bitmap cut = BitmapFactory.decodeFile(dest.getPath());
		assertEquals(20, cut.getWidth());
		assertEquals(10, cut.getHeight());
	}

	/*
	 * wn2MediaRecord refuses every path: IOUtils.isBlankPath tests a hidden (empty) prefix. The player screen starts,
	 * but looks its views up with a hidden (empty) resource type, so only its start is checked.
	 */
	@Test
	public void recordStopsAtTheHiddenPrefixAndPlayOpensThePlayer() throws Exception {
		JSONObject record = new JSONObject(call("wn2MediaRecord", new JSONObject().put("path", "/voice").put("filename", "memo")
				.put("overwrite", "Y").put("callback", "cbVoice").toString()));
		assertEquals("FAIL", record.getString("status"));
		call("wn2MediaPlay", new JSONObject().put("path", activity.getFilesDir() + "/clip.mp4").put("playType", "NATIVE").toString());
		Intent player = next();
		assertEquals(MediaPlayActivity.class.getName(), player.getComponent().getClassName());
		assertTrue(String.valueOf(player.getExtras()), String.valueOf(player.getExtras()).contains("clip.mp4"));
	}
	/* wn2TakePhoto is the screen's first media call (no camera direction set) and names a folder under the photo folder */
	@Test
	public void takenAndCancelledPhotosReachThePageCallback() throws Exception {
		call("wn2TakePhoto", "/album1", "cbTake", "a", "NO");
		Intent capture = next();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
		assertTrue(lastUrl(), lastUrl().startsWith("javascript:cbTake({\"status\":\"SUCCESS\",\"path\":\"\\/photo\\/album1\\/a.jpg\""));
		assertTrue(new File(activity.getFilesDir(), "photo/album1").isDirectory());
		call("wn2TakePhoto", "/album1", "cbTake2", "b", "NO");
		shadowOf(activity).receiveResult(next(), Activity.RESULT_CANCELED, null);
		assertEquals("javascript:cbTake2({\"status\":\"CANCEL\"})", lastUrl());
	}

	@Test
	public void imageListHandsThePickedPicturesToTheCallback() throws Exception {
		File album = new File(activity.getFilesDir(), "album1");
		album.mkdirs();
		for (String name : new String[] {"a.png", "b.png", "c.png"}) {
			try (FileOutputStream out = new FileOutputStream(new File(album, name))) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		call("wn2GetCommonMediaFiles", album.getPath(), "MULTI", "PHOTO", "3", "N", "N", "2", "cbList", "");
		Intent list = next();
		ImageList1Activity screen = Robolectric.buildActivity(ImageList1Activity.class, list).setup().get();
		ShadowLooper.idleMainLooper();
		for (String text : new String[] {"a.png", "b.png", "c.png", "OK"}) {
			Drive.shown(screen.getWindow().getDecorView(), text).performClick();
		}
		shadowOf(activity).receiveResult(list, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertTrue(lastUrl(), lastUrl().startsWith("javascript:cbList({\"status\":\"SUCCESS\",\"files\":[{\"path\":"));
		assertTrue(lastUrl(), lastUrl().contains("a.png") && lastUrl().contains("b.png") && !lastUrl().contains("c.png"));
	}
}
