/*
 * Models an ASN.1 SEQUENCE of an ObjectIdentifier followed by an Asn1Any qualifier.
 * CertificatePolicies uses one instance of it as the element template of its qualifier list.
 */
package dorlato.asn1.x509;

public class PolicyQualifierInfo extends dorlato.asn12.Sequence {
    private ObjectIdentifier policyQualifierId = new ObjectIdentifier("policyQualifierId");
    private dorlato.asn12.Asn1Any qualifier = new dorlato.asn12.Asn1Any("qualifier");

    public PolicyQualifierInfo() {
        super("pqi");
        this.addComponents();
    }

    public PolicyQualifierInfo(String name) {
        super(name);
        this.addComponents();
    }

    public void setPolicyQualifierId(ObjectIdentifier policyQualifierId) {
        this.policyQualifierId = policyQualifierId;
    }

    @Override
    public byte[] getEncoded() {
        // Registers the current fields again, so identifier or qualifier objects set after
        // construction replace the ones the constructor registered; neither component is optional.
        super.clearComponents();
        this.addComponents();
        return super.getEncoded();
    }

    public void setQualifier(dorlato.asn12.Asn1Any qualifier) {
        this.qualifier = qualifier;
    }

    protected void addComponents() {
        super.addComponent(this.policyQualifierId);
        super.addComponent(this.qualifier);
    }

    public ObjectIdentifier getPolicyQualifierId() {
        return policyQualifierId;
    }

    public dorlato.asn12.Asn1Any getQualifier() {
        return qualifier;
    }
}
