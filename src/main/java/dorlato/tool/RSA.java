package dorlato.tool;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * The raw RSA operations on integers (RSAEP and RSADP of PKCS#1).
 */
final class RSA {

	private RSA() {
	}

	static BigInteger encrypt(RSAPublicKey key, BigInteger m) {
		if (m.signum() < 0 || m.compareTo(key.getModulus()) >= 0) {
			throw new IllegalArgumentException("message representative out of range");
		}
		return m.modPow(key.getPublicExponent(), key.getModulus());
	}

	static BigInteger decrypt(RSAPrivateKey key, BigInteger c) {
		if (c.signum() < 0 || c.compareTo(key.getModulus()) >= 0) {
			throw new IllegalArgumentException("ciphertext representative out of range");
		}
		if (key instanceof RSAPrivateCrtKey) {
			RSAPrivateCrtKey k = (RSAPrivateCrtKey) key;
			BigInteger m1 = c.modPow(k.getPrimeExponentP(), k.getPrimeP());
			BigInteger m2 = c.modPow(k.getPrimeExponentQ(), k.getPrimeQ());
			BigInteger h = m1.subtract(m2).multiply(k.getCrtCoefficient()).mod(k.getPrimeP());
			return m2.add(h.multiply(k.getPrimeQ()));
		}
		return c.modPow(key.getPrivateExponent(), key.getModulus());
	}
}
