package com.WellaVik.mVaccine.b2b2c.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Root check over the engine stand-in (its pattern file names a root trace) and the APK check's server call. */
@RunWith(RobolectricTestRunner.class)
public class RootAndApkCheckTest {
    private Application app;
    private File trace;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        trace = new File(app.getCacheDir(), "su");
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "smartmedic.pat"))) {
            out.write("R " + trace.getAbsolutePath() + "\n");
        }
    }

    @After
    public void tearDown() {
        CommonUtil.stopRootingCheckThread();
        if (server != null) {
            server.stop(0);
        }
    }

    // The engine's root check answers the trace it finds, "0" on a clean device.
    @Test
    public void rootCheckReportsTrace() throws Exception {
        assertEquals("0", CommonUtil.detectRooting(app, false));
        trace.createNewFile();
        assertEquals(trace.getAbsolutePath(), CommonUtil.detectRooting(app, false));
    }

    // The periodic check goes through the licence check, which refuses: no alert even on a rooted device.
    @Test
    public void periodicRootCheckStopsAtLicence() throws Exception {
        trace.createNewFile();
        RootCheckThread thread = new RootCheckThread(app, true);
        thread.setLoopCount(1);
        thread.setDelayMs(0);
        thread.run();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // The device report reaches the server; its request method name is hidden, so the JDK's default
    // request goes out without the payload.
    @Test
    public void deviceReportReachesServer() throws Exception {
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestBody().readAllBytes().length);
            byte[] body = "{}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        CommonUtil.sendDeviceInfo(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/device");
        assertEquals("[GET /device 0]", seen.toString());
    }
}
