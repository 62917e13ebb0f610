package dorlato.crypto.random;

import java.util.Map;

/**
 * A source of random bytes, set up from attributes.
 */
public interface RandomSource {

    void init(Map attributes) throws RandomSourceException;

    void nextBytes(byte[] out, int offset, int length) throws RandomSourceException;
}
