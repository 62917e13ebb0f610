package dorlato.tool;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Keeps the certificate password encrypted under an AES key of the Android key store
 * (one key per alias); the Android id is bound in as associated data. The text form is the
 * Base64 of the 12-byte IV followed by the AES-GCM output.
 */
public class EncryptionManager {

	private static final String PROVIDER = "AndroidKeyStore";
	private static final int IV_LENGTH = 12;

	private final Context context;

	public EncryptionManager(Context context) {
		this.context = context;
	}

	private static SecretKey key(String alias, boolean create) throws Exception {
		KeyStore ks = KeyStore.getInstance(PROVIDER);
		ks.load(null);
		if (!create && ks.containsAlias(alias)) {
			return (SecretKey) ks.getKey(alias, null);
		}
		KeyGenerator kg = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER);
		kg.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setBlockModes(KeyProperties.BLOCK_MODE_GCM)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
				.setKeySize(256)
				.build());
		return kg.generateKey();
	}

	public byte[] tryEncrypt(byte[] plain, String alias, String androidId) throws Exception {
		Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, key(alias, false));
		if (androidId != null) {
			c.updateAAD(androidId.getBytes("UTF-8"));
		}
		byte[] iv = c.getIV();
		byte[] ct = c.doFinal(plain);
		byte[] out = new byte[iv.length + ct.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(ct, 0, out, iv.length, ct.length);
		return out;
	}

	public byte[] tryDecrypt(byte[] data, String alias, String androidId) throws Exception {
		Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
		c.init(Cipher.DECRYPT_MODE, key(alias, false), new GCMParameterSpec(128, data, 0, IV_LENGTH));
		if (androidId != null) {
			c.updateAAD(androidId.getBytes("UTF-8"));
		}
		return c.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
	}

	public String encodeEncryptedData(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public byte[] decodeEncryptedText(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}

	/** Makes a new key for the alias and encrypts the password again; null when that fails too. */
	public String reset(Context context, byte[] plain, String alias) {
		try {
			key(alias, true);
			String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
			return encodeEncryptedData(tryEncrypt(plain, alias, androidId));
		} catch (Exception e) {
			return null;
		}
	}
}
