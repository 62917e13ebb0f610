package m.client.library.plugin.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.client.library.addon.AddonTestBase;
import m.client.android.library.core.customview.MPWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WNInterfaceViewerTest extends AddonTestBase {

	private String open(File file) throws Exception {
		return call("wn2PluginViewerDocOpen", new JSONObject().put("path", file.getPath()).put("orientation", "DEFAULT")
				.put("animation", "NONE").toString());
	}

	@Test
	public void pdfOpensInThePdfViewerAndOtherTypesInAnApp() throws Exception {
		File pdf = new File(activity.getFilesDir(), "doc.pdf");
		Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
		assertEquals("SUCCESS", new JSONObject(open(pdf)).getString("status"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(pdf.getPath(), started.getStringExtra(MuPDFActivity.EXTRA_PDFFILENAME));
		MuPDFActivity viewer = Robolectric.buildActivity(MuPDFActivity.class, started).setup().get();
		assertTrue(viewer.findViewById(android.R.id.content) != null);

		File doc = new File(activity.getFilesDir(), "report.docx");
		Files.write(doc.toPath(), new byte[] {1, 2, 3});
		open(doc);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/msword", view.getType());
		assertEquals("content", view.getData().getScheme());

		JSONObject missing = new JSONObject(open(new File(activity.getFilesDir(), "none.pdf")));
		assertEquals("FAIL", missing.getString("status"));
	}

	@Test
	public void onlineViewerLoadsTheDocumentUrl() throws Exception {
		call("wn2PluginViewerDocGview", "http://127.0.0.1/files/a.pdf");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DocViewerActivity.class.getName(), started.getComponent().getClassName());
		DocViewerActivity viewer = Robolectric.buildActivity(DocViewerActivity.class, started).setup().get();
		WebView page = (WebView) ((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("url=http%3A%2F%2F127.0.0.1%2Ffiles%2Fa.pdf"));
	}

	@Test
	public void googleViewersGetTheWholeDocumentUrl() throws Exception {
		String doc = "http://127.0.0.1/doc?id=7&page=2";
		call("docActViewer", doc, "{}");
		call("wn2PluginViewerDocOpenWithGoogleDocsViewer", new JSONObject().put("url", doc).put("orientation", "DEFAULT")
				.put("animation", "NONE").toString());
		for (int i = 0; i < 2; i++) {
			String viewed = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
			assertEquals(viewed, doc, Uri.parse(viewed).getQueryParameter("url"));
		}
	}

	@Test
	public void downloadedDocumentGoesToTheViewerWithReadAccess() throws Exception {
		File doc = new File(activity.getFilesDir(), "viewFile.hwp");
		Files.write(doc.toPath(), new byte[] {1, 2, 3});
		new WNInterfaceViewer(activity, webView).ExDocumentViewer(doc.getPath());
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals("content", view.getData().getScheme());
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void downloadKeepsTheDocumentsOwnExtension() throws Exception {
		HttpServer server = serving("PK");
		try {
			new WNInterfaceViewer(activity, webView).exWnDocViewer("cb", new JSONObject()
					.put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/report.xlsx").put("local", "TRUE").toString());
			waitFor("the viewer", () -> shadowOf(activity).peekNextStartedActivity() != null);
			String path = shadowOf(activity).getNextStartedActivity().getData().getPath();
			assertTrue(path, path.endsWith("/viewFile.xlsx"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void downloadThatCannotBeShownAnswersThePageOnTheMainThread() throws Exception {
		List<String> answers = new CopyOnWriteArrayList<>();
		MPWebView page = new MPWebView(activity) {
			@Override
			public void loadUrl(String url) {
				answers.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "other ") + url);
			}
		};
		WNInterfaceViewer viewer = new WNInterfaceViewer(activity, page);
		HttpServer server = serving("hi");
		try {
			String site = "http://127.0.0.1:" + server.getAddress().getPort();
			String[] urls = {site + "/a.zip", "tp:" + site + "/a.pdf", "http://127.0.0.1:1/a.pdf", site + "/a.txt"};
			for (int i = 0; i < urls.length; i++) {
				viewer.exWnDocViewer("cb", new JSONObject().put("url", urls[i]).put("local", "TRUE").toString());
				int n = i + 1;
				waitFor("the page's answer", () -> answers.size() == n);
				assertTrue(answers.get(i), answers.get(i).startsWith("main javascript:CBExWNViewer("));
			}
		} finally {
			server.stop(0);
		}
	}

	/** A started server on this machine that answers every path with the given two-byte body. */
	private static HttpServer serving(String body) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		});
		server.start();
		return server;
	}
}
