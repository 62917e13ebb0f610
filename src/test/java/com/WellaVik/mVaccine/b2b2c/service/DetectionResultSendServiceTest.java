package com.WellaVik.mVaccine.b2b2c.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class DetectionResultSendServiceTest {

    // The detection notice is posted under the detection code and the service stops itself.
    @Test
    public void postsDetectionNoticeAndStops() {
        DetectionResultSendService service = Robolectric.buildService(DetectionResultSendService.class,
                new Intent(RuntimeEnvironment.getApplication(), DetectionResultSendService.class)).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, Shadows.shadowOf(nm).size());
        assertTrue(Shadows.shadowOf(nm).getNotification(1100) != null);
        ShadowService shadow = Shadows.shadowOf(service);
        assertTrue(shadow.isStoppedBySelf());
    }
}
