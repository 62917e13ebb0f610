package mobile.client.android.library.core.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.IOUtils;

import app.client.android.library.core.view.MainActivity;
import client.android.library.core.common.MorpheusConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The WebView client's hooks in old-manifest mode, where an extension object answers them. */
@RunWith(RobolectricTestRunner.class)
public class WebNativeCallBackClientTest {
    private final boolean oldManifest = MorpheusConfig.getInstance().isOldManifest;

    @After
    public void tearDown() {
        MorpheusConfig.getInstance().isOldManifest = oldManifest;
    }

    // An extension without the key hook leaves the key to the screen, which does not take it.
    @Test
    public void keyEventWithoutExtensionHookGoesToScreen() {
        MorpheusConfig.getInstance().isOldManifest = true;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        WebNativeCallBackClient client = new WebNativeCallBackClient(null, activity, new Object(), false);
        assertFalse(client.shouldOverrideKeyEvent(null, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    // With the Ignore-CORS preference, a picture reaches the page byte for byte and a page keeps its line breaks.
    @Test
    public void ignoreCorsHandsOnPicturesAndPagesUnchanged() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', (byte) 0xc3, 0x28, 0};
        byte[] html = "<html>\n<script>// note\nrun();</script>\n".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        server.createContext("/", exchange -> {
            boolean picture = exchange.getRequestURI().getPath().endsWith(".png");
            byte[] body = picture ? png : html;
            exchange.getResponseHeaders().add("Content-Type", picture ? "image/png" : "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
            CoreUtils.putAppPref("KEY_IGNORE_CROS", "true", activity);
            WebView view = new WebView(activity);
            WebNativeCallBackClient client = new WebNativeCallBackClient(null, activity, new Object(), false);
            String site = "http://localhost:" + server.getAddress().getPort();
            assertArrayEquals(png, IOUtils.readAllBytes(client.shouldInterceptRequest(view, request(site + "/a.png")).getData()));
            String page = new String(IOUtils.readAllBytes(client.shouldInterceptRequest(view, request(site + "/")).getData()), "UTF-8");
            assertTrue(page, page.contains("// note\nrun();"));
        } finally {
            server.stop(0);
        }
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
