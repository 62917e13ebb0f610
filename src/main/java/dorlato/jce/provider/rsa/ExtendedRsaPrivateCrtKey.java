package dorlato.jce.provider.rsa;

import java.math.BigInteger;
import java.security.PrivateKey;

/**
 * An RSA private key of this provider that gives its CRT values.
 */
public interface ExtendedRsaPrivateCrtKey extends PrivateKey {

    BigInteger getModulus();

    BigInteger getPublicExponent();

    BigInteger privateExponent();

    BigInteger primeP();

    BigInteger primeQ();

    BigInteger crtCoefficient();
}
