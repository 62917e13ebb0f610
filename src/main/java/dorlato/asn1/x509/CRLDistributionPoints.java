/*
 * A SEQUENCE OF DistributionPoint, using one DistributionPoint as the element template.
 */
package dorlato.asn1.x509;

import dorlato.asn12.SequenceOf;

public class CRLDistributionPoints extends SequenceOf {
    public CRLDistributionPoints(String name) {
        super(name, new DistributionPoint("DistributionPoint"));
    }
}
