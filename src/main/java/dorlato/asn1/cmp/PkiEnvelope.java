/*
 * A CHOICE between an untagged CertBuilder alternative and an EnvelopedData alternative set to tag
 * mode 1, tag number 0. Both are configured once, in the constructor.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.Asn1Choice;

public class PkiEnvelope extends Asn1Choice {
	private CertBuilder encryptedValue = new CertBuilder("encryptedValue");
	private EnvelopedData envelopedData = new EnvelopedData("envelopedData");

	public PkiEnvelope(String str) {
		super(str);
		initFields();
	}

	protected void initFields() {
		super.addComponent(this.encryptedValue);
		super.addComponent(this.envelopedData);
		this.envelopedData.setTagMode(1);
		this.envelopedData.setTagClass(CLASS_CONTEXT_SPECIFIC);
		this.envelopedData.setTagNumber(0);
	}
}
