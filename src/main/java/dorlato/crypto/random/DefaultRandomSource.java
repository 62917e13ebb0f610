package dorlato.crypto.random;

import java.security.SecureRandom;
import java.util.Map;

/**
 * Random bytes from the platform's SecureRandom.
 */
public class DefaultRandomSource implements RandomSource {

    private SecureRandom random;

    public void init(Map attributes) {
        random = new SecureRandom();
    }

    public void nextBytes(byte[] out, int offset, int length) throws RandomSourceException {
        if (random == null) {
            throw new RandomSourceException("not initialised");
        }
        byte[] b = new byte[length];
        random.nextBytes(b);
        System.arraycopy(b, 0, out, offset, length);
    }
}
