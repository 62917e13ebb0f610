/*
 * Encodes a sequence of two optional SimpleValue fields, each under its own context-specific tag.
 * Field initializers build the defaults before the constructor's init registers them.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Sequence;

public class PolicyConstraints extends Sequence {
    private SimpleValue requireExplicitPolicy = new SimpleValue("requireExplicitPolicy");
    private SimpleValue inhibitPolicyMapping = new SimpleValue("inhibitPolicyMapping");

    public PolicyConstraints(String name) {
        super(name);
        this.init();
    }

    @Override
    public byte[] getEncoded() {
        super.clearComponents();
        this.init();
        return super.getEncoded();
    }

    public void setRequireExplicitPolicy(SimpleValue requireExplicitPolicy) {
        this.requireExplicitPolicy = requireExplicitPolicy;
    }

    public void setInhibitPolicyMapping(SimpleValue inhibitPolicyMapping) {
        this.inhibitPolicyMapping = inhibitPolicyMapping;
    }

    public SimpleValue getRequireExplicitPolicy() {
        return this.requireExplicitPolicy;
    }

    public SimpleValue getInhibitPolicyMapping() {
        return this.inhibitPolicyMapping;
    }

    protected void init() {
        super.addComponent(this.requireExplicitPolicy);
        this.requireExplicitPolicy.setOptional(true);
        // Both fields are optional and use tagging mode 1; requireExplicitPolicy gets tag number 0
        // and inhibitPolicyMapping 1, and these distinct tags are what separate the two same-typed
        // parts when only one is present.
        this.requireExplicitPolicy.setTaggingMode(1);
        this.requireExplicitPolicy.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.requireExplicitPolicy.setTagNumber(0);
        super.addComponent(this.inhibitPolicyMapping);
        this.inhibitPolicyMapping.setOptional(true);
        this.inhibitPolicyMapping.setTaggingMode(1);
        this.inhibitPolicyMapping.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.inhibitPolicyMapping.setTagNumber(1);
    }
}
