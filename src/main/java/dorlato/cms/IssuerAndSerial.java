package dorlato.cms;

import dorlato.asn12.Sequence;
import dorlato.asn1.x509.CachedRdnSequence;
import dorlato.asn1.x509.SerialNumber;

public class IssuerAndSerial extends Sequence {
  private CachedRdnSequence issuer = new CachedRdnSequence ("issuer");

  private SerialNumber serialNumber = new SerialNumber ("serialNumber");

  public IssuerAndSerial (String newName) {
    super (newName);
    buildStructure ();
  }

  public void setSerialNumber (SerialNumber serialNumber) {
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

  public SerialNumber getSerialNumber () {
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
