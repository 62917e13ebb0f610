/*
 * Stand-in for the company's ARS update server (part wise): a TCP server on 127.0.0.1 that speaks
 * the update protocol of the visual ARS library in plain text, each message framed by its length
 * in four decimal digits. It serves the files of one folder, all at one version.
 * - When a phone connects it tells how many files it holds ("`0`2`U`1`<site>`<xml>#<others>#0"),
 *   or "END" when it holds none.
 * - To an update request ("`<phone>`1`U`2`<site>`<a>#<i>#<s>") it sends each xml file (kind 4A)
 *   when the phone's first version differs from its own, and each other file (kind 4I) when the
 *   second differs, then "`<phone>`2`U`2`<site>`END".
 * - To a file request ("`<phone>`1`U`3|5`<site>`<name>") it sends that file as kind 4U, and to
 *   "`<phone>`1`U`6`<site>`<name>;<name>..." the named files zipped into one as kind 6U; a file
 *   it lacks is answered "`<phone>`2`U`<command>`<site>`ERROR".
 * A file goes as "S" (size and name), "I" pieces (the bytes after the sixth field) and "E" (version).
 */
package kr.co.sellefen.wiseportal.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ArsUpdateServer implements AutoCloseable {

	/** Bytes of a file per "I" piece: the phone reads a message into 2048 bytes. */
	private static final int PIECE = 1024;

	private final String siteCode;
	private final File folder;
	private final String version;
	private final ServerSocket server;
	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

	/** folder holds the site's files (null: none); version is the version of all of them. */
	public ArsUpdateServer(String siteCode, File folder, String version) throws IOException {
		this.siteCode = siteCode;
		this.folder = folder;
		this.version = version;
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

	private List<File> files(boolean xml) {
		List<File> out = new ArrayList<File>();
		File[] all = folder == null ? null : folder.listFiles();
		if (all != null) {
			for (File file : all) {
				if (file.isFile() && file.getName().endsWith(".xml") == xml) {
					out.add(file);
				}
			}
		}
		return out;
	}

	private void serve() {
		try {
			while (!server.isClosed()) {
				Socket socket = server.accept();
				Thread session = new Thread(() -> talk(socket), "ars-update-session");
				session.setDaemon(true);
				session.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void talk(Socket socket) {
		try (Socket s = socket) {
			OutputStream out = s.getOutputStream();
			int xml = files(true).size();
			int others = files(false).size();
			send(out, "`0`2`U`1`" + siteCode + "`" + (xml + others == 0 ? "END" : xml + "#" + others + "#0"));
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				byte[] header = new byte[4];
				in.readFully(header);
				byte[] body = new byte[Integer.parseInt(new String(header, StandardCharsets.US_ASCII).trim())];
				in.readFully(body);
				String message = new String(body, StandardCharsets.UTF_8);
				received.add(message);
				String[] fields = message.split("`", -1);
				if (fields.length < 7 || !fields[3].equals("U")) {
					continue;
				}
				String phone = fields[1];
				String command = fields[4];
				if (command.equals("2")) {
					String[] have = fields[6].split("#", -1);
					if (have.length < 1 || !version.equals(have[0])) {
						for (File file : files(true)) {
							sendFile(out, phone, "4A", file.getName(), Files.readAllBytes(file.toPath()));
						}
					}
					if (have.length < 2 || !version.equals(have[1])) {
						for (File file : files(false)) {
							sendFile(out, phone, "4I", file.getName(), Files.readAllBytes(file.toPath()));
						}
					}
					send(out, "`" + phone + "`2`U`2`" + siteCode + "`END");
				} else if (command.equals("3") || command.equals("5")) {
					File file = folder == null ? null : new File(folder, new File(fields[6]).getName());
					if (!fields[5].equals(siteCode) || file == null || !file.isFile()) {
						send(out, "`" + phone + "`2`U`" + command + "`" + fields[5] + "`ERROR");
					} else {
						sendFile(out, phone, "4U", file.getName(), Files.readAllBytes(file.toPath()));
					}
				} else if (command.equals("6")) {
					byte[] zip = zip(fields[6].split(";"));
					if (!fields[5].equals(siteCode) || zip == null) {
						send(out, "`" + phone + "`2`U`6`" + fields[5] + "`ERROR");
					} else {
						sendFile(out, phone, "6U", siteCode + ".zip", zip);
					}
				}
			}
		} catch (IOException | RuntimeException e) {
			// the phone hung up
		}
	}

	private byte[] zip(String[] names) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String name : names) {
				File file = folder == null ? null : new File(folder, new File(name).getName());
				if (file == null || !file.isFile()) {
					return null;
				}
				zip.putNextEntry(new ZipEntry(file.getName()));
				zip.write(Files.readAllBytes(file.toPath()));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	private void sendFile(OutputStream out, String phone, String kind, String name, byte[] data) throws IOException {
		String head = "`" + phone + "`2`U`" + kind + "`";
		send(out, head + "S`" + data.length + "`" + name);
		for (int at = 0; at < data.length; at += PIECE) {
			ByteArrayOutputStream piece = new ByteArrayOutputStream();
			piece.write((head + "I`").getBytes(StandardCharsets.US_ASCII));
			piece.write(data, at, Math.min(PIECE, data.length - at));
			send(out, piece.toByteArray());
		}
		send(out, head + "E`" + version);
	}

	private static void send(OutputStream out, String message) throws IOException {
		send(out, message.getBytes(StandardCharsets.UTF_8));
	}

	private static synchronized void send(OutputStream out, byte[] body) throws IOException {
		out.write(String.format("%04d", body.length).getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
