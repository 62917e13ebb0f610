package dorlato.jce.provider.rsa;

/**
 * SHA256withRSAandMGF1 signature.
 */
public class Sha256Digest extends JcaSignatureEngine {

  public Sha256Digest() {
    super("SHA256withRSAandMGF1");
  }
}
