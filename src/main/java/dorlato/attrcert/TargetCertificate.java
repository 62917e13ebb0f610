/*
 * Names a target certificate by IssuerSerial, with an optional general name and an optional digest
 * of the certificate, encoded as an untagged sequence in that order. It is the third alternative
 * of Target. getEncoded re-registers the current field objects so setter replacements are encoded.
 */
package dorlato.attrcert;

import dorlato.asn1.x509.GeneralName;
import dorlato.asn12.Sequence;

public class TargetCertificate extends Sequence{
	private IssuerSerial    		targetCertificate	= new IssuerSerial("targetCertificate");
	private GeneralName				targetName			= new GeneralName("targetName");
	private ObjectDigestInfo		certDigestInfo		= new ObjectDigestInfo("certDigestInfo");
		
	public TargetCertificate(String name) {
		super(name);		
		addFields();
	}
	public void setTargetCertificate(IssuerSerial targetCertificate) {
		this.targetCertificate = targetCertificate;
	}
	public void setCertDigestInfo(ObjectDigestInfo certDigestInfo) {
		this.certDigestInfo = certDigestInfo;
	}
	@Override
	public byte[] getEncoded() {
		super.clearComponents();
		addFields();
		return super.getEncoded();		
	}
	public void setTargetName(GeneralName targetName) {
		this.targetName = targetName;
	}
	
	protected void addFields() {
		super.addComponent(targetCertificate);
		super.addComponent(targetName);
			// Only targetName and certDigestInfo are optional; targetCertificate is always
			// registered as required.
			targetName.setOptional(true);
		super.addComponent(certDigestInfo);
			certDigestInfo.setOptional(true);		
	}
	public ObjectDigestInfo getCertDigestInfo() {
		return certDigestInfo;
	}	
	public GeneralName getTargetName() {
		return targetName;
	}
	public IssuerSerial getTargetCertificate() {
		return targetCertificate;
	}
	
}
