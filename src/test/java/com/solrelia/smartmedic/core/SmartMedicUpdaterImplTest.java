package com.solrelia.smartmedic.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.net.ConnectivityManager;

import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine update, pointed at a server on this machine, and the versions from the local database. */
@RunWith(RobolectricTestRunner.class)
public class SmartMedicUpdaterImplTest {
    private final String updateUrl = Constants.comUpdateBaseUrl;
    private HttpServer server;

    @After
    public void tearDown() {
        Constants.comUpdateBaseUrl = updateUrl;
        if (server != null) {
            server.stop(0);
        }
    }

    // Without a network the update refuses at once.
    @Test
    public void updateWithoutNetworkFails() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try {
            new SmartMedicUpdaterImpl(app).updateDatabase();
            fail("updated without a network");
        } catch (NetworkNotAvailableException expected) {
        }
    }

    // The download's request method name is hidden, so no request leaves and the database stays out of date;
    // the versions come from the database that the update brings, which is not there.
    @Test
    public void updateStopsAtHiddenRequestMethod() throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        Constants.comUpdateBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/COM/";
        SmartMedicUpdaterImpl updater = new SmartMedicUpdaterImpl(RuntimeEnvironment.getApplication());
        updater.updateDatabase();
        assertFalse(updater.isVirusDbUpToDate());
        assertEquals(0, requests.get());
        try {
            updater.getPatternVersion();
            fail("versions without a database");
        } catch (SQLiteCantOpenDatabaseException expected) {
        }
    }

    // An answer without the header that the server date is read from (its name is hidden) still gives the file.
    @Test
    public void fetchWithoutDateHeaderSavesFile() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "pattern data".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        File file = Util.fetchFile(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/", "COM/patterns", "/fetched.bin");
        assertNotNull(file);
        assertEquals("pattern data", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
