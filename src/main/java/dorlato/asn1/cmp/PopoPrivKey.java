/*
 * Models a CHOICE of three alternatives, each tagged with tag mode 1 and a tag number. It has no
 * setters and does not override getEncoded, so the components and tags are set only once, in the
 * constructor.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.Asn1Choice;
import dorlato.asn12.BitString;

public class PopoPrivKey extends Asn1Choice {
	private BitString thisMessage = new BitString("thisMessage");
	private SubsequentMessage subsequentMessage = new SubsequentMessage("subsequentMessage");
	private BitString dhMAC = new BitString("dhMAC");

	public PopoPrivKey(String str) {
		super(str);
		initFields();
	}

	protected void initFields() {
		// The order of the addComponent calls matches the tag numbers: thisMessage is 0,
		// subsequentMessage is 1 and dhMAC is 2.
		super.addComponent(this.thisMessage);
		this.thisMessage.setTagMode(1);
		this.thisMessage.setTagClass(CLASS_CONTEXT_SPECIFIC);
		this.thisMessage.setTagNumber(0);
		super.addComponent(this.subsequentMessage);
		this.subsequentMessage.setTagMode(1);
		this.subsequentMessage.setTagClass(CLASS_CONTEXT_SPECIFIC);
		this.subsequentMessage.setTagNumber(1);
		super.addComponent(this.dhMAC);
		this.dhMAC.setTagMode(1);
		this.dhMAC.setTagClass(CLASS_CONTEXT_SPECIFIC);
		this.dhMAC.setTagNumber(2);
	}
}
