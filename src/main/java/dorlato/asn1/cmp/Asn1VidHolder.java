/*
 * Pairs an AlgorithmIdentifier hashAlg with an OctetString virtualID in one SEQUENCE. Only
 * virtualID is tagged, with tag mode 2 and tag number 0. getEncoded re-adds the current objects
 * first, so replacements from setters are encoded with the same tagging.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn12.OctetString;
import dorlato.asn12.Sequence;

public class Asn1VidHolder extends Sequence {
	private AlgorithmIdentifier hashAlg = new AlgorithmIdentifier("hashAlg");
	private OctetString virtualID = new OctetString("virtualID");

	public Asn1VidHolder(String str) {
		super(str);
		initFields();
	}

	@Override
	public byte[] getEncoded() {
		super.clearComponents();
		initFields();
		return super.getEncoded();
	}

	public void setVirtualID(OctetString octetStr) {
		this.virtualID = octetStr;
	}

	public void setHashAlg(AlgorithmIdentifier algorithmIdentifier) {
		this.hashAlg = algorithmIdentifier;
	}

	public AlgorithmIdentifier getHashAlg() {
		return this.hashAlg;
	}

	public OctetString getVirtualID() {
		return this.virtualID;
	}

	public OctetString getVid() {
		return getVirtualID();
	}

	public void setVid(OctetString octetStr) {
		setVirtualID(octetStr);
	}

	public void setAlgorithm(AlgorithmIdentifier algorithmIdentifier) {
		setHashAlg(algorithmIdentifier);
	}

	protected void initFields() {
		super.addComponent(this.hashAlg);
		super.addComponent(this.virtualID);
		// These tag settings are applied again on every encode, so an OctetString passed to
		// setVirtualID does not need to be tagged by the caller.
		this.virtualID.setTagMode(2);
		this.virtualID.setTagClass(CLASS_CONTEXT_SPECIFIC);
		this.virtualID.setTagNumber(0);
	}
}
