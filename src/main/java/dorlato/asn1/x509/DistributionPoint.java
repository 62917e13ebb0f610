/*
 * DistributionPoint ::= SEQUENCE { distributionPoint [0] DistributionPointName OPTIONAL,
 * reasons [1] ReasonFlags OPTIONAL, cRLIssuer [2] GeneralNames OPTIONAL }
 */
package dorlato.asn1.x509;

import dorlato.asn12.Sequence;

public class DistributionPoint extends Sequence {
    private DistributionPointName distributionPoint = new DistributionPointName("distributionPoint");
    private ReasonFlags reasons = new ReasonFlags("reasons");
    private NamedBase cRLIssuer = new NamedBase("cRLIssuer");

    public DistributionPoint() {
        this("DistributionPoint");
    }

    public DistributionPoint(String name) {
        super(name);
        init();
    }

    public DistributionPointName getDistributionPoint() {
        return distributionPoint;
    }

    @Override
    public byte[] getEncoded() {
        super.clearComponents();
        init();
        return super.getEncoded();
    }

    protected void init() {
        // the name CHOICE is explicitly tagged, the others implicitly; class context-specific
        super.addComponent(distributionPoint);
        distributionPoint.setOptional(true);
        distributionPoint.setTagMode(2);
        distributionPoint.setTagClass(CLASS_CONTEXT_SPECIFIC);
        distributionPoint.setTagNumber(0);
        super.addComponent(reasons);
        reasons.setOptional(true);
        reasons.setTagMode(1);
        reasons.setTagClass(CLASS_CONTEXT_SPECIFIC);
        reasons.setTagNumber(1);
        super.addComponent(cRLIssuer);
        cRLIssuer.setOptional(true);
        cRLIssuer.setTagMode(1);
        cRLIssuer.setTagClass(CLASS_CONTEXT_SPECIFIC);
        cRLIssuer.setTagNumber(2);
    }
}
