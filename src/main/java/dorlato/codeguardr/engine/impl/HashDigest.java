/*
 * Computes a one-shot digest of a byte array with a message-digest algorithm chosen by name.
 */
package dorlato.codeguardr.engine.impl;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashDigest 
{
	static byte[] digest(String algorithm, byte[] text) 
	{
		MessageDigest digestInstance;
		try 
		{
			digestInstance = MessageDigest.getInstance(algorithm);
		} 
		catch (NoSuchAlgorithmException e) 
		{
			// An unknown algorithm name is printed and then rethrown as IllegalArgumentException
			// rather than returning a result.
			e.printStackTrace();
			throw new IllegalArgumentException(e.toString());
		}

		digestInstance.reset();
		digestInstance.update(text);
		return digestInstance.digest();
	}
}
