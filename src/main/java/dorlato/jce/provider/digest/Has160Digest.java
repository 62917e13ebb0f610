package dorlato.jce.provider.digest;

import org.bouncycastle.crypto.CryptoServiceProperties;
import org.bouncycastle.crypto.constraints.DefaultServiceProperties;
import org.bouncycastle.crypto.digests.GeneralDigest;
import org.bouncycastle.util.Memoable;

/**
 * HAS-160 (TTAS.KO-12.0011/R2), the Korean hash used with KCDSA: 512-bit blocks read as
 * little-endian words, four rounds of 20 steps, 160-bit result.
 */
public class Has160Digest extends GeneralDigest {

  private static final int[] ROT = {5, 11, 7, 15, 6, 13, 8, 14, 7, 12, 9, 11, 8, 15, 6, 12, 9, 14, 5, 13};
  private static final int[] B_ROT = {10, 17, 25, 30};
  private static final int[] K = {0, 0x5A827999, 0x6ED9EBA1, 0x8F1BBCDC};
  /** order of the words in each round; 16 to 19 are the extra words of the round */
  private static final int[][] ORDER = {
      {18, 0, 1, 2, 3, 19, 4, 5, 6, 7, 16, 8, 9, 10, 11, 17, 12, 13, 14, 15},
      {18, 3, 6, 9, 12, 19, 15, 2, 5, 8, 16, 11, 14, 1, 4, 17, 7, 10, 13, 0},
      {18, 12, 5, 14, 7, 19, 0, 9, 2, 11, 16, 4, 13, 6, 15, 17, 8, 1, 10, 3},
      {18, 7, 2, 13, 8, 19, 3, 14, 9, 4, 16, 15, 10, 5, 0, 17, 11, 6, 1, 12}};
  /** for each round, the four words that make each of the extra words 16 to 19 */
  private static final int[][][] EXTRA = {
      {{0, 1, 2, 3}, {4, 5, 6, 7}, {8, 9, 10, 11}, {12, 13, 14, 15}},
      {{3, 6, 9, 12}, {2, 5, 8, 15}, {1, 4, 11, 14}, {0, 7, 10, 13}},
      {{5, 7, 12, 14}, {0, 2, 9, 11}, {4, 6, 13, 15}, {1, 3, 8, 10}},
      {{2, 7, 8, 13}, {3, 4, 9, 14}, {0, 5, 10, 15}, {1, 6, 11, 12}}};

  private final int[] h = new int[5];
  private final int[] x = new int[20];
  private int xOff;

  public Has160Digest() {
    reset();
  }

  public Has160Digest(Has160Digest t) {
    super(t);
    copyIn(t);
  }

  private void copyIn(Has160Digest t) {
    System.arraycopy(t.h, 0, h, 0, 5);
    System.arraycopy(t.x, 0, x, 0, 20);
    xOff = t.xOff;
  }

  public String getAlgorithmName() {
    return "HAS-160";
  }

  public int getDigestSize() {
    return 20;
  }

  protected void processWord(byte[] in, int inOff) {
    x[xOff++] = (in[inOff] & 0xff) | (in[inOff + 1] & 0xff) << 8 | (in[inOff + 2] & 0xff) << 16
        | (in[inOff + 3] & 0xff) << 24;
    if (xOff == 16) {
      processBlock();
    }
  }

  protected void processLength(long bitLength) {
    if (xOff > 14) {
      processBlock();
    }
    x[14] = (int) bitLength;
    x[15] = (int) (bitLength >>> 32);
  }

  public int doFinal(byte[] out, int outOff) {
    finish();
    for (int i = 0; i < 5; i++) {
      int v = h[i];
      out[outOff + 4 * i] = (byte) v;
      out[outOff + 4 * i + 1] = (byte) (v >>> 8);
      out[outOff + 4 * i + 2] = (byte) (v >>> 16);
      out[outOff + 4 * i + 3] = (byte) (v >>> 24);
    }
    reset();
    return 20;
  }

  public void reset() {
    super.reset();
    h[0] = 0x67452301;
    h[1] = 0xEFCDAB89;
    h[2] = 0x98BADCFE;
    h[3] = 0x10325476;
    h[4] = 0xC3D2E1F0;
    xOff = 0;
    for (int i = 0; i < x.length; i++) {
      x[i] = 0;
    }
  }

  private static int f(int round, int b, int c, int d) {
    switch (round) {
      case 0:
        return d ^ (b & (c ^ d));
      case 2:
        return c ^ (b | ~d);
      default:
        return b ^ c ^ d;
    }
  }

  protected void processBlock() {
    int a = h[0], b = h[1], c = h[2], d = h[3], e = h[4];
    for (int r = 0; r < 4; r++) {
      for (int j = 0; j < 4; j++) {
        int[] s = EXTRA[r][j];
        x[16 + j] = x[s[0]] ^ x[s[1]] ^ x[s[2]] ^ x[s[3]];
      }
      for (int step = 0; step < 20; step++) {
        int t = Integer.rotateLeft(a, ROT[step]) + f(r, b, c, d) + e + x[ORDER[r][step]] + K[r];
        e = d;
        d = c;
        c = Integer.rotateLeft(b, B_ROT[r]);
        b = a;
        a = t;
      }
    }
    h[0] += a;
    h[1] += b;
    h[2] += c;
    h[3] += d;
    h[4] += e;
    xOff = 0;
    for (int i = 0; i < 16; i++) {
      x[i] = 0;
    }
  }

  protected CryptoServiceProperties cryptoServiceProperties() {
    return new DefaultServiceProperties(getAlgorithmName(), 80, this, purpose);
  }

  public Memoable copy() {
    return new Has160Digest(this);
  }

  public void reset(Memoable other) {
    Has160Digest d = (Has160Digest) other;
    super.copyIn(d);
    copyIn(d);
  }
}
