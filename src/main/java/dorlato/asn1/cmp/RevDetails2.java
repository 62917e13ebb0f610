/*
 * Describes one revocation entry as a SEQUENCE of status, certId, two UtcTime values and optional
 * crlDetails extensions. Setters swap the component objects. getEncoded clears and re-adds them in
 * the fixed order, so each replacement is encoded in its place, and a replacement crlDetails is
 * marked optional again.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.x509.ExtensionSequence;
import dorlato.asn12.Sequence;
import dorlato.asn12.UtcTime;

public class RevDetails2 extends Sequence {
	private IntegerField status = new IntegerField("status");
	private CertId certId = new CertId("certId");
	private UtcTime willBeRevokedAt = new UtcTime("willBeRevokedAt");
	private UtcTime badSinceDate = new UtcTime("badSinceDate");
	private ExtensionSequence crlDetails = new ExtensionSequence("crlDetails");

	public RevDetails2(String str) {
		super(str);
		initFields();
	}

	public void setStatus(IntegerField status) {
		this.status = status;
	}

	public void setCertId(CertId certId) {
		this.certId = certId;
	}

	@Override
	public byte[] getEncoded() {
		// The clear is required. Without it, every call would append five more components to those
		// added by the constructor.
		super.clearComponents();
		initFields();
		return super.getEncoded();
	}

	public void setCrlDetails(ExtensionSequence crlDetails) {
		this.crlDetails = crlDetails;
	}

	public void setBadSinceDate(UtcTime badSinceDate) {
		this.badSinceDate = badSinceDate;
	}

	public void setWillBeRevokedAt(UtcTime willBeRevokedAt) {
		this.willBeRevokedAt = willBeRevokedAt;
	}

	public ExtensionSequence getCrlDetails() {
		return this.crlDetails;
	}

	public CertId getCertId() {
		return this.certId;
	}

	public IntegerField getStatus() {
		return this.status;
	}

	public UtcTime getBadSinceDate() {
		return this.badSinceDate;
	}

	protected void initFields() {
		// The add order fixes the encoded order: status, certId, willBeRevokedAt, badSinceDate,
		// crlDetails. Only crlDetails is marked optional here; the two times get no optional flag.
		super.addComponent(this.status);
		super.addComponent(this.certId);
		super.addComponent(this.willBeRevokedAt);
		super.addComponent(this.badSinceDate);
		super.addComponent(this.crlDetails);
		this.crlDetails.setOptional(true);
	}

	public UtcTime getWillBeRevokedAt() {
		return this.willBeRevokedAt;
	}
}
