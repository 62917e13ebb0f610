/*
 * Represents an attribute as a sequence of an OID type and a SET OF values whose elements are read
 * as Asn1Any.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Asn1Any;
import dorlato.asn12.Sequence;
import dorlato.asn12.SetOf;

public class Asn1AttributeSet extends Sequence {
    private Asn1OidAttribute type;
    private SetOf values;

    public Asn1AttributeSet() {
        super("att");
        this.type = new Asn1OidAttribute("type");
        this.values = new SetOf("values", new Asn1Any("av"));
        this.init();
    }

    public Asn1AttributeSet(String name) {
        super(name);
        this.type = new Asn1OidAttribute("type");
        this.values = new SetOf("values", new Asn1Any("av"));
        this.init();
    }

    public void setValues(SetOf values) {
        this.values = values;
    }

    public void setType(Asn1OidAttribute type) {
        this.type = type;
    }

    public void setAttributeType(Asn1OidAttribute type) {
        setType(type);
    }

    public void addAttribute(Asn1OidAttribute type) {
        setType(type);
    }

    @Override
    public byte[] getEncoded() {
        // Every encode clears and re-registers type and values, so objects installed through
        // setType or setValues are what get encoded; no result is cached.
        super.clearComponents();
        this.init();
        return super.getEncoded();
    }

    public SetOf getValues() {
        return this.values;
    }

    public SetOf getAttributeValues() {
        return getValues();
    }

    protected void init() {
        super.addComponent(this.type);
        super.addComponent(this.values);
    }

    public Asn1OidAttribute getType() {
        return this.type;
    }

    public Asn1OidAttribute getAttributeType() {
        return getType();
    }
}
