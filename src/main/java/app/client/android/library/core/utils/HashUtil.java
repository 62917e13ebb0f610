/*
 * Computes MD5 digests of files, strings and byte arrays as 32-character lowercase hexadecimal
 * text. Files are converted byte by byte, while in-memory data goes through a BigInteger that is
 * padded back to 32 digits.
 */
package app.client.android.library.core.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * 일정단위로 읽어서 16진수로 MD5를 계산한다.
     */
    public static String md5File(String fSrc) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        FileInputStream in = new FileInputStream(fSrc);
        int finish = 0;
        md.reset();

        // Reads the file in 2048-byte chunks so memory use does not grow with file size; only the
        // first `finish` bytes of each read are digested.
        final byte[] buffer = new byte[2048];
        try {
            while ((finish = in.read(buffer)) != -1) {
                md.update(buffer, 0, finish);
            }
        } finally {
            in.close();
        }

        return bytesToHex(md.digest());
    }

    public static String bytesToHex(byte[] data) {
        // Returns null, not an empty string, for null or empty input.
        if (data == null || data.length == 0) return null;
        StringBuffer buf = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; ++i) {
            // Masking with 0xff stops negative bytes from sign-extending; prefixing "0" and
            // keeping the last two characters pads single digits, e.g. 0x0a gives "0a" and -1
            // gives "ff".
            String temp = "0" + Integer.toHexString((int) (data[i]) & 0xff);
            buf.append(temp.substring(temp.length() - 2));
        }
        return buf.toString();
    }

    public static String md5String(String str) {
        // Uses the platform default charset, so the digest of non-ASCII text depends on it.
        return md5Bytes(str.getBytes());
    }

    public static String md5Bytes(byte[] bytes) {
        String digest = null;
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] hash = digester.digest(bytes);
            // Signum 1 keeps the value positive; toString(16) drops leading zero digits, so a hash
            // starting with byte 0x00 yields 30 digits and the loop pads it back to 32.
            BigInteger bigInt = new BigInteger(1, hash);
            digest = bigInt.toString(16);
            while (digest.length() < 32) {
                digest = "0" + digest;
            }
        } catch (NoSuchAlgorithmException nsae) {
            Logger2.printException(nsae);
        }
        // Stays null if MD5 is unavailable.
        return digest;
    }
}
