package client.library.addon.netext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.client.library.addon.AddonTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RobolectricTestRunner;

/** FTP upload, download and listing through the page's calls, against an FTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class FtpTransferTest extends AddonTestBase {
	private FakeFtpServer server;
	private UnixFakeFileSystem fs;

	@Before
	public void startServer() throws Exception {
		fs = new UnixFakeFileSystem();
		fs.add(new DirectoryEntry("/up"));
		fs.add(new FileEntry("/pub/hello.txt", "hello ftp"));
		fs.add(new FileEntry("/pub/two.txt", "second"));
		server = new FakeFtpServer();
		server.setServerControlPort(0);
		server.addUserAccount(new UserAccount("user", "secret", "/"));
		server.setFileSystem(fs);
		server.start();
		waitFor("ftp server", () -> server.isStarted());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private String connection(String password) throws Exception {
		return new JSONObject().put("host", "127.0.0.1").put("username", "user").put("password", password)
				.put("port", String.valueOf(server.getServerControlPort())).toString();
	}

	private String transfer(String method, String connection, JSONObject files) throws Exception {
		JSONObject request = new JSONObject().put("connectionInfo", connection).put("progress", "cbProg")
				.put("finish", "cbDone").put("willWaitResult", "TRUE");
		request.put(method.equals("wn2NetFtpListDownload") ? "path" : "files", files.toString());
		return call(method, request.toString());
	}

	@Test
	public void uploadDownloadAndList() throws Exception {
		File local = new File(activity.getFilesDir(), "up.txt");
		Files.write(local.toPath(), "from the app".getBytes(StandardCharsets.UTF_8));
		transfer("wn2NetFtpFileUpload", connection("secret"), new JSONObject().put("files", new JSONArray()
				.put(new JSONObject().put("localpath", local.getPath()).put("targetdir", "/up").put("targetname", "up.txt"))));
		waitFor("upload", () -> String.valueOf(lastUrl()).startsWith("javascript:cbDone("));
		assertTrue(lastUrl(), lastUrl().contains("SUCCESS"));
		assertTrue(fs.exists("/up/up.txt"));

		webView.loadUrl("about:blank");
		transfer("wn2NetFtpFileDownload", connection("secret"), new JSONObject().put("localpath", "dl")
				.put("serverfiles", new JSONArray().put("/pub/hello.txt")));
		waitFor("download", () -> String.valueOf(lastUrl()).startsWith("javascript:cbDone("));
		assertTrue(lastUrl(), lastUrl().contains("SUCCESS"));
		File got = new File(Environment.getExternalStorageDirectory(), "Android/data/test/dl/hello.txt");
		assertEquals("hello ftp", new String(Files.readAllBytes(got.toPath()), StandardCharsets.UTF_8));

		webView.loadUrl("about:blank");
		transfer("wn2NetFtpListDownload", connection("secret"), new JSONObject().put("serverpath", "/pub"));
		waitFor("list", () -> String.valueOf(lastUrl()).startsWith("javascript:cbDone("));
		assertTrue(lastUrl(), lastUrl().contains("SUCCESS") && lastUrl().contains("\"name\":\"hello.txt\"") && lastUrl().contains("\"name\":\"two.txt\""));
	}

	@Test
	public void requestsMissingAFieldAnswerFail() throws Exception {
		for (String method : new String[] {"wn2NetFtpFileDownload", "wn2NetFtpFileUpload", "wn2NetFtpListDownload", "wn2NetHttpFileUpload"}) {
			assertEquals(method, "FAIL", new JSONObject(call(method, "{}")).getString("status"));
		}
	}

	@Test
	public void wrongPasswordFails() throws Exception {
		transfer("wn2NetFtpFileDownload", connection("wrong"), new JSONObject().put("localpath", "dl")
				.put("serverfiles", new JSONArray().put("/pub/hello.txt")));
		waitFor("failure", () -> String.valueOf(lastUrl()).startsWith("javascript:cbDone("));
		assertTrue(lastUrl(), lastUrl().contains("_ERROR\"") && !lastUrl().contains("SUCCESS"));
	}
}
