package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.sellefen.wiseportal.library.template.Template18;
import kr.co.sellefen.wiseportal.library.template.Template28;

/** Template screens, web pages: the server's page runs in the template, and its HybridApp button goes back over the session. */
@RunWith(RobolectricTestRunner.class)
public class WebTemplateTest extends WiseTestBase {

	@Test
	public void pageButtonIsSentThroughBridge() throws Exception {
		write("testsite/28-web.xml", "<template>\n  <template_id value=\"28\"/>\n  <webview>\n"
				+ "    <web_url value=\"page.html\"/>\n  </webview>\n</template>\n");
		write("testsite/resource/page.html", "<html><body><button>go</button></body></html>");
		Template28 web = open(Template28.class, "28-web.xml");
		WebView page = find(web.getWindow().getDecorView(), WebView.class);
		assertNotNull(page);
		assertEquals("file:///" + kr.co.sellefen.wiseportal.library.common.WMConst.basePath + "/wisemobile/testsite/resource/page.html",
				shadowOf(page).getLastLoadedUrl());
		Object bridge = shadowOf(page).getJavascriptInterface("HybridApp");
		assertNotNull(bridge);

		bridge.getClass().getMethod("javascriptToAppMessage2", String.class).invoke(bridge,
				"{\"type\":\"button\",\"action\":\"server\",\"submit\":\"\",\"dataXml\":\"\",\"code\":\"7\",\"cleardtmf\":\"false\"}");
		assertEquals("`01012345678`1`B`1`7", server.nextMessage(5000));
	}

	/** A page with its style sheet, both already on the phone: the page shows without a download. */
	@Test
	public void pageWithStyleOnPhoneLoadsFromPhone() throws Exception {
		styledPageLoadsFromPhone("28", Template28.class);
	}

	/** The same in the button template: the page shows without a download. */
	@Test
	public void buttonTemplatePageWithStyleOnPhoneLoadsFromPhone() throws Exception {
		styledPageLoadsFromPhone("18", Template18.class);
	}

	/** A page whose style sheet isn't on the phone, before the phone has the site's info: no download, the page shows from the phone. */
	@Test
	public void pageWithMissingStyleWithoutSiteInfoLoadsFromPhone() throws Exception {
		write("testsite/28-unstyled.xml", "<template>\n  <template_id value=\"28\"/>\n  <webview>\n"
				+ "    <web_url value=\"page.html;page.css\"/>\n  </webview>\n</template>\n");
		write("testsite/resource/page.html", "<html><body>hello</body></html>");
		Template28 web = open(Template28.class, "28-unstyled.xml");
		WebView page = find(web.getWindow().getDecorView(), WebView.class);
		assertEquals("file:///" + kr.co.sellefen.wiseportal.library.common.WMConst.basePath + "/wisemobile/testsite/resource/page.html",
				shadowOf(page).getLastLoadedUrl());
	}

	private void styledPageLoadsFromPhone(String id, Class<? extends android.app.Activity> template) throws Exception {
		write("testsite/" + id + "-styled.xml", "<template>\n  <template_id value=\"" + id + "\"/>\n  <webview>\n"
				+ "    <web_url value=\"page.html;page.css\"/>\n  </webview>\n</template>\n");
		write("testsite/resource/page.html", "<html><body>hello</body></html>");
		write("testsite/resource/page.css", "body { color: black; }");
		android.app.Activity web = open(template, id + "-styled.xml");
		WebView page = find(web.getWindow().getDecorView(), WebView.class);
		assertEquals("file:///" + kr.co.sellefen.wiseportal.library.common.WMConst.basePath + "/wisemobile/testsite/resource/page.html",
				shadowOf(page).getLastLoadedUrl());
	}
}
