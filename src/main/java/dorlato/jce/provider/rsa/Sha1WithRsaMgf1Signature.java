package dorlato.jce.provider.rsa;

/**
 * SHA1withRSAandMGF1 signature.
 */
public class Sha1WithRsaMgf1Signature extends JcaSignatureEngine {

  public Sha1WithRsaMgf1Signature() {
    super("SHA1withRSAandMGF1");
  }
}
