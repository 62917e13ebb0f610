/*
 * Merges two byte arrays into one by a named method: bitwise AND, OR or XOR, concatenation, or an
 * HMAC. When either operand is null, each helper returns the other operand unchanged, so a caller
 * can pass null to get the first operand back.
 */
package dorlato.codeguardr.engine.impl;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Combiner 
{
	private static final String HMAC_SHA256 = "HmacSHA256";
	private static final String HMAC_SHA1 = "HmacSHA1";
	private static final String HMAC_MD5 = "HmacMD5";

	private static final String XOR = "XOR";

	private static final String OR = "OR";

	private static final String AND = "AND";

	private static final String CONCAT = "CONCAT";

	/**
	 * Returns null for a null or unrecognised algorithm name; names are matched case-sensitively.
	 */
	static byte[] combine(String algorithm, byte[] a, byte[] b) 
	{
		byte[] combined = null;
		
		if( algorithm == null )
			return null;
		if( algorithm.equals(AND) ) 
			combined = and(a, b);
		else if( algorithm.equals(OR) ) 
			combined = or(a, b);
		else if( algorithm.equals(XOR) )
			combined = xor(a, b);
		else if( algorithm.equals(CONCAT) )
			combined = concat(a, b);
		else if( algorithm.equals(HMAC_MD5) || algorithm.equals(HMAC_SHA1) || algorithm.equals(HMAC_SHA256) )
			combined = hmac(algorithm, a, b);

		return combined;
	}

	static byte[] concat(byte[] a, byte[] b) 
	{
		if (a == null)
			return b;
		if (b == null)
			return a;
		byte[] combined = new byte[a.length + b.length];
		System.arraycopy(a, 0, combined, 0, a.length);
		System.arraycopy(b, 0, combined, a.length, b.length);
		return combined;
	}

	/**
	 * text is the message and key is the MAC key; any failure, such as an unavailable algorithm,
	 * is printed and yields null.
	 */
	static byte[] hmac(String algorithm, byte[] text, byte[] key) 
	{
		if (key == null)
			return text;
		if (text == null)
			return key;

		byte[] hmac = null;

		try 
		{
			Mac mac = Mac.getInstance(algorithm);
			mac.init(new SecretKeySpec(key, algorithm));
			hmac = mac.doFinal(text);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}

		return hmac;

	}

	/**
	 * The longer array sets the result length and the shorter one repeats cyclically. For example,
	 * a of 4 bytes with b of 2 gives a[0]|b[0], a[1]|b[1], a[2]|b[0], a[3]|b[1]; and and xor below
	 * follow the same pattern.
	 */
	static byte[] or(byte[] a, byte[] b) 
	{
		if (a == null)
			return b;
		if (b == null)
			return a;
		// The swap makes a the longer array so that pos wraps over b; if b is empty while a is
		// not, reading b[0] throws.
		if (b.length > a.length) 
		{
			byte[] temp = a;
			a = b;
			b = temp;
		}
		byte[] combined = new byte[a.length];
		int pos = 0;
		for (int i = 0; i < a.length; i++) 
		{
			if (pos >= b.length)
				pos = 0;
			combined[i] = (byte) (a[i] | b[pos]);
			pos++;
		}
		return combined;
	}

	static byte[] and(byte[] a, byte[] b) 
	{
		if (a == null)
			return b;
		if (b == null)
			return a;
		if (b.length > a.length) 
		{
			byte[] temp = a;
			a = b;
			b = temp;
		}
		byte[] combined = new byte[a.length];
		int pos = 0;
		for (int i = 0; i < a.length; i++) 
		{
			if (pos >= b.length)
				pos = 0;
			combined[i] = (byte) (a[i] & b[pos]);
			pos++;
		}
		return combined;
	}

	static byte[] xor(byte[] a, byte[] b) 
	{
		if (a == null)
			return b;
		if (b == null)
			return a;
		if (b.length > a.length) 
		{
			byte[] temp = a;
			a = b;
			b = temp;
		}
		byte[] combined = new byte[a.length];
		int pos = 0;
		for (int i = 0; i < a.length; i++) 
		{
			if (pos >= b.length)
				pos = 0;
			combined[i] = (byte) (a[i] ^ b[pos]);
			pos++;
		}
		return combined;
	}
}
