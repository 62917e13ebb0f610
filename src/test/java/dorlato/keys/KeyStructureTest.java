package dorlato.keys;

import static org.junit.Assert.assertArrayEquals;

import java.security.KeyPairGenerator;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.junit.Test;

public class KeyStructureTest {

    @Test
    public void twoPrimeKeyEncodesAsItWasRead() throws Exception {
        byte[] p8 = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate().getEncoded();
        byte[] pkcs1 = PrivateKeyInfo.getInstance(p8).parsePrivateKey().toASN1Primitive().getEncoded();
        KeyStructure key = new KeyStructure();
        key.decode(pkcs1.clone());
        assertArrayEquals(pkcs1, key.encode());
    }
}
