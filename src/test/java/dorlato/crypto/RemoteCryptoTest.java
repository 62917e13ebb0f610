package dorlato.crypto;

import static org.junit.Assert.assertArrayEquals;

import dorlato.crypto.cipher.CbcCipher;

import org.junit.Test;

public class RemoteCryptoTest {

    @Test
    public void seedFallsBackToLocalWithoutRemoteServer() {
        byte[] key = "0123456789abcdef".getBytes();
        byte[] iv = "fedcba9876543210".getBytes();
        byte[] data = "account 12-34".getBytes();
        RemoteCrypto rc = new RemoteCrypto();
        byte[] enc = rc.symmetricCipher(RemoteCrypto.SEED_ENCRYPT_PKCS5, RemoteCrypto.ENCRYPT_MODE,
                RemoteCrypto.PKCS5_PADDING, key, iv, data);
        assertArrayEquals(new CbcCipher(key, iv.clone()).encrypt(data), enc);
        assertArrayEquals(data, rc.symmetricCipher(RemoteCrypto.SEED_DECRYPT_PKCS5, RemoteCrypto.DECRYPT_MODE,
                RemoteCrypto.PKCS5_PADDING, key, iv, enc));
    }
}
