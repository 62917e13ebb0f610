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

/** The host's file upload over the session: each file's start, pieces and end reach the server, and the file arrives whole. */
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

	@Test
	public void twoFilesAndEmptyFileArriveAsSent() throws Exception {
		startSession();
		File scan = new File(app.getCacheDir(), "scan.bin");
		Files.write(scan.toPath(), new byte[1500]);
		File note = new File(app.getCacheDir(), "note.txt");
		Files.write(note.toPath(), "memo".getBytes());
		File empty = new File(app.getCacheDir(), "empty.dat");
		empty.createNewFile();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();

		for (String files : new String[] {scan.getPath() + "#" + note.getPath(), empty.getPath()}) {
			new FileUploader().startUpload(host, WiseSingleton.getInstance(app).getSocket(), new DialogListener() {
				@Override public void onDismiss() { }
				@Override public void onResult(String result) { }
			}, null, "", "IVR", "01012345678", files);
		}

		String[] sent = {"`01012345678`B`S`scan.bin", "`01012345678`B`E`2`1", "upload scan.bin: 1500 bytes in 2 pieces",
				"`01012345678`B`S`note.txt", "`01012345678`B`E`2`2", "upload note.txt: 4 bytes in 1 pieces",
				"`01012345678`B`S`empty.dat", "`01012345678`B`E`1`1", "upload empty.dat: 0 bytes in 0 pieces"};
		for (String message : sent) {
			assertEquals(message, server.nextMessage(5000));
		}
	}

	/** A listed file that isn't there is left out: the next file starts under its own name. */
	@Test
	public void missingFileIsLeftOutAndNextFileSent() throws Exception {
		startSession();
		File note = new File(app.getCacheDir(), "note.txt");
		Files.write(note.toPath(), "memo".getBytes());
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();

		new FileUploader().startUpload(host, WiseSingleton.getInstance(app).getSocket(), new DialogListener() {
			@Override public void onDismiss() { }
			@Override public void onResult(String result) { }
		}, null, "", "IVR", "01012345678", new File(app.getCacheDir(), "gone.jpg").getPath() + "#" + note.getPath());

		assertEquals("`01012345678`B`S`note.txt", server.nextMessage(5000));
		assertEquals("`01012345678`B`E`2`2", server.nextMessage(5000));
		assertEquals("upload note.txt: 4 bytes in 1 pieces", server.nextMessage(1000));
	}
}
