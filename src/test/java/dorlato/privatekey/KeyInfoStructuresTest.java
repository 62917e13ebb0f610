package dorlato.privatekey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import dorlato.algparams.PbesParams;
import dorlato.algparams.Pbkdf2Params;
import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.DistinguishedNameBuilder;
import dorlato.asn12.Asn1Any;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.ObjectId;
import dorlato.asn12.OctetString;
import dorlato.request.CertificationRequest;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeyInfoStructuresTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static AlgorithmIdentifier algorithm(String name, String oid, byte[] parameters) {
        AlgorithmIdentifier id = new AlgorithmIdentifier(name);
        id.setAlgorithm(new ObjectId("algorithm", oid));
        id.setParameters(new Asn1Any("parameters", parameters));
        return id;
    }

    @Test
    public void pkcs8Pkcs5AndPkcs10() throws Exception {
        byte[] p8 = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate().getEncoded();
        PrivateKeyInfo pki = new PrivateKeyInfo("pki");
        pki.decode(p8.clone());
        assertEquals("1.2.840.113549.1.1.1", pki.getPrivateKeyAlgorithm().getOid().getValue());
        assertEquals(BigInteger.ZERO, pki.getVersion().getValue());
        assertArrayEquals(p8, pki.encode());

        // EncryptedPrivateKeyInfo with PBES2 { PBKDF2 (salt, 2048, hmacWithSHA256), aes128-CBC }
        Pbkdf2Params kdf = new Pbkdf2Params("kdf");
        OctetString salt = new OctetString("salt");
        salt.setValue(new byte[8]);
        kdf.setSalt(salt);
        kdf.setIterationCount(new ExtendedInteger("iterationCount", "2048"));
        kdf.setPrf(AlgorithmIdentifier.create("prf", "1.2.840.113549.2.9"));
        OctetString iv = new OctetString("iv");
        iv.setValue(new byte[16]);
        PbesParams pbes = new PbesParams("pbes");
        pbes.setKeyDerivationFunc(algorithm("keyDerivationFunc", "1.2.840.113549.1.5.12", kdf.encode()));
        pbes.setEncryptionScheme(algorithm("encryptionScheme", "2.16.840.1.101.3.4.1.2", iv.encode()));
        EncryptedPrivateKeyInfo epki = new EncryptedPrivateKeyInfo("epki");
        epki.setEncryptionAlgorithm(algorithm("encryptionAlgorithm", "1.2.840.113549.1.5.13", pbes.encode()));
        OctetString data = new OctetString("encryptedData");
        data.setValue(new byte[32]);
        epki.setEncryptedData(data);
        byte[] der = epki.encode();

        javax.crypto.EncryptedPrivateKeyInfo jdk = new javax.crypto.EncryptedPrivateKeyInfo(der);
        assertEquals("PBEWithHmacSHA256AndAES_128", jdk.getAlgParameters().toString());
        EncryptedPrivateKeyInfo epki2 = new EncryptedPrivateKeyInfo("epki");
        epki2.decode(der.clone());
        assertArrayEquals(der, epki2.encode());
        PbesParams pbes2 = new PbesParams("pbes");
        pbes2.decode((byte[]) epki2.getEncryptionAlgorithm().getParameters().getValue());
        Pbkdf2Params kdf2 = new Pbkdf2Params("kdf");
        kdf2.decode((byte[]) pbes2.getKeyDerivationFunc().getParameters().getValue());
        assertEquals(BigInteger.valueOf(2048), kdf2.getIterationCount().getValue());
        assertEquals("1.2.840.113549.2.9", kdf2.getPrf().getOid().getValue());

        // a PKCS#10 request made by the JDK's keytool
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        File ks = new File(tmp.getRoot(), "ks.p12");
        File csr = new File(tmp.getRoot(), "r.csr");
        run(keytool, "-genkeypair", "-keystore", ks.getPath(), "-storetype", "pkcs12", "-storepass", "secret12",
                "-alias", "a", "-keyalg", "RSA", "-dname", "CN=홍길동,O=Zenratix,C=KR");
        run(keytool, "-certreq", "-keystore", ks.getPath(), "-storepass", "secret12", "-alias", "a",
                "-sigalg", "SHA256withRSA", "-file", csr.getPath());
        byte[] request = Base64.getMimeDecoder().decode(
                new String(Files.readAllBytes(csr.toPath())).replaceAll("-----[A-Z ]+-----", ""));
        CertificationRequest cr = new CertificationRequest("csr");
        cr.decode(request.clone());
        assertEquals("CN=홍길동,O=Zenratix,C=KR", DistinguishedNameBuilder.formatDn(cr.getInfo().getSubject()));
        assertEquals("1.2.840.113549.1.1.11", cr.getSignatureAlgorithm().getOid().getValue());
        assertEquals(BigInteger.ZERO, cr.getInfo().getVersion().getValue());
        assertArrayEquals(request, cr.encode());
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
    }
}
