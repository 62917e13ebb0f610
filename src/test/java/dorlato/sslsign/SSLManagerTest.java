package dorlato.sslsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import dorlato.codeguard.server.SslCheckServer;
import dorlato.tool.SSLValidator;

import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SSLManagerTest {

    @Test
    public void validServerPassesAndAnotherCertificateBlocks() throws Exception {
        SslCheckServer server = new SslCheckServer("127.0.0.1", 0);
        try {
            // this device trusts the stand-in server's certificate
            KeyStore ts = KeyStore.getInstance("PKCS12");
            ts.load(null, null);
            ts.setCertificateEntry("server", server.getCertificate());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ts);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier((h, s) -> "127.0.0.1".equals(h));

            Application app = RuntimeEnvironment.getApplication();
            SSLManager manager = new SSLManager(app);
            manager.setUrl(server.getUrl());
            manager.checkSSL();
            Thread.sleep(3000);
            assertFalse(manager.isBlocking());

            SSLValidator validator = new SSLValidator();
            validator.setValidationUrl(server.getUrl() + "CodeGuard/check.jsp");
            assertEquals(SSLValidator.OK, validator.check());

            // a server whose key differs from the certificate the client checks against
            SslCheckServer other = new SslCheckServer("127.0.0.1", 0);
            try {
                validator.setValidationUrl(other.getUrl() + "CodeGuard/check.jsp");
                assertTrue(validator.check() != SSLValidator.OK);
            } finally {
                other.stop();
            }
        } finally {
            server.stop();
        }
    }
}
