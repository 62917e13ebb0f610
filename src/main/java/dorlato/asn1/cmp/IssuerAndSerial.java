/*
 * SEQUENCE of an issuer name followed by a serial number. The constructor builds defaults for
 * both. Setters replace the held objects, and getEncoded clears and re-adds the fields so the
 * encoding uses whatever objects are current.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.x509.CachedRdnSequence;
import dorlato.asn1.x509.SerialNumber2;
import dorlato.asn12.Sequence;

public class IssuerAndSerial extends Sequence {
    private CachedRdnSequence issuer;
    private SerialNumber2 serialNumber;

    public IssuerAndSerial(String name) {
        super(name);
        this.issuer = new CachedRdnSequence("issuer");
        this.serialNumber = new SerialNumber2("serialNumber");
        this.addFields();
    }

    @Override
    public byte[] getEncoded() {
        super.clearComponents();
        this.addFields();
        return super.getEncoded();
    }

    public void setSerialNumber(SerialNumber2 serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setIssuer(CachedRdnSequence issuer) {
        this.issuer = issuer;
    }

    public CachedRdnSequence getIssuer() {
        return this.issuer;
    }

    public SerialNumber2 getSerialNumber() {
        return this.serialNumber;
    }

    /**
     * Registration order sets the encoded order, issuer first and then serialNumber; neither is
     * marked optional.
     */
    protected void addFields() {
        super.addComponent(this.issuer);
        super.addComponent(this.serialNumber);
    }
}
