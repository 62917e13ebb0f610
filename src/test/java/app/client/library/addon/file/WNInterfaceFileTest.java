package app.client.library.addon.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import app.client.library.addon.AddonTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WNInterfaceFileTest extends AddonTestBase {

	@Test
	public void createListInfoRemove() throws Exception {
		String dir = activity.getFilesDir() + "/docs";
		JSONObject created = new JSONObject(call("wn2FileCreate", new JSONObject().put("path", dir).put("type", "DIR").toString()));
		assertEquals("SUCCESS", created.getString("status"));
		assertTrue(new File(dir).isDirectory());
		call("wn2FileCreate", new JSONObject().put("path", dir + "/a.txt").put("type", "FILE").toString());
		JSONObject again = new JSONObject(call("wn2FileCreate", new JSONObject().put("path", dir + "/a.txt").put("type", "FILE").toString()));
		assertEquals("FAIL", again.getString("status"));

		JSONObject list = new JSONObject(call("wn2FileList", new JSONObject().put("path", dir).toString()));
		assertEquals("a.txt", list.getJSONArray("list").getJSONObject(0).getString("name"));
		String info = call("wn2FileInfo", new JSONObject().put("path", dir + "/a.txt").toString());
		assertTrue(info, info.contains("a.txt"));

		JSONObject removed = new JSONObject(call("wn2FileRemove", new JSONObject().put("path", dir).toString()));
		assertEquals("SUCCESS", removed.getString("status"));
		assertFalse(new File(dir).exists());
	}

	@Test
	public void legacyWriteThenReadInsideTheDocumentRoot() throws Exception {
		JSONObject w = new JSONObject(call("wnFileIoWriteFile", new JSONObject().put("name", "legacy.txt").put("encode", "UTF-8")
				.put("data", "abc").toString()));
		assertEquals(w.toString(), "SUCCESS", w.getString("status"));
		call("wnFileIoReadFile", new JSONObject().put("name", "legacy.txt").put("encode", "UTF-8").put("cb_func", "cbRead").toString());
		ShadowLooper.idleMainLooper();
		assertTrue(lastUrl(), lastUrl().startsWith("javascript:WNCBFileIo(cbRead, '{") && lastUrl().endsWith("\"abc\");"));
		assertTrue(lastUrl(), lastUrl().contains("\"status\":\"SUCCESS\""));

		JSONObject out = new JSONObject(call("wnFileIoWriteFile", new JSONObject().put("name", "../../escape.txt").put("encode", "UTF-8")
				.put("data", "abc").toString()));
		assertFalse(out.toString(), "SUCCESS".equals(out.getString("status")));
	}
}
