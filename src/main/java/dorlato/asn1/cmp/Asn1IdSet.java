package dorlato.asn1.cmp;

import dorlato.asn1.x509.AttributeTypeAndValue2;
import dorlato.asn12.Asn1UTF8String;
import dorlato.asn12.Sequence;
import dorlato.asn12.SequenceOf;

/**
 * Pairs a required UTF8 realName with an optional userInfo list in one SEQUENCE. The default
 * userInfo list uses AttributeTypeAndValue2 elements named "atav". getEncoded rebuilds the
 * component list from the current fields.
 */
public class Asn1IdSet extends Sequence {
	private Asn1UTF8String realName = new Asn1UTF8String("realName");
	private SequenceOf userInfo = new SequenceOf("userInfo", new AttributeTypeAndValue2("atav"));

	public Asn1IdSet(String str) {
		super(str);
		initFields();
	}

	public void setRealName(Asn1UTF8String utf8) {
		this.realName = utf8;
	}

	@Override
	public byte[] getEncoded() {
		// Clearing before re-adding keeps the two components from repeating across calls and marks
		// a userInfo list passed to setUserInfo as optional.
		super.clearComponents();
		initFields();
		return super.getEncoded();
	}

	public void setUserInfo(SequenceOf seqOf) {
		this.userInfo = seqOf;
	}

	protected void initFields() {
		super.addComponent(this.realName);
		super.addComponent(this.userInfo);
		this.userInfo.setOptional(true);
	}

	public SequenceOf getUserInfo() {
		return this.userInfo;
	}

	public SequenceOf getValues() {
		return getUserInfo();
	}

	public Asn1UTF8String getRealName() {
		return this.realName;
	}
}
