package dorlato.asn1.cmp;

import dorlato.asn1.x509.AttributeTypeAndValue2;
import dorlato.asn12.Sequence;
import dorlato.asn12.SequenceOf;

/**
 * Builds a certificate request message as a SEQUENCE of a required CertRequest, an optional
 * ProofOfPossession and an optional regInfo list. The default regInfo list uses
 * AttributeTypeAndValue2 elements named "atv", and the no-argument constructor names the sequence
 * "CertReqMsg". getEncoded re-adds the current fields in order.
 */
public class CertReqMessage extends Sequence {
	private CertRequest certReq = new CertRequest("certReq");
	private ProofOfPossession pop = new ProofOfPossession("pop");
	private SequenceOf regInfo = new SequenceOf("regInfo", new AttributeTypeAndValue2("atv"));

	public CertReqMessage() {
		super("CertReqMsg");
		initFields();
	}

	public CertReqMessage(String str) {
		super(str);
		initFields();
	}

	public void setCertReq(CertRequest certRequest) {
		this.certReq = certRequest;
	}

	public void setPop(ProofOfPossession some) {
		this.pop = some;
	}

	@Override
	public byte[] getEncoded() {
		// Rebuilding on each call keeps components from repeating, and it marks a pop or regInfo
		// passed to the setters as optional.
		super.clearComponents();
		initFields();
		return super.getEncoded();
	}

	public void setRegInfo(SequenceOf regInfos) {
		this.regInfo = regInfos;
	}

	public SequenceOf getRegInfo() {
		return this.regInfo;
	}

	public CertRequest getCertReq() {
		return this.certReq;
	}

	protected void initFields() {
		super.addComponent(this.certReq);
		super.addComponent(this.pop);
		this.pop.setOptional(true);
		super.addComponent(this.regInfo);
		this.regInfo.setOptional(true);
	}

	public ProofOfPossession getPop() {
		return this.pop;
	}
}
