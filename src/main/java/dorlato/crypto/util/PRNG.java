/*
 * Static wrapper over one RandomSource that all callers share; it is created and initialized with
 * an empty attribute map when the class loads. If that first init fails, class initialization
 * fails and later uses of PRNG fail. nextBytes delegates to the source, and a
 * RandomSourceException triggers one re-initialization and one retry.
 */
package dorlato.crypto.util;

import dorlato.crypto.random.DefaultRandomSource;
import dorlato.crypto.random.RandomSourceException;
import dorlato.crypto.random.RandomSource;

import java.util.HashMap;

public class PRNG {
    private static final RandomSource source;

    static {
        source = new DefaultRandomSource();
        try { source.init(new HashMap()); }
        catch (Exception x) {
            throw new ExceptionInInitializerError(x);
        }
    }
    /**
     * Private, so the class is used only through its static methods.
     */
    private PRNG() {
    }

    public static void	nextBytes(byte[] out) {
        nextBytes(out, 0, out.length);
    }
    public static void	nextBytes(byte[] out, int offset, int length) {
        try { source.nextBytes(out, offset, length); }
        catch (RandomSourceException x) {
            // re-initialize the source and retry once
            try {
                HashMap attributes = new HashMap();
                source.init(attributes);
                source.nextBytes(out, offset, length);
            } catch ( Exception y ) {
                // A failed retry reaches the caller as ExceptionInInitializerError from this call,
                // not as a checked exception.
                throw new ExceptionInInitializerError(y);
            }
        }
    }

}
