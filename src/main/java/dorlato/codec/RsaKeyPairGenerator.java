/*
 * Generates a 2048-bit RSA key pair with public exponent 65537. It draws random odd 1024-bit
 * candidates until p and q are probable primes with p-1 and q-1 coprime to the exponent and p*q
 * exactly 2048 bits long, then inverts the exponent modulo (p-1)(q-1).
 */
package dorlato.codec;

import dorlato.crypto.util.Prime;
import dorlato.jce.provider.rsa.RSAPublicKeyDorlato;
import dorlato.jce.provider.rsa.RsaPrivateKey;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.SecureRandom;

final class RsaKeyPairGenerator {
    private final static BigInteger ONE =BigInteger.ONE;
    private final static BigInteger TWO =BigInteger.valueOf(2);

    private final static BigInteger PUB_EXP =BigInteger.valueOf(65537);

    private RsaKeyPairGenerator() {
    }

    static KeyPair generateKeyPair() {
	// min is 2^1023 and max is 2^1024-1, so p must be exactly 1024 bits long.
	BigInteger min= TWO.pow(2048/2 -1);
	BigInteger max= TWO.pow(2048/2).subtract(ONE);

	BigInteger p, q;
	byte[] random =new byte[2048/2 /8];

	for (;;) {
	    do {
		fillRandom(random);
		// Setting bit 0 makes every candidate odd.
		p= new BigInteger(1, random).setBit(0);
	    } while(p.compareTo(min) < 0 || max.compareTo(p) < 0 ||
		    !Prime.isProbablePrime(p) || !p.subtract(ONE).gcd(PUB_EXP).equals(ONE));

	    do {
		fillRandom(random);
		q= new BigInteger(1, random).setBit(0);
	    } while((p.multiply(q)).bitLength() !=2048 ||
		!Prime.isProbablePrime(q) || !q.subtract(ONE).gcd(PUB_EXP).equals(ONE));

	    BigInteger pq = p.multiply(q);
	    BigInteger pr = p.subtract(ONE);
	    BigInteger qr = q.subtract(ONE);
	    // modInverse throws ArithmeticException if no inverse exists; the gcd checks above prevent
	    // that.
	    BigInteger priv_exp= PUB_EXP.modInverse(pr.multiply(qr));

	    return new KeyPair(
		new RSAPublicKeyDorlato(pq, PUB_EXP),
		new RsaPrivateKey(pq, priv_exp)
	    );
	}
    }

     /**
     * 暗号学的に安全な乱数で buf を埋める．
     */
    private static void fillRandom(byte[] buf) {
	new SecureRandom().nextBytes(buf);
    }
}
