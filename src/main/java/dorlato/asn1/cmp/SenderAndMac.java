/*
 * A CHOICE between a GeneralName sender and an AlgIdAndValue MAC, each given tag mode 1 and tag
 * numbers 0 and 1. getEncoded changes the parent's encoding after it is produced.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.x509.GeneralName;
import dorlato.asn12.Asn1Choice;
import dorlato.util.BytesUtil;

public class SenderAndMac extends Asn1Choice {
	private GeneralName sender = new GeneralName("sender");
	private AlgIdAndValue publicKeyMAC = new AlgIdAndValue("publicKeyMAC");

	public SenderAndMac(String str) {
		super(str);
		initFields();
	}

	@Override
	public byte[] getEncoded() {
		// No clear and re-add is needed here: the encoding comes from the chosen alternative, which
		// setSender sets. The array returned by the parent is changed in place before the prefix is joined
		// to it.
		byte[] b = super.getEncoded();
		// retag the encoding and wrap it in an explicit [0] header
		b[0] = -127;
		return BytesUtil.add(BytesUtil.add(new byte[]{(byte)0xa0}, encodeLength(b)), b);
	}

	/** Chooses the sender alternative, a GeneralName. */
	public void setSender(Asn1Choice sender) {
		this.sender = (GeneralName) sender;
		this.sender.setTagMode(1);
		this.sender.setTagClass(CLASS_CONTEXT_SPECIFIC);
		this.sender.setTagNumber(0);
		setChosen(this.sender);
		setIndex(0);
	}

		protected void initFields() {
		super.addComponent(this.sender);
		this.sender.setTagMode(1);
		this.sender.setTagClass(CLASS_CONTEXT_SPECIFIC);
		this.sender.setTagNumber(0);
		super.addComponent(this.publicKeyMAC);
		this.publicKeyMAC.setTagMode(1);
		this.publicKeyMAC.setTagClass(CLASS_CONTEXT_SPECIFIC);
		this.publicKeyMAC.setTagNumber(1);
	}
}
