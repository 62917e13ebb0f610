package m.client.push.library.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the push payloads: Base64 text of AES/CBC/PKCS5Padding. The key is the UTF-8 text of the key
 * (SHA-256 of it unless it is 16, 24 or 32 bytes long); the IV is the first 16 bytes of that key.
 */
public class AesCipher {

    public static byte[] decrypt(String cipherText, String key) throws Exception {
        byte[] keyBytes = keyBytes(key);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                new IvParameterSpec(Arrays.copyOf(keyBytes, 16)));
        return cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
    }

    static byte[] keyBytes(String key) throws Exception {
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        if (bytes.length == 16 || bytes.length == 24 || bytes.length == 32) {
            return bytes;
        }
        return MessageDigest.getInstance("SHA-256").digest(bytes);
    }
}
