/*
 * Stand-in for the CodeGuard token server (CodeGuard/check.jsp): a small HTTP server on this
 * machine, host and port from its caller (port 0 picks a free one). It hands out the engine and
 * its certificate (CMD 101), issues a challenge after unwrapping the RSA session key (CMD 200),
 * checks the engine's answer and the SEED-encrypted hash key and returns a signed token (CMD 300),
 * and ends the session (CMD 400).
 */
package dorlato.codeguard.server;

import dorlato.codeguard.server.engine.CodeGuardDexEngine;
import dorlato.crypto.cipher.CbcCipher;
import dorlato.util.HexUtil;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class CodeGuardServer {

    public static final byte[] ENGINE = "dorlato.codeguard.server.engine.CodeGuardDexEngine".getBytes();

    private final MiniHttpServer server;
    private final KeyPair keyPair;
    private final X509Certificate cert;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    public volatile String lastOsResult;

    static class Session {
        byte[] sessionKey;
        String challenge;
        byte[] hashKey;
        byte[] hashIv;
    }

    public CodeGuardServer(String host, int port) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        keyPair = kpg.generateKeyPair();
        cert = SelfSignedCert.create("CN=CodeGuard Test Server", keyPair);
        server = new MiniHttpServer(host, port, this::handle);
    }

    public String getUrl() {
        return server.getUrl();
    }

    /** For a try by hand: CodeGuardServer [host [port]], by default 127.0.0.1 18731; runs until killed. */
    public static void main(String[] args) throws Exception {
        if (java.security.Security.getProvider("BC") == null) {
            java.security.Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
        }
        CodeGuardServer s = new CodeGuardServer(args.length > 0 ? args[0] : "127.0.0.1",
                args.length > 1 ? Integer.parseInt(args[1]) : 18731);
        System.out.println(s.getUrl());
        Thread.currentThread().join();
    }

    public X509Certificate getCertificate() {
        return cert;
    }

    public void stop() {
        server.stop();
    }

    private void handle(MiniHttpServer.Request req, MiniHttpServer.Response resp) throws Exception {
        Map<String, String> q = parse(req.query);
        if ("POST".equals(req.method)) {
            q.putAll(parse(new String(req.body, "UTF-8")));
        }
        String cmd = q.get("CODEGUARD_CMD");
        JSONObject out = new JSONObject();
        if ("101".equals(cmd)) {
            out.put("ENGINE_VERSION", "1");
            out.put("ENGINE_MD", Base64.getEncoder().encodeToString(ENGINE));
            out.put("CERT", Base64.getEncoder().encodeToString(cert.getEncoded()));
        } else if ("200".equals(cmd)) {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            Session s = new Session();
            s.sessionKey = rsa.doFinal(Base64.getDecoder().decode(q.get("KEY")));
            s.challenge = new BigInteger(128, random).toString(16);
            s.hashKey = new byte[16];
            s.hashIv = new byte[16];
            random.nextBytes(s.hashKey);
            random.nextBytes(s.hashIv);
            String id = new BigInteger(64, random).toString(16);
            synchronized (sessions) {
                sessions.put(id, s);
            }
            resp.headers.put("Set-Cookie", "CGSESSION=" + id);
            out.put("CODE_CHALLENGE", s.challenge);
            out.put("HASH_KEY", Base64.getEncoder().encodeToString(s.hashKey) + "::"
                    + Base64.getEncoder().encodeToString(s.hashIv));
        } else if ("300".equals(cmd)) {
            out.put("CODE_TOKEN", token(session(req), q.get("CODE_RESPONSE"), q.get("CODE_RESPONSE2")));
        } else if ("400".equals(cmd)) {
            Session s = session(req);
            synchronized (sessions) {
                sessions.values().remove(s);
            }
            out.put("RESULT", "OK");
        }
        resp.body = out.toString().getBytes("UTF-8");
    }

    private Session session(MiniHttpServer.Request req) {
        String cookie = req.headers.get("cookie");
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            part = part.trim();
            if (part.startsWith("CGSESSION=")) {
                synchronized (sessions) {
                    return sessions.get(part.substring(10));
                }
            }
        }
        return null;
    }

    private String token(Session s, String response, String key2) throws Exception {
        if (s == null || response == null) {
            return "CODEGUARD_VERIFICATION_TOKEN_FAIL_SESSION";
        }
        CbcCipher seed = new CbcCipher(s.sessionKey, s.hashIv.clone());
        String expectedKey = HexUtil.toHex(seed.encrypt(s.hashKey));
        if (!expectedKey.equalsIgnoreCase(key2)) {
            return "CODEGUARD_VERIFICATION_TOKEN_FAIL_KEY";
        }
        String[] parts = response.split("::");
        if (parts.length != 3) {
            return "CODEGUARD_VERIFICATION_TOKEN_FAIL_FORMAT";
        }
        String devId = new String(Base64.getDecoder().decode(parts[0]), "UTF-8");
        String payload = new String(Base64.getDecoder().decode(parts[2]), "UTF-8");
        if (!CodeGuardDexEngine.answer(devId, s.challenge, payload).equals(response)) {
            return "CODEGUARD_VERIFICATION_TOKEN_FAIL_RESPONSE";
        }
        JSONObject p = new JSONObject(payload);
        lastOsResult = p.optBoolean("ROOTED") ? "ROOTED" : "OK";
        JSONObject t = new JSONObject();
        t.put("CODE_RESPONSE", parts[1]);
        t.put("CODE_GUARD_OS_RESULT", lastOsResult);
        t.put("CG_VALIDTO", "" + (System.currentTimeMillis() + 60000));
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(keyPair.getPrivate());
        sig.update(t.toString().getBytes("UTF-8"));
        t.put("CG_SIGNATURE", Base64.getEncoder().encodeToString(sig.sign()));
        return Base64.getEncoder().encodeToString(t.toString().getBytes("UTF-8"));
    }

    static Map<String, String> parse(String query) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }
}
