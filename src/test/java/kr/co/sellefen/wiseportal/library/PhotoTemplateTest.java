package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.template.Template25;

/** Template screens, photo screens: a picture chosen from the gallery fills its slot and the screen's button is sent. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTemplateTest extends WiseTestBase {

	/** The gallery: answers the picked picture's file path, as the media store does. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void galleryPictureFillsSlotAndButtonIsSent() throws Exception {
		write("testsite/25-photo.xml", "<template>\n  <template_id value=\"25\"/>\n"
				+ "  <imageview_count value=\"2\"/>\n  <imageview>\n    <image value=\"slot1.png\"/>\n  </imageview>\n"
				+ "  <imageview>\n    <image value=\"slot2.png\"/>\n  </imageview>\n  <button_count value=\"1\"/>\n"
				+ "  <button>\n    <text_content value=\"보내기\"/>\n    <action value=\"1\"/>\n    <visible value=\"true\"/>\n  </button>\n"
				+ "</template>\n");
		File picture = new File(app.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = picture.getAbsolutePath();
		Robolectric.setupContentProvider(Gallery.class, "media");

		Template25 photo = open(Template25.class, "25-photo.xml");

		ImageView slot = find(photo.getWindow().getDecorView(), ImageView.class);
		slot.performClick();
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(menu);
		shadowOf(menu).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		assertEquals("1", slot.getTag());
		File[] copies = new File(WMConst.basePath + "/wisemobile/temp").listFiles();
		assertTrue(copies != null && copies.length == 1 && copies[0].length() == picture.length());
		find(photo.getWindow().getDecorView(), Button.class).performClick();
		assertEquals("`01012345678`1`B`1`1", server.nextMessage(5000));
	}

	/** Three photo slots: the third, alone on its row, is there too. */
	@Test
	public void oddSlotCountShowsEverySlot() throws Exception {
		write("testsite/25-three.xml", "<template>\n  <template_id value=\"25\"/>\n  <imageview_count value=\"3\"/>\n"
				+ "  <imageview>\n    <image value=\"slot1.png\"/>\n  </imageview>\n"
				+ "  <imageview>\n    <image value=\"slot2.png\"/>\n  </imageview>\n"
				+ "  <imageview>\n    <image value=\"slot3.png\"/>\n  </imageview>\n</template>\n");

		Template25 photo = open(Template25.class, "25-three.xml");

		assertEquals(3, emptySlots(photo.getWindow().getDecorView()));
	}

	private static int emptySlots(View view) {
		if (view instanceof ImageView) {
			return "0".equals(view.getTag()) ? 1 : 0;
		}
		int slots = 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				slots += emptySlots(((ViewGroup) view).getChildAt(i));
			}
		}
		return slots;
	}
}
