/*
 * Computes MD5 digests by filling in the hooks of DigestBase. processBlock folds each 64-byte
 * block into four 32-bit chaining words, and resetState loads their starting values. getPadding
 * builds the trailing 0x80 byte, the zero bytes and the bit length from the inherited byteCount.
 * getDigestBytes writes the four words out little-endian. The chaining words, byteCount and buffer
 * together make up the running state, and clone copies all of them.
 */
package dorlato.crypto.digest;

import dorlato.crypto.util.Util;

public class Md5Digest extends DigestBase {

  /**
   * Shared by every instance: null until the first isSelfTestPassed call, after which it holds
   * that outcome for the life of the class.
   */
  private static Boolean selfTestResult;

  /**
   * Expected text of the digest of an empty input; isSelfTestPassed compares it exactly, letter
   * case included, against Util.toString of a fresh digest.
   */
  private static final String EMPTY_DIGEST_HEX = "D41D8CD98F00B204E9800998ECF8427E";

  private static final int DIGEST_LENGTH = 16;
  private static final int BLOCK_SIZE = 64;
  private static final String ALGORITHM = "md5";

  // MD5 chaining state words A, B, C and D
  private int stateA;
  private int stateB;
  private int stateC;
  private int stateD;


  public Md5Digest() {
    super(ALGORITHM, DIGEST_LENGTH, BLOCK_SIZE);
  }


  /**
   * this() runs the base constructor first, and only then is the copied state written over it.
   * Cloning the buffer keeps the two objects' pending partial-block bytes apart, so later updates
   * on one do not change the other.
   */
  private Md5Digest(Md5Digest other) {
    this();
    stateA = other.stateA;
    stateB = other.stateB;
    stateC = other.stateC;
    stateD = other.stateD;
    byteCount = other.byteCount;
    buffer = other.buffer.clone();
  }


