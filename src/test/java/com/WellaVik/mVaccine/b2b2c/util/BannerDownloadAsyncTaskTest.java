package com.WellaVik.mVaccine.b2b2c.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Banner images fetched from a server on this machine, as the banner screen hands their addresses on. */
@RunWith(RobolectricTestRunner.class)
public class BannerDownloadAsyncTaskTest {
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
    }

    // Each address gives its image, a missing one null; the listener gets them under the banner id.
    @Test
    public void downloadsBannerImages() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] image = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/b1.png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? image.length : -1);
            if (found) {
                exchange.getResponseBody().write(image);
            }
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        final Object[] got = new Object[2];
        BannerDownloadListener listener = new BannerDownloadListener() {
            public void onSetBannerImage(String bannerId, List imgs) {
                got[0] = bannerId;
                got[1] = imgs;
            }
            public void onExeBannerDownloadAsyncTask(String bannerId, String imgUrls) {}
            public void onExeBannerDownloadAsyncTask(String bannerId, String[] imgUrls) {}
        };
        new BannerDownloadAsyncTask(RuntimeEnvironment.getApplication(), "main", listener)
                .execute(base + "/b1.png", base + "/none.png").get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("main", got[0]);
        List imgs = (List) got[1];
        assertEquals(4, ((Bitmap) imgs.get(0)).getWidth());
        assertNull(imgs.get(1));
    }
}
