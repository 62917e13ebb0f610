/*
 * Models an ASN.1 SEQUENCE of a PolicyIdentifier followed by an optional SEQUENCE OF
 * PolicyQualifierInfo entries. Both components are registered with the Sequence base at
 * construction and again before each encoding, so the objects supplied through the setters are the
 * ones that get encoded.
 */
package dorlato.asn1.x509;

public class CertificatePolicies extends dorlato.asn12.Sequence {
    private PolicyIdentifier policyIdentifier = new PolicyIdentifier("policyIdentifier");
    private dorlato.asn12.SequenceOf policyQualifiers = new dorlato.asn12.SequenceOf("policyQualifiers", new PolicyQualifierInfo("pqi"));

    public CertificatePolicies() {
        super("pi");
        // Runs after the field initializers, which Java executes once super(name) returns, so both
        // components are non-null by this point.
        this.addComponents();
    }

    public CertificatePolicies(String name) {
        super(name);
        this.addComponents();
    }

    public void setPolicyIdentifier(PolicyIdentifier policyIdentifier) {
        this.policyIdentifier = policyIdentifier;
    }

    public void setPolicyQualifiers(dorlato.asn12.SequenceOf policyQualifiers) {
        this.policyQualifiers = policyQualifiers;
    }

    @Override
    public byte[] getEncoded() {
        super.clearComponents();
        this.addComponents();
        return super.getEncoded();
    }

    public PolicyIdentifier getPolicyIdentifier() {
        return policyIdentifier;
    }

    protected void addComponents() {
        super.addComponent(this.policyIdentifier);
        super.addComponent(this.policyQualifiers);
	this.policyQualifiers.setOptional(true);
    }

    public dorlato.asn12.SequenceOf getPolicyQualifiers() {
        return policyQualifiers;
    }
}
