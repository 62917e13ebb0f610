/*
 * Has the same CHOICE layout as CertificateChoices but without the v2 attribute certificate,
 * leaving three alternatives: plain certificate, [0] extended certificate and [1] attribute
 * certificate. The plain certificate gets no setImplicit call here.
 */
package dorlato.cms;

import dorlato.asn12.Asn1Any;
import dorlato.asn12.Asn1Choice;
import dorlato.asn1.x509.Certificate2;

public class CertificateChoicesBasic extends Asn1Choice {
  private Certificate2 certificate = new Certificate2 ("certificate");
  private Asn1Any extendedCertificate = new Asn1Any ("extendedCertificate");
  /**
   * Resolves to this package's own AttributeCertificate sequence, because no import overrides it.
   * CertificateChoices imports the attrcert class instead.
   */
  private AttributeCertificate v1AttrCert = new AttributeCertificate (
      "v1AttrCert");

  public CertificateChoicesBasic () {
    super ("certChoices");
    buildStructure ();
  }

  public CertificateChoicesBasic (String newName) {
    super (newName);
    buildStructure ();
  }

  protected void buildStructure () {
    super.addComponent (certificate);

    super.addComponent (extendedCertificate);
    // [0] IMPLICIT, context-specific
    extendedCertificate.setTagMode (1);
    extendedCertificate.setTagClass (CLASS_CONTEXT_SPECIFIC);
    extendedCertificate.setTagNumber (0);

    super.addComponent (v1AttrCert);
    // [1] IMPLICIT, context-specific
    v1AttrCert.setTagMode (1);
    v1AttrCert.setTagClass (CLASS_CONTEXT_SPECIFIC);
    v1AttrCert.setTagNumber (1);
  }
}
/**
 * CertificateChoices ::= CHOICE { certificate Certificate, extendedCertificate
 * [0] IMPLICIT ExtendedCertificate, -- Obsolete v1AttrCert [1] IMPLICIT
 * AttributeCertificateV1, -- Obsolete v2AttrCert [2] IMPLICIT
 * AttributeCertificateV2 }
 */
