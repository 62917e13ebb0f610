/*
 * Pairs a required ExtendedInteger pubMethod with an optional GeneralName pubLocation. getEncoded
 * clears and re-adds both on each call, so setter replacements are encoded and a new pubLocation
 * is marked optional.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.x509.GeneralName;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Sequence;

public class SinglePubInfo extends Sequence {
	private ExtendedInteger pubMethod = new ExtendedInteger("pubMethod");
	private GeneralName pubLocation = new GeneralName("pubLocation");

	public SinglePubInfo(String str) {
		super(str);
		initFields();
	}

	public void setPubLocation(GeneralName pubLocation2) {
		this.pubLocation = pubLocation2;
	}

	@Override
	public byte[] getEncoded() {
		super.clearComponents();
		initFields();
		return super.getEncoded();
	}

	public void setPubMethod(ExtendedInteger pubMethod2) {
		this.pubMethod = pubMethod2;
	}

	public ExtendedInteger getPubMethod() {
		return this.pubMethod;
	}

	protected void initFields() {
		super.addComponent(this.pubMethod);
		super.addComponent(this.pubLocation);
		// The optional flag is set again at every encode, so the caller does not need to mark a
		// GeneralName passed to setPubLocation.
		this.pubLocation.setOptional(true);
	}

	public GeneralName getPubLocation() {
		return this.pubLocation;
	}
}
