/*
 * Declares native SEED encrypt and decrypt calls and loads their native library when the class is
 * initialized.
 */
package dorlato.crypto;

public class SeedNative {

    static final boolean DEBUG = false;

    static {
        System.loadLibrary("Dorlato4c");
    }

    native byte[] seedEncrypt(byte[] key, byte[] iv, byte[] plain);

    native byte[] seedDecrypt(byte[] key, byte[] iv, byte[] cipher);

}
