/*
 * Encodes an other-name as a sequence of a type OID and a value held as Asn1Any.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Asn1Any;
import dorlato.asn12.ObjectId;
import dorlato.asn12.Sequence;

public class OtherName extends Sequence {
    private ObjectId typeId;
    private Asn1Any value;

    public OtherName(String name) {
        super(name);
        this.typeId = new ObjectId("typeId");
        this.value = new Asn1Any("value");
        this.init();
    }

    public void setTypeId(ObjectId typeId) {
        this.typeId = typeId;
    }

    @Override
    public byte[] getEncoded() {
        // Every encode clears and re-registers both parts and reapplies the value's tag settings,
        // so a value installed by setValue is tagged as well; nothing is cached.
        super.clearComponents();
        this.init();
        return super.getEncoded();
    }

    public void setValue(Asn1Any value) {
        this.value = value;
    }

    public Asn1Any getValue() {
        return this.value;
    }

    protected void init() {
        super.addComponent(this.typeId);
        super.addComponent(this.value);
        // value uses tagging mode 2 under context tag number 0.
        this.value.setTaggingMode(2);
        this.value.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.value.setTagNumber(0);
    }

    public ObjectId getTypeId() {
        return this.typeId;
    }
}
