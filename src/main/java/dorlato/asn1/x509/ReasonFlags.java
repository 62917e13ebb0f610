/*
 * Holds a bit string of revocation reasons, names the reason numbers as constants, and turns set
 * bits back into reason numbers. The encoding is computed once and cached.
 */
package dorlato.asn1.x509;

import dorlato.asn12.BitString;
import java.math.BigInteger;
import java.util.Vector;

public class ReasonFlags extends BitString {
    public static final int KEY_COMPROMISE = 1;
    public static final int CERTIFICATE_HOLD = 6;
    public static final int SUPERSEDED = 4;
    public static final int CESSATION_OF_OPERATION = 5;
    public static final int PRIVILEGE_WITHDRAWN = 7;
    public static final int CA_COMPROMISE = 2;
    public static final int AFFILIATION_CHANGED = 3;
    public static final byte[] ENCODED_FLAG_0 = new byte[]{10, 1, 0};
    public static final byte[] ENCODED_FLAG_1 = new byte[]{10, 1, 1};
    public static final byte[] ENCODED_FLAG_2 = new byte[]{10, 1, 2};
    public static final byte[] ENCODED_FLAG_3 = new byte[]{10, 1, 3};
    public static final byte[] ENCODED_FLAG_4 = new byte[]{10, 1, 4};
    public static final byte[] ENCODED_FLAG_5 = new byte[]{10, 1, 5};
    public static final byte[] ENCODED_FLAG_6 = new byte[]{10, 1, 6};
    public static final byte[] ENCODED_FLAG_7 = new byte[]{10, 1, 7};
    public static final byte[] ENCODED_FLAG_8 = new byte[]{10, 1, 8};
    /**
     * Null until the first getEncoded; setEncodedCache can preset it, or set it back to null so
     * the next call encodes the current bits again.
     */
    private byte[] encodedCache;

    public ReasonFlags() {
    }

    public ReasonFlags(String name) {
        super(name);
    }

    @Override
    public byte[] getEncoded() {
        if (this.encodedCache == null) {
            this.encodedCache = super.getEncoded();
        }

        return this.encodedCache;
    }

    public void setEncodedCache(byte[] encodedCache) {
        this.encodedCache = encodedCache;
    }

    // Each set bit i of the low-order byte stands for reason number 7 - i.
    public Vector getReasons() {
        // Worked case: bits {(byte)0x86} makes testBit true for 1, 2 and 7, so the list holds 6,
        // 5, 0 in that order; only the last byte of bits is examined, and an empty array makes the
        // BigInteger constructor throw NumberFormatException.
        Vector reasons = new Vector();
        BigInteger bbs = new BigInteger(this.bits);

        for(int i = 0; i < 8; ++i) {
            if (bbs.testBit(i)) {
                reasons.add(new Integer(7 - i));
            }
        }

        return reasons;
    }
}
