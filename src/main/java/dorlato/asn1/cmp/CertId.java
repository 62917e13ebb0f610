/*
 * Pairs an issuer, held as an Asn1Any, with an ExtendedInteger serial number in one SEQUENCE. The
 * no-argument constructor names it "certId". getEncoded rebuilds the component list so that
 * objects swapped in by setters are the ones written out.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.Asn1Any;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Sequence;

public class CertId extends Sequence {
	private Asn1Any issuer = new Asn1Any("issuer");
	private ExtendedInteger serialNumber = new ExtendedInteger("serialNumber");

	public CertId() {
		super("certId");
		initFields();
	}

	public CertId(String str) {
		super(str);
		initFields();
	}

	@Override
	public byte[] getEncoded() {
		super.clearComponents();
		initFields();
		return super.getEncoded();
	}

	public void setIssuer(Asn1Any issuer2) {
		this.issuer = issuer2;
	}

	public void setSerialNumber(ExtendedInteger serial) {
		this.serialNumber = serial;
	}

	protected void initFields() {
		super.addComponent(this.issuer);
		super.addComponent(this.serialNumber);
	}

	public Asn1Any getIssuer() {
		return this.issuer;
	}

	public ExtendedInteger getSerialNumber() {
		return this.serialNumber;
	}
}
