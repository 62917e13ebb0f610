package m.client.library.addon.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.client.library.addon.AddonTestBase;
import client.android.library.core.common.MorpheusConfig;
import com.zenratix.customer.mobile.AppConfig;
import mobile.client.android.library.core.managers.ResourceUpdater;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A server data request from the page reaches a server on 127.0.0.1 and its answer comes back through wnResponseDataToWeb. */
@RunWith(RobolectricTestRunner.class)
public class WNInterfaceNetTest extends AddonTestBase {
	private HttpServer server;
	private final AtomicInteger hits = new AtomicInteger();

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			byte[] request = exchange.getRequestBody().readAllBytes();
			byte[] body = ("{\"path\":\"" + exchange.getRequestURI().getPath() + "\",\"got\":" + new String(request, StandardCharsets.UTF_8) + "}")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		HashMap<String, Object> biz = new HashMap<String, Object>();
		biz.put("CLASS", "m.client.library.addon.net.stub.HttpNetworkModule");
		biz.put("URL", "http://127.0.0.1:" + server.getAddress().getPort());
		MorpheusConfig.getInstance().networkInfo.put("biz", biz);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/* HTTP_MAIN, which the app manifest names without an address, is the app's server (AppConfig.baseUrl) */
	@Test
	public void httpSendAnswersThePage() throws Exception {
		String baseUrl = AppConfig.baseUrl;
		AppConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			MorpheusConfig.getInstance().initialize(activity);
		} finally {
			AppConfig.baseUrl = baseUrl;
		}
		String r = call("wn2NetHttpSend", new JSONObject().put("server", "HTTP_MAIN").put("path", "user.info").put("method", "POST")
				.put("success", "cbOk").put("error", "cbErr").put("data", "{\"id\":7}").put("isEncrypt", "N").put("isIndicator", "N")
				.put("indicatorMessage", "").put("isDummy", "N").put("isCancelable", "N").put("tagId", "t1").put("timeout", "5000")
				.put("userData", "{}").put("href", "").toString());
		assertTrue(r, r.contains("PROCESSING"));
		waitFor("answer", () -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("WNResponseJsonDataFromServer("));
		String js = shadowOf(webView).getLastEvaluatedJavascript();
		assertTrue(js, js.startsWith("WNResponseJsonDataFromServer('user.info', cbOk, "));
		assertTrue(js, js.contains("\\\"got\\\":{\\\"id\\\":7}}\", 't1', \"{}\");"));
	}

	@Test
	public void socketSendMissingItsFieldsAnswersFail() throws Exception {
		String r = call("wn2NetSocketSend", new JSONObject().put("server", "biz").put("trcode", "user.info").toString());
		assertEquals(r, "FAIL", new JSONObject(r).getString("status"));
		assertEquals(0, hits.get());
	}

	@Test
	public void resourceResetPutsBackTheManifestVersion() throws Exception {
		app.client.android.library.core.utils.CoreUtils.putAppPref("CF_CURRENT_VERSION", "9.9.9", activity);
		MorpheusConfig.getInstance().useAssets = false;
		assertEquals("SUCCESS", call("wn2NetResetResourceVersion"));
		assertEquals(MorpheusConfig.getInstance().resourceVersion,
				app.client.android.library.core.utils.CoreUtils.getAppPref("CF_CURRENT_VERSION", activity));
		assertTrue(MorpheusConfig.getInstance().useAssets);
	}

	/*
	 * Without a licence file both requests stop at the licence check, before the update server is asked;
	 * the check stays in force.
	 */
	@Test
	public void resourceUpdateAndVersionCheckStopAtTheLicence() throws Exception {
		call("wn2NetResUpdate", new JSONObject().put("server", "biz").put("mode", "DEV").toString());
		call("wnRequestAppVersion", new JSONObject().put("targetServerName", "biz").put("mode", "DEV").put("callbackFunction", "cbVer").toString());
		assertEquals(0, hits.get());
		assertEquals("", app.client.android.library.core.utils.CoreUtils.getAppPref("CF_CURRENT_PARTITION_COUNT", activity));
	}

	/* a downloaded package whose MD5 is not the listed one is not unpacked, with external storage too */
	@Test
	public void resourceUpdateDoesNotUnpackAPackageWithAnotherMd5() throws Exception {
		ByteArrayOutputStream zip = pageZip();
		server.createContext("/res.zip", exchange -> {
			exchange.sendResponseHeaders(200, zip.size());
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(zip.toByteArray());
			}
		});
		MorpheusConfig.getInstance().usingExtStorage = true;
		File dir = new File(activity.getFilesDir(), "res");
		dir.mkdirs();
		assertEquals("UPDATE_RESOURCE_ERROR", update(dir, "http://127.0.0.1:" + server.getAddress().getPort() + "/res.zip",
				"00000000000000000000000000000000", zip.size()));
		assertFalse(new File(dir, "page.html").exists());
	}

	/* a package from the configured host whose certificate no trusted authority issued is not unpacked */
	@Test
	public void resourceUpdateRefusesAnUntrustedCertificate() throws Exception {
		ByteArrayOutputStream zip = pageZip();
		File site = java.nio.file.Files.createTempDirectory("site").toFile();
		java.nio.file.Files.write(new File(site, "res.zip").toPath(), zip.toByteArray());
		app.client.android.library.core.utils.CoreUtils.putAppPref("KEY_OPENSSL_HOSTNAME", "127.0.0.1", activity);
		File dir = new File(activity.getFilesDir(), "res");
		dir.mkdirs();
		try (kr.co.sellefen.wiseportal.stub.ArsSiteServer https = new kr.co.sellefen.wiseportal.stub.ArsSiteServer(site)) {
			assertEquals("UPDATE_RESOURCE_ERROR", update(dir, "https://127.0.0.1:" + https.getPort() + "/res.zip",
					app.client.android.library.core.utils.HashUtil.md5Bytes(zip.toByteArray()), zip.size()));
		}
		assertFalse(new File(dir, "page.html").exists());
	}

	/* a package holding one page */
	private static ByteArrayOutputStream pageZip() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("page.html"));
			out.write("<p>new</p>".getBytes(StandardCharsets.UTF_8));
		}
		return zip;
	}

	/* updates dir with the one package at url; answers the error code, or "finished" and the version */
	private String update(File dir, String url, String md5, int size) throws Exception {
		JSONObject file = new JSONObject().put("url", url).put("md5", md5);
		JSONObject set = new JSONObject().put("version", "1.0.1").put("total_file_size", size)
				.put("files", new JSONArray().put(file)).put("remove_files", new JSONArray());
		AtomicReference<String> outcome = new AtomicReference<String>();
		new ResourceUpdater(new JSONObject[] { set }, dir.getPath() + "/", "biz", new ResourceUpdater.UpdateCallback() {
			@Override public void onError(String errorCode, Exception e) { outcome.set(errorCode); }
			@Override public void onUpdateFinished(String version, String roleId) { outcome.set("finished " + version); }
			@Override public void onProgress(int total, int received, int remain, int percentage) { }
			@Override public void onAllDone() { }
		}, activity);
		waitFor("update", () -> outcome.get() != null);
		return outcome.get();
	}

	/* the cookies go; the secure store's session entry, keyed by the licence, can't be cleared, so the answer is FAIL */
	@Test
	public void cookieClearRemovesTheCookies() throws Exception {
		android.webkit.CookieManager.getInstance().setCookie("http://127.0.0.1", "sid=1");
		String r = call("wn2NetCookieClear");
		assertEquals(null, android.webkit.CookieManager.getInstance().getCookie("http://127.0.0.1"));
		assertEquals("FAIL", new JSONObject(r).getString("status"));
	}
}
