package dorlato.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dorlato.crypto.cipher.CbcCipher;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app has started: its Application registered the library's providers. */
@RunWith(RobolectricTestRunner.class)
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

    @Test
    public void aPasswordLongerThanSixteenBytesFallsBackToItsFirstSixteen() {
        byte[] key = "0123456789abcdefXYZW".getBytes();
        byte[] iv = "fedcba9876543210".getBytes();
        byte[] data = "account 12-34".getBytes();
        byte[] enc = new RemoteCrypto().symmetricCipher(RemoteCrypto.SEED_ENCRYPT_PKCS5, RemoteCrypto.ENCRYPT_MODE,
                RemoteCrypto.PKCS5_PADDING, key, iv, data);
        assertArrayEquals(new CbcCipher("0123456789abcdef".getBytes(), iv.clone()).encrypt(data), enc);
    }

    @Test
    public void rsaSignVerifyAndEncryptFallBackToLocal() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();
        byte[] data = "account 12-34".getBytes();

        // the local signature (provider DorlaTo) verifies through RsaSignature's fallback (DorlaToJCE)
        byte[] sig = LocalCrypto.rsaSign(kp.getPrivate(), data);
        RsaSignature verifier = RsaSignature.getInstance("SHA1withRSA");
        verifier.initVerify(kp.getPublic());
        verifier.update(data);
        assertTrue(verifier.verify(sig));
        sig[sig.length - 1] ^= 1;
        assertFalse(verifier.verify(sig));

        // encryption to the public key's X.509 encoding; the private key opens it
        byte[] enc = new RemoteCrypto().asymmetricCipher(kp.getPublic().getEncoded(), data);
        assertArrayEquals(data, LocalCrypto.rsaDecrypt(kp.getPrivate(), enc));
    }
}
