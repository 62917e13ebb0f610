/*
 * Stand-in for the company's ARS update server (part wise): a TCP server on 127.0.0.1 that speaks
 * the update protocol of the visual ARS library in plain text, each message framed by its length
 * in four decimal digits. When a phone connects it tells how many of the site's files are newer
 * than the phone's ("`0`2`U`1`<site>`<count>#0#0"), or "END" when there are none; to an update
 * request ("`<phone>`1`U`2`<site>`<version>") it answers "END" once it has nothing more to send.
 * File transfer itself is not served.
 */
package kr.co.sellefen.wiseportal.stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ArsUpdateServer implements AutoCloseable {

	private final String siteCode;
	private final int newerFiles;
	private final ServerSocket server;
	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

	public ArsUpdateServer(String siteCode, int newerFiles) throws IOException {
		this.siteCode = siteCode;
		this.newerFiles = newerFiles;
		this.server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(this::serve, "ars-update-stub");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public String nextMessage(long timeoutMillis) throws InterruptedException {
		return received.poll(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	private void serve() {
		try {
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					OutputStream out = socket.getOutputStream();
					send(out, "`0`2`U`1`" + siteCode + "`" + (newerFiles == 0 ? "END" : newerFiles + "#0#0"));
					DataInputStream in = new DataInputStream(socket.getInputStream());
					while (true) {
						byte[] header = new byte[4];
						in.readFully(header);
						byte[] body = new byte[Integer.parseInt(new String(header, StandardCharsets.US_ASCII).trim())];
						in.readFully(body);
						String message = new String(body, StandardCharsets.UTF_8);
						received.add(message);
						String[] fields = message.split("`", -1);
						if (fields.length > 4 && fields[3].equals("U") && fields[4].equals("2")) {
							send(out, "`" + fields[1] + "`2`U`2`" + siteCode + "`END");
						}
					}
				} catch (IOException e) {
					// the phone hung up
				}
			}
		} catch (RuntimeException e) {
			// closed
		}
	}

	private static void send(OutputStream out, String message) throws IOException {
		byte[] body = message.getBytes(StandardCharsets.UTF_8);
		out.write(String.format("%04d", body.length).getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
