package dorlato.asn1.x509;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dorlato.asn12.OctetString;
import dorlato.util.HexUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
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
        String identifyData = "3006" + "0c04" + "486f6e67";
        byte[] der = keytoolCertificate(identifyData);
        X509Certificate jdk = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));

        dorlato.cert.Certificate2 cert = new dorlato.cert.Certificate2(der);
        assertEquals(jdk.getVersion() - 1, cert.getVersion());
        assertEquals(jdk.getSerialNumber(), cert.getSerialNumber());
        assertEquals(jdk.getSigAlgOID(), cert.getSigAlgName());
        assertEquals("cn=홍길동,ou=Dev,o=Zenratix,c=KR", cert.getSubjectName());
        assertEquals("CN=홍길동,OU=Dev,O=Zenratix,C=KR", cert.getIssuerName(true));
        assertEquals("1.2.3.4.5", cert.getPolicyOid());
        assertArrayEquals(HexUtil.fromString(identifyData), cert.getVid());
        assertArrayEquals(xor(new byte[20], (byte) 0x11), cert.getAuthorityKeyId());
        assertArrayEquals(octetContent(jdk.getExtensionValue("2.5.29.14")), cert.getSubjectKeyId());
        assertArrayEquals(jdk.getSignature(), cert.getSignature());
        assertArrayEquals(jdk.getTBSCertificate(), cert.getKeyBytes());
        assertArrayEquals(der, cert.getEncoded());
        // the time patterns are blank in the source, so no Date is decoded
        assertNull(cert.getNotBefore());

        // the same through the certificate codec
        Certificate2 codec = new Certificate2("x509");
        codec.decode(der);
        TbsCertificate tbs = codec.getTbsCertificate();
        assertArrayEquals(jdk.getPublicKey().getEncoded(), tbs.getSubjectPublicKeyInfo().getEncoded());
        assertEquals(jdk.getSigAlgOID(), codec.getSignatureAlgorithm().getOid().getValue());
        assertEquals(3 + 1, ((Vector) tbs.getExtensions().getValue()).size());

        File file = new File(tmp.getRoot(), "c.der");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            dorlato.cert.Certificate2.main(new String[] {file.getPath()});
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8").contains("Policy OID: 1.2.3.4.5"));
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
