/*
 * Encodes a two-part sequence of a BitString followed by an ExtendedInteger.
 */
package dorlato.asn1.x509;

import dorlato.asn12.BitString;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Sequence;

public class SignatureValue2 extends Sequence {
    /**
     * Field initializers run before the constructor body, so the init call there registers these
     * defaults.
     */
    private BitString identifier = new BitString("r");
    private ExtendedInteger value = new ExtendedInteger("s");

    public SignatureValue2(String name) {
        super(name);
        this.init();
    }

    public void setIdentifier(BitString identifier) {
        this.identifier = identifier;
    }

    @Override
    public byte[] getEncoded() {
        // Every encode clears and re-registers both fields, so setter replacements are what get
        // encoded; no result is cached.
        super.clearComponents();
        this.init();
        return super.getEncoded();
    }

    public void setValue(ExtendedInteger value) {
        this.value = value;
    }

    public BitString getIdentifier() {
        return this.identifier;
    }

    protected void init() {
        super.addComponent(this.identifier);
        super.addComponent(this.value);
    }

    public ExtendedInteger getValue() {
        return this.value;
    }
}
