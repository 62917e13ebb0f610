/*
 * SEQUENCE of an optional PopoInput, an algorithm identifier and a BIT STRING signature. The
 * constructor builds defaults and setters replace them. getEncoded rebuilds the component list
 * from the current fields.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn12.BitString;
import dorlato.asn12.Sequence;

public class PopoSigningKeyInput extends Sequence {
    private PopoInput poposkInput;
    private AlgorithmIdentifier algorithmIdentifier;
    private BitString signature;

    public PopoSigningKeyInput(String name) {
        super(name);
        this.poposkInput = new PopoInput("poposkInput");
        this.algorithmIdentifier = new AlgorithmIdentifier("algorithmIdentifier");
        this.signature = new BitString("signature");
        this.addFields();
    }

    /**
     * The replacement gets its optional flag and [0] tag only when addFields next runs, on
     * encoding.
     */
    public void setPoposkInput(PopoInput poposkInput) {
        this.poposkInput = poposkInput;
    }

    @Override
    public byte[] getEncoded() {
        super.clearComponents();
        this.addFields();
        return super.getEncoded();
    }

    public void setSignature(BitString signature) {
        this.signature = signature;
    }

    public void setAlgorithmIdentifier(AlgorithmIdentifier algorithmIdentifier) {
        this.algorithmIdentifier = algorithmIdentifier;
    }

    public PopoInput getPoposkInput() {
        return this.poposkInput;
    }

    public AlgorithmIdentifier getAlgorithmIdentifier() {
        return this.algorithmIdentifier;
    }

    public BitString getSignature() {
        return this.signature;
    }

    /**
     * poposkInput is optional and tagged context-specific [0] in tag mode 1. algorithmIdentifier
     * and signature follow as required components, with no tag settings applied here.
     */
    protected void addFields() {
        super.addComponent(this.poposkInput);
        this.poposkInput.setOptional(true);
        this.poposkInput.setTagMode(1);
        this.poposkInput.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.poposkInput.setTagNumber(0);
        super.addComponent(this.algorithmIdentifier);
        super.addComponent(this.signature);
    }
}