  @Override
  protected synchronized void processBlock(byte b[], int offset) {
    // read the 64-byte block as sixteen little-endian words
    int x[] = new int[16];
    // Each pass reads four bytes, and i >>> 2 turns byte positions 0, 4 … 60 into word indexes 0 …
    // 15; bytes 01 02 03 04 give the word 0x04030201. The top byte needs no 0xff mask because
    // shifting left by 24 pushes its sign-extended bits out of the int.
    for (int i = 0; i < BLOCK_SIZE;) {
      x[(i >>> 2) & 0x0F] = (b[offset++] & 0xff) | ((b[offset++] & 0xff) << 8)
                                | ((b[offset++] & 0xff) << 16) | (b[offset++] << 24);
      i+=4;
    }

    // work on copies of the current state
    int a = stateA;
    int b1 = stateB;
    int c = stateC;
    int d = stateD;

    // round 1
    a += F(b1, c, d) + x[0] + 0xd76aa478;
    // Every step has the same shape: the target word gets a round function of the other three, one
    // message word and a constant added, then is rotated left, then has the following word added.
    // The roles of a, d, c and b1 rotate from step to step. Round 1 reads x[0] to x[15] in order
    // with shifts 7, 12, 17 and 22.
    a = ROTATE_LEFT (a, 7);
    a += b1;
    d += F(a, b1, c) + x[1] + 0xe8c7b756;
    d = ROTATE_LEFT (d, 12);
    d += a;
    c += F(d, a, b1) + x[2] + 0x242070db;
    c = ROTATE_LEFT (c, 17);
    c += d;
    b1 += F(c, d, a) + x[3] + 0xc1bdceee;
    b1 = ROTATE_LEFT (b1, 22);
    b1 += c;
    a += F(b1, c, d) + x[4] + 0xf57c0faf;
    a = ROTATE_LEFT (a, 7);
    a += b1;
    d += F(a, b1, c) + x[5] + 0x4787c62a;
    d = ROTATE_LEFT (d, 12);
    d += a;
    c += F(d, a, b1) + x[6] + 0xa8304613;
    c = ROTATE_LEFT (c, 17);
    c += d;
    b1 += F(c, d, a) + x[7] + 0xfd469501;
    b1 = ROTATE_LEFT (b1, 22);
    b1 += c;
    a += F(b1, c, d) + x[8] + 0x698098d8;
    a = ROTATE_LEFT (a, 7);
    a += b1;
    d += F(a, b1, c) + x[9] + 0x8b44f7af;
    d = ROTATE_LEFT (d, 12);
    d += a;
    c += F(d, a, b1) + x[10] + 0xffff5bb1;
    c = ROTATE_LEFT (c, 17);
    c += d;
    b1 += F(c, d, a) + x[11] + 0x895cd7be;
    b1 = ROTATE_LEFT (b1, 22);
    b1 += c;
    a += F(b1, c, d) + x[12] + 0x6b901122;
    a = ROTATE_LEFT (a, 7);
    a += b1;
    d += F(a, b1, c) + x[13] + 0xfd987193;
    d = ROTATE_LEFT (d, 12);
    d += a;
    c += F(d, a, b1) + x[14] + 0xa679438e;
    c = ROTATE_LEFT (c, 17);
    c += d;
    b1 += F(c, d, a) + x[15] + 0x49b40821;
    b1 = ROTATE_LEFT (b1, 22);
    b1 += c;

    // round 2
    a += G(b1, c, d) + x[1] + 0xf61e2562;
    // Round 2 reads message words at (1 + 5k) mod 16, that is 1, 6, 11, 0 …, with shifts 5, 9, 14
    // and 20.
    a = ROTATE_LEFT (a, 5);
    a += b1;
    d += G(a, b1, c) + x[6] + 0xc040b340;
    d = ROTATE_LEFT (d, 9);
    d += a;
    c += G(d, a, b1) + x[11] + 0x265e5a51;
    c = ROTATE_LEFT (c, 14);
    c += d;
    b1 += G(c, d, a) + x[0] + 0xe9b6c7aa;
    b1 = ROTATE_LEFT (b1, 20);
    b1 += c;
    a += G(b1, c, d) + x[5] + 0xd62f105d;
    a = ROTATE_LEFT (a, 5);
    a += b1;
    d += G(a, b1, c) + x[10] + 0x02441453;
    d = ROTATE_LEFT (d, 9);
    d += a;
    c += G(d, a, b1) + x[15] + 0xd8a1e681;
    c = ROTATE_LEFT (c, 14);
    c += d;
    b1 += G(c, d, a) + x[4] + 0xe7d3fbc8;
    b1 = ROTATE_LEFT (b1, 20);
    b1 += c;
    a += G(b1, c, d) + x[9] + 0x21e1cde6;
    a = ROTATE_LEFT (a, 5);
    a += b1;
    d += G(a, b1, c) + x[14] + 0xc33707d6;
    d = ROTATE_LEFT (d, 9);
    d += a;
    c += G(d, a, b1) + x[3] + 0xf4d50d87;
    c = ROTATE_LEFT (c, 14);
    c += d;
    b1 += G(c, d, a) + x[8] + 0x455a14ed;
    b1 = ROTATE_LEFT (b1, 20);
    b1 += c;
    a += G(b1, c, d) + x[13] + 0xa9e3e905;
    a = ROTATE_LEFT (a, 5);
    a += b1;
    d += G(a, b1, c) + x[2] + 0xfcefa3f8;
    d = ROTATE_LEFT (d, 9);
    d += a;
    c += G(d, a, b1) + x[7] + 0x676f02d9;
    c = ROTATE_LEFT (c, 14);
    c += d;
    b1 += G(c, d, a) + x[12] + 0x8d2a4c8a;
    b1 = ROTATE_LEFT (b1, 20);
    b1 += c;

    // round 3
    a += H(b1, c, d) + x[5] + 0xfffa3942;
    // Round 3 reads words at (5 + 3k) mod 16, that is 5, 8, 11, 14 …, with shifts 4, 11, 16 and
    // 23.
    a = ROTATE_LEFT (a, 4);
    a += b1;
    d += H(a, b1, c) + x[8] + 0x8771f681;
    d = ROTATE_LEFT (d, 11);
    d += a;
    c += H(d, a, b1) + x[11] + 0x6d9d6122;
    c = ROTATE_LEFT (c, 16);
    c += d;
    b1 += H(c, d, a) + x[14] + 0xfde5380c;
    b1 = ROTATE_LEFT (b1, 23);
    b1 += c;
    a += H(b1, c, d) + x[1] + 0xa4beea44;
    a = ROTATE_LEFT (a, 4);
    a += b1;
    d += H(a, b1, c) + x[4] + 0x4bdecfa9;
    d = ROTATE_LEFT (d, 11);
    d += a;
    c += H(d, a, b1) + x[7] + 0xf6bb4b60;
    c = ROTATE_LEFT (c, 16);
    c += d;
    b1 += H(c, d, a) + x[10] + 0xbebfbc70;
    b1 = ROTATE_LEFT (b1, 23);
    b1 += c;
    a += H(b1, c, d) + x[13] + 0x289b7ec6;
    a = ROTATE_LEFT (a, 4);
    a += b1;
    d += H(a, b1, c) + x[0] + 0xeaa127fa;
    d = ROTATE_LEFT (d, 11);
    d += a;
    c += H(d, a, b1) + x[3] + 0xd4ef3085;
    c = ROTATE_LEFT (c, 16);
    c += d;
    b1 += H(c, d, a) + x[6] + 0x04881d05;
    b1 = ROTATE_LEFT (b1, 23);
    b1 += c;
    a += H(b1, c, d) + x[9] + 0xd9d4d039;
    a = ROTATE_LEFT (a, 4);
    a += b1;
    d += H(a, b1, c) + x[12] + 0xe6db99e5;
    d = ROTATE_LEFT (d, 11);
    d += a;
    c += H(d, a, b1) + x[15] + 0x1fa27cf8;
    c = ROTATE_LEFT (c, 16);
    c += d;
    b1 += H(c, d, a) + x[2] + 0xc4ac5665;
    b1 = ROTATE_LEFT (b1, 23);
    b1 += c;

    // round 4
    a += I(b1, c, d) + x[0] + 0xf4292244;
    // Round 4 reads words at 7k mod 16, that is 0, 7, 14, 5 …, with shifts 6, 10, 15 and 21.
    a = ROTATE_LEFT (a, 6);
    a += b1;
    d += I(a, b1, c) + x[7] + 0x432aff97;
    d = ROTATE_LEFT (d, 10);
    d += a;
    c += I(d, a, b1) + x[14] + 0xab9423a7;
    c = ROTATE_LEFT (c, 15);
    c += d;
    b1 += I(c, d, a) + x[5] + 0xfc93a039;
    b1 = ROTATE_LEFT (b1, 21);
    b1 += c;
    a += I(b1, c, d) + x[12] + 0x655b59c3;
    a = ROTATE_LEFT (a, 6);
    a += b1;
    d += I(a, b1, c) + x[3] + 0x8f0ccc92;
    d = ROTATE_LEFT (d, 10);
    d += a;
    c += I(d, a, b1) + x[10] + 0xffeff47d;
    c = ROTATE_LEFT (c, 15);
    c += d;
    b1 += I(c, d, a) + x[1] + 0x85845dd1;
    b1 = ROTATE_LEFT (b1, 21);
    b1 += c;
    a += I(b1, c, d) + x[8] + 0x6fa87e4f;
    a = ROTATE_LEFT (a, 6);
    a += b1;
    d += I(a, b1, c) + x[15] + 0xfe2ce6e0;
    d = ROTATE_LEFT (d, 10);
    d += a;
    c += I(d, a, b1) + x[6] + 0xa3014314;
    c = ROTATE_LEFT (c, 15);
    c += d;
    b1 += I(c, d, a) + x[13] + 0x4e0811a1;
    b1 = ROTATE_LEFT (b1, 21);
    b1 += c;
    a += I(b1, c, d) + x[4] + 0xf7537e82;
    a = ROTATE_LEFT (a, 6);
    a += b1;
    d += I(a, b1, c) + x[11] + 0xbd3af235;
    d = ROTATE_LEFT (d, 10);
    d += a;
    c += I(d, a, b1) + x[2] + 0x2ad7d2bb;
    c = ROTATE_LEFT (c, 15);
    c += d;
    b1 += I(c, d, a) + x[9] + 0xeb86d391;
    b1 = ROTATE_LEFT (b1, 21);
    b1 += c;

    // Adding the block's result to the previous chaining words, rather than replacing them, links
    // each block to all earlier ones; int overflow wraps modulo 2^32, which these sums rely on.
    stateA += a;
    stateB += b1;
    stateC += c;
    stateD += d;
  }


