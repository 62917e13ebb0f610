package dorlato.jce.provider.cipher;

import dorlato.jce.provider.key.ProtectedKey;

/**
 * Reads the raw bytes of a provider key for a cipher engine.
 */
final class KeyBytesExtractor {

  private final ProtectedKey key;

  KeyBytesExtractor(ProtectedKey key) {
    this.key = key;
  }

  byte[] getKeyBytes() {
    return key.getEncoded();
  }
}
