package dorlato.jce.provider.rsa;

import static org.junit.Assert.assertArrayEquals;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.Test;

public class OaepRsaCipherTest {

    @Test
    public void oaepInteroperatesWithJca() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KeyPair kp = kpg.generateKeyPair();
        byte[] msg = "session key 0123".getBytes();

        OaepRsaCipher enc = new OaepRsaCipher();
        enc.initKey(Cipher.ENCRYPT_MODE, kp.getPublic(), null);
        byte[] ct = enc.doFinal(msg, 0, msg.length);
        Cipher jca = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        jca.init(Cipher.DECRYPT_MODE, kp.getPrivate());
        assertArrayEquals(msg, jca.doFinal(ct));

        jca.init(Cipher.ENCRYPT_MODE, kp.getPublic());
        byte[] ct2 = jca.doFinal(msg);
        OaepRsaCipher dec = new OaepRsaCipher();
        dec.initKey(Cipher.DECRYPT_MODE, kp.getPrivate(), null);
        assertArrayEquals(msg, dec.doFinal(ct2, 0, ct2.length));
    }
}
