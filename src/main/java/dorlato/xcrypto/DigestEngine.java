package dorlato.xcrypto;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.util.Memoable;

/**
 * The engine behind {@link MessageDigest}: one digest algorithm.
 */
public abstract class DigestEngine implements Cloneable {

  private Digest digest;

  protected DigestEngine(Digest digest) {
    this.digest = digest;
  }

  public void update(byte input) {
    digest.update(input);
  }

  public void update(byte[] input, int offset, int len) {
    digest.update(input, offset, len);
  }

  public byte[] digest() {
    byte[] out = new byte[digest.getDigestSize()];
    digest.doFinal(out, 0);
    return out;
  }

  public int getDigestLength() {
    return digest.getDigestSize();
  }

  public void reset() {
    digest.reset();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    DigestEngine copy = (DigestEngine) super.clone();
    copy.digest = (Digest) ((Memoable) digest).copy();
    return copy;
  }
}
