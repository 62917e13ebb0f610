package dorlato.trust;

import java.io.IOException;

/**
 * Decoding of the Base64 certificate data that the trust parameters carry.
 */
final class Config {

    private Config() {
    }

    static byte[] decode(String base64) throws IOException {
        try {
            return java.util.Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.toString());
        }
    }
}
