package dorlato.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import dorlato.codeguard.server.SelfSignedCert;
import dorlato.trust.RootCaTrustParams;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Date;

import javax.net.ssl.X509TrustManager;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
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
        X509Certificate ca = issue("CN=CA", caKeys.getPublic(), "CN=Root", rootKeys.getPrivate(), false, true);
        X509Certificate byRoot = issue("CN=Leaf", kpg.generateKeyPair().getPublic(), "CN=Root", rootKeys.getPrivate(), true, false);
        X509Certificate byCa = issue("CN=Leaf", kpg.generateKeyPair().getPublic(), "CN=CA", caKeys.getPrivate(), true, false);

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

    /** A certificate for key, signed by signer with SHA1withRSA or MD5withRSA; ca: with basic constraints of a CA. */
    private static X509Certificate issue(String subject, PublicKey key, String issuer, PrivateKey signer,
            boolean md5, boolean ca) throws Exception {
        AlgorithmIdentifier alg = new AlgorithmIdentifier(md5 ? PKCSObjectIdentifiers.md5WithRSAEncryption
                : PKCSObjectIdentifiers.sha1WithRSAEncryption, DERNull.INSTANCE);
        V3TBSCertificateGenerator gen = new V3TBSCertificateGenerator();
        gen.setSerialNumber(new ASN1Integer(BigInteger.valueOf(System.nanoTime())));
        gen.setIssuer(new X500Name(issuer));
        gen.setSubject(new X500Name(subject));
        gen.setStartDate(new Time(new Date(System.currentTimeMillis() - 86400000L)));
        gen.setEndDate(new Time(new Date(System.currentTimeMillis() + 86400000L)));
        gen.setSignature(alg);
        gen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.getEncoded()));
        if (ca) {
            gen.setExtensions(new Extensions(new Extension(Extension.basicConstraints, true,
                    new BasicConstraints(true).getEncoded())));
        }
        TBSCertificate tbs = gen.generateTBSCertificate();
        Signature sig = Signature.getInstance(md5 ? "MD5withRSA" : "SHA1withRSA");
        sig.initSign(signer);
        sig.update(tbs.getEncoded());
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbs);
        v.add(alg);
        v.add(new DERBitString(sig.sign()));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(new DERSequence(v).getEncoded()));
    }
}
