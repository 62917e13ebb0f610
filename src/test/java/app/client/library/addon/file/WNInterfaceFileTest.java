package app.client.library.addon.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import app.client.android.library.core.utils.FileUtils;
import app.client.android.library.core.utils.IOUtils;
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
	public void assetFolderListJoinsFolderAndName() throws Exception {
		JSONObject list = new JSONObject(call("wn2FileList", new JSONObject().put("path", "file:///android_asset/res/www").toString()));
		org.json.JSONArray entries = list.getJSONArray("list");
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			assertEquals("file:///android_asset/res/www/" + entry.getString("name"), entry.getString("source"));
			assertEquals("FILE", entry.getString("type"));
		}
		assertTrue(list.toString(), entries.length() > 0);
	}

	/* each asset stream counts as a reference of its asset manager until it is closed; the manager here serves these calls alone */
	@Test
	public void assetInfoListAndSizeCloseWhatTheyOpen() throws Exception {
		final android.content.res.AssetManager assets = new android.content.res.AssetManager();
		assets.setApkAssets(activity.getAssets().getApkAssets(), false);
		android.content.Context context = new android.content.ContextWrapper(activity) {
			@Override
			public android.content.res.AssetManager getAssets() { return assets; }
		};
		int open = org.robolectric.util.ReflectionHelpers.getField(assets, "mNumRefs");
		JSONObject info = new JSONObject(IOUtils.getAssetInfo(context, "file:///android_asset/res/www"));
		assertEquals(info.toString(), "SUCCESS", info.getString("status"));
		assertEquals("info", open, (int) org.robolectric.util.ReflectionHelpers.getField(assets, "mNumRefs"));
		assertEquals(2, IOUtils.listAssetInfo(context, "file:///android_asset/res/www").length());
		assertEquals("list", open, (int) org.robolectric.util.ReflectionHelpers.getField(assets, "mNumRefs"));
		assertTrue(IOUtils.getAssetSize(context, "file:///android_asset/res/www") > 0);
		assertEquals("size", open, (int) org.robolectric.util.ReflectionHelpers.getField(assets, "mNumRefs"));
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

	@Test
	public void legacyWriteKeepsTheRequestedEncoding() throws Exception {
		JSONObject w = new JSONObject(call("wnFileIoWriteFile", new JSONObject().put("name", "korean.txt").put("encode", "EUC-KR")
				.put("data", "한글").toString()));
		assertEquals(w.toString(), "SUCCESS", w.getString("status"));
		File written = new File(FileUtils.getRootDir() + "korean.txt");
		assertEquals("한글", new String(java.nio.file.Files.readAllBytes(written.toPath()), "EUC-KR"));
	}

	@Test
	public void legacyListOfAllCountsASubfolderOnce() throws Exception {
		File dir = new File(FileUtils.getRootDir() + "mixed");
		new File(dir, "sub").mkdirs();
		new File(dir, "a.txt").createNewFile();
		JSONObject list = new JSONObject(call("wnFileIoList", new JSONObject().put("name", "mixed").put("option", "ALL").toString()));
		assertEquals(list.toString(), "2", list.getString("all_count"));
		assertEquals(list.toString(), 2, list.getJSONArray("all_list").length());
	}

	@Test
	public void legacyCopyOfAFolderTakesFilesWithoutExtensionAndDottedFolders() throws Exception {
		File tree = new File(FileUtils.getRootDir() + "release");
		new File(tree, "v1.0").mkdirs();
		java.nio.file.Files.write(new File(tree, "NOTICE").toPath(), "n".getBytes());
		java.nio.file.Files.write(new File(tree, "v1.0/notes.txt").toPath(), "t".getBytes());
		JSONObject copied = new JSONObject(call("wnFileIoCopy", new JSONObject().put("source", "release").put("destination", "release2")
				.put("overwrite", "YES").put("option", "DIR").toString()));
		assertEquals(copied.toString(), "SUCCESS", copied.getString("status"));
		File copy = new File(FileUtils.getRootDir() + "release2");
		assertEquals("n", new String(java.nio.file.Files.readAllBytes(new File(copy, "NOTICE").toPath())));
		assertEquals("t", new String(java.nio.file.Files.readAllBytes(new File(copy, "v1.0/notes.txt").toPath())));
	}

	private String transfer(String method, File from, File to, String finish) throws Exception {
		return call(method, new JSONObject().put("source", from.getPath()).put("destination", to.getPath())
				.put("isOverwrite", "Y").put("useIndicator", "N").put("finish", finish).put("progress", "cbProg").toString());
	}

	/* file contents are read through IOUtils, whose hidden suffix sends every file to the licence-keyed decryption, so the trees hold folders only */
	@Test
	public void copyAndMoveADirectoryTree() throws Exception {
		File tree = new File(activity.getFilesDir(), "tree");
		new File(tree, "a/b").mkdirs();
		assertEquals("PROCESSING", new JSONObject(transfer("wn2FileCopy", tree, new File(activity.getFilesDir(), "copy"), "cbCopy")).getString("status"));
		waitFor("copy", () -> String.valueOf(lastUrl()).startsWith("javascript:cbCopy("));
		assertTrue(lastUrl(), lastUrl().contains("\"status\":\"SUCCESS\",\"type\":\"DIR\""));
		assertTrue(new File(activity.getFilesDir(), "copy/a/b").isDirectory());
		assertTrue(new File(tree, "a/b").isDirectory());

		transfer("wn2FileMove", tree, new File(activity.getFilesDir(), "moved"), "cbMove");
		waitFor("move", () -> String.valueOf(lastUrl()).startsWith("javascript:cbMove("));
		assertTrue(new File(activity.getFilesDir(), "moved/a/b").isDirectory());
		assertFalse(tree.exists());

		JSONObject missing = new JSONObject(transfer("wn2FileCopy", new File(activity.getFilesDir(), "none"), new File(activity.getFilesDir(), "x"), "cbCopy"));
		assertEquals("FAIL", missing.getString("status"));
	}

	private String copyWithCopier(String source, File to) {
		final StringBuilder outcome = new StringBuilder();
		new AsyncFileCopier(activity, source, to.getPath(), 0, new AsyncFileCopier.CopyCallback() {
			public void onSuccess(boolean isFileCopy) { outcome.append(isFileCopy ? "FILE" : "DIR"); }
			public void onFailed(String errorType, Exception e) { outcome.append("FAIL"); }
			public void onProgress(String src, String target, int total, int written, int left, int percent) { }
		}, "YES", false).run();
		return outcome.toString();
	}

	@Test
	public void copierTakesAnAssetFolderAndRefusesAMissingAsset() throws Exception {
		File to = new File(activity.getFilesDir(), "assetcopy");
		assertFalse("FAIL".equals(copyWithCopier("file:///android_asset/res/www", to)));
		assertEquals(548, new File(to, "index.html").length());
		assertEquals("FAIL", copyWithCopier("file:///android_asset/none", new File(activity.getFilesDir(), "nonecopy")));
	}

	@Test
	public void copyOfAFolderWithFilesAnswersDir() throws Exception {
		assertEquals("DIR", copyWithCopier("file:///android_asset/res/www", new File(activity.getFilesDir(), "wwwcopy")));
	}

	/* the plain file's read goes to the licence-keyed decryption (see above), so it cannot be read here */
	@Test
	public void moveOfAFileThatCannotBeReadFailsAndKeepsIt() throws Exception {
		File plain = new File(activity.getFilesDir(), "keep.txt");
		java.nio.file.Files.write(plain.toPath(), "keep".getBytes());
		transfer("wn2FileMove", plain, new File(activity.getFilesDir(), "moved.txt"), "cbMove");
		waitFor("move", () -> String.valueOf(lastUrl()).startsWith("javascript:cbMove("));
		assertTrue(lastUrl(), lastUrl().contains("\"status\":\"FAIL\""));
		assertEquals("keep", new String(java.nio.file.Files.readAllBytes(plain.toPath())));
	}

	@Test
	public void copyAndMoveRequestsThatAreNoJsonAnswerFail() throws Exception {
		assertEquals("FAIL", new JSONObject(call("wn2FileCopy", "tree copy")).getString("status"));
		assertEquals("FAIL", new JSONObject(call("wn2FileMove", "tree moved")).getString("status"));
	}

	/* encryption needs the licence's key and its file suffix is hidden; wn2FileWrite opens the file with a hidden (empty) mode */
	@Test
	public void encryptDecryptAndWriteStopAtTheLicenceAndHiddenStrings() throws Exception {
		File plain = new File(activity.getFilesDir(), "plain.txt");
		java.nio.file.Files.write(plain.toPath(), "secret".getBytes());
		assertEquals("false", call("wn2EncryptFile", new JSONObject().put("path", plain.getPath()).toString()));
		assertEquals("false", call("wn2DecryptFile", new JSONObject().put("path", plain.getPath()).toString()));
		assertEquals("secret", new String(java.nio.file.Files.readAllBytes(plain.toPath())));

		call("wn2FileWrite", new JSONObject().put("path", activity.getFilesDir() + "/w.txt").put("contents", "abc").put("encoding", "UTF-8")
				.put("useIndicator", "N").put("callback", "cbWrite").put("mode", "OVERWRITE").toString());
		waitFor("write", () -> String.valueOf(lastUrl()).startsWith("javascript:cbWrite("));
		assertTrue(lastUrl(), lastUrl().contains("\"status\":\"FAIL\"") && lastUrl().contains("Illegal mode"));
	}
}
