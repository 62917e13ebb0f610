package dorlato.asn1.cmp;

import dorlato.asn12.Asn1Boolean;
import dorlato.asn12.Asn1Choice;

/**
 * Models a CHOICE of four alternatives, each in the context-specific class with tag numbers 0 to 3 in the
 * order they are added. getEncoded overwrites the first byte of the parent's encoding with a value
 * built from getIndex().
 */
public class ProofOfPossession extends Asn1Choice {
	private Asn1Boolean raVerified = new Asn1Boolean("raVerified");
	private PopoSigningKeyInput signature = new PopoSigningKeyInput("signature");
	private PopoPrivKey keyEncipherment = new PopoPrivKey("keyEncipherment");
	private PopoPrivKey keyAgreement = new PopoPrivKey("keyAgreement");

	public ProofOfPossession(String str) {
		super(str);
		initFields();
	}

	@Override
	public byte[] getEncoded() {
		byte[] buf = super.getEncoded();
		// context-specific constructed tag numbered by the chosen alternative
		buf[0] = (byte) (0xa0+getIndex());
		return buf;
	}

	/** Chooses the signature alternative with this POPOSigningKey. */
	public void setSigningKey(PopoSigningKey signingKey) {
		setChosen(signingKey);
	}

	public void setChoice(int index) {
		setIndex(index);
	}

	protected void initFields() {
		// The add order fixes each alternative's position: raVerified, signature, keyEncipherment,
		// keyAgreement.
		super.addComponent(this.raVerified);
		this.raVerified.setTagMode(1);
		this.raVerified.setTagMode(2);
		this.raVerified.setTagClass(CLASS_CONTEXT_SPECIFIC);
		this.raVerified.setTagNumber(0);
		super.addComponent(this.signature);
		this.signature.setTagMode(1);
		this.signature.setTagMode(2);
		this.signature.setTagClass(CLASS_CONTEXT_SPECIFIC);
		this.signature.setTagNumber(1);
		super.addComponent(this.keyEncipherment);
		this.keyEncipherment.setTagMode(1);
		this.keyEncipherment.setTagClass(CLASS_CONTEXT_SPECIFIC);
		this.keyEncipherment.setTagNumber(2);
		super.addComponent(this.keyAgreement);
		this.keyAgreement.setTagMode(1);
		this.keyAgreement.setTagClass(CLASS_CONTEXT_SPECIFIC);
		this.keyAgreement.setTagNumber(3);
	}

}
