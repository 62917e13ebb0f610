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

import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.service.WMService;
import kr.co.sellefen.wiseportal.library.template.Template18;
import kr.co.sellefen.wiseportal.library.template.customview.CustomPdfView;
import kr.co.sellefen.wiseportal.stub.ArsSiteServer;

/** Job 3, PDF in a template: the document the data XML names is fetched from the site and shown in place of the page. */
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
			write("testsite/resource/18-pdf.xml", "<template>\n  <template_id value=\"18\"/>\n  <webview>\n"
					+ "    <web_url value=\"DATA_XML\"/>\n  </webview>\n  <button_count value=\"1\"/>\n"
					+ "  <button>\n    <text_content value=\"동의\"/>\n    <action value=\"1\"/>\n    <visible value=\"true\"/>\n  </button>\n"
					+ "</template>\n");
			write("dataxml/18-data.xml", "<data>\n  <cell_count value=\"1\"/>\n  <cell>\n"
					+ "    <url value=\"URL;https://127.0.0.1:" + https.getPort() + "/terms.pdf\"/>\n  </cell>\n</data>\n");

			Intent session = new Intent(app.getPackageName() + ".WMSERVICE");
			session.putExtra("SITE_CODE", "testsite");
			session.putExtra("SITE_IP", "127.0.0.1");
			session.putExtra("SITE_PORT", String.valueOf(server.getPort()));
			session.putExtra("PACKET", "`01012345678`1`A`3");
			Robolectric.buildService(WMService.class, session).create().startCommand(0, 1);
			assertEquals("`01012345678`1`A`3", server.nextMessage(5000));

			Intent screen = new Intent(app, Template18.class);
			screen.putExtra("PHONE_NUMBER", "01012345678");
			screen.putExtra("REQUEST_FILE_NAME", "18-pdf.xml");
			screen.putExtra("SITE_DIR", "testsite");
			screen.putExtra("APP_STATE", "IVR");
			screen.putExtra("DATA_FLG", true);
			screen.putExtra("DATA_FILE_NAME", "18-data.xml");
			Template18 document = Robolectric.buildActivity(Template18.class, screen).setup().get();

			View root = document.getWindow().getDecorView();
			CustomPdfView pdfView = find(root, CustomPdfView.class);
			assertEquals(View.VISIBLE, pdfView.getVisibility());
			assertEquals(View.GONE, find(root, WebView.class).getVisibility());
			File fetched = new File(WMConst.basePath + "/wisemobile/terms.pdf");
			waitFor("document", () -> fetched.length() == pdf.length);
			assertArrayEquals(pdf, Files.readAllBytes(fetched.toPath()));

			find(root, Button.class).performClick();
			assertEquals("`01012345678`1`B`1`1", server.nextMessage(5000));
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(plain);
		}
	}
}
