package com.WellaVik.mVaccine.b2b2c.receiver;

import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ScanReceiverTest {

    // Without a licence key the package-added scan is refused: no install scan service starts.
    @Test
    public void packageAddedWithoutLicenceStartsNoScan() {
        Application app = RuntimeEnvironment.getApplication();
        // the action the receiver matches is a hidden string, emptied to "": send that one
        Intent added = new Intent("", Uri.parse("package:com.example.newapp"));
        new ScanReceiver().onReceive(app, added);
        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }
}
