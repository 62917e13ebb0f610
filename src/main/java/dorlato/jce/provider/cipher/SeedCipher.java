/*
 * Runs SEED one block at a time through a CbcCipher built from the key's raw bytes. Init must run
 * before process, because process uses the CbcCipher and direction chosen there. The key must
 * report the RAW format. Protected keys yield their bytes through an extractor instead of
 * getEncoded.
 */
package dorlato.jce.provider.cipher;

import dorlato.crypto.cipher.CbcCipher;
import dorlato.jce.provider.key.ProtectedKey;
import java.security.InvalidKeyException;
import java.security.Key;

public class SeedCipher extends BaseCipherSpi {
  private static final int DECRYPT_FLAG = 1;
  private static final int ENCRYPT_FLAG = 0;
  private static final int MODE_ENCRYPT = 2;
  private static final int BLOCK_LENGTH = 16;
  private CbcCipher seedCbc;
  private boolean encrypting = false;
  private int mode = ENCRYPT_FLAG;

  public SeedCipher() {
    super("SEED", BLOCK_LENGTH);
  }

  public SeedCipher(String algorithmName, int blockLength) {
    super(algorithmName, blockLength);
  }

  @Override
  void init(Key key, boolean encrypting) throws InvalidKeyException {
    byte[] keyData;
    if (key == null) {
      throw new InvalidKeyException("Key missing");
    }
    // Only RAW-format keys are accepted; a key in any other format fails here, before its bytes
    // are read.
    if (!key.getFormat().equalsIgnoreCase("RAW")) {
      throw new InvalidKeyException("Wrong format: RAW bytes needed");
    }
    // Protected keys are read through KeyBytesExtractor; all other keys supply their bytes through
    // getEncoded.
    if (key instanceof ProtectedKey) {
      keyData = new KeyBytesExtractor((ProtectedKey) key).getKeyBytes();
    } else {
      keyData = key.getEncoded();
    }
    if (keyData == null) {
      throw new InvalidKeyException("RAW bytes missing");
    }
    this.encrypting = encrypting;
    seedCbc = new CbcCipher(keyData, null);
    mode = encrypting ? MODE_ENCRYPT : DECRYPT_FLAG;
  }

  @Override
  void process(byte[] input, int offset, byte[] output, int outputOffset) {
    // The direction stored in init decides whether each block is encrypted or decrypted.
    if (encrypting) {
      seedCbc.encryptBlock(input, offset, output, outputOffset);
    } else {
      seedCbc.decryptBlock(input, offset, output, outputOffset);
    }
  }

  protected int getKeySizeInBits(Key key) {
    // The size is the encoded length in bytes times eight, so a 16-byte key reports 128 bits.
    return key.getEncoded().length * 8;
  }
}
