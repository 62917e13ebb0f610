package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.sellefen.wisemobile.common.FileUploader;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.listener.DialogListener;

/** The host's file upload over the session: the file's start, pieces and end reach the server, and the file arrives whole. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTest extends WiseTestBase {

	@Test
	public void fileArrivesWholeOverSession() throws Exception {
		startSession();
		byte[] bytes = new byte[3000];
		new java.util.Random(7).nextBytes(bytes);
		File photo = new File(app.getCacheDir(), "photo.png");
		Files.write(photo.toPath(), bytes);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();

		new FileUploader().startUpload(host, WiseSingleton.getInstance(app).getSocket(), new DialogListener() {
			@Override public void onDismiss() { }
			@Override public void onResult(String result) { }
		}, null, "", "IVR", "01012345678", photo.getPath());

		assertEquals("`01012345678`B`S`photo.png", server.nextMessage(5000));
		assertEquals("`01012345678`B`E`1`1", server.nextMessage(5000));
		assertEquals("upload photo.png: 3000 bytes in 4 pieces", server.nextMessage(1000));
		assertArrayEquals(bytes, server.upload("photo.png"));
	}
}
