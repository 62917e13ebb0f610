/*
 * Derives a key string from the configured serial number and license index list at construction,
 * then uses it in two ways. Files and streams go through a Java Cipher keyed with the key's UTF-8
 * bytes, while encryptString passes the key's bytes to native MCrypt and hex-encodes the output.
 * loadKey runs in the constructor because every other path reads the key.
 */
package app.client.android.library.core.utils;

import android.text.TextUtils;

import client.android.library.core.common.MorpheusConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypt {
	
	/**
	 * Masks each byte to 0..255, prefixes a zero and keeps the last two hex digits, so 10 gives
	 * "0a" and -1 gives "ff". Null or empty input yields null.
	 */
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
	
	private String transform = "AES/ECB/PKCS5Padding";
	private MorpheusConfig config = MorpheusConfig.getInstance();
	private String key = null;
	
	MCrypt nativeCrypt = new MCrypt();

	public AesCrypt() {
		loadKey();
	}
	
	/**
	 * Streams the file through a fresh cipher in 8 KB chunks and collects all output in memory.
	 * Setup errors propagate as thrown, but any failure inside the loop, including bad padding on
	 * decrypt, is rethrown as IOException. The file is closed either way.
	 */
	private byte[] cryptFile(int mode, File target) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		
			byte[] output = null;
			
			Cipher cipher = Cipher.getInstance(transform);
			cipher.init(mode, buildKey());
	 
			BufferedInputStream bis = null;
			
			try {
				bis = new BufferedInputStream(new FileInputStream(target));
				ByteArrayOutputStream baos = new ByteArrayOutputStream((int)target.length());
				byte[] buf = new byte[1024 * 8];
	 
				while (true) {
					int read = bis.read(buf);
					if (read == -1) {
						break;
					}
					byte[] tempOut = cipher.update(buf, 0, read);
					baos.write(tempOut, 0, tempOut.length);
				}
				
				byte[] tempOut = cipher.doFinal();
				baos.write(tempOut, 0, tempOut.length);
				output = baos.toByteArray();
				baos.close();
			} catch (Exception e) {
				throw new IOException(e);
			} finally {
				
				if (bis != null) {
					bis.close();
				}
				
			}
			
			return output;
	}
	
	/**
	 * Same flow as cryptFile with a 16 KB buffer, but padding and block-size errors propagate
	 * unwrapped, and the caller's stream is left open.
	 */
	private byte[] cryptStream(int mode, InputStream stream) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		
		Cipher cipher = Cipher.getInstance(transform);
		cipher.init(mode, buildKey());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream is = new BufferedInputStream(stream);
		byte[] buf = new byte[1024 * 16];
		
		while (true) {
			int read = is.read(buf);
			if (read == -1) {
				break;
			}
			byte[] tempOut = cipher.update(buf, 0, read);
			baos.write(tempOut, 0, tempOut.length);
		}
		
		byte[] tempOut = cipher.doFinal();
		baos.write(tempOut, 0, tempOut.length);
		
		return baos.toByteArray();
	}
	
	/**
	 * Cipher.init rejects this key unless its UTF-8 form is 16, 24 or 32 bytes long.
	 */
	private Key buildKey() throws UnsupportedEncodingException {
		Key result = null;
		
		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
		result = skeySpec;
		
		return result;
	}
	
	private byte[] keyBytes() {
		return key.getBytes();
	}
	
	/**
	 * Picks serial characters at the positions listed in licenseKeyA, so serial "ABCDEFGH" with
	 * "[3, 0, 7]" gives "DAH". A non-numeric entry, or a position past the end of the serial,
	 * throws.
	 */
	private void loadKey() {
		String serial = config.serialNumber;
		String[] letters = serial.split("");
		StringBuffer buffer = new StringBuffer();
		String[] appKeyA = config.licenseKeyA.replace("[", "").replace("]", "").split(",");
		
		for(int i=0; i<appKeyA.length; i++) {
			// split("") can yield a leading empty element, and the index is shifted by one when it
			// does.
			String charAtIdx = letters[0].equals("") ? letters[Integer.parseInt(appKeyA[i].trim()) + 1] : letters[Integer.parseInt(appKeyA[i].trim())];
			buffer.append(charAtIdx);
		}
		
		key = buffer.toString();
		
		if(!TextUtils.isEmpty(key) && key.length() == 32) {
			transform = "AES/ECB/PKCS5Padding";
		}
	}
	
	public byte[] decryptFile(File target) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		return cryptFile(Cipher.DECRYPT_MODE, target);
	}
	
	public byte[] decryptStream(InputStream stream) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return cryptStream(Cipher.DECRYPT_MODE, stream);
	}
	
	/**
	 * The file is encrypted fully in memory before the target is opened, so a cipher failure
	 * leaves the target untouched.
	 */
	public void encrypt(File source, File target) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		byte[] encrypted = cryptFile(Cipher.ENCRYPT_MODE, source);
		FileOutputStream fos = new FileOutputStream(target);
		try {
			fos.write(encrypted);
		} finally {
			fos.close();
		}
	}
	
	public String encryptString(String target) {
		return toHex(nativeCrypt.encrypt(target.getBytes(), keyBytes()));
	}

}
