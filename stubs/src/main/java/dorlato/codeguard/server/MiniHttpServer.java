/*
 * Helper of the stand-in servers under stubs/: a very small HTTP/1.0 server on a socket of this
 * machine (one request per connection), which keeps header names exactly as the handler writes them.
 */
package dorlato.codeguard.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

public class MiniHttpServer {

    public static class Request {
        public String method;
        public String path;
        public String query;
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        public byte[] body = new byte[0];
    }

    public static class Response {
        public int status = 200;
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        public byte[] body = new byte[0];
    }

    public interface Handler {
        void handle(Request req, Response resp) throws Exception;
    }

    private final ServerSocket socket;
    private final Handler handler;
    private volatile boolean running = true;

    public MiniHttpServer(String host, int port, Handler handler) throws Exception {
        this.socket = new ServerSocket(port, 50, InetAddress.getByName(host));
        this.handler = handler;
        Thread t = new Thread(this::loop, "stand-in-http");
        t.setDaemon(true);
        t.start();
    }

    public String getUrl() {
        return "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort() + "/";
    }

    public void stop() {
        running = false;
        try {
            socket.close();
        } catch (Exception ignored) {
        }
    }

    private void loop() {
        while (running) {
            try {
                final Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s));
                t.setDaemon(true);
                t.start();
            } catch (Exception e) {
                return;
            }
        }
    }

    private static String readLine(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') bos.write(c);
        }
        return bos.toString("ISO-8859-1");
    }

    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            Request req = new Request();
            String[] line = readLine(in).split(" ");
            req.method = line[0];
            String uri = line[1];
            int q = uri.indexOf('?');
            req.path = q < 0 ? uri : uri.substring(0, q);
            req.query = q < 0 ? null : uri.substring(q + 1);
            for (String h = readLine(in); h.length() > 0; h = readLine(in)) {
                int i = h.indexOf(':');
                if (i > 0) req.headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
            }
            String len = req.headers.get("content-length");
            if (len != null) {
                req.body = new byte[Integer.parseInt(len)];
                int off = 0;
                while (off < req.body.length) {
                    int n = in.read(req.body, off, req.body.length - off);
                    if (n < 0) break;
                    off += n;
                }
            }
            Response resp = new Response();
            try {
                handler.handle(req, resp);
            } catch (Exception e) {
                resp.status = 500;
                resp.body = String.valueOf(e).getBytes("UTF-8");
            }
            OutputStream out = s.getOutputStream();
            StringBuilder sb = new StringBuilder("HTTP/1.0 " + resp.status + (resp.status == 200 ? " OK" : " Error") + "\r\n");
            for (Map.Entry<String, String> e : resp.headers.entrySet()) {
                sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            }
            sb.append("Content-Length: ").append(resp.body.length).append("\r\nConnection: close\r\n\r\n");
            out.write(sb.toString().getBytes("ISO-8859-1"));
            out.write(resp.body);
            out.flush();
        } catch (Exception ignored) {
        } finally {
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
    }
}
