/*
 * Encrypts and decrypts with CbcCipher under a key and IV derived from a string. The string is
 * hashed with SHA-256; the start of the digest becomes the cipher key and the bytes from offset 16
 * become the IV. encrypt and decrypt use a caller-given string and Base64 text, while
 * encryptDevice and decryptDevice build the string from the device id, SIM serial and Android id
 * and work on raw bytes. Every method returns null on failure.
 */
package dorlato.tool;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import dorlato.crypto.cipher.CbcCipher;
import dorlato.util.Base64;
import dorlato.util.BytesUtil;

import java.security.MessageDigest;

public class SSLCrypto {

    public static String decrypt(String key, String enc) {
        String result = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset, so both sides must hash the key string
            // under the same charset.
            digest.update(key.getBytes());
            byte[] keydigest = digest.digest();
            byte[] enckey = BytesUtil.subBytes(keydigest, 0,
                    16);
            byte[] iv = BytesUtil.subBytes(keydigest, 16,
                    32);
            CbcCipher cipher = new CbcCipher(enckey, iv);
            // The plaintext bytes are turned back into text with the default charset, mirroring
            // encrypt.
            result = new String(cipher.decrypt(Base64.decode(enc)));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from bad Base64 to a wrong key, gives null, not the initial empty
            // string.
            return null;
        }
        return result;
    }


    public static String encrypt(String key, String plain) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(key.getBytes());
            byte[] keydigest = digest.digest();
            byte[] enckey = BytesUtil.subBytes(keydigest, 0,
                    16);
            byte[] iv = BytesUtil.subBytes(keydigest, 16,
                    32);
            CbcCipher cipher = new CbcCipher(enckey, iv);

            // Ciphertext is Base64-encoded so decrypt can take it back as a String.
            result = Base64.encode(cipher.encrypt(plain.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }


	public static byte[] encryptDevice(Context context, byte[] plain) {
		byte[] result = null;
     
		// key material: device id, SIM serial number and Android id.
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// String concatenation turns a null device id into the text "null", so a missing value
		// still yields a key string.
		String key = "" + telephony.getDeviceId();
		key = key + telephony.getSimSerialNumber();
		key = key + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(key.getBytes());
            byte[] keydigest = digest.digest();
            byte[] enckey = BytesUtil.subBytes(keydigest, 0,
                    16);
            byte[] iv = BytesUtil.subBytes(keydigest, 16,    32);
            CbcCipher cipher = new CbcCipher(enckey, iv);
            // On failure result stays null, which is what is returned.
            result =  cipher.encrypt(plain);
        } catch (Exception e) { 
            e.printStackTrace();
        }
        return result;
	}
	
	public static byte[] decryptDevice(Context context, byte[] enc) {
		byte[] result = null;
     
		// key material: device id, SIM serial number and Android id.
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The key string must be built exactly as in encryptDevice; a changed SIM, device id or
		// Android id gives a different key and decryption fails.
		String key = "" + telephony.getDeviceId();
		key = key + telephony.getSimSerialNumber();
		key = key + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(key.getBytes());
            byte[] keydigest = digest.digest();
            byte[] enckey = BytesUtil.subBytes(keydigest, 0,
                    16);
            byte[] iv = BytesUtil.subBytes(keydigest, 16,
                    32);
            CbcCipher cipher = new CbcCipher(enckey, iv);
            // A wrong key or damaged input ends in the catch, so null is returned.
            result = cipher.decrypt(enc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
	}
}
