package dorlato.jce.provider.rsa;

/**
 * A digest algorithm as RSA signatures name it: its name and the DER prefix of its DigestInfo.
 */
public abstract class DigestAlgorithmIdBase {

  protected final String algorithm;

  protected DigestAlgorithmIdBase(String algorithm) {
    this.algorithm = algorithm;
  }

  protected abstract byte[] getDigestInfoPrefix();
}