  @Override
  public boolean isSelfTestPassed() {
    // Computed lazily on first use; later calls return the cached value without hashing again.
    if (null == selfTestResult) {
      // A new instance that receives no update digests only its padding block, so this checks the
      // empty-input result.
      selfTestResult = new Boolean(EMPTY_DIGEST_HEX.equals(Util.toString(new Md5Digest().digest())));
    }
    return selfTestResult;
  }


  @Override
  protected void resetState() {
    // resetState has to load these words before the first block is processed; written out
    // little-endian, stateA becomes the bytes 01 23 45 67.
    stateA = 0x67452301;
    stateB = 0xefcdab89;
    stateC = 0x98badcfe;
    stateD = 0x10325476;
  }


  @Override
  protected byte[] getDigestBytes() {
    byte [] digest = new byte [DIGEST_LENGTH];
    // Least significant byte first for each word; if stateA were 0x11223344, bytes 0 to 3 would be
    // 44 33 22 11.
    digest[0] = (byte) stateA;
    digest[1] = (byte) (stateA >>> 8);
    digest[2] = (byte) (stateA >>> 16);
    digest[3] = (byte) (stateA >>> 24);
    digest[4] = (byte) stateB;
    digest[5] = (byte) (stateB >>> 8);
    digest[6] = (byte) (stateB >>> 16);
    digest[7] = (byte) (stateB >>> 24);
    digest[8] = (byte) stateC;
    digest[9] = (byte) (stateC >>> 8);
    digest[10] = (byte) (stateC >>> 16);
    digest[11] = (byte) (stateC >>> 24);
    digest[12] = (byte) stateD;
    digest[13] = (byte) (stateD >>> 8);
    digest[14] = (byte) (stateD >>> 16);
    digest[15] = (byte) (stateD >>> 24);
    return digest;
  }


