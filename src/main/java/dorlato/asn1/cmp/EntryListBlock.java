/*
 * Builds an ASN.1 SEQUENCE of three SequenceOf lists: a required status list and two optional
 * tagged lists, revCerts and crls. Setters replace the held list objects. getEncoded rebuilds the
 * component list from the current fields, so a list swapped in by a setter is the one that gets
 * encoded.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.Sequence;
import dorlato.asn12.SequenceOf;

public class EntryListBlock extends Sequence {
	private SequenceOf status = new SequenceOf("status");
	private SequenceOf revCerts = new SequenceOf("revCerts");
	private SequenceOf crls = new SequenceOf("crls");

	public EntryListBlock() {
		this("revRepContent");
	}

	public EntryListBlock(String str) {
		super(str);
		initFields();
	}

	@Override
	public byte[] getEncoded() {
		// Clearing first stops repeated encodes from adding the same components twice. initFields
		// then re-adds the current objects and sets their optional flag and tags again, which also
		// covers a list passed in through a setter.
		super.clearComponents();
		initFields();
		return super.getEncoded();
	}

	public void setRevCerts(SequenceOf revCerts2) {
		this.revCerts = revCerts2;
	}

	public void setCrls(SequenceOf crls2) {
		this.crls = crls2;
	}

	public void setStatus(SequenceOf seqOf) {
		this.status = seqOf;
	}

	public SequenceOf getStatus() {
		return this.status;
	}

	public SequenceOf getStatusList() {
		return getStatus();
	}

	public SequenceOf getCrls() {
		return this.crls;
	}

	protected void initFields() {
		super.addComponent(this.status);
		super.addComponent(this.revCerts);
		this.revCerts.setOptional(true);
		this.revCerts.setTagMode(1);
		this.revCerts.setTagClass(CLASS_CONTEXT_SPECIFIC);
		this.revCerts.setTagNumber(0);
		super.addComponent(this.crls);
		this.crls.setOptional(true);
		this.crls.setTagMode(1);
		this.crls.setTagClass(CLASS_CONTEXT_SPECIFIC);
		this.crls.setTagNumber(1);
	}

	public SequenceOf getRevCerts() {
		return this.revCerts;
	}
}
