/*
 * SEQUENCE carrying a status element, an optional error code and optional error details text.
 * Setters replace the held objects. getEncoded clears the component list and runs addFields so the
 * current objects are encoded.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Sequence;

public class PkiStatusReply extends Sequence {
    private ElementValue pKIStatusInfo;
    private ExtendedInteger errorCode;
    private Utf8StringSequence errorDetails;

    public PkiStatusReply(String name) {
        super(name);
        this.pKIStatusInfo = new ElementValue("pKIStatusInfo");
        this.errorCode = new ExtendedInteger("errorCode");
        this.errorDetails = new Utf8StringSequence("errorDetails");
        this.addFields();
    }

    public void setErrorDetails(Utf8StringSequence errorDetails) {
        this.errorDetails = errorDetails;
    }

    public void setPKIStatusInfo(ElementValue pKIStatusInfo) {
        this.pKIStatusInfo = pKIStatusInfo;
    }

    @Override
    public byte[] getEncoded() {
        super.clearComponents();
        this.addFields();
        return super.getEncoded();
    }

    public void setErrorCode(ExtendedInteger errorCode) {
        this.errorCode = errorCode;
    }

    public ExtendedInteger getErrorCode() {
        return this.errorCode;
    }

    public ElementValue getPKIStatusInfo() {
        return this.pKIStatusInfo;
    }

    /**
     * The order is pKIStatusInfo, errorCode, errorDetails, and only pKIStatusInfo is left
     * required. The optional flags are set on whichever objects are current each time, so a
     * replacement error code or details object is still optional.
     */
    protected void addFields() {
        super.addComponent(this.pKIStatusInfo);
        super.addComponent(this.errorCode);
        this.errorCode.setOptional(true);
        super.addComponent(this.errorDetails);
        this.errorDetails.setOptional(true);
    }

    public Utf8StringSequence getErrorDetails() {
        return this.errorDetails;
    }
}
