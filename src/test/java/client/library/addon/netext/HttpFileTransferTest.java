package client.library.addon.netext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.client.library.addon.AddonTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HttpFileTransferTest extends AddonTestBase {
	private HttpServer server;
	private volatile String uploaded = "";

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/upload", exchange -> {
			uploaded = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] body = "stored".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/*
	 * Both transfers read the session cookie from the secure store, whose key comes from the licence;
	 * without a licence they stop there, so these tests go up to that point.
	 */
	@Test
	public void downloadAnswersABadAddressAndCancels() throws Exception {
		String bad = url("/files/a report.txt");
		String r = call("wn2NetHttpFileDownload", new JSONObject().put("url", bad).put("directory", activity.getFilesDir() + "/dl")
				.put("method", "GET").put("headers", "{}").put("parameters", "{}").put("timeout", "5000")
				.put("isOverwrite", "N").put("finish", "cbDone").put("progress", "cbProg").put("useIndicator", "N").toString());
		assertEquals("PROCESSING", new JSONObject(r).getString("status"));
		waitFor("failure", () -> String.valueOf(lastUrl()).startsWith("javascript:cbDone("));
		assertTrue(lastUrl(), lastUrl().contains("\"status\":\"FAIL\"") && lastUrl().contains("\"statusCode\":-1"));
		assertEquals("SUCCESS", new JSONObject(call("wn2NetHttpFileTransCancel", new JSONObject().put("url", bad).toString())).getString("status"));
	}

	@Test
	public void downloadWithoutHeadersAnswersABadAddress() throws Exception {
		call("wn2NetHttpFileDownload", new JSONObject().put("url", url("/files/a report.txt")).put("directory", activity.getFilesDir() + "/dl")
				.put("method", "GET").put("headers", "").put("parameters", "").put("timeout", "5000")
				.put("isOverwrite", "N").put("finish", "cbDone").put("progress", "cbProg").put("useIndicator", "N").toString());
		waitFor("failure", () -> String.valueOf(lastUrl()).startsWith("javascript:cbDone("));
		assertTrue(lastUrl(), lastUrl().contains("\"status\":\"FAIL\"") && lastUrl().contains("\"statusCode\":-1"));
	}

	@Test
	public void uploadStopsAtTheSecureStore() throws Exception {
		upload("N", "N");
		waitFor("upload", () -> String.valueOf(lastUrl()).startsWith("javascript:cbSent("));
		assertEquals("javascript:cbSent({\"status\":\"FAIL\",\"error\":\"Error Type: FILE_UPLOAD_ERROR\"});", lastUrl());
		assertEquals("", uploaded);
	}

	/* the user cancels the upload's progress dialog before its task has run */
	@Test
	public void cancelledUploadStopsAndAnswersNothing() throws Exception {
		List<Runnable> tasks = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		activity.getSharedPreferences("popera_mobile_config", Context.MODE_PRIVATE).edit()
				.putString("FILE_UPLOAD_PROGRESS_CANCELABLE", "true").commit();
		upload("Y", "Y");
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();
		tasks.get(0).run();
		ShadowLooper.idleMainLooper();
		assertFalse(lastUrl(), String.valueOf(lastUrl()).startsWith("javascript:cbSent("));
	}

	/** The page asks to upload a small text file to the stand-in, answering cbSent. */
	private void upload(String isAsync, String useIndicator) throws Exception {
		File local = new File(activity.getFilesDir(), "up.txt");
		Files.write(local.toPath(), "upload body".getBytes(StandardCharsets.UTF_8));
		call("wn2NetHttpFileUpload", new JSONObject().put("url", url("/upload")).put("headers", "").put("parameters", "{\"who\":\"me\"}")
				.put("files", new JSONArray().put(new JSONObject().put("name", "file").put("localpath", local.getPath()).put("mimetype", "text/plain")).toString())
				.put("timeout", "5000").put("encoding", "UTF-8").put("progress", "cbProg").put("finish", "cbSent")
				.put("isAsync", isAsync).put("useIndicator", useIndicator).toString());
	}
}
