package dorlato.jce.provider.rsa;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Makes a 2048-bit RSA key pair for a certificate request.
 */
public class RsaKeyPairGenerator {

	private static final int KEY_BITS = 2048;

	private KeyPair pair;

	public void generate() throws NoSuchAlgorithmException {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(KEY_BITS);
		pair = kpg.generateKeyPair();
	}

	public PrivateKey getPrivateKey() {
		return pair.getPrivate();
	}

	public PublicKey getPublicKey() {
		return pair.getPublic();
	}
}
