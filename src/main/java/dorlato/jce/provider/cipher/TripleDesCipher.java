package dorlato.jce.provider.cipher;

import dorlato.jce.provider.key.RawSecretKey;
import java.security.InvalidKeyException;
import java.security.Key;

public final class TripleDesCipher extends BaseCipherSpi {

  /** The key length for three 7-byte DES keys. */
  private static final int TWO_KEY_LENGTH = 21;

  /** The key length for three 8-byte DES keys. */
  private static final int THREE_KEY_LENGTH = 24;

  private static final int BLOCK_LENGTH = 8;

  /** The internal DES cipher objects. */
  private DesEngine cipher1 = new DesEngine();
  private DesEngine cipher2 = new DesEngine();
  private DesEngine cipher3 = new DesEngine();

  public TripleDesCipher() {
    super(BLOCK_LENGTH);
  }

  /** Initialises the keys of the internal DES ciphers. */
  @Override
  protected void init(Key key, boolean forEncryption) throws InvalidKeyException {
    byte[] kData = key.getEncoded();
    if (kData == null)
      throw new InvalidKeyException("Null user key");
    int len;
    if (kData.length == THREE_KEY_LENGTH)
      len = 8;
    else if (kData.length != TWO_KEY_LENGTH)
      throw new InvalidKeyException("Invalid user key length");
    else
      len = 7;

    byte[] desKey = new byte[len];
    System.arraycopy(kData, 0, desKey, 0, len);
    RawSecretKey kSpec = new RawSecretKey("DES", desKey);
    cipher1.init(kSpec, forEncryption);
    System.arraycopy(kData, len, desKey, 0, len);
    kSpec = new RawSecretKey("DES", desKey);
    cipher2.init(kSpec, !forEncryption);
    System.arraycopy(kData, len + len, desKey, 0, len);
    kSpec = new RawSecretKey("DES", desKey);
    cipher3.init(kSpec, forEncryption);
    if (!forEncryption) { // swap the first and last DESs
      DesEngine tmp = cipher1;
      cipher1 = cipher3;
      cipher3 = tmp;
    }
  }

  /**
   * Enciphers/deciphers a block of data.
   *
   * @param in the buffer containing the data to be enciphered/deciphered.
   * @param inOffset the offset in the buffer to the start of the data.
   * @param out the buffer where the enciphered/deciphered data will be stored.
   * @param outOffset the start within out for storing enciphered/deciphered data.
   */
  @Override
  protected void process(byte in[], int inOffset, byte out[], int outOffset) {
    cipher1.process(in, inOffset, out, outOffset);
    cipher2.process(out, outOffset, out, outOffset);
    cipher3.process(out, outOffset, out, outOffset);
  }

  protected int getKeyLength(Key key) {
    return THREE_KEY_LENGTH;
  }
}
