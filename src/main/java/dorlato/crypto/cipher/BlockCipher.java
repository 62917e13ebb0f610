package dorlato.crypto.cipher;

/**
 * A block cipher in a chaining mode, keyed with init(key, iv).
 */
public interface BlockCipher extends Cloneable {

    int getBlockSize();

    void init(byte[] key, byte[] iv);

    byte[] encrypt(byte[] data, boolean addPadding);

    byte[] decrypt(byte[] data, boolean removePadding);

    void decryptInPlace(byte[] data);

    Object clone();
}
