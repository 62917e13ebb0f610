package dorlato.crypto.pkc.rsa;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

/**
 * The RSA public operation (RSAEP / RSAVP1 of PKCS#1) on an integer.
 */
public final class RsaPrimitive {

    private RsaPrimitive() {
    }

    public static BigInteger publicOperation(PublicKey key, BigInteger x) {
        RSAPublicKey k = (RSAPublicKey) key;
        if (x.signum() < 0 || x.compareTo(k.getModulus()) >= 0) {
            throw new IllegalArgumentException("input out of range");
        }
        return x.modPow(k.getPublicExponent(), k.getModulus());
    }

    public static BigInteger publicOperation(BigInteger x, BigInteger modulus, BigInteger publicExponent) {
        if (x.signum() < 0 || x.compareTo(modulus) >= 0) {
            throw new IllegalArgumentException("input out of range");
        }
        return x.modPow(publicExponent, modulus);
    }

    /** RSADP; with the primes and the coefficient it uses the CRT. */
    public static BigInteger privateOperation(BigInteger c, BigInteger modulus, BigInteger publicExponent,
            BigInteger privateExponent, BigInteger p, BigInteger q, BigInteger qInv) {
        if (c.signum() < 0 || c.compareTo(modulus) >= 0) {
            throw new IllegalArgumentException("input out of range");
        }
        if (p == null || q == null || qInv == null) {
            return c.modPow(privateExponent, modulus);
        }
        BigInteger m1 = c.modPow(privateExponent.mod(p.subtract(BigInteger.ONE)), p);
        BigInteger m2 = c.modPow(privateExponent.mod(q.subtract(BigInteger.ONE)), q);
        BigInteger h = qInv.multiply(m1.subtract(m2)).mod(p);
        return m2.add(h.multiply(q));
    }
}
