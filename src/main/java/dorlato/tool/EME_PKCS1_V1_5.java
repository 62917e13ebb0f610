package dorlato.tool;

import java.security.SecureRandom;
import java.security.interfaces.RSAKey;

/**
 * PKCS#1 v1.5 encryption padding (EME-PKCS1-v1_5) for a key's modulus length:
 * 0x00 0x02, at least eight random non-zero bytes, 0x00, the message.
 */
final class EME_PKCS1_V1_5 {

	private final int k;

	private EME_PKCS1_V1_5(int k) {
		this.k = k;
	}

	static EME_PKCS1_V1_5 getInstance(RSAKey key) {
		return new EME_PKCS1_V1_5((key.getModulus().bitLength() + 7) / 8);
	}

	byte[] encode(byte[] m, SecureRandom random) {
		if (m.length > k - 11) {
			throw new IllegalArgumentException("message too long");
		}
		byte[] em = new byte[k];
		em[1] = 0x02;
		int psEnd = k - m.length - 1;
		for (int i = 2; i < psEnd; i++) {
			do {
				em[i] = (byte) random.nextInt(256);
			} while (em[i] == 0);
		}
		System.arraycopy(m, 0, em, k - m.length, m.length);
		return em;
	}

	byte[] decode(byte[] em) {
		int off = em.length - k;
		if (off < 0 || em[off] != 0 || em[off + 1] != 0x02) {
			throw new IllegalArgumentException("decryption error");
		}
		int i = off + 2;
		while (i < em.length && em[i] != 0) {
			i++;
		}
		if (i >= em.length || i - off - 2 < 8) {
			throw new IllegalArgumentException("decryption error");
		}
		byte[] m = new byte[em.length - i - 1];
		System.arraycopy(em, i + 1, m, 0, m.length);
		return m;
	}
}
