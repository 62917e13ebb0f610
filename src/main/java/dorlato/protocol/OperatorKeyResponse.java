/*
 * Models a response as an ASN.1 SEQUENCE of a mandatory integer status followed by four optional
 * fields: a UTF-8 operator ID, an encrypted symmetric key as a BIT STRING, and the symmetric and
 * asymmetric AlgorithmIdentifiers. Setters replace a field's object, and getEncoded rebuilds the
 * component list from the current fields before it encodes.
 */
package dorlato.protocol;

import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn12.BitString;
import dorlato.asn12.Sequence;

public class OperatorKeyResponse extends Sequence {
    private dorlato.asn12.ExtendedInteger status = new dorlato.asn12.ExtendedInteger("status");
    private dorlato.asn12.Asn1UTF8String operatorID = new dorlato.asn12.Asn1UTF8String("operatorID");
    private BitString encSymmKey = new BitString("encSymmKey");
    private AlgorithmIdentifier symmAlg = new AlgorithmIdentifier("symmAlg");
    private AlgorithmIdentifier asymmAlg = new AlgorithmIdentifier("asymmAlg");

    public OperatorKeyResponse(String name) {
        super(name);
        this.addComponents();
    }

    public void setOperatorID(dorlato.asn12.Asn1UTF8String operatorID) {
        this.operatorID = operatorID;
    }

    @Override
    public byte[] getEncoded() {
        super.clearComponents();
        this.addComponents();
        return super.getEncoded();
    }

    public void setEncSymmKey(BitString encSymmKey) {
        this.encSymmKey = encSymmKey;
    }

    public void setAsymmAlg(AlgorithmIdentifier asymmAlg) {
        this.asymmAlg = asymmAlg;
    }

    public void setSymmAlg(AlgorithmIdentifier symmAlg) {
        this.symmAlg = symmAlg;
    }

    public void setStatus(dorlato.asn12.ExtendedInteger status) {
        this.status = status;
    }

    public AlgorithmIdentifier getAsymmAlg() {
        return asymmAlg;
    }

    public AlgorithmIdentifier getSymmAlg() {
        return symmAlg;
    }

    public BitString getEncSymmKey() {
        return encSymmKey;
    }

    public dorlato.asn12.ExtendedInteger getStatus() {
        return status;
    }

    public dorlato.asn12.Asn1UTF8String getOperatorID() {
        return operatorID;
    }

    /**
     * Optional marking applies to whichever object a field holds at each rebuild, so a replacement
     * passed to a setter becomes optional on the next getEncoded. Status is never marked, so it is
     * always required.
     */
    protected void addComponents() {
        super.addComponent(this.status);
        super.addComponent(this.operatorID);
        this.operatorID.setOptional(true);
        super.addComponent(this.encSymmKey);
        this.encSymmKey.setOptional(true);
        super.addComponent(this.symmAlg);
        this.symmAlg.setOptional(true);
        super.addComponent(this.asymmAlg);
        this.asymmAlg.setOptional(true);
    }
}
