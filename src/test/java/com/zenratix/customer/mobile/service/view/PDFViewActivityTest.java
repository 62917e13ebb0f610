package com.zenratix.customer.mobile.service.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenratix.customer.mobile.AppConfig;
import com.zenratix.customer.mobile.R;
import com.zenratix.customer.mobile.server.StandInPageServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import client.android.library.core.common.MorpheusConfig;
import client.android.library.core.common.RequestParams;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PDFViewActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // The page label is set when a page has been drawn: run frames until it shows or time is up.
    private static String awaitPage(PDFViewActivity activity, TextView page, String expected) throws InterruptedException {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 200 && !expected.contentEquals(page.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            activity.getWindow().getDecorView().draw(canvas);
        }
        return page.getText().toString();
    }

    @Test
    public void downloadsTheGuideAndPagesThroughIt() throws Exception {
        File guide = new File(folder.newFolder("guide"), "g.pdf");
        Files.write(guide.toPath(), ("%PDF-1.4\n1 0 obj << /Type /Pages /Count 2 >> endobj\n"
                + "2 0 obj << /Type /Page >> endobj\n3 0 obj << /Type/Page >> endobj\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
        StandInPageServer server = new StandInPageServer(folder.getRoot());
        String base = server.start(0);
        // the app's server, HTTP_MAIN, where the save sends its download record
        HttpServer records = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        records.createContext("/", e -> {
            got.add(e.getRequestURI().getPath() + " " + new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            e.sendResponseHeaders(200, -1);
            e.close();
        });
        records.start();
        String baseUrl = AppConfig.baseUrl;
        AppConfig.baseUrl = "http://127.0.0.1:" + records.getAddress().getPort();
        MorpheusConfig.getInstance().initialize(RuntimeEnvironment.getApplication());
        try {
            JSONObject info = new JSONObject();
            info.put("GUIDE_IP_PORT", base);
            info.put("GUIDE_FILE_DOWN_PAGE", "/guide/g.pdf");
            info.put("GUIDE_FILE_PATH", "guide");
            info.put("GUIDE_FILE_NM_NEW", "g.pdf");
            info.put("GUIDE_FILE_NM_ORG", "guide.pdf");
            info.put("CATEGORY_TYPE_CD", "01");
            info.put("GUIDE_NM", "Guide");
            info.put("GUIDE_SEQ", "1");
            info.put("BR_CD", "B1");
            info.put("EMP_NO", "E1");
            info.put("PROD_CD", "null");
            RequestParams params = new RequestParams();
            params.put("PARAMETERS", "selectInfo=" + URLEncoder.encode(info.toString(), "UTF-8"));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFViewActivity.class);
            intent.putExtra("PARAMS", params);

            PDFViewActivity activity = Robolectric.buildActivity(PDFViewActivity.class, intent).setup().get();
            TextView page = activity.findViewById(R.id.tvPage);
            assertEquals("1/2", awaitPage(activity, page, "1/2"));

            activity.findViewById(R.id.nextBtn).performClick();
            assertEquals("2/2", awaitPage(activity, page, "2/2"));

            activity.findViewById(R.id.downBtn).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String record = got.poll(10, TimeUnit.SECONDS);
            assertTrue(record, record.startsWith("/RSC.MHP_GUIDE_DOWN {") && record.contains("\"DOWN_KIND\":\"GDA\""));
        } finally {
            AppConfig.baseUrl = baseUrl;
            records.stop(0);
            server.stop();
        }
    }
}
