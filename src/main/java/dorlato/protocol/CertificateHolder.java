/*
 * Wraps a single Certificate2 in an ASN.1 SEQUENCE, and SignedBindRequest uses it as its first
 * component. getEncoded registers the current certificate again, so one given to setCertificate
 * replaces the instance created at construction.
 */
package dorlato.protocol;

import dorlato.asn12.Sequence;

public class CertificateHolder extends Sequence {
    private dorlato.asn1.x509.Certificate2 certificate = new dorlato.asn1.x509.Certificate2("certificate");

    public CertificateHolder(String name) {
        super(name);
        this.addComponents();
    }

    public void setCertificate(dorlato.asn1.x509.Certificate2 certificate) {
        this.certificate = certificate;
    }

    @Override
    public byte[] getEncoded() {
        super.clearComponents();
        this.addComponents();
        return super.getEncoded();
    }

    public dorlato.asn1.x509.Certificate2 getCertificate() {
        return certificate;
    }

    protected void addComponents() {
        super.addComponent(this.certificate);
    }
}
