package dorlato.tool;

import static org.junit.Assert.assertArrayEquals;

import java.security.KeyPairGenerator;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.junit.Test;

/** The PBE tool: a private key encrypted under a password comes back whole, with its random-number attribute. */
public class PBEToolTest {

    @Test
    public void rsaPrivateKeyRoundTripsThroughPasswordEncryption() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        byte[] pkcs1 = PrivateKeyInfo.getInstance(kpg.generateKeyPair().getPrivate().getEncoded())
                .parsePrivateKey().toASN1Primitive().getEncoded();
        byte[] randomNum = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};

        byte[] encrypted = new PBETool("pass1234!".getBytes()).encryptRSAPrivateKey(pkcs1, randomNum);
        Object[] back = new PBETool("pass1234!".getBytes()).decryptRSAPrivateKey(encrypted);

        assertArrayEquals(pkcs1, (byte[]) back[0]);
        assertArrayEquals(randomNum, (byte[]) back[1]);
    }

    @Test
    public void tripleDesAndRc2SchemesRoundTrip() {
        byte[] data = {0x30, 0x03, 0x02, 0x01, 0x05}; // a DER SEQUENCE, as a key info is
        for (String scheme : new String[] {"1.2.840.113549.1.12.1.3", "1.2.840.113549.1.12.1.6"}) {
            byte[] enc = new PBETool("pw".getBytes()).encrypt(data, scheme);
            assertArrayEquals(scheme, data, new PBETool("pw".getBytes()).decrypt(enc));
        }
    }

    @Test
    public void onePasswordArrayServesTheToolsOfEachStep() {
        // as a password change does: each step gets a new tool on the same password array
        byte[] password = "pw".getBytes();
        byte[] data = {0x30, 0x03, 0x02, 0x01, 0x05};
        byte[] enc = new PBETool(password).encrypt(data, "1.2.840.113549.1.12.1.3");
        assertArrayEquals(data, new PBETool(password).decrypt(enc));
    }

    @Test
    public void kdf2DerivesPbkdf2BytesPastTheFirstBlock() throws Exception {
        byte[] salt = {1, 2, 3, 4, 5, 6, 7, 8};
        // a SEED key and its IV, as PBES2 encryption derives them
        byte[] expected = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec("pw".toCharArray(), salt, 1024, 32 * 8)).getEncoded();
        assertArrayEquals(expected, new PBETool("x".getBytes()).kdf2("pw".getBytes(), salt, 1024, 32));
    }
}
