package dorlato.jce.provider.key;

/**
 * A secret key given by its raw bytes.
 */
public class RawSecretKey implements ProtectedKey {

  private static final long serialVersionUID = 1L;

  private final String algorithm;
  private final byte[] key;

  public RawSecretKey(String algorithm, byte[] key) {
    this.algorithm = algorithm;
    this.key = key.clone();
  }

  public String getAlgorithm() {
    return algorithm;
  }

  public String getFormat() {
    return "RAW";
  }

  public byte[] getEncoded() {
    return key.clone();
  }
}
