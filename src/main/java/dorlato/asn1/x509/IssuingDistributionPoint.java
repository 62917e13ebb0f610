/*
 * Encodes a sequence of a distribution point name, three booleans and reason flags, each under its
 * own context-specific tag numbered 0 to 4. The distribution point default comes from a field
 * initializer and the rest from the constructor, before init registers all five in tag order.
 * Setters only replace fields; the registered list is built once, since no getEncoded override
 * re-runs init.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Asn1Boolean;
import dorlato.asn12.Sequence;

public class IssuingDistributionPoint extends Sequence {
    private DistributionPointName distributionPoint = new DistributionPointName("distributionPoint");
    private Asn1Boolean onlyContainsUserCerts;
    private Asn1Boolean onlyContainsCACerts;
    private ReasonFlags onlySomeReasons;
    private Asn1Boolean indirectCRL;

    public IssuingDistributionPoint(String name) {
        super(name);
        this.onlyContainsUserCerts = new Asn1Boolean("onlyContainsUserCerts");
        this.onlyContainsCACerts = new Asn1Boolean("onlyContainsCACerts");
        this.onlySomeReasons = new ReasonFlags("onlySomeReasons");
        this.indirectCRL = new Asn1Boolean("indirectCRL");
        this.init();
    }

    public void setDistributionPoint(DistributionPointName distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public void setOnlySomeReasons(ReasonFlags onlySomeReasons) {
        this.onlySomeReasons = onlySomeReasons;
    }

    public void setOnlyContainsUserCerts(Asn1Boolean onlyContainsUserCerts) {
        this.onlyContainsUserCerts = onlyContainsUserCerts;
    }

    public void setOnlyContainsCACerts(Asn1Boolean onlyContainsCACerts) {
        this.onlyContainsCACerts = onlyContainsCACerts;
    }

    public void setIndirectCRL(Asn1Boolean indirectCRL) {
        this.indirectCRL = indirectCRL;
    }

    public Asn1Boolean getOnlyContainsCACerts() {
        return this.onlyContainsCACerts;
    }

    public DistributionPointName getDistributionPoint() {
        return this.distributionPoint;
    }

    public Asn1Boolean getIndirectCRL() {
        return this.indirectCRL;
    }

    public Asn1Boolean getOnlyContainsUserCerts() {
        return this.onlyContainsUserCerts;
    }

    public ReasonFlags getOnlySomeReasons() {
        return this.onlySomeReasons;
    }

    protected void init() {
        super.addComponent(this.distributionPoint);
        // All five parts use tagging mode 1 and the context-specific tag
        // class; tag numbers follow registration order.
        this.distributionPoint.setOptional(true);
        this.distributionPoint.setTaggingMode(1);
        this.distributionPoint.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.distributionPoint.setTagNumber(0);
        super.addComponent(this.onlyContainsUserCerts);
        // The three boolean parts are marked optional as well, since each defaults to false and
        // may be absent.
        this.onlyContainsUserCerts.setOptional(true);
        this.onlyContainsUserCerts.setTaggingMode(1);
        this.onlyContainsUserCerts.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.onlyContainsUserCerts.setTagNumber(1);
        super.addComponent(this.onlyContainsCACerts);
        this.onlyContainsCACerts.setOptional(true);
        this.onlyContainsCACerts.setTaggingMode(1);
        this.onlyContainsCACerts.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.onlyContainsCACerts.setTagNumber(2);
        super.addComponent(this.onlySomeReasons);
        // onlySomeReasons is a ReasonFlags, so getReasons can turn a decoded value into reason
        // numbers, and its encoding is cached after the first encode.
        this.onlySomeReasons.setOptional(true);
        this.onlySomeReasons.setTaggingMode(1);
        this.onlySomeReasons.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.onlySomeReasons.setTagNumber(3);
        super.addComponent(this.indirectCRL);
        this.indirectCRL.setOptional(true);
        this.indirectCRL.setTaggingMode(1);
        this.indirectCRL.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.indirectCRL.setTagNumber(4);
    }
}
