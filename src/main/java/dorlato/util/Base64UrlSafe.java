package dorlato.util;

/**
 * Base64 with the URL and file name safe alphabet (RFC 4648 section 5), without padding.
 */
public class Base64UrlSafe {

    private Base64UrlSafe() {
    }

    public static byte[] encodeBase64(byte[] data) {
        return java.util.Base64.getUrlEncoder().withoutPadding().encode(data);
    }

    public static byte[] decodeBase64(byte[] data) {
        return java.util.Base64.getUrlDecoder().decode(new String(data).trim());
    }
}
