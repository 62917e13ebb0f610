package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.sellefen.wiseportal.library.service.WMService;
import kr.co.sellefen.wiseportal.library.template.Template28;

/** Job 3, web pages: the server's page runs in the template, and its HybridApp button goes back over the session. */
@RunWith(RobolectricTestRunner.class)
public class WebTemplateTest extends WiseTestBase {

	@Test
	public void pageButtonIsSentThroughBridge() throws Exception {
		write("testsite/28-web.xml", "<template>\n  <template_id value=\"28\"/>\n  <webview>\n"
				+ "    <web_url value=\"page.html\"/>\n  </webview>\n</template>\n");
		write("testsite/resource/page.html", "<html><body><button>go</button></body></html>");
		Intent session = new Intent(app.getPackageName() + ".WMSERVICE");
		session.putExtra("SITE_CODE", "testsite");
		session.putExtra("SITE_IP", "127.0.0.1");
		session.putExtra("SITE_PORT", String.valueOf(server.getPort()));
		session.putExtra("PACKET", "`01012345678`1`A`3");
		Robolectric.buildService(WMService.class, session).create().startCommand(0, 1);
		assertEquals("`01012345678`1`A`3", server.nextMessage(5000));

		Intent screen = new Intent(app, Template28.class);
		screen.putExtra("PHONE_NUMBER", "01012345678");
		screen.putExtra("REQUEST_FILE_NAME", "28-web.xml");
		screen.putExtra("SITE_DIR", "testsite");
		screen.putExtra("APP_STATE", "IVR");
		Template28 web = Robolectric.buildActivity(Template28.class, screen).setup().get();
		WebView page = find(web.getWindow().getDecorView(), WebView.class);
		assertNotNull(page);
		Object bridge = shadowOf(page).getJavascriptInterface("HybridApp");
		assertNotNull(bridge);

		bridge.getClass().getMethod("javascriptToAppMessage2", String.class).invoke(bridge,
				"{\"type\":\"button\",\"action\":\"server\",\"submit\":\"\",\"dataXml\":\"\",\"code\":\"7\",\"cleardtmf\":\"false\"}");
		assertEquals("`01012345678`1`B`1`7", server.nextMessage(5000));
	}
}
