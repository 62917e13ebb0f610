package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.service.WMResourceCheckService;
import kr.co.sellefen.wiseportal.library.template.Template18;
import kr.co.sellefen.wiseportal.library.template.customview.CustomPdfView;
import kr.co.sellefen.wiseportal.stub.ArsSiteServer;
import kr.co.sellefen.wiseportal.stub.ArsUpdateServer;

/** Template screens, PDF in a template: the resource check fetches the screen's data XML, and the document it names is fetched from the site and shown in place of the page. */
@RunWith(RobolectricTestRunner.class)
public class PdfTemplateTest extends WiseTestBase {

	@Test
	public void documentIsFetchedAndShownThenButtonSent() throws Exception {
		byte[] pdf = "%PDF-1.4\n1 0 obj\n<< /Type /Page >>\nendobj\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
		File site = new File(app.getCacheDir(), "site");
		site.mkdirs();
		Files.write(new File(site, "terms.pdf").toPath(), pdf);
		SSLSocketFactory plain = HttpsURLConnection.getDefaultSSLSocketFactory();
		try (ArsSiteServer https = new ArsSiteServer(site)) {
			HttpsURLConnection.setDefaultSSLSocketFactory(https.trustingSocketFactory());
			write("testsite/18-pdf.xml", "<template>\n  <template_id value=\"18\"/>\n  <webview>\n"
					+ "    <web_url value=\"DATA_XML\"/>\n  </webview>\n  <button_count value=\"1\"/>\n"
					+ "  <button>\n    <text_content value=\"동의\"/>\n    <action value=\"1\"/>\n    <visible value=\"true\"/>\n  </button>\n"
					+ "</template>\n");
			File updates = new File(app.getCacheDir(), "ars-update");
			updates.mkdirs();
			Files.write(new File(updates, "18-data.xml").toPath(), ("<data>\n  <cell_count value=\"1\"/>\n  <cell>\n"
					+ "    <url value=\"URL;https://127.0.0.1:" + https.getPort() + "/terms.pdf\"/>\n  </cell>\n</data>\n").getBytes(StandardCharsets.UTF_8));
			app.getSharedPreferences("wisemobile_preference", 0).edit().putBoolean("personal_infomation_flag", true).commit();

			startSession();

			final Intent[] screen = new Intent[1];
			try (ArsUpdateServer update = new ArsUpdateServer("testsite", updates, "1.0")) {
				Intent check = new Intent(app.getPackageName() + ".TEMPLATE_SERVICE").putExtras(templateIntent(Template18.class, "18-pdf.xml"));
				check.putExtra("SITE_IP", "127.0.0.1");
				check.putExtra("SITE_UPDATE_PORT", String.valueOf(update.getPort()));
				check.putExtra("DATA_FLG", true);
				check.putExtra("DATA_FILE_NAME", "18-data.xml");
				Robolectric.buildService(WMResourceCheckService.class, check).create().startCommand(0, 1);
				waitFor("screen", () -> (screen[0] = shadowOf(app).getNextStartedActivity()) != null);
				assertEquals("`01012345678`1`U`5`testsite`18-data.xml", update.nextMessage(1000));
			}
			Template18 document = Robolectric.buildActivity(Template18.class, screen[0]).setup().get();

			View root = document.getWindow().getDecorView();
			CustomPdfView pdfView = find(root, CustomPdfView.class);
			assertEquals(View.VISIBLE, pdfView.getVisibility());
			assertEquals(View.GONE, find(root, WebView.class).getVisibility());
			// the view saves into the folder WMConst.basePath named when its class was first loaded (in the shared
			// sandbox maybe by an earlier test) and hands the saved file's path on as the payload to send
			final File[] fetched = new File[1];
			waitFor("document", () -> {
				String saved = WiseSingleton.getInstance(app).getSendPayload();
				return saved != null && (fetched[0] = new File(saved)).length() == pdf.length;
			});
			assertEquals("wisemobile/terms.pdf", fetched[0].getParentFile().getName() + "/" + fetched[0].getName());
			assertArrayEquals(pdf, Files.readAllBytes(fetched[0].toPath()));

			find(root, Button.class).performClick();
			assertEquals("`01012345678`1`B`1`1", server.nextMessage(5000));
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(plain);
		}
	}
}
