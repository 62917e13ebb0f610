package app.webserver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import client.android.library.core.common.MorpheusConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local web server that the Application starts: it answers on the port it put in the config and refuses "..". */
@RunWith(RobolectricTestRunner.class)
public class LocalWebServerTest {

	private static String get(String target) throws Exception {
		int port = MorpheusConfig.getInstance().loadCount;
		Socket connected = null;
		// the server thread may still be opening its socket
		for (int i = 0; connected == null; i++) {
			try {
				connected = new Socket("127.0.0.1", port);
			} catch (java.net.ConnectException e) {
				if (i == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
		try (Socket socket = connected) {
			socket.setSoTimeout(10000);
			OutputStream out = socket.getOutputStream();
			out.write(("GET " + target + " HTTP/1.1\r\nHost: 127.0.0.1\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			out.flush();
			InputStream in = socket.getInputStream();
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void servesPagesAndRefusesParentSegments() throws Exception {
		assertTrue(MorpheusConfig.getInstance().loadCount >= 1050);
		String page = get("/res/www/index.html");
		assertTrue(page, page.startsWith("HTTP/1.1 200"));
		String escape = get("/res/www/../../../shared_prefs/x.xml");
		assertTrue(escape, escape.startsWith("HTTP/1.1 404"));
	}

	/* stopped while it waits for a connection, the server closes its socket and its thread ends */
	@Test
	public void stopServerEndsTheWaitingServer() throws Exception {
		int appPort = MorpheusConfig.getInstance().loadCount;
		LocalWebServer server = new LocalWebServer(org.robolectric.RuntimeEnvironment.getApplication());
		try {
			server.startServer();
			assertTrue(get("/res/www/index.html").startsWith("HTTP/1.1 200"));
			Thread.sleep(500); // back in accept
			server.stopServer();
			server.join(5000);
			assertFalse(server.isAlive());
		} finally {
			MorpheusConfig.getInstance().loadCount = appPort;
		}
	}

	/* another host on the network reaches none of the app's files: a connection to this host's own network address is refused */
	@Test
	public void answersOnLoopbackOnly() throws Exception {
		assertTrue(get("/res/www/index.html").startsWith("HTTP/1.1 200"));
		for (NetworkInterface nic : java.util.Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : java.util.Collections.list(nic.getInetAddresses())) {
				if (address.isLoopbackAddress() || address.isLinkLocalAddress()) {
					continue;
				}
				try (Socket socket = new Socket()) {
					socket.connect(new InetSocketAddress(address, MorpheusConfig.getInstance().loadCount), 2000);
					fail("connected on " + address);
				} catch (java.io.IOException e) {
					// refused or unreachable
				}
			}
		}
	}
}
