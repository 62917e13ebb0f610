/*
 * Pairs an object identifier type with an arbitrary ASN.1 value, and each carries a replaced tag:
 * type gets tag number 0 and value gets tag number 1.
 */
package dorlato.attrcert;

import dorlato.asn12.Asn1Any;
import dorlato.asn12.ObjectId;
import dorlato.asn12.Sequence;

public class AttributeTypeValue extends Sequence{
	private ObjectId	type	= new ObjectId("type");
	private Asn1Any		value	= new Asn1Any("value");
	
	public AttributeTypeValue(String name) {
		super(name);
		addFields();
	}
	public void setType(ObjectId type) {
		this.type = type;
	}	
	
	@Override
	public byte[] getEncoded() {
		super.clearComponents();
		addFields();
		return super.getEncoded();
	}
	
	public void setValue(Asn1Any value) {
		this.value = value;
	}
	public Asn1Any getValue() {
		return value;
	}

	protected void addFields() {
		// The tag settings are applied to whichever objects the fields hold now, so a type or
		// value installed by a setter is retagged on the next getEncoded.
		super.addComponent(type);
			type.setTagForm(1);
			type.setTagClass(CLASS_CONTEXT_SPECIFIC);
			type.setTagNumber(0);
		super.addComponent(value);
			value.setTagForm(1);
			value.setTagClass(CLASS_CONTEXT_SPECIFIC);
			value.setTagNumber(1);
	}
	
	public ObjectId getType() {
		return type;
	}
}
