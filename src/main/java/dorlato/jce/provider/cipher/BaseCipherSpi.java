package dorlato.jce.provider.cipher;

import java.security.InvalidKeyException;
import java.security.Key;

/**
 * A block cipher engine: keyed with init, then one block at a time with process.
 */
public abstract class BaseCipherSpi {

  private final String algorithm;
  private final int blockLength;

  protected BaseCipherSpi(int blockLength) {
    this(null, blockLength);
  }

  protected BaseCipherSpi(String algorithm, int blockLength) {
    this.algorithm = algorithm;
    this.blockLength = blockLength;
  }

  public String getAlgorithm() {
    return algorithm;
  }

  public int getBlockSize() {
    return blockLength;
  }

  abstract void init(Key key, boolean encrypting) throws InvalidKeyException;

  abstract void process(byte[] input, int offset, byte[] output, int outputOffset);
}
