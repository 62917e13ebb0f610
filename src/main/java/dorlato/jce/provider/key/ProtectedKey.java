package dorlato.jce.provider.key;

import javax.crypto.SecretKey;

/**
 * A secret key of this provider whose bytes the ciphers read through KeyBytesExtractor.
 */
public interface ProtectedKey extends SecretKey {
}
