package com.dalleria.mvaccine.crypto;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.util.Random;

import org.junit.Test;

public class MontgomeryModulusTest {

    private static int[] words(BigInteger v, int len) {
        int[] w = new int[len];
        for (int i = 0; i < len; i++) w[i] = v.shiftRight(32 * i).intValue();
        return w;
    }

    private static BigInteger value(int[] w) {
        BigInteger v = BigInteger.ZERO;
        for (int i = w.length - 1; i >= 0; i--) v = v.shiftLeft(32).or(BigInteger.valueOf(w[i] & 0xFFFFFFFFL));
        return v;
    }

    private static BigInteger pow(MontgomeryModulus mm, BigInteger b, BigInteger e, BigInteger m) {
        int l3 = (m.bitLength() + 31) / 32, l2 = (e.bitLength() + 31) / 32;
        return value(mm.modPow(words(b, l3), l3, words(e, l2), l2, words(m, l3), l3));
    }

    @Test
    public void modPowWithSmallerModulusAfterLargerOnSameInstance() {
        Random r = new Random(1);
        BigInteger e = new BigInteger(64, r);
        BigInteger big = new BigInteger(1024, r).setBit(1023).setBit(0);
        BigInteger small = new BigInteger(512, r).setBit(511).setBit(0);
        BigInteger b1 = new BigInteger(1000, r), b2 = new BigInteger(500, r);
        MontgomeryModulus mm = new MontgomeryModulus();
        assertEquals(b1.modPow(e, big), pow(mm, b1, e, big));
        assertEquals(b2.modPow(e, small), pow(mm, b2, e, small));
    }

    @Test
    public void modPowWithModulusBelow512Bits() {
        Random r = new Random(2);
        BigInteger m = new BigInteger(256, r).setBit(255).setBit(0);
        BigInteger b = new BigInteger(250, r), e = new BigInteger(256, r);
        assertEquals(b.modPow(e, m), pow(new MontgomeryModulus(), b, e, m));
    }
}
