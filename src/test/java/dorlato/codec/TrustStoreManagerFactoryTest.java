package dorlato.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import dorlato.codeguard.server.SelfSignedCert;
import dorlato.trust.RootCaTrustParams;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.X509TrustManager;

import org.junit.Test;

public class TrustStoreManagerFactoryTest {

    @Test
    public void trustsChainsSignedByAnAnchorOnly() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        X509Certificate anchor = SelfSignedCert.create("CN=Root", kpg.generateKeyPair(), true);
        X509Certificate stranger = SelfSignedCert.create("CN=Root", kpg.generateKeyPair(), true);

        TrustStoreManagerFactory f = new TrustStoreManagerFactory();
        f.engineInit(new RootCaTrustParams(new X509Certificate[] {anchor}));
        X509TrustManager tm = (X509TrustManager) f.engineGetTrustManagers()[0];

        tm.checkServerTrusted(new X509Certificate[] {anchor}, "RSA");
        try {
            tm.checkServerTrusted(new X509Certificate[] {stranger}, "RSA");
            fail("a certificate with the anchor's name but another key is trusted");
        } catch (CertificateException expected) {
        }
    }

    @Test
    public void aKeyStoreGivenToInitKeepsItsAnchors() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        X509Certificate anchor = SelfSignedCert.create("CN=Root", kpg.generateKeyPair(), true);
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        store.setCertificateEntry("root", anchor);

        TrustStoreManagerFactory f = new TrustStoreManagerFactory();
        f.engineInit(store);
        X509TrustManager tm = (X509TrustManager) f.engineGetTrustManagers()[0];

        tm.checkServerTrusted(new X509Certificate[] {anchor}, "RSA");
    }

    @Test
    public void refusesCertificatesSignedWithMd5() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KeyPair rootKeys = kpg.generateKeyPair();
        KeyPair caKeys = kpg.generateKeyPair();
        X509Certificate anchor = SelfSignedCert.create("CN=Root", rootKeys, true);
        X509Certificate ca = SelfSignedCert.issue("CN=CA", caKeys.getPublic(), "CN=Root", rootKeys.getPrivate(), "SHA1withRSA", true);
        X509Certificate byRoot = SelfSignedCert.issue("CN=Leaf", kpg.generateKeyPair().getPublic(), "CN=Root", rootKeys.getPrivate(), "MD5withRSA", false);
        X509Certificate byCa = SelfSignedCert.issue("CN=Leaf", kpg.generateKeyPair().getPublic(), "CN=CA", caKeys.getPrivate(), "MD5withRSA", false);

        TrustStoreManagerFactory f = new TrustStoreManagerFactory();
        f.engineInit(new RootCaTrustParams(new X509Certificate[] {anchor}));
        X509TrustManager tm = (X509TrustManager) f.engineGetTrustManagers()[0];

        tm.checkServerTrusted(new X509Certificate[] {ca}, "RSA");
        for (X509Certificate[] chain : new X509Certificate[][] {{byRoot}, {byCa, ca}}) {
            try {
                tm.checkServerTrusted(chain, "RSA");
                fail("a chain signed with MD5withRSA is trusted: " + chain[0].getIssuerDN());
            } catch (CertificateException expected) {
            }
        }
    }

    @Test
    public void generatedRsaKeyPairHasA2048BitModulus() {
        KeyPair pair = RsaKeyPairGenerator.generateKeyPair();
        assertEquals(2048, ((RSAPublicKey) pair.getPublic()).getModulus().bitLength());
    }

}
