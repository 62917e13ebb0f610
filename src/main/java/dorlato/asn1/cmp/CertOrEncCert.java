/*
 * CHOICE between a Certificate2 alternative tagged [0] and a CertBuilder alternative tagged [1],
 * both context-specific in tag mode 1, so the two carry distinct tags. There are no setters and no
 * getEncoded override, so the objects made at construction are the ones registered.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.x509.Certificate2;
import dorlato.asn12.Asn1Choice;

public class CertOrEncCert extends Asn1Choice {
    private Certificate2 certificate = new Certificate2("certificate");
    private CertBuilder encryptedCert = new CertBuilder("encryptedCert");

    public CertOrEncCert(String name) {
        super(name);
        this.addFields();
    }

    protected void addFields() {
        super.addComponent(this.certificate);
        this.certificate.setTagMode(1);
        this.certificate.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.certificate.setTagNumber(0);
        super.addComponent(this.encryptedCert);
        this.encryptedCert.setTagMode(1);
        this.encryptedCert.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.encryptedCert.setTagNumber(1);
    }
}
