/*
 * Pairs an ObjectId infoType with an optional Asn1Any infoValue. It serves as the element template
 * for InfoTypeAndValueList. The no-argument constructor uses the name "InfoTypeAndValue".
 * getEncoded re-adds the current objects so that setter replacements are encoded.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.Asn1Any;
import dorlato.asn12.ObjectId;
import dorlato.asn12.Sequence;

public class NamedEntry extends Sequence {
	private ObjectId infoType = new ObjectId("infoType");
	private Asn1Any infoValue = new Asn1Any("infoValue");

	public NamedEntry() {
		super("InfoTypeAndValue");
		initFields();
	}

	public NamedEntry(String str) {
		super(str);
		initFields();
	}

	public void setInfoType(ObjectId objectId) {
		this.infoType = objectId;
	}

	public void setOid(ObjectId objectId) {
		setInfoType(objectId);
	}

	@Override
	public byte[] getEncoded() {
		super.clearComponents();
		initFields();
		return super.getEncoded();
	}

	public void setInfoValue(Asn1Any any) {
		this.infoValue = any;
	}

	public ObjectId getInfoType() {
		return this.infoType;
	}

	protected void initFields() {
		super.addComponent(this.infoType);
		super.addComponent(this.infoValue);
		// Because this runs on every encode, a value passed to setInfoValue is always marked
		// optional.
		this.infoValue.setOptional(true);
	}

	public Asn1Any getInfoValue() {
		return this.infoValue;
	}
}
