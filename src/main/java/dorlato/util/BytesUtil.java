package dorlato.util;

import java.math.BigInteger;

/**
 * Byte array helpers of the library; the range and search work is done by
 * dorlato.codeguard.util.BytesUtil.
 */
public final class BytesUtil {

    private BytesUtil() {
    }

    public static byte[] add(byte[] a, byte[] b) {
        return dorlato.codeguard.util.BytesUtil.concat(a, b);
    }

    /** bytes from (inclusive) to (exclusive) */
    public static byte[] subBytes(byte[] source, int from, int to) {
        return dorlato.codeguard.util.BytesUtil.subArray(source, from, to);
    }

    public static byte[] subBytes(byte[] source, int from) {
        return dorlato.codeguard.util.BytesUtil.copyFrom(source, from);
    }

    public static byte[] subArray(byte[] source, int from, int to) {
        return dorlato.codeguard.util.BytesUtil.subArray(source, from, to);
    }

    public static byte[] copyFrom(byte[] source, int from) {
        return dorlato.codeguard.util.BytesUtil.copyFrom(source, from);
    }

    public static boolean equals(byte[] a, byte[] b) {
        return dorlato.codeguard.util.BytesUtil.arrayEquals(a, b);
    }

    public static int indexOf(byte[] searched, byte[] sub) {
        return dorlato.codeguard.util.BytesUtil.indexOf(searched, sub);
    }

    public static int lastIndexOf(byte[] searched, byte[] sub) {
        return dorlato.codeguard.util.BytesUtil.lastIndexOf(searched, sub);
    }

    public static byte[] toFixedLenByteArray(BigInteger bi, int length) {
        return dorlato.codeguard.util.BytesUtil.toFixedLengthBytes(bi, length);
    }
}
