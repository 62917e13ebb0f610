/*
 * Stand-in for the SSL-check server (CodeGuard/check.jsp?CODEGUARD_CMD=2100): an HTTPS server on
 * this machine, host and port from its caller, with a generated certificate for that host. It
 * answers the client's test key SEED-CBC encrypted under a key and IV taken from the SHA-256 of
 * its own certificate, between four random bytes on each side, so only a client that saw this
 * certificate can find its key again.
 */
package dorlato.codeguard.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import dorlato.crypto.cipher.CbcCipher;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SslCheckServer {

    private final HttpsServer server;
    private final X509Certificate cert;
    private final SecureRandom random = new SecureRandom();

    public SslCheckServer(String host, int port) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();
        cert = SelfSignedCert.create("CN=" + host, kp);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("server", kp.getPrivate(), "pw".toCharArray(), new Certificate[] {cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "pw".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(host, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/CodeGuard/check.jsp", this::handle);
        server.start();
    }

    public X509Certificate getCertificate() {
        return cert;
    }

    public String getUrl() {
        return "https://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) {
        try {
            Map<String, String> q = CodeGuardServer.parse(ex.getRequestURI().getRawQuery());
            byte[] testKey = Base64.getDecoder().decode(q.get("SSLCHECK_PARAM"));
            byte[] dig = MessageDigest.getInstance("SHA-256").digest(cert.getEncoded());
            byte[] plain = new byte[testKey.length + 8];
            random.nextBytes(plain);
            System.arraycopy(testKey, 0, plain, 4, testKey.length);
            CbcCipher seed = new CbcCipher(Arrays.copyOfRange(dig, 0, 16), Arrays.copyOfRange(dig, 16, 32));
            byte[] body = Base64.getEncoder().encodeToString(seed.encrypt(plain)).getBytes("EUC-KR");
            ex.sendResponseHeaders(200, body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        } catch (Exception e) {
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }
}
