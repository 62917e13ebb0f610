package m.client.library.addon.media;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomVideoViewTest {

	// The default mode fits a wide video into a square view without stretching it.
	@Test
	public void keepAspectRatioFitsTheVideo() {
		CustomVideoView view = new CustomVideoView(RuntimeEnvironment.getApplication());
		view.setVideoSize(1600, 900);
		view.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		assertEquals(800, view.getMeasuredWidth());
		assertEquals(450, view.getMeasuredHeight());
	}
}
