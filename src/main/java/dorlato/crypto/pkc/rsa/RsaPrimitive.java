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
}
