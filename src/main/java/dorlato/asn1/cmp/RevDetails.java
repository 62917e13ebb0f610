/*
 * SEQUENCE describing a revocation: a CertTemplate for the certificate details, then optional
 * reason flags, a bad-since time and CRL entry extensions. Both constructors build the same
 * defaults and differ only in the name. Setters replace fields, and setReason builds new
 * ReasonFlags from any BIT STRING. getEncoded re-registers the current objects and their optional
 * flags before encoding.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.x509.ExtensionSequence;
import dorlato.asn1.x509.ReasonFlags;
import dorlato.asn12.GeneralizedTime;
import dorlato.asn12.Sequence;

public class RevDetails extends Sequence {
    private CertTemplate certDetails;
    private ReasonFlags revocationReason;
    private GeneralizedTime badSinceDate;
    private ExtensionSequence crlEntryDetails;

    /**
     * Uses the name "revDetails".
     */
    public RevDetails() {
        super("revDetails");
        this.certDetails = new CertTemplate("certDetails");
        this.revocationReason = new ReasonFlags("revocationReason");
        this.badSinceDate = new GeneralizedTime("badSinceDate");
        this.crlEntryDetails = new ExtensionSequence("crlEntryDetails");
        this.addFields();
    }

    public RevDetails(String name) {
        super(name);
        this.certDetails = new CertTemplate("certDetails");
        this.revocationReason = new ReasonFlags("revocationReason");
        this.badSinceDate = new GeneralizedTime("badSinceDate");
        this.crlEntryDetails = new ExtensionSequence("crlEntryDetails");
        this.addFields();
    }

    public void setBadSinceDate(GeneralizedTime badSinceDate) {
        this.badSinceDate = badSinceDate;
    }

    /**
     * Alias that stores the time in badSinceDate.
     */
    public void setRevocationTime(GeneralizedTime badSinceDate) {
        setBadSinceDate(badSinceDate);
    }

    public void setCertDetails(CertTemplate certDetails) {
        this.certDetails = certDetails;
    }

    public void setRevocationReason(ReasonFlags revocationReason) {
        this.revocationReason = revocationReason;
    }

    /** Takes the reason bits of any BIT STRING as the revocationReason. */
    public void setReason(dorlato.asn12.BitString reason) {
        // A new ReasonFlags is made on each call, so an object earlier passed to
        // setRevocationReason is left unchanged. Only reason.getValue() is carried over, not the
        // argument's name or tag settings. A null reason throws NullPointerException here.
        ReasonFlags flags = new ReasonFlags("revocationReason");
        flags.setValue(reason.getValue());
        this.revocationReason = flags;
    }

    public void setCrlEntryDetails(ExtensionSequence crlEntryDetails) {
        this.crlEntryDetails = crlEntryDetails;
    }

    @Override
    public byte[] getEncoded() {
        super.clearComponents();
        this.addFields();
        return super.getEncoded();
    }

    public ExtensionSequence getCrlEntryDetails() {
        return this.crlEntryDetails;
    }

    public ReasonFlags getRevocationReason() {
        return this.revocationReason;
    }

    public CertTemplate getCertDetails() {
        return this.certDetails;
    }

    public GeneralizedTime getBadSinceDate() {
        return this.badSinceDate;
    }

    /**
     * certDetails is the only required component. The other three are marked optional on whatever
     * objects are current, in the order revocationReason, badSinceDate, crlEntryDetails.
     */
    protected void addFields() {
        super.addComponent(this.certDetails);
        super.addComponent(this.revocationReason);
        this.revocationReason.setOptional(true);
        super.addComponent(this.badSinceDate);
        this.badSinceDate.setOptional(true);
        super.addComponent(this.crlEntryDetails);
        this.crlEntryDetails.setOptional(true);
    }
}
