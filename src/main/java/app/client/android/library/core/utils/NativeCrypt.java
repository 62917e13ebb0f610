/*
 * Wraps the native MCrypt routines with hex strings and a key derived, as in AesCrypt, from the
 * configured serial and license indices. The key field is static, so each constructor call
 * rebuilds it for all instances. decryptWithKey and encryptChecked use the caller's key instead.
 */
package app.client.android.library.core.utils;

import android.text.TextUtils;

import client.android.library.core.common.MorpheusConfig;

import java.io.File;

/**	
 * @info 암호화
 */
public class NativeCrypt {
	
	public static String toHex(byte[] buf) {
		if (buf == null || buf.length == 0) {
			return null;
		}
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			String hex = "0" + Integer.toHexString(buf[i] & 0xFF);
			result.append(hex.substring(hex.length() - 2));
		}
		return result.toString();
	}
	
	/**
	 * Parses two hex digits per byte, so "0aff" gives {10, -1}. An odd trailing digit is dropped,
	 * a non-hex pair throws NumberFormatException, and null or empty input yields null.
	 */
	public static byte[] fromHex(String hex) {

		if (hex == null || hex.length() == 0) {
			return null;
		}

		int len = hex.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) Integer.parseInt(hex.substring(pos, pos + 2), 16);
		}

		return result;
	}
	
	private static MCrypt nativeCrypt = new MCrypt();
	private static String key;
	private String transform = "AES/ECB/PKCS5Padding";
	private MorpheusConfig config = MorpheusConfig.getInstance();

	public NativeCrypt() {
		loadKey();
	}
	
	private byte[] keyBytes() {
		return key.getBytes();
	}
	
	private void loadKey() {
		String serial = config.serialNumber;
		String[] letters = serial.split("");
		StringBuffer buffer = new StringBuffer();
		String[] appKeyA = config.licenseKeyA.replace("[", "").replace("]", "").split(",");
		
		for(int i=0; i<appKeyA.length; i++) {
			String charAtIdx = letters[0].equals("") ? letters[Integer.parseInt(appKeyA[i].trim()) + 1] : letters[Integer.parseInt(appKeyA[i].trim())];
			buffer.append(charAtIdx);
		}
		
		key = buffer.toString();
		
		if(!TextUtils.isEmpty(key) && key.length() == 32) {
			transform = "AES/ECB/PKCS5Padding";
		}
	}
	
	/**
	 * Hex-decodes the input, decrypts it natively with the derived key and decodes the result with
	 * the platform default charset.
	 */
	public String decryptString(String target) {
		byte[] result = nativeCrypt.decrypt(fromHex(target), keyBytes());
		return new String(result);
	}
	
	public String decryptWithKey(String target, String key, String cipher) {
		byte[] result = nativeCrypt.decrypt(fromHex(target), key.getBytes());
		return new String(result);
	}
	
	public void decryptFileTo(File file, File output) {
		byte[] result = nativeCrypt.decryptFromFile(file.getAbsolutePath(), keyBytes());
		FileUtils.writeBytes(output.getAbsolutePath(), result);
	}
	
	public byte[] decryptFile(File file) {
		return nativeCrypt.decryptFromFile(file.getAbsolutePath(), keyBytes());
	}
	
	public String encryptString(String target) {
		return toHex(nativeCrypt.encrypt(target.getBytes(), keyBytes()));
	}
	
	/**
	 * Rejects a key shorter than 16 characters for "AES-128" or 32 for "AES-256", logging and
	 * returning null. Any other mode string skips the length check.
	 */
	public String encryptChecked(String target, String key, String encryptMode) {
		String aes128 = "AES-128";
		String aes256 = "AES-256";
		
		if((encryptMode.equals(aes128) && key.length() < 16) || (encryptMode.equals(aes256) && key.length() < 32)) {
			Logger2.debug("", "Encrypt key mismatch.");
			return null;
		}
		
		return toHex(nativeCrypt.encrypt(target.getBytes(), key.getBytes()));
	}

}
