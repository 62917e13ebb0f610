/*
 * Static helpers for comparing, searching, slicing and joining byte arrays. The search methods
 * copy each candidate window into a scratch array and compare it through arrayEquals. indexOf,
 * lastIndexOf and subArrayFrom only forward to their general forms. The class keeps no state
 * beyond two BigInteger constants.
 */
package dorlato.codeguardr.A;

import java.math.BigInteger;

/**
 * A few useful byte array manipulation methods.
 */
public final class ByteArrays
{

	private ByteArrays()
	{
		// Do not support instantiation of this class.
	}

	public static final BigInteger ZERO = BigInteger.valueOf(0);
	public static final BigInteger ONE = BigInteger.valueOf(1);

	/**
	 * Two nulls count as equal and one null as unequal; otherwise the lengths are compared, then
	 * each byte in turn.
	 */
	public static boolean arrayEquals(byte[] array1, byte[] array2)
	{
		if (array1 == null && array2 == null) return true;
		if ((array1 == null) ^ (array2 == null)) return false;

		int len = array1.length;
		if (len != array2.length) return false;

		for (int i = 0; i < len; i++)
		{
			if (array1[i] != array2[i]) return false;
		}
		return true;
	}

	/**
	 * Gives the value as big-endian unsigned bytes, left-padded with zeros to exactly len bytes;
	 * zero and negative values throw.
	 */
	public static byte[] toFixedLengthBytes(BigInteger n, int len)
	{
		if (n.signum() != 1) throw new IllegalArgumentException("BigInteger not positive.");
		byte[] byteForm = n.toByteArray();
		int byteLen = byteForm.length;
		if (byteLen <= 0) throw new IllegalArgumentException("BigInteger too small.");
		// toByteArray adds a leading zero sign byte when the top bit is set, so 255 gives {0x00,
		// 0xFF}; skipping it lets 255 fit in len 1.
		int offset = byteForm[0] == 0 ? 1 : 0;
		int workLen = byteLen - offset;
		if (workLen > len) throw new IllegalArgumentException("BigInteger too large.");
		byte[] workData = new byte[len];
		// Right-aligns the magnitude, so 255 with len 3 gives {0, 0, 0xFF}.
		System.arraycopy(byteForm, offset, workData, len - workLen, workLen);
		return workData;
	}

	/**
	 * Appends len bytes of array2 taken from srcOffset; if either array is null, the other is
	 * returned as it is and the slice range is ignored.
	 */
	public static byte[] appendSlice(byte[] array1, byte[] array2, int srcOffset, int len)
	{
		if (array1 == null && array2 == null) return null;
		if (array1 == null) return array2;
		if (array2 == null) return array1;
		byte[] temp = new byte[array1.length + len];
		System.arraycopy(array1, 0, temp, 0, array1.length);
		System.arraycopy(array2, srcOffset, temp, array1.length, len);
		return temp;
	}

	public static boolean startsWith(byte[] array1, byte[] array2)
	{
		if (array1.length < array2.length) return false;
		byte[] array1sub = new byte[array2.length];
		System.arraycopy(array1, 0, array1sub, 0, array2.length);
		return arrayEquals(array1sub, array2);
	}

	public static boolean endsWith(byte[] array1, byte[] array2)
	{
		if (array1.length < array2.length) return false;
		byte[] array1sub = new byte[array2.length];
		System.arraycopy(array1, array1.length - array2.length, array1sub, 0, array2.length);
		return arrayEquals(array1sub, array2);
	}

	public static byte[] concat(byte[] array1, byte[] array2)
	{
		if (array1 == null && array2 == null) return null;
		if (array1 == null) return array2;
		if (array2 == null) return array1;
		byte[] temp = new byte[array1.length + array2.length];
		System.arraycopy(array1, 0, temp, 0, array1.length);
		System.arraycopy(array2, 0, temp, array1.length, array2.length);
		return temp;
	}

	public static int indexOf(byte[] array1, byte[] array2)
	{
		return indexOfFrom(array1, array2, 0);
	}

	/**
	 * Scans start positions backward from fromIndex, so with lengths 5 and 2 and fromIndex 4,
	 * position 4 is skipped and 3 is tried first.
	 */
	public static int lastIndexOfFrom(byte[] array1, byte[] array2, int fromIndex)
	{
		if (array1.length < array2.length) return -1;
		if (fromIndex < 0) return -1;

		byte[] temp = new byte[array2.length];
		for (int i = fromIndex; i >= 0; i--)
		{
			// Skip positions where array2 would run past the end of array1
			if (i > array1.length - array2.length) continue;
			// Copy from array1
			System.arraycopy(array1, i, temp, 0, array2.length);
			// compare temp with array2
			if (arrayEquals(temp, array2)) return i;
		}
		// Not Found
		return -1;
	}

	public static int lastIndexOf(byte[] array1, byte[] array2)
	{
		return lastIndexOfFrom(array1, array2, array1.length - 1);
	}

	/**
	 * Scans forward; an empty array2 matches at fromIndex at once.
	 */
	public static int indexOfFrom(byte[] array1, byte[] array2, int fromIndex)
	{
		if (array1.length < array2.length) return -1;
		if (fromIndex < 0) return -1;
		if (fromIndex > array1.length - array2.length) return -1;

		byte[] temp = new byte[array2.length];
		for (int i = fromIndex; i <= array1.length - array2.length; i++)
		{
			// Copy from array1
			System.arraycopy(array1, i, temp, 0, array2.length);
			// compare temp with array2
			if (arrayEquals(temp, array2)) return i;
		}
		// Not Found
		return -1;
	}

	/**
	 * endOffset is exclusive and a bad range gives null instead of an exception, so
	 * subArray({1,2,3}, 1, 3) gives {2,3}.
	 */
	public static byte[] subArray(byte[] array, int offset, int endOffset)
	{
		if (offset < 0) return null;
		int length = endOffset - offset;
		if (length > array.length || endOffset > array.length || endOffset < 0 || offset > endOffset) return null;

		byte[] temp = new byte[length];
		System.arraycopy(array, offset, temp, 0, length);
		return temp;
	}

	public static byte[] subArrayFrom(byte[] array, int offset)
	{
		return subArray(array, offset, array.length);
	}
}
