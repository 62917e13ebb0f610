package com.rallelix.camera.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraOverlayViewTest {

	// the overlay has a canvas only while it has a size
	@Test
	public void clearingWithoutACanvasLeavesNothingToClear() {
		CameraOverlayView overlay = new CameraOverlayView(RuntimeEnvironment.getApplication());
		overlay.clearOverlayCanvas();

		overlay.layout(0, 0, 40, 30);
		assertNotNull(overlay.getOverlayCanvas());
		overlay.clearOverlayCanvas();

		overlay.layout(0, 0, 0, 0);
		assertNull(overlay.getOverlayCanvas());
		overlay.clearOverlayCanvas();
	}
}
