package m.client.library.addon.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AudioRecoderActivityTest {

	/* the media scanner indexes no file here and answers the scan with no uri */
	@Test
	public void recordingTheScannerCannotIndexStillReturnsItsPath() throws Exception {
		AudioRecoderActivity screen = Robolectric.buildActivity(AudioRecoderActivity.class).get();
		String path = screen.getFilesDir() + "/voice/memo.m4a";
		screen.new MediaScanner(screen, path);
		for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(path, shadowOf(screen).getResultIntent().getStringExtra("TakeVoice_PATH"));
		assertTrue(screen.isFinishing());
	}
}