  @Override
  protected byte[] getPadding() {
    // pad out to 56 mod 64
    int remainder = (int) (byteCount % BLOCK_SIZE);
    int offset;
    // offset brings the total to 56 mod 64 so that the 8-byte length fills the block. With 3 bytes
    // seen, offset is 53 and 3 + 61 = 64. With 60 seen, offset is 60 and 60 + 68 = 128. A
    // remainder of exactly 56 gives offset 64, which adds a whole extra block.
    if (remainder < ( BLOCK_SIZE - 8)) {
      offset = ( BLOCK_SIZE - 8) - remainder;
    }
    else {
      offset = (BLOCK_SIZE + ( BLOCK_SIZE - 8)) - remainder;
    }

    // bytes to append to input
    byte [] padding = new byte[offset + 8];

    // Append a single 1 bit, the remainder are 0 bits.
    padding[0] = (byte)0x80;

    // Append length in bits as a 64-bit little-endian number
    long bits = byteCount << 3;
    // offset is never less than 1 (remainder 55 gives 1), so the length bytes never overwrite the
    // 0x80 at index 0. For 3 input bytes, bits is 24 and the first length byte is 0x18.
    padding [offset++] = (byte) bits;
    padding [offset++] = (byte) (bits >>> 8);
    padding [offset++] = (byte) (bits >>> 16);
    padding [offset++] = (byte) (bits >>> 24);
    padding [offset++] = (byte) (bits >>> 32);
    padding [offset++] = (byte) (bits >>> 40);
    padding [offset++] = (byte) (bits >>> 48);
    padding [offset++] = (byte) (bits >>> 56);
    return padding;
  }


  @Override
  public Object clone() {
    // Returns an independent copy, so a caller can take the digest of a prefix and keep hashing on
    // the original.
    return new Md5Digest(this);
  }


  /**
   * For each bit, picks y where x is 1 and z where x is 0.
   */
  private int F(int x, int y, int z) {
    return (x & y) | (~x & z);
  }


  /**
   * For each bit, picks x where z is 1 and y where z is 0.
   */
  private int G(int x, int y, int z) {
    return (x & z) | (y & ~z);
  }


  /**
   * Bitwise parity of the three inputs.
   */
  private int H(int x, int y, int z) {
    return x ^ y ^ z;
  }


  /**
   * Ors x with the complement of z, then xors the result with y.
   */
  private int I(int x, int y, int z) {
    return y ^ (x | ~z);
  }


  /**
   * Bits shifted out of the top come back in at the bottom; callers pass only shifts from 4 to 23.
   */
  private int ROTATE_LEFT(int x, int n) {
    return (x << n) | (x >>> (32 - n));
  }

}
