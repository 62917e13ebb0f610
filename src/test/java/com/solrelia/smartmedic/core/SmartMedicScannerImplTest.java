package com.solrelia.smartmedic.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.SmartMedic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scanner over the engine stand-in, with a pattern file made here. */
@RunWith(RobolectricTestRunner.class)
public class SmartMedicScannerImplTest {
    private Application app;

    private File write(File file, String text) throws IOException {
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SmartMedic.init(app);
        write(new File(app.getFilesDir(), "smartmedic.pat"), "# test patterns\nV Test.Dropper MALWARE-MARKER-42\n");
    }

    // One file: the pattern's name when it holds the pattern, "" when clean.
    @Test
    public void fileScanNamesThePatternFound() throws Exception {
        SmartMedicScannerImpl scanner = new SmartMedicScannerImpl(app);
        File bad = write(new File(app.getCacheDir(), "bad.bin"), "head MALWARE-MARKER-42 tail");
        File good = write(new File(app.getCacheDir(), "good.bin"), "nothing here");
        assertEquals("Test.Dropper", scanner.scan(bad.getAbsolutePath()));
        assertEquals("", scanner.scan(good.getAbsolutePath()));
    }

    // A quick scan over the installed apps reports the infected one, progress and the end.
    @Test
    public void quickScanReportsInfectedApp() throws Exception {
        install("com.example.bad", write(new File(app.getCacheDir(), "bad.apk"), "PK MALWARE-MARKER-42"));
        install("com.example.good", write(new File(app.getCacheDir(), "good.apk"), "PK clean"));
        final List<String> found = new ArrayList<String>();
        final float[] last = new float[1];
        final CountDownLatch done = new CountDownLatch(1);
        SmartMedicScannerImpl scanner = new SmartMedicScannerImpl(app);
        scanner.setScanListener(new OnScanListener() {
            public void onScanBegin(String target, int count) {}
            public void onFileScanned(String path) {}
            public void onScanScored(String path, float progress) { last[0] = progress; }
            public void onAppFound(String packageName, String result) { found.add(packageName + "=" + result); }
            public void onScanDone(boolean cancelled) { done.countDown(); }
        });
        scanner.startQuickScan();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("[com.example.bad=Test.Dropper]", found.toString());
        assertEquals(100f, last[0], 0.01f);
    }

    // The install scan hands over the new app's package name: its APK is what gets scanned.
    @Test
    public void packageScanChecksItsApk() throws Exception {
        install("com.example.bad", write(new File(app.getCacheDir(), "bad.apk"), "PK MALWARE-MARKER-42"));
        assertEquals("Test.Dropper", new SmartMedicScannerImpl(app).scan("com.example.bad"));
    }

    // A full scan counts as running from its start (the scan screen waits on that) and begins with "" as its target when no path is set.
    @Test
    public void fullScanRunsFromItsStart() throws Exception {
        final List<Boolean> begun = new ArrayList<Boolean>();
        final CountDownLatch done = new CountDownLatch(1);
        final CountDownLatch looked = new CountDownLatch(1);
        SmartMedicScannerImpl scanner = new SmartMedicScannerImpl(app);
        scanner.setScanListener(new OnScanListener() {
            public void onScanBegin(String target, int count) {
                begun.add(target.equals(""));
                try { looked.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) {}
            }
            public void onFileScanned(String path) {}
            public void onScanScored(String path, float progress) {}
            public void onAppFound(String packageName, String result) {}
            public void onScanDone(boolean cancelled) { done.countDown(); }
        });
        scanner.startFullScan();
        boolean running = scanner.isScanning();
        looked.countDown();
        assertTrue(running);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("[true]", begun.toString());
        assertFalse(scanner.isScanning());
    }

    // A cancel while a file is being scanned reaches the engine at once and stops that scan.
    @Test
    public void cancelStopsFileScanInProgress() throws Exception {
        final SmartMedicScannerImpl scanner = new SmartMedicScannerImpl(app);
        // a pipe: its scan waits until the test writes, like a long file being read
        File slow = new File(app.getCacheDir(), "slow.bin");
        assertEquals(0, new ProcessBuilder("mkfifo", slow.getAbsolutePath()).start().waitFor());
        final String[] result = new String[1];
        Thread scan = new Thread(() -> result[0] = scanner.scan(slow.getAbsolutePath()));
        scan.start();
        Thread cancel = new Thread(scanner::cancelScan);
        try (FileOutputStream out = new FileOutputStream(slow)) { // opens once the engine reads
            cancel.start();
            cancel.join(5000);
            out.write("head MALWARE-MARKER-42 tail".getBytes());
        }
        scan.join(5000);
        assertFalse(cancel.isAlive());
        assertEquals("", result[0]);
    }

    // A whole check that the engine cannot run (this engine has none) leaves the engine free for the next check.
    @Test
    public void failedCheckAllFreesTheEngine() throws Exception {
        final SmartMedicJni jni = new SmartMedicJni(app, null);
        try {
            jni.checkAll(false);
        } catch (UnsatisfiedLinkError expected) {
        }
        File good = write(new File(app.getCacheDir(), "good.bin"), "nothing here");
        final String[] result = new String[1];
        Thread check = new Thread(() -> result[0] = jni.checkFile(good.getAbsolutePath()));
        check.setDaemon(true);
        check.start();
        check.join(5000);
        assertFalse(check.isAlive());
        assertEquals("", result[0]);
    }

    private void install(String name, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
