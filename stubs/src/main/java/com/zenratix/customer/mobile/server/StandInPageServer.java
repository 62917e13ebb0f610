/*
 * Stand-in for the app's web server at AppConfig.baseUrl, which can't be had: a small HTTP server
 * on this machine (127.0.0.1, port chosen at start, or the port of the "zenratix.baseUrl" setting)
 * that serves the files under one folder. A path without an extension is served from PATH.html,
 * so AppConfig.baseUrl + "/mo/ma/11/00/MOMA1100M00" is ROOT/mo/ma/11/00/MOMA1100M00.html.
 * Paths leaving the folder, and missing files, get 404; a POST to no file is a server request (HTTP_MAIN of the
 * app manifest): it is printed, and a JSON object is answered {"status":"SUCCESS","service":NAME,"request":...},
 * anything else refused with 400.
 * Run by hand for the driver: java -cp target/classes com.zenratix.customer.mobile.server.StandInPageServer [FOLDER]
 * (FOLDER defaults to stubs/www; the port is that of AppConfig.baseUrl).
 */
package com.zenratix.customer.mobile.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenratix.customer.mobile.AppConfig;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class StandInPageServer {
    private final File root;
    private HttpServer server;

    public StandInPageServer(File root) {
        this.root = root;
    }

    /** Starts on the given port (0: any free one); returns the base URL to use as AppConfig.baseUrl. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = URI.create(AppConfig.baseUrl).getPort();
        String url = new StandInPageServer(new File(args.length > 0 ? args[0] : "stubs/www")).start(port < 0 ? 80 : port);
        System.out.println("serving at " + url);
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!name.contains(".")) {
            path = path + ".html";
        }
        File file = new File(root, path).getCanonicalFile();
        byte[] body;
        int status;
        String type = "text/plain; charset=utf-8";
        if (file.getPath().startsWith(root.getCanonicalPath() + File.separator) && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
            status = 200;
            if (file.getName().endsWith(".html")) type = "text/html; charset=utf-8";
            else if (file.getName().endsWith(".pdf")) type = "application/pdf";
            else if (file.getName().endsWith(".js")) type = "application/javascript";
        } else if (exchange.getRequestMethod().equals("POST")) {
            String request = new String(exchange.getRequestBody().readAllBytes(), "UTF-8").trim();
            System.out.println("POST " + exchange.getRequestURI().getPath() + " " + request);
            boolean taken = request.startsWith("{") && request.endsWith("}");
            body = (taken ? "{\"status\":\"SUCCESS\",\"service\":\"" + name + "\",\"request\":" + request + "}"
                    : "refused: the request is no JSON object").getBytes("UTF-8");
            status = taken ? 200 : 400;
            if (taken) type = "application/json; charset=utf-8";
        } else {
            body = ("not found: " + exchange.getRequestURI().getPath()).getBytes("UTF-8");
            status = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
