/*
 * Pairs a required ExtendedInteger action with an optional list of pubInfos in one SEQUENCE.
 * getEncoded clears and re-adds both, so objects replaced through setters are encoded and a new
 * pubInfos list is marked optional again.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Sequence;
import dorlato.asn12.SequenceOf;

public class PkiPublicationInfo extends Sequence {
	private ExtendedInteger action = new ExtendedInteger("action");
	private SequenceOf pubInfos = new SequenceOf("pubInfos");

	public PkiPublicationInfo(String str) {
		super(str);
		initFields();
	}

	@Override
	public byte[] getEncoded() {
		super.clearComponents();
		initFields();
		return super.getEncoded();
	}

	public void setPubInfos(SequenceOf some) {
		this.pubInfos = some;
	}

	public void setAction(ExtendedInteger action2) {
		this.action = action2;
	}

	public ExtendedInteger getAction() {
		return this.action;
	}

	protected void initFields() {
		super.addComponent(this.action);
		super.addComponent(this.pubInfos);
		// The optional flag is set on whatever list is current at encode time, not only on the one
		// created with this object.
		this.pubInfos.setOptional(true);
	}

	public SequenceOf getPubInfos() {
		return this.pubInfos;
	}
}
