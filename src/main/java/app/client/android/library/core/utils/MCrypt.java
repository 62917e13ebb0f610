/*
 * Declares native byte routines from the MCrypt library, which is loaded once when the class
 * initializes.
 */
package app.client.android.library.core.utils;

public class MCrypt {

	static {
		System.loadLibrary("MCrypt");
	}
	
	public native byte[] decrypt(byte[] encryptedData, byte[] key);
	public native byte[] encrypt(byte[] byteData, byte[] key);
	public native byte[] decryptFromFile(String file, byte[] key);
	
}
