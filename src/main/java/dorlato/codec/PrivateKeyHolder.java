package dorlato.codec;

import dorlato.jce.provider.rsa.RsaPrivateKey;

import java.security.PrivateKey;

/**
 * Holds a decrypted private key given by its PKCS#8 encoding.
 */
public class PrivateKeyHolder {

    private final PrivateKey key;

    public PrivateKeyHolder(byte[] pkcs8) {
        this.key = new RsaPrivateKey(pkcs8);
    }

    public PrivateKey getPrivateKey() {
        return key;
    }
}
