package dorlato.jce.provider.rsa;

/**
 * SHA256withRSA signature.
 */
public class Sha256WithRsaSignature extends JcaSignatureEngine {

  public Sha256WithRsaSignature() {
    super("SHA256withRSA");
  }
}
