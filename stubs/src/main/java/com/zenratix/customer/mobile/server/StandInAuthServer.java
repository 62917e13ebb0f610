/*
 * Stand-in for the sign-in (OAuth) server behind AuthClient, which can't be had: a small HTTP
 * server on this machine (127.0.0.1, port chosen at start) that answers auth.do, sign.do, join.do
 * and joinSuccess.do. Access tokens are issued by issueToken (what the OAuth app would do); a
 * request with an unknown token, or for another client, gets 401 {errorCode, errorMessage}.
 * auth.do and sign.do need a joined user (joinSuccess.do), join.do answers "0" for a new user and
 * "1" for one who already joined. resultData of auth/join is the user id, of sign a SHA-256 of the
 * token and device id.
 */
package com.zenratix.customer.mobile.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class StandInAuthServer {
    private final String clientId;
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> joined = new HashSet<>();
    private HttpServer server;

    public StandInAuthServer(String clientId) {
        this.clientId = clientId;
    }

    /**
     * By hand, for the driver: serves CLIENT_ID at the port of the "zenratix.authServer" setting
     * (the app's auth server root) and prints an access token for each USER given.
     * java -Dzenratix.authServer=http://127.0.0.1:18190/ -cp target/classes com.zenratix.customer.mobile.server.StandInAuthServer CLIENT_ID USER...
     */
    public static void main(String[] args) throws IOException {
        StandInAuthServer server = new StandInAuthServer(args[0]);
        System.out.println("serving at " + server.start(java.net.URI.create(System.getProperty("zenratix.authServer")).getPort()));
        for (int i = 1; i < args.length; i++) {
            System.out.println("token of " + args[i] + ": " + server.issueToken(args[i]));
        }
    }

    /** Starts the server; returns its base URL for AuthClient.baseUrl / secondaryBaseUrl. */
    public synchronized String start() throws IOException {
        return start(0);
    }

    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
    }

    public synchronized String issueToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String op = path.substring(path.lastIndexOf('/') + 1);
        JSONObject body = new JSONObject();
        int status = 200;
        try {
            String user;
            synchronized (this) {
                user = tokens.get(q.get("accessToken"));
            }
            if (user == null || !clientId.equals(q.get("client_id"))) {
                status = 401;
                body.put("errorCode", "401");
                body.put("errorMessage", user == null ? "unknown access token" : "unknown client");
            } else if (op.equals("join.do")) {
                body.put("resultCode", isJoined(user) ? "1" : "0");
                body.put("resultData", user);
            } else if (op.equals("joinSuccess.do")) {
                synchronized (this) {
                    joined.add(user);
                }
                body.put("resultCode", "0");
                body.put("resultData", user);
            } else if (op.equals("auth.do") || op.equals("sign.do")) {
                if (!isJoined(user)) {
                    body.put("resultCode", "9");
                    body.put("resultData", "not joined");
                } else if (op.equals("auth.do")) {
                    body.put("resultCode", "0");
                    body.put("resultData", user);
                } else {
                    body.put("resultCode", "0");
                    body.put("resultData", sha256(q.get("accessToken") + ":" + q.get("device_id")));
                }
            } else {
                status = 404;
                body.put("errorCode", "404");
                body.put("errorMessage", "no such operation: " + op);
            }
        } catch (Exception e) {
            status = 500;
        }
        byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized boolean isJoined(String user) {
        return joined.contains(user);
    }

    private static String sha256(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
