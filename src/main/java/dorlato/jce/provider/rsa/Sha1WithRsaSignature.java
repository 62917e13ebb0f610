package dorlato.jce.provider.rsa;

/**
 * SHA1withRSA signature.
 */
public class Sha1WithRsaSignature extends JcaSignatureEngine {

  public Sha1WithRsaSignature() {
    super("SHA1withRSA");
  }
}
