package dorlato.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import dorlato.codeguard.server.SelfSignedCert;
import dorlato.codeguard.server.SslCheckServer;
import dorlato.trust.RootCaTrustParams;

import java.io.IOException;
import java.net.URL;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The TLS socket factory with the library's trust manager, against an HTTPS stand-in. */
public class TlsSocketFactoryTest {

    private SslCheckServer server;
    /** Robolectric tests run before in this JVM leave Conscrypt first among the providers; its TLS 1.3 sessions have no id. */
    private Provider conscrypt;

    @Before
    public void setUp() throws Exception {
        conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        server = new SslCheckServer("127.0.0.1", 0);
    }

    @After
    public void tearDown() {
        server.stop();
        if (conscrypt != null) {
            Security.insertProviderAt(conscrypt, 1);
        }
    }

    private static TlsSocketFactory factory(X509Certificate anchor, SessionCache cache) throws Exception {
        TrustStoreManagerFactory f = new TrustStoreManagerFactory();
        f.engineInit(new RootCaTrustParams(new X509Certificate[] {anchor}));
        return new TlsSocketFactory((X509TrustManager) f.engineGetTrustManagers()[0], null, new SecureRandom(), cache);
    }

    @Test
    public void handshakesWithATrustedServerOnlyAndCachesTheSession() throws Exception {
        URL url = new URL(server.getUrl());
        SessionCache cache = new SessionCache();
        try (SSLSocket s = (SSLSocket) factory(server.getCertificate(), cache).createSocket(url.getHost(), url.getPort())) {
            s.startHandshake();
            assertEquals(server.getCertificate(), s.getSession().getPeerCertificates()[0]);
        }
        assertTrue(cache.getIds().hasMoreElements());

        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        X509Certificate stranger = SelfSignedCert.create("CN=127.0.0.1", kpg.generateKeyPair());
        try (SSLSocket s = (SSLSocket) factory(stranger, new SessionCache()).createSocket(url.getHost(), url.getPort())) {
            assertThrows(IOException.class, s::startHandshake);
        }
    }
}
