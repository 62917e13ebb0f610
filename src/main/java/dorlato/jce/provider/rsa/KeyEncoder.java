package dorlato.jce.provider.rsa;

import dorlato.jce.provider.symmetric.BlockCipherSecretKey;

/**
 * The bytes of a block cipher key to be wrapped.
 */
final class KeyEncoder {

    private final BlockCipherSecretKey key;

    KeyEncoder(BlockCipherSecretKey key) {
        this.key = key;
    }

    byte[] encode() {
        return key.getEncoded();
    }
}
