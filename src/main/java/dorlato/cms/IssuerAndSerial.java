/*
 * Identifies a certificate by issuer name and serial number, encoded as a two-part sequence in
 * that order. The issuer is a CachedRdnSequence and the serial a SerialNumber2, and setters can
 * replace either one. getEncoded clears and rebuilds the components, so the replacements are what
 * get encoded.
 */
package dorlato.cms;

import dorlato.asn12.Sequence;
import dorlato.asn1.x509.CachedRdnSequence;
import dorlato.asn1.x509.SerialNumber2;

public class IssuerAndSerial extends Sequence {
  private CachedRdnSequence issuer = new CachedRdnSequence ("issuer");

  private SerialNumber2 serialNumber = new SerialNumber2 ("serialNumber");

  public IssuerAndSerial (String newName) {
    super (newName);
    buildStructure ();
  }

  public void setSerialNumber (SerialNumber2 serialNumber) {
    this.serialNumber = serialNumber;
  }

  public byte[] getEncoded () {
    super.clearComponents ();
    buildStructure ();
    return super.getEncoded ();
  }

  public void setIssuer (CachedRdnSequence issuer) {
    this.issuer = issuer;
  }

  public CachedRdnSequence getIssuer () {
    return issuer;
  }

  public SerialNumber2 getSerialNumber () {
    return serialNumber;
  }

  protected void buildStructure () {
    super.addComponent (issuer);
    super.addComponent (serialNumber);
  }
}
/**
 * IssuerAndSerialNumber ::= SEQUENCE { issuer Name, serialNumber
 * CertificateSerialNumber }
 */
