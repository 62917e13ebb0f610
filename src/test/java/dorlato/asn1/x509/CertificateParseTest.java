package dorlato.asn1.x509;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import dorlato.asn12.OctetString;
import dorlato.asn12.SequenceOf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CertificateParseTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final String VID_OID = "2a831a8c9a440a0101";

    /** A self-signed certificate made by the JDK's keytool, with SAN (VID), policy and AKI. */
    private byte[] keytoolCertificate(String vidContentHex) throws Exception {
        String vid = "a0" + len(vidContentHex) + vidContentHex;
        String other = "0609" + VID_OID + vid;
        String san = "30" + len("a0" + len(other) + other) + "a0" + len(other) + other;
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        File ks = new File(tmp.getRoot(), "ks.p12");
        File der = new File(tmp.getRoot(), "c.der");
        run(keytool, "-genkeypair", "-keystore", ks.getPath(), "-storetype", "pkcs12", "-storepass", "secret12",
                "-alias", "a", "-keyalg", "RSA", "-keysize", "2048", "-sigalg", "SHA256withRSA",
                "-dname", "CN=홍길동,OU=Dev,O=Zenratix,C=KR", "-validity", "365",
                "-ext", "2.5.29.17=" + san,
                "-ext", "2.5.29.32=3008300606042a030405",
                "-ext", "2.5.29.35=30168014" + "11".repeat(20));
        run(keytool, "-exportcert", "-keystore", ks.getPath(), "-storepass", "secret12", "-alias", "a", "-file", der.getPath());
        return Files.readAllBytes(der.toPath());
    }

    private static String len(String hex) {
        return String.format("%02x", hex.length() / 2);
    }

    static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
    }

    @Test
    public void readsAKeytoolCertificateFieldByField() throws Exception {
        byte[] der = keytoolCertificate("04020a0b");
        X509Certificate jdk = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));

        Certificate2 cert = new Certificate2("x509");
        cert.decode(der);
        TbsCertificate tbs = cert.getTbsCertificate();

        assertEquals(jdk.getVersion() - 1, ((BigInteger) tbs.getVersion().getValue()).intValue());
        assertEquals(jdk.getSerialNumber(), tbs.getSerialNumber().getValue());
        assertEquals(jdk.getSigAlgOID(), tbs.getSignature().getOid().getValue());
        assertEquals(jdk.getSigAlgOID(), cert.getSignatureAlgorithm().getAlgorithm().getValue());
        assertEquals("CN=홍길동,OU=Dev,O=Zenratix,C=KR", DistinguishedNameBuilder.formatDn(tbs.getSubject()));
        assertEquals("cn=홍길동,ou=Dev,o=Zenratix,c=KR", DistinguishedNameBuilder.formatDnCompact(tbs.getIssuer(), false));
        assertArrayEquals(jdk.getSignature(), (byte[]) cert.getSignature().getValue());
        assertArrayEquals(jdk.getPublicKey().getEncoded(), tbs.getSubjectPublicKeyInfo().getEncoded());
        assertArrayEquals(jdk.getTBSCertificate(), tbs.getEncoded());
        assertArrayEquals(der, cert.getEncoded());
        // the time patterns are blank in the source, so no Date is decoded
        assertNull(tbs.getValidity().getNotBefore().getValue());

        AuthorityKeyIdentifier aki = new AuthorityKeyIdentifier("aki");
        aki.decode(cert.getExtensionValue("2.5.29.35"));
        assertArrayEquals(new byte[20], xor((byte[]) aki.getKeyIdentifier().getValue(), (byte) 0x11));
        OctetString ski = new OctetString("ski");
        ski.decode(cert.getExtensionValue("2.5.29.14"));
        assertArrayEquals(octetContent(jdk.getExtensionValue("2.5.29.14")), (byte[]) ski.getValue());
        SequenceOf policies = new CertPolicyCodec("cp");
        policies.decode(cert.getExtensionValue("2.5.29.32"));
        assertEquals("1.2.3.4.5", ((CertificatePolicies) ((Vector) policies.getValue()).elementAt(0))
                .getPolicyIdentifier().getValue());
        assertEquals(3 + 1, ((Vector) tbs.getExtensions().getValue()).size());
    }

    private static byte[] xor(byte[] b, byte k) {
        byte[] r = b.clone();
        for (int i = 0; i < r.length; i++) r[i] ^= k;
        return r;
    }

    /** The JDK wraps extnValue in one more OCTET STRING; strip both to reach the key id. */
    private static byte[] octetContent(byte[] wrapped) {
        OctetString outer = new OctetString("o");
        outer.decode(wrapped);
        OctetString inner = new OctetString("i");
        inner.decode((byte[]) outer.getValue());
        return (byte[]) inner.getValue();
    }
}
