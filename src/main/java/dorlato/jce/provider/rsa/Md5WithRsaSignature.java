package dorlato.jce.provider.rsa;

/**
 * MD5withRSA signature.
 */
public class Md5WithRsaSignature extends JcaSignatureEngine {

  public Md5WithRsaSignature() {
    super("MD5withRSA");
  }
}
