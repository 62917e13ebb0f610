/*
 * Builds a signature proof as a SEQUENCE: an optional poposkInput tagged 0 with tag mode 1, then
 * an untagged AlgorithmIdentifier and BitString signature. Setters replace these objects.
 * getEncoded clears and re-adds them in order and applies the optional flag and tags to the
 * current poposkInput again.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn12.BitString;
import dorlato.asn12.Sequence;

public class PopoSigningKey extends Sequence {
	private PopoInput poposkInput = new PopoInput("poposkInput");
	private AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier("algorithmIdentifier");
	private BitString signature = new BitString("signature");

	public PopoSigningKey(String str) {
		super(str);
		initFields();
	}

	public void setPoposkInput(PopoInput popoInput) {
		this.poposkInput = popoInput;
	}

	@Override
	public byte[] getEncoded() {
		// The clear is needed: initFields only adds, so without it the three fields would be
		// repeated once per call.
		super.clearComponents();
		initFields();
		return super.getEncoded();
	}

	public void setSignature(BitString signature2) {
		this.signature = signature2;
	}

	public void setAlgorithmIdentifier(AlgorithmIdentifier algorithm) {
		this.algorithmIdentifier = algorithm;
	}

	public AlgorithmIdentifier getAlgorithmIdentifier() {
		return this.algorithmIdentifier;
	}

	public BitString getSignature() {
		return this.signature;
	}

	public PopoInput getPoposkInput() {
		return this.poposkInput;
	}

	protected void initFields() {
		super.addComponent(this.poposkInput);
		this.poposkInput.setOptional(true);
		// A PopoInput passed to setPoposkInput gets this tagging on the next encode, so the caller
		// does not have to set it.
		this.poposkInput.setTagMode(1);
		this.poposkInput.setTagClass(CLASS_CONTEXT_SPECIFIC);
		this.poposkInput.setTagNumber(0);
		super.addComponent(this.algorithmIdentifier);
		super.addComponent(this.signature);
	}
}
