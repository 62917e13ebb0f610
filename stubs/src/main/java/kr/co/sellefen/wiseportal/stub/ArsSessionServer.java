/*
 * Stand-in for the company's ARS session server (part wise): a TCP server on 127.0.0.1 that
 * speaks the session protocol of the visual ARS library. What a phone sends is AES (CBC, zero IV,
 * PKCS5) with the session key, Base64, then XOR 0x19, written in one piece; what the server sends
 * is masked the same way and framed by its length in four decimal digits. The session key is the
 * site's secret setting, shared with whoever starts the server.
 * A file upload comes on the same socket: a masked "<prefix>`S`<name>", the file's pieces, each
 * unmasked and framed by its length in four digits, a 0x01 mark, "<prefix>`I`" and the bytes, then
 * a masked "<prefix>`E`<count>`<index>". The server joins the pieces and, at the end, reports
 * "upload <name>: <n> bytes in <k> pieces" among the messages; upload(name) gives the file.
 */
package kr.co.sellefen.wiseportal.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ArsSessionServer implements AutoCloseable {

	private static final byte MASK = 0x19;

	private final byte[] key;
	private final ServerSocket server;
	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private volatile Socket client;
	private final Thread acceptor;
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private String uploadName;
	private ByteArrayOutputStream upload;
	private int pieces;

	public ArsSessionServer(byte[] key, int port) throws IOException {
		this.key = key;
		this.server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
		acceptor = new Thread(this::serve, "ars-session-stub");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The next message a phone sent, or null after timeoutMillis. */
	public String nextMessage(long timeoutMillis) throws InterruptedException {
		return received.poll(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	/** The file of the last whole upload under that name, or null. */
	public byte[] upload(String name) {
		return uploads.get(name);
	}

	/** Sends one message to the connected phone. */
	public void send(String message) throws IOException {
		long end = System.currentTimeMillis() + 5000;
		while (client == null && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}
		if (client == null) {
			throw new IOException("no phone connected");
		}
		byte[] body = mask(encrypt(message).getBytes(StandardCharsets.US_ASCII));
		OutputStream out = client.getOutputStream();
		out.write(String.format("%04d", body.length).getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	private void serve() {
		try {
			while (!server.isClosed()) {
				Socket socket = server.accept();
				client = socket;
				socket.setSoTimeout(150);
				read(socket);
			}
		} catch (IOException e) {
			// closed
		}
	}

	// a phone writes each message in one piece: the start of an upload's piece or a pause ends a run of them
	private void read(Socket socket) throws IOException {
		InputStream in = socket.getInputStream();
		ByteArrayOutputStream pending = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!socket.isClosed()) {
			int n;
			try {
				n = in.read(buffer);
			} catch (SocketTimeoutException e) {
				flush(pending, true);
				continue;
			}
			if (n < 0) {
				flush(pending, true);
				return;
			}
			pending.write(buffer, 0, n);
			flush(pending, false);
		}
	}

	// takes the whole pieces and the messages before them off pending; after a pause the rest is a message
	private void flush(ByteArrayOutputStream pending, boolean pause) {
		byte[] data = pending.toByteArray();
		int at = 0;
		while (at < data.length) {
			int piece = pieceAt(data, at);
			if (piece == at) {
				int end = at + 4 + Integer.parseInt(new String(data, at, 4, StandardCharsets.US_ASCII));
				if (end > data.length) {
					break;
				}
				piece(Arrays.copyOfRange(data, at + 5, end));
				at = end;
			} else if (piece > at || pause) {
				int end = piece > at ? piece : data.length;
				message(Arrays.copyOfRange(data, at, end));
				at = end;
			} else {
				break;
			}
		}
		pending.reset();
		pending.write(data, at, data.length - at);
	}

	// where an upload's piece starts: four digits and the 0x01 mark, which masked text never holds
	private static int pieceAt(byte[] data, int from) {
		for (int i = from; i + 4 < data.length; i++) {
			boolean digits = true;
			for (int k = i; k < i + 4 && digits; k++) {
				digits = data[k] >= '0' && data[k] <= '9';
			}
			if (digits && data[i + 4] == 1) {
				return i;
			}
		}
		return -1;
	}

	// "<prefix>`I`" then the file's bytes
	private void piece(byte[] body) {
		int mark = new String(body, StandardCharsets.ISO_8859_1).indexOf("`I`");
		if (upload == null || mark < 0) {
			received.add("!piece outside an upload:" + body.length + " bytes");
			return;
		}
		upload.write(body, mark + 3, body.length - mark - 3);
		pieces++;
	}

	// the phone writes its messages back to back without a mark between them: each one is the
	// shortest run of Base64 quads that decrypts (a cut inside a message leaves no valid padding)
	private void message(byte[] masked) {
		String text = new String(mask(masked), StandardCharsets.US_ASCII);
		for (int end = 4; end <= text.length(); end += 4) {
			String plain;
			try {
				plain = decrypt(text.substring(0, end));
			} catch (Exception e) {
				continue;
			}
			handle(plain);
			text = text.substring(end);
			end = 0;
		}
		if (!text.isEmpty()) {
			received.add("!undecodable:" + text);
		}
	}

	private void handle(String plain) {
		received.add(plain);
		String[] fields = plain.split("`", -1);
		if (fields.length == 5 && fields[3].equals("S")) {
			uploadName = fields[4];
			upload = new ByteArrayOutputStream();
			pieces = 0;
		} else if (upload != null && fields.length == 6 && fields[3].equals("E")) {
			uploads.put(uploadName, upload.toByteArray());
			received.add("upload " + uploadName + ": " + upload.size() + " bytes in " + pieces + " pieces");
			upload = null;
		}
	}

	private static byte[] mask(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ MASK);
		}
		return out;
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
		return cipher;
	}

	String encrypt(String plain) {
		try {
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	String decrypt(String base64) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
	}

	@Override
	public void close() throws IOException {
		server.close();
		if (client != null) {
			client.close();
		}
	}
}
