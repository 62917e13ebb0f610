/*
 * Models a signed attribute certificate as a three-part sequence of certificate body, signature
 * algorithm and signature bits. Setters replace each part as a whole. getEncoded throws away the
 * current component list and rebuilds it from the fields, so a replacement made after construction
 * is what gets encoded.
 */
package dorlato.cms;

import dorlato.asn12.BitString;
import dorlato.asn12.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

public class AttributeCertificate extends Sequence {
  private AttributeCertificateInfo acInfo = new AttributeCertificateInfo (
      "acInfo");
  private AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier (
      "signatureAlgorithm");
  private BitString signature = new BitString ("signature");

  public AttributeCertificate (String newName) {
    super (newName);
    buildStructure ();
  }

  public void setAcInfo (AttributeCertificateInfo acInfo) {
    this.acInfo = acInfo;
  }

  public byte[] getEncoded () {
    super.clearComponents ();
    buildStructure ();
    return super.getEncoded ();
  }

  public void setSignature (BitString signature) {
    this.signature = signature;
  }

  public void setSignatureAlgorithm (AlgorithmIdentifier signatureAlgorithm) {
    this.signatureAlgorithm = signatureAlgorithm;
  }

  public AlgorithmIdentifier getSignatureAlgorithm () {
    return signatureAlgorithm;
  }

  public BitString getSignature () {
    return signature;
  }

  /**
   * Sets the fixed component order: body, then algorithm, then signature. Both the constructor and
   * every getEncoded call run this, so the order here is the order in the encoding.
   */
  protected void buildStructure () {
    super.addComponent (acInfo);
    super.addComponent (signatureAlgorithm);
    super.addComponent (signature);
  }

  public AttributeCertificateInfo getAcInfo () {
    return acInfo;
  }
}
/**
 * AttributeCertificate ::= SEQUENCE { acInfo AttributeCertificateInfo,
 * signatureAlgorithm AlgorithmIdentifier, signatureValue BIT STRING }
 */
