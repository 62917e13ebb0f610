/*
 * Builds a status SEQUENCE from a required IntegerField status, an optional Utf8StringSequence
 * statusString and an optional FailureInfo failInfo. The no-argument constructor names it
 * "pKIStatusInfo". getEncoded re-adds the current fields so that objects passed to setters are
 * encoded and marked optional where needed.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.Sequence;

public class ElementValue extends Sequence {
	private IntegerField status = new IntegerField("status");
	private Utf8StringSequence statusString = new Utf8StringSequence("statusString");
	private FailureInfo failInfo = new FailureInfo("failInfo");

	public ElementValue() {
		super("pKIStatusInfo");
		initFields();
	}

	public ElementValue(String str) {
		super(str);
		initFields();
	}

	public void setFailInfo(FailureInfo failInfo2) {
		this.failInfo = failInfo2;
	}

	public void setStatus(IntegerField integerField) {
		this.status = integerField;
	}

	public void setStatusString(Utf8StringSequence statusString2) {
		this.statusString = statusString2;
	}

	@Override
	public byte[] getEncoded() {
		// Each encode starts from an empty component list. Otherwise the three fields would pile
		// up with each call, and a replacement statusString or failInfo would keep whatever
		// optional flag it arrived with.
		super.clearComponents();
		initFields();
		return super.getEncoded();
	}

	public FailureInfo getFailInfo() {
		return this.failInfo;
	}

	public Utf8StringSequence getStatusString() {
		return this.statusString;
	}

	public IntegerField getStatus() {
		return this.status;
	}

	protected void initFields() {
		super.addComponent(this.status);
		super.addComponent(this.statusString);
		this.statusString.setOptional(true);
		super.addComponent(this.failInfo);
		this.failInfo.setOptional(true);
	}
}
