package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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
import kr.co.sellefen.wiseportal.library.template.Template18;
import kr.co.sellefen.wiseportal.library.template.customview.CustomPdfView;
import kr.co.sellefen.wiseportal.stub.ArsSiteServer;

/** Template screens, PDF in a template: the document the data XML names is fetched from the site and shown in place of the page. */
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
			write("dataxml/18-data.xml", "<data>\n  <cell_count value=\"1\"/>\n  <cell>\n"
					+ "    <url value=\"URL;https://127.0.0.1:" + https.getPort() + "/terms.pdf\"/>\n  </cell>\n</data>\n");

			startSession();

			Intent screen = templateIntent(Template18.class, "18-pdf.xml");
			screen.putExtra("DATA_FLG", true);
			screen.putExtra("DATA_FILE_NAME", "18-data.xml");
			Template18 document = Robolectric.buildActivity(Template18.class, screen).setup().get();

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
