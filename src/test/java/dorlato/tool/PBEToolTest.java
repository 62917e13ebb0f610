package dorlato.tool;

import static org.junit.Assert.assertArrayEquals;

import java.security.KeyPairGenerator;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.junit.Test;

/** Job 9: a private key encrypted under a password comes back whole, with its random-number attribute. */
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
}
