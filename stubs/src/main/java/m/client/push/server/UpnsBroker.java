/*
 * Stand-in for the push ("UPNS") MQTT broker, which can't be had here: a small MQTT 3.1.1 broker on this
 * machine (CONNECT/CONNACK, SUBSCRIBE/SUBACK, UNSUBSCRIBE, PUBLISH with QoS 0 and 1, PUBACK, PINGREQ,
 * DISCONNECT). A client logs in with its client id as user name (or ROLLBACK_CON) and the hex of the client
 * id's hashCode() as password. Messages for a topic nobody subscribes to wait until someone does. What a
 * client publishes (its confirmations) is kept for the receiver server, not routed.
 */
package m.client.push.server;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class UpnsBroker {
    private final ServerSocket serverSocket;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Map<String, List<byte[]>> waiting = new HashMap<>();
    /** every PUBLISH that clients sent: topic and payload */
    private final List<String[]> published = new CopyOnWriteArrayList<>();
    private final Set<String> connectedIds = ConcurrentHashMap.newKeySet();
    private final AtomicInteger packetIds = new AtomicInteger(1);
    private volatile boolean running = true;
    /** print connects, subscriptions and deliveries (the server's main sets it) */
    volatile boolean verbose;

    public UpnsBroker(String host, int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        Thread accept = new Thread(this::acceptLoop, "upns-broker");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String getHost() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    /** client ids that are connected now */
    public Set<String> getConnectedClientIds() {
        return connectedIds;
    }

    /** whether a connected client subscribes to the topic */
    public boolean hasSubscriber(String topic) {
        for (Session s : sessions) {
            if (s.topics.contains(topic)) {
                return true;
            }
        }
        return false;
    }

    public List<String[]> getPublished() {
        return published;
    }

    /** publish with QoS 1 to the topic's subscribers, or keep it until one subscribes */
    public void publish(String topic, byte[] payload) {
        log("publish " + topic + " " + new String(payload, StandardCharsets.UTF_8));
        boolean sent = false;
        for (Session s : sessions) {
            if (s.topics.contains(topic)) {
                s.sendPublish(topic, payload);
                sent = true;
            }
        }
        if (!sent) {
            synchronized (waiting) {
                waiting.computeIfAbsent(topic, k -> new ArrayList<>()).add(payload);
            }
        }
    }

    private void log(String line) {
        if (verbose) {
            System.out.println("broker: " + line);
        }
    }

    public void close() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Session s : sessions) {
            s.close();
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                Session session = new Session(socket);
                sessions.add(session);
                Thread t = new Thread(session, "upns-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private class Session implements Runnable {
        final Socket socket;
        final Set<String> topics = ConcurrentHashMap.newKeySet();
        String clientId;
        OutputStream out;

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                while (running) {
                    int header = in.readUnsignedByte();
                    int length = readLength(in);
                    byte[] body = new byte[length];
                    in.readFully(body);
                    if (!handle(header, body)) {
                        break;
                    }
                }
            } catch (EOFException ignored) {
            } catch (IOException ignored) {
            } finally {
                close();
            }
        }

        private boolean handle(int header, byte[] body) throws IOException {
            int type = header >> 4;
            Reader r = new Reader(body);
            switch (type) {
                case 1: { // CONNECT
                    r.string();
                    r.u8();
                    int flags = r.u8();
                    r.u16();
                    clientId = r.string();
                    if ((flags & 0x04) != 0) {
                        r.string();
                        r.string();
                    }
                    String user = (flags & 0x80) != 0 ? r.string() : null;
                    String password = (flags & 0x40) != 0 ? r.string() : null;
                    boolean userOk = clientId.equals(user) || "ROLLBACK_CON".equals(user);
                    boolean passwordOk = Integer.toHexString(clientId.hashCode()).equals(password);
                    int rc = clientId.isEmpty() ? 2 : (userOk && passwordOk ? 0 : 4);
                    write(new byte[]{0x20, 0x02, 0x00, (byte) rc});
                    if (rc != 0) {
                        return false;
                    }
                    connectedIds.add(clientId);
                    log("connect " + clientId);
                    return true;
                }
                case 3: { // PUBLISH
                    int qos = (header >> 1) & 0x03;
                    String topic = r.string();
                    int id = qos > 0 ? r.u16() : 0;
                    byte[] payload = r.rest();
                    published.add(new String[]{topic, new String(payload, StandardCharsets.UTF_8)});
                    if (qos == 1) {
                        write(new byte[]{0x40, 0x02, (byte) (id >> 8), (byte) id});
                    }
                    return true;
                }
                case 4: // PUBACK
                    return true;
                case 8: { // SUBSCRIBE
                    int id = r.u16();
                    List<String> newTopics = new ArrayList<>();
                    byte[] granted = new byte[body.length];
                    int n = 0;
                    while (r.remaining() > 0) {
                        String topic = r.string();
                        int qos = r.u8();
                        topics.add(topic);
                        newTopics.add(topic);
                        log("subscribe " + clientId + " " + topic);
                        granted[n++] = (byte) Math.min(qos, 1);
                    }
                    byte[] ack = new byte[4 + n];
                    ack[0] = (byte) 0x90;
                    ack[1] = (byte) (2 + n);
                    ack[2] = (byte) (id >> 8);
                    ack[3] = (byte) id;
                    System.arraycopy(granted, 0, ack, 4, n);
                    write(ack);
                    for (String topic : newTopics) {
                        List<byte[]> queued;
                        synchronized (waiting) {
                            queued = waiting.remove(topic);
                        }
                        if (queued != null) {
                            for (byte[] payload : queued) {
                                sendPublish(topic, payload);
                            }
                        }
                    }
                    return true;
                }
                case 10: { // UNSUBSCRIBE
                    int id = r.u16();
                    while (r.remaining() > 0) {
                        topics.remove(r.string());
                    }
                    write(new byte[]{(byte) 0xB0, 0x02, (byte) (id >> 8), (byte) id});
                    return true;
                }
                case 12: // PINGREQ
                    write(new byte[]{(byte) 0xD0, 0x00});
                    return true;
                case 14: // DISCONNECT
                default:
                    return false;
            }
        }

        void sendPublish(String topic, byte[] payload) {
            byte[] t = topic.getBytes(StandardCharsets.UTF_8);
            int id = packetIds.getAndIncrement() & 0xFFFF;
            if (id == 0) {
                id = packetIds.getAndIncrement() & 0xFFFF;
            }
            int remaining = 2 + t.length + 2 + payload.length;
            byte[] len = encodeLength(remaining);
            byte[] packet = new byte[1 + len.length + remaining];
            int p = 0;
            packet[p++] = 0x32; // PUBLISH, QoS 1
            System.arraycopy(len, 0, packet, p, len.length);
            p += len.length;
            packet[p++] = (byte) (t.length >> 8);
            packet[p++] = (byte) t.length;
            System.arraycopy(t, 0, packet, p, t.length);
            p += t.length;
            packet[p++] = (byte) (id >> 8);
            packet[p++] = (byte) id;
            System.arraycopy(payload, 0, packet, p, payload.length);
            try {
                write(packet);
            } catch (IOException e) {
                close();
            }
        }

        synchronized void write(byte[] bytes) throws IOException {
            out.write(bytes);
            out.flush();
        }

        void close() {
            sessions.remove(this);
            if (clientId != null) {
                connectedIds.remove(clientId);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    static int readLength(DataInputStream in) throws IOException {
        int value = 0;
        int multiplier = 1;
        int b;
        do {
            b = in.readUnsignedByte();
            value += (b & 0x7F) * multiplier;
            multiplier *= 128;
        } while ((b & 0x80) != 0);
        return value;
    }

    static byte[] encodeLength(int length) {
        byte[] buf = new byte[4];
        int n = 0;
        do {
            int digit = length % 128;
            length /= 128;
            if (length > 0) {
                digit |= 0x80;
            }
            buf[n++] = (byte) digit;
        } while (length > 0);
        byte[] out = new byte[n];
        System.arraycopy(buf, 0, out, 0, n);
        return out;
    }

    private static class Reader {
        final byte[] b;
        int p;

        Reader(byte[] b) {
            this.b = b;
        }

        int u8() {
            return b[p++] & 0xFF;
        }

        int u16() {
            return (u8() << 8) | u8();
        }

        String string() {
            int n = u16();
            String s = new String(b, p, n, StandardCharsets.UTF_8);
            p += n;
            return s;
        }

        byte[] rest() {
            byte[] r = new byte[b.length - p];
            System.arraycopy(b, p, r, 0, r.length);
            p = b.length;
            return r;
        }

        int remaining() {
            return b.length - p;
        }
    }
}
