/*
 * Stand-in for the push receiver server and its UPNS broker, which can't be had here. It serves the
 * "*.ctl" form-POST endpoints that m.client.push.library.service.PushServiceTask calls (on the JDK's
 * com.sun.net.httpserver) and runs an UpnsBroker. It hands out auth keys and PSIDs, keeps devices, users,
 * groups, badges, confirmations and app-alive times in memory, and publishes a message to the topic (= PSID)
 * of each device of the target user.
 *
 * Start: java -cp <classes and gson> m.client.push.server.PushServerStandIn [host] [httpPort] [mqttPort]
 * (defaults: the push.server.host / push.server.http-port / push.server.mqtt-port system properties,
 * else 127.0.0.1, 18180 and 18183, as in assets res/Manifest.xml). Port 0 picks a free port.
 * Started so, it prints each request and its answer, and takes commands on standard input, one a line:
 * "send CUID MESSAGE [EXT]" and "sysmsg PSID|* TEXT" (a control message such as #SYSMSG_01).
 */
package m.client.push.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PushServerStandIn {

    /** a registered device */
    public static class Device {
        public final String psid;
        public volatile String pnsId;
        public volatile String appId;
        public volatile String deviceId;
        public volatile String cuid = "GUEST";
        public volatile String cname = "";
        public volatile String phoneNumber = "";
        public volatile String badgeNo = "0";
        public volatile long aliveAt;

        Device(String psid) {
            this.psid = psid;
        }
    }

    private final HttpServer http;
    private final UpnsBroker broker;
    private final Set<String> authKeys = ConcurrentHashMap.newKeySet();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> groups = new ConcurrentHashMap<>();
    /** confirmations: kind (SENT_ACK = received, SEND_RESULT = read) and the request's parameters */
    private final List<Map<String, String>> confirmations = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private final AtomicInteger seqNo = new AtomicInteger(1000);
    private volatile String serviceStop = "N";
    private volatile boolean verbose;

    public PushServerStandIn(String host, int httpPort, int mqttPort) throws IOException {
        broker = new UpnsBroker(host, mqttPort);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), httpPort), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : System.getProperty("push.server.host", "127.0.0.1");
        int httpPort = Integer.parseInt(args.length > 1 ? args[1] : System.getProperty("push.server.http-port", "18180"));
        int mqttPort = Integer.parseInt(args.length > 2 ? args[2] : System.getProperty("push.server.mqtt-port", "18183"));
        PushServerStandIn server = new PushServerStandIn(host, httpPort, mqttPort);
        System.out.println("receiver server " + server.getReceiverUrl() + " broker " + server.getBrokerUrl());
        server.verbose = true;
        server.broker.verbose = true;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split(" ", 3);
            if (w.length == 3 && w[0].equals("sysmsg")) {
                for (String psid : w[1].equals("*") ? server.devices.keySet() : Set.of(w[1])) {
                    server.sendSystemMessage(psid, w[2]);
                }
            } else if (w.length == 3 && w[0].equals("send")) {
                String[] text = w[2].split(" ", 2);
                System.out.println("sent " + server.sendToUser(w[1], text[0], text.length > 1 ? text[1] : "{}"));
            } else if (!line.trim().isEmpty()) {
                System.out.println("commands: send CUID MESSAGE [EXT] | sysmsg PSID|* TEXT");
            }
        }
        Thread.currentThread().join();
    }

    public String getReceiverUrl() {
        InetSocketAddress a = http.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort() + "/";
    }

    public String getBrokerUrl() {
        return "tcp://" + broker.getHost() + ":" + broker.getPort();
    }

    public UpnsBroker getBroker() {
        return broker;
    }

    public Map<String, Device> getDevices() {
        return devices;
    }

    public Map<String, Set<String>> getGroups() {
        return groups;
    }

    public List<Map<String, String>> getConfirmations() {
        return confirmations;
    }

    /** every request: its endpoint under "ctl" and its parameters */
    public List<Map<String, String>> getRequests() {
        return requests;
    }

    /** answer SERVICE_STOP=Y to the configuration request when stop is true */
    public void setServiceStop(boolean stop) {
        serviceStop = stop ? "Y" : "N";
    }

    /** a control message (#SYSMSG_...) to a device's topic */
    public void sendSystemMessage(String psid, String text) {
        broker.publish(psid, text.getBytes(StandardCharsets.UTF_8));
    }

    /** send a message to every device of the user; returns its SEQNO */
    public String sendToUser(String cuid, String message, String ext) throws Exception {
        String seq = String.valueOf(seqNo.incrementAndGet());
        for (Device device : devices.values()) {
            if (cuid.equals(device.cuid)) {
                deliver(device, seq, message, ext);
            }
        }
        return seq;
    }

    private void deliver(Device device, String seq, String message, String ext) throws Exception {
        boolean encrypted = "UPNC".equals(device.pnsId);
        JsonObject body = new JsonObject();
        body.addProperty("APPID", device.appId);
        body.addProperty("PSID", device.psid);
        body.addProperty("CUID", device.cuid);
        body.addProperty("SEQNO", seq);
        body.addProperty("MESSAGE", encrypted ? encrypt(message, device.psid) : message);
        body.addProperty("EXT", encrypted ? encrypt(ext, device.psid) : ext);
        body.addProperty("SENDERCODE", "stand-in");
        body.addProperty("SENDDATE", String.valueOf(System.currentTimeMillis()));
        body.addProperty("DB_IN", "Y");
        body.addProperty("BADGENO", device.badgeNo);
        JsonObject header = new JsonObject();
        header.addProperty("ACTION", "SENDMSG");
        JsonObject root = new JsonObject();
        root.add("HEADER", header);
        root.add("BODY", body);
        String text = encrypted ? root.toString() : URLEncoder.encode(root.toString(), "UTF-8");
        broker.publish(device.psid, text.getBytes(StandardCharsets.UTF_8));
    }

    /** the payload cipher of the push library: Base64 of AES/CBC/PKCS5Padding, key text (SHA-256 unless 16/24/32 bytes), IV = first 16 key bytes */
    public static String encrypt(String plain, String key) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        if (k.length != 16 && k.length != 24 && k.length != 32) {
            k = MessageDigest.getInstance("SHA-256").digest(k);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(Arrays.copyOf(k, 16)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public void close() {
        http.stop(0);
        broker.close();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String ctl = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
        Map<String, String> logged = new HashMap<>(params);
        logged.put("ctl", ctl);
        requests.add(logged);

        String response;
        try {
            response = answer(ctl, params);
        } catch (Exception e) {
            response = reply("9999", e.toString(), null);
        }
        if (verbose) {
            System.out.println(ctl + " " + params + " -> " + response);
        }
        byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(ctl.endsWith(".ctl") ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String ctl, Map<String, String> p) throws Exception {
        if (ctl.equals("asking_authorization.ctl")) {
            String key = UUID.randomUUID().toString().replace("-", "");
            authKeys.add(key);
            return reply("0000", "OK", one("AUTHKEY", key));
        }
        if (!authKeys.contains(p.getOrDefault("AUTHKEY", "")) && !ctl.equals("rcv_register_sent_ack.ctl")
                && !ctl.equals("rcv_register_send_result.ctl")) {
            return reply("40100", "unknown AUTHKEY", null);
        }
        String psid = p.getOrDefault("PSID", "");
        switch (ctl) {
            case "rcv_register_service.ctl":
            case "new_rcv_register_service_and_user.ctl": {
                if (psid.isEmpty() || "null".equals(psid)) {
                    psid = "P" + UUID.randomUUID().toString().replace("-", "").substring(0, 15);
                }
                Device device = devices.computeIfAbsent(psid, Device::new);
                device.pnsId = p.get("PNSID");
                device.appId = p.get("APP_ID");
                device.deviceId = p.get("DEVICE_ID");
                device.phoneNumber = p.getOrDefault("PHONENUM", "");
                if (ctl.startsWith("new_")) {
                    device.cuid = p.getOrDefault("CUID", "GUEST");
                    device.cname = p.getOrDefault("CNAME", "");
                }
                JsonObject body = one("AUTHKEY", p.get("AUTHKEY"));
                body.addProperty("PSID", psid);
                body.addProperty("UPNSIP", broker.getHost());
                body.addProperty("PORT", String.valueOf(broker.getPort()));
                body.addProperty("PRE_UPNSIP", broker.getHost());
                body.addProperty("PRE_PORT", String.valueOf(broker.getPort()));
                return reply("0000", "OK", body);
            }
            case "rcv_get_service.ctl": {
                Device device = devices.get(psid);
                String state = device == null ? "N" : (device.cuid.equals(p.getOrDefault("CUID", device.cuid)) ? "Y" : "C");
                return reply("0000", "OK", one("ISREGISTERED", state));
            }
            case "rcv_delete_service.ctl":
                return devices.remove(psid) != null ? reply("0000", "OK", null) : reply("2000", "unknown PSID", null);
            case "rcv_register_user.ctl": {
                Device device = devices.get(psid);
                if (device == null) {
                    return reply("2000", "unknown PSID", null);
                }
                device.cuid = p.getOrDefault("CUID", "GUEST");
                device.cname = p.getOrDefault("CNAME", "");
                device.phoneNumber = p.getOrDefault("PHONENUM", device.phoneNumber);
                return reply("0000", "OK", null);
            }
            case "rcv_comm_configuration.ctl": {
                JsonObject body = new JsonObject();
                body.addProperty("RECONNECT_PERIOD", 1);
                body.addProperty("KEEPALIVE_PERIOD", 1);
                body.addProperty("SERVICE_STOP", serviceStop);
                body.addProperty("CONNECT_IP", broker.getHost());
                body.addProperty("CONNECT_PORT", String.valueOf(broker.getPort()));
                return replyObject(body);
            }
            case "reAllocateUpns.ctl": {
                JsonObject body = new JsonObject();
                body.addProperty("UPNSIP", broker.getHost());
                body.addProperty("PORT", String.valueOf(broker.getPort()));
                return replyObject(body);
            }
            case "rcv_register_usergroup_user.ctl":
                groups.computeIfAbsent(p.getOrDefault("GROUPSEQ", ""), k -> ConcurrentHashMap.newKeySet()).add(p.get("CUID"));
                return reply("0000", "OK", null);
            case "rcv_delete_usergroup_user.ctl": {
                Set<String> members = groups.get(p.getOrDefault("GROUPSEQ", ""));
                return members != null && members.remove(p.get("CUID")) ? reply("0000", "OK", null) : reply("2000", "not a member", null);
            }
            case "rcv_init_badgeNo.ctl": {
                Device device = devices.get(psid);
                if (device == null) {
                    return reply("2000", "unknown PSID", null);
                }
                device.badgeNo = p.getOrDefault("BADGENO", "0");
                return reply("0000", "OK", null);
            }
            case "rcv_appAlive.ctl": {
                Device device = devices.get(psid);
                if (device != null) {
                    device.aliveAt = System.currentTimeMillis();
                }
                return reply("0000", "OK", null);
            }
            case "rcv_register_sent_ack.ctl":
            case "rcv_register_send_result.ctl": {
                Map<String, String> confirm = new HashMap<>(p);
                confirm.put("KIND", ctl.contains("sent_ack") ? "SENT_ACK" : "SEND_RESULT");
                confirmations.add(confirm);
                return reply("0000", "OK", null);
            }
            case "rcv_register_message.ctl": {
                String seq = sendToUser(p.getOrDefault("CUID", ""), p.getOrDefault("MESSAGE", ""), p.getOrDefault("EXT", ""));
                return reply("0000", "OK", one("SEQNO", seq));
            }
            default:
                return reply("4040", "no such endpoint: " + ctl, null);
        }
    }

    private static JsonObject one(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static String reply(String code, String message, JsonObject item) {
        JsonObject root = header(code, message);
        JsonArray body = new JsonArray();
        if (item != null) {
            body.add(item);
        }
        root.add("BODY", body);
        return root.toString();
    }

    private static String replyObject(JsonObject body) {
        JsonObject root = header("0000", "OK");
        root.add("BODY", body);
        return root.toString();
    }

    private static JsonObject header(String code, String message) {
        JsonObject header = new JsonObject();
        header.addProperty("RESULT_CODE", code);
        header.addProperty("RESULT_BODY", message);
        JsonObject root = new JsonObject();
        root.add("HEADER", header);
        return root;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** the client joins name=value pairs with '&' and sends some values URL-encoded, some not */
    static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception ignored) {
            }
            params.put(pair.substring(0, eq), value);
        }
        return params;
    }
}
