package m.client.library.addon.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.client.library.addon.AddonTestBase;
import client.android.library.core.common.MorpheusConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WNInterfaceZipTest extends AddonTestBase {

	@Test
	public void zipWithPasswordThenUnzip() throws Exception {
		String temp = MorpheusConfig.getInstance().getTempDir(activity);
		File src = new File(temp, "z/a.txt");
		src.getParentFile().mkdirs();
		Files.write(src.toPath(), "zipped".getBytes(StandardCharsets.UTF_8));

		call("wn2Zip", new JSONObject().put("path", "/out.zip")
				.put("list", new JSONArray().put(new JSONObject().put("path", "/z/a.txt")).toString())
				.put("password", "pw").put("useIndicator", "N").put("callback", "cbZip").toString());
		waitFor("zip callback", () -> String.valueOf(lastUrl()).startsWith("javascript:cbZip("));
		assertTrue(lastUrl(), lastUrl().contains("SUCCESS"));
		File zip = new File(temp, "out.zip");
		assertTrue(zip.length() > 0);

		String dest = activity.getFilesDir() + "/unzipped";
		call("wn2Unzip", new JSONObject().put("path", zip.getPath()).put("destination", dest).put("password", "pw")
				.put("useIndicator", "N").put("callback", "cbUnzip").toString());
		waitFor("unzip callback", () -> String.valueOf(lastUrl()).startsWith("javascript:cbUnzip("));
		assertTrue(lastUrl(), lastUrl().contains("SUCCESS"));
		assertEquals("zipped", new String(Files.readAllBytes(new File(dest, "a.txt").toPath()), StandardCharsets.UTF_8));
	}

	/* a zip name the call can't read answers FAIL and takes the indicator down */
	@Test
	public void unreadableUnzipAnswersFailAndClosesTheIndicator() throws Exception {
		call("wnUnZip", "/out.zip", "unzipped", "cbUnzip", "");
		waitFor("unzip callback", () -> String.valueOf(lastUrl()).startsWith("javascript:cbUnzip("));
		assertTrue(lastUrl(), lastUrl().contains("FAIL"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
