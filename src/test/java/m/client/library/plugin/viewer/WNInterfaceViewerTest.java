package m.client.library.plugin.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import app.client.library.addon.AddonTestBase;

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
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("url=http://127.0.0.1/files/a.pdf"));
	}
}
