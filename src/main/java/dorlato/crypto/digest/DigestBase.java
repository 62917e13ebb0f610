package dorlato.crypto.digest;

/**
 * Block buffering for digests: subclasses give processBlock, resetState, getPadding and
 * getDigestBytes; byteCount counts the bytes seen and buffer holds the pending partial block.
 */
public abstract class DigestBase implements Digest {

  private final String algorithm;
  private final int digestLength;
  private final int blockLength;

  protected long byteCount;
  protected byte[] buffer;

  protected DigestBase(String algorithm, int digestLength, int blockLength) {
    this.algorithm = algorithm;
    this.digestLength = digestLength;
    this.blockLength = blockLength;
    this.buffer = new byte[blockLength];
    resetState();
  }

  protected abstract void processBlock(byte[] b, int offset);

  protected abstract void resetState();

  protected abstract byte[] getPadding();

  protected abstract byte[] getDigestBytes();

  public void reset() {
    byteCount = 0;
    for (int i = 0; i < buffer.length; i++) {
      buffer[i] = 0;
    }
    resetState();
  }

  public void update(byte input) {
    int pos = (int) (byteCount % blockLength);
    byteCount++;
    buffer[pos] = input;
    if (pos == blockLength - 1) {
      processBlock(buffer, 0);
    }
  }

  public void update(byte[] b, int off, int len) {
    for (int i = 0; i < len; i++) {
      update(b[off + i]);
    }
  }

  public int getDigestLength() {
    return digestLength;
  }

  public int getBlockLength() {
    return blockLength;
  }

  public String getAlgorithm() {
    return algorithm;
  }

  public byte[] digest() {
    byte[] padding = getPadding();
    update(padding, 0, padding.length);
    byte[] result = getDigestBytes();
    reset();
    return result;
  }

  public abstract Object clone();
}
