/*
 * Encodes a sequence of an issuer name, a serial integer and an attribute list, in that order.
 * Setters replace whole field objects, and getEncoded rebuilds the component list from the current
 * fields before encoding, so any replacement made after construction is the one written.
 */
package dorlato.attrcert;

import dorlato.asn1.x509.GeneralName;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Sequence;
import dorlato.asn12.SequenceOf;

public class AttrCertCore extends Sequence{
	private GeneralName			issuer		= new GeneralName("acIssuer");
	private ExtendedInteger		serial		= new ExtendedInteger("acSerial");
	private SequenceOf			attributes	= new SequenceOf("attrs");
	
	public AttrCertCore(String name) {
		super(name);
		addFields();
	}
	
	public void setIssuer(GeneralName issuer) {
		this.issuer = issuer;
	}
	
	@Override
	public byte[] getEncoded() {
		// Clearing before re-adding leaves the list with exactly the three current fields, not
		// also the ones registered in the constructor.
		super.clearComponents();
		addFields();
		return super.getEncoded();
	}

	public void setAttributes(SequenceOf attributes) {
		this.attributes = attributes;
	}

	public void setSerial(ExtendedInteger serial) {
		this.serial = serial;
	}

	public GeneralName getIssuer() {
		return issuer;
	}

	public SequenceOf getAttributes() {
		return attributes;
	}

	protected void addFields() {
		super.addComponent(issuer);
		super.addComponent(serial);
		super.addComponent(attributes);
	}

	public ExtendedInteger getSerial() {
		return serial;
	}

}
