package dorlato.jce.provider.symmetric;

import javax.crypto.spec.SecretKeySpec;

/**
 * A secret key of a block cipher of this provider (SEED, ARIA) by its raw bytes.
 */
public class BlockCipherSecretKey extends SecretKeySpec {

  private static final long serialVersionUID = 1L;

  public BlockCipherSecretKey(String algorithm, byte[] key) {
    super(key, algorithm);
  }
}
