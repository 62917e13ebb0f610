package dorlato;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A 2048-bit RSA key and its certificate issued by a CA (with an Authority Key Identifier), by the JDK's keytool. */
public class CaSignedKey {

    public final PrivateKey key;
    public final X509Certificate cert;

    public CaSignedKey(String dn) throws Exception {
        File dir = Files.createTempDirectory("ca").toFile();
        String ks = new File(dir, "ks.p12").getPath();
        String req = new File(dir, "req").getPath();
        String der = new File(dir, "user.der").getPath();
        keytool(ks, "-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Test CA,O=Test,C=KR",
                "-ext", "bc:c");
        keytool(ks, "-genkeypair", "-alias", "user", "-keyalg", "RSA", "-keysize", "2048", "-dname", dn);
        keytool(ks, "-certreq", "-alias", "user", "-file", req);
        keytool(ks, "-gencert", "-alias", "ca", "-infile", req, "-outfile", der);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) {
            store.load(in, "secret12".toCharArray());
        }
        key = (PrivateKey) store.getKey("user", "secret12".toCharArray());
        try (FileInputStream in = new FileInputStream(der)) {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    private static void keytool(String ks, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/keytool",
                "-keystore", ks, "-storetype", "pkcs12", "-storepass", "secret12"));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IllegalStateException(out);
    }
}
