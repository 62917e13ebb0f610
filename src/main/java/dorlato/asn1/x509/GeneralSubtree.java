/*
 * Encodes a subtree as a sequence of a GeneralName base followed by minimum and maximum serial
 * numbers, each under a context-specific tag. The constructor builds default parts and init
 * registers them in order; setters replace fields without touching the already registered list.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Sequence;

public class GeneralSubtree extends Sequence {
    private GeneralName base;
    private SerialNumber2 minimum;
    private SerialNumber2 maximum;

    public GeneralSubtree() {
        this("GeneralSubtree");
    }

    public GeneralSubtree(String name) {
        super(name);
        this.base = new GeneralName("base");
        this.minimum = new SerialNumber2("minimum");
        this.maximum = new SerialNumber2("maximum");
        this.init();
    }

    public void setMaximum(SerialNumber2 maximum) {
        this.maximum = maximum;
    }

    public void setBase(GeneralName base) {
        this.base = base;
    }

    public void setMinimum(SerialNumber2 minimum) {
        this.minimum = minimum;
    }

    public SerialNumber2 getMaximum() {
        return this.maximum;
    }

    protected void init() {
        super.addComponent(this.base);
        super.addComponent(this.minimum);
        this.minimum.setOptional(true);
        // Both minimum and maximum are marked optional; minimum gets tag number 0 and maximum tag number 1,
        // both with tagging mode 1 in the context-specific class.
        this.minimum.setTaggingMode(1);
        this.minimum.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.minimum.setTagNumber(0);
        super.addComponent(this.maximum);
        this.maximum.setOptional(true);
        this.maximum.setTaggingMode(1);
        this.maximum.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.maximum.setTagNumber(1);
    }

    public SerialNumber2 getMinimum() {
        return this.minimum;
    }

    public GeneralName getBase() {
        return this.base;
    }
}
