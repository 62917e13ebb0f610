package dorlato.codeguard.util;

import java.math.BigInteger;

public final class BytesUtil {

    public static final BigInteger ZERO = BigInteger.valueOf(0);
    public static final BigInteger ONE = BigInteger.valueOf(1);

    private BytesUtil() {
        //no public constructor
    }

    /**
     * copies the range from start (inclusive) to end (exclusive),
     * or returns null when the range does not fit the source
     */
    public static byte[] subArray(byte[] source, int start, int end) {
        if (start < 0 || (end - start) > source.length || end > source.length
                || end < 0 || start > end)
            return null;
        byte[] array = new byte[end - start];
        System.arraycopy(source, start, array, 0, end - start);
        return array;
    }

    /**
     * copies array from a start index to the end of the array
     */
    public static byte[] copyFrom(final byte[] source, int index) {
        return BytesUtil.subArray(source, index, source.length);
    }

    /**
     * appends count bytes of source, starting at index, to the destination array
     */
    public static byte[] appendRange(final byte[] destination, final byte[] source, int index, int count) {
        if (destination == null) {
            if (source == null) {
                return null;
            } else {
                byte[] b = new byte[count];
                System.arraycopy(source, index, b, 0, count);
                return b;
            }
        } else if (source == null) {
            return destination;
        } else {
            byte[] b = new byte[destination.length + count];
            System.arraycopy(destination, 0, b, 0, destination.length);
            System.arraycopy(source, index, b, destination.length, count);
            return b;
        }
    }

    /**
     * concatenate 2 arrays
     */
    public static byte[] concat(final byte[] array0, final byte[] array1) {
        if (array0 == null && array1 == null) return null;
        if (array0 == null) return array1;
        if (array1 == null) return array0;
        byte[] array = new byte[array0.length + array1.length];
        System.arraycopy(array0, 0, array, 0, array0.length);
        System.arraycopy(array1, 0, array, array0.length, array1.length);
        return array;
    }

    /**
     * searches an array for first occurance of a subarray from a starting index
     */
    public static int indexOfFrom(final byte[] searched, final byte[] subarray, final int startIndex) {
        if (searched.length < subarray.length)
            return -1;

        if (startIndex < 0 || startIndex > (searched.length - subarray.length))
            return -1;

        byte[] array = new byte[subarray.length];
        for (int i = startIndex; i <= searched.length - subarray.length; i++) {
            System.arraycopy(searched, i, array, 0, subarray.length);
            if (arrayEquals(array, subarray)) return i;
        }
        return -1;
    }

    /**
     * searches an array for the first occurance of a subarray
     */
    public static int indexOf(final byte[] searched, final byte[] subarray) {
        return indexOfFrom(searched, subarray, 0);
    }

    /**
     * searches an array for last occurance of a subarray from a starting index
     */
    public static int lastIndexOfFrom(final byte[] searched, final byte[] subarray, int startIndex) {
        if (searched.length < subarray.length) return -1;
        if (startIndex < 0) return -1;
        byte[] array = new byte[subarray.length];
        for (int i = startIndex; i >= 0; i--) {
            if (i <= searched.length - subarray.length) {
                System.arraycopy(searched, i, array, 0, subarray.length);
                if (arrayEquals(array, subarray)) return i;
            }
        }
        return -1;
    }

    /**
     * searches an array for the last occurance of a subarray
     */
    public static int lastIndexOf(final byte[] searched, final byte[] subarray) {
        return lastIndexOfFrom(searched, subarray, searched.length - 1);
    }

    /**
     * true if an array starts with a subarray
     */
    public static boolean startsWith(final byte[] searched, final byte[] subarray) {
        if (searched.length < subarray.length) return false;
        byte[] array = new byte[subarray.length];
        System.arraycopy(searched, 0, array, 0, subarray.length);
        if (arrayEquals(array, subarray)) return true;
        else return false;
    }

    /**
     * true if an array ends with a subarray
     */

    public static boolean endsWith(final byte[] searched, final byte[] subarray) {
        if (searched.length < subarray.length) return false;
        byte[] array = new byte[subarray.length];
        System.arraycopy(searched, searched.length - subarray.length, array, 0, subarray.length);
        if (arrayEquals(array, subarray)) return true;
        else return false;
    }

    /**
     * @return true if arrays have same length with same values
     */
    public static boolean arrayEquals(final byte[] a, final byte[] b) {
        if ((a == null) && (b == null)) return true;
        if ((a == null) ^ (b == null)) return false;
        int l = a.length;
        if (l != b.length) return false;
        for (int i = 0; i < l; ++i) {
            if (a[i] != b[i]) return false;
        }
        return true;
    }

    public static byte[] toFixedLengthBytes(BigInteger bi, int length) {

        if (bi.signum() != 1) {
            throw new IllegalArgumentException("BigInteger not positive.");
        }
        byte[] barr = bi.toByteArray();
        int chop = barr.length;
        if (chop <= 0) {
            throw new IllegalArgumentException("BigInteger too small.");
        }
        if (barr[0] == 0) chop = barr.length-1;

        if (chop > length) {
            throw new IllegalArgumentException("BigInteger too large.");
        }

        byte[] ret = new byte[length];
        System.arraycopy(barr, barr.length - chop, ret, length - chop, chop);

        return ret;
    }
}
