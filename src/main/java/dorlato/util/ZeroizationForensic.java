package dorlato.util;

import dorlato.xcrypto.PseudoRandom;

/*
 * Overwrites a byte array in seven passes. Each pass fills it with random
 * bytes, then with the complement of its first byte, then with random
 * bytes again.
 */

public class ZeroizationForensic {

    public static void byteArrayZeroization(byte[] array) {
        int length = array.length;
        PseudoRandom prnd = PseudoRandom.getInstance("DSA-RNG-SHA1");

        for (int pass = 0; pass < 7; pass++) {
            prnd.nextBytes(array);

            array[0] ^= ~0;
            for (int i = 0; i < length; i++) {
                array[i] = array[0];
            }

            prnd.nextBytes(array);
        }
    }
}
