package dorlato.crypto.util;

import java.math.BigInteger;

/**
 * Primality test for key generation (Miller-Rabin with an error chance below 2^-100).
 */
public final class Prime {

    private Prime() {
    }

    public static boolean isProbablePrime(BigInteger n) {
        return n.isProbablePrime(100);
    }
}
