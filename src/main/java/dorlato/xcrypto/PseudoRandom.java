package dorlato.xcrypto;

import java.security.SecureRandom;

/**
 * Random bytes from the platform's strong generator.
 */
public class PseudoRandom {

  private final String algorithm;
  private final SecureRandom random = new SecureRandom();

  private PseudoRandom(String algorithm) {
    this.algorithm = algorithm;
  }

  public static PseudoRandom getInstance(String algorithm) {
    return new PseudoRandom(algorithm);
  }

  public String getAlgorithm() {
    return algorithm;
  }

  public void nextBytes(byte[] bytes) {
    random.nextBytes(bytes);
  }
}
