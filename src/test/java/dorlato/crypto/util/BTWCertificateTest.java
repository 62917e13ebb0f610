package dorlato.crypto.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The certificate listing reads a certificate's policy OIDs out of its certificatePolicies extension. */
public class BTWCertificateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsEveryPolicyOid() throws Exception {
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        File ks = new File(tmp.getRoot(), "ks.p12");
        File der = new File(tmp.getRoot(), "c.der");
        // two PolicyInformation entries: 1.2.3.4.5 and 1.2.410.200004.5.1.1.5
        String policies = "3016" + "3006" + "06042a030405" + "300c" + "060a2a831a8c9a4405010105";
        run(keytool, "-genkeypair", "-keystore", ks.getPath(), "-storetype", "pkcs12", "-storepass", "secret12",
                "-alias", "a", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Tester,O=Zenratix,C=KR",
                "-validity", "30", "-ext", "2.5.29.32=" + policies);
        run(keytool, "-exportcert", "-keystore", ks.getPath(), "-storepass", "secret12", "-alias", "a", "-file", der.getPath());
        X509Certificate cert;
        try (FileInputStream in = new FileInputStream(der)) {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }

        assertEquals("1.2.3.4.5,1.2.410.200004.5.1.1.5", new BTWCertificate(cert).getPolicy());
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
    }
}
