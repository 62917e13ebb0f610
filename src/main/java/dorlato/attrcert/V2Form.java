/*
 * Issuer form used as the tagged alternative of AttCertIssuer: an optional untagged issuer name,
 * then an optional base certificate ID with tag number 0 and an optional object digest with tag
 * number 1. getEncoded re-registers the current field objects, so setter replacements are encoded
 * with these settings.
 */
package dorlato.attrcert;

import dorlato.asn1.x509.NamedBase;
import dorlato.asn12.Sequence;

public class V2Form extends Sequence{
	private NamedBase 			issuerName			= new NamedBase("issuerName");
	private IssuerSerial		baseCertificateID	= new IssuerSerial("baseCertificateID");
	private ObjectDigestInfo	objectDigestInfo	= new ObjectDigestInfo("objectDigestInfo");

	public V2Form(String name) {
		super(name);
		addFields();
	}
	
	public void setBaseCertificateID(IssuerSerial baseCertificateID) {
		this.baseCertificateID = baseCertificateID;
	}
	public void setObjectDigestInfo(ObjectDigestInfo objectDigestInfo) {
		this.objectDigestInfo = objectDigestInfo;		
	} 

	@Override
	public byte[] getEncoded() {		
		super.clearComponents();
		addFields();
		return super.getEncoded();		
	}
	public void setIssuerName(NamedBase issuerName) {
		this.issuerName = issuerName;		
	}
	
	public IssuerSerial getBaseCertificateID() {
		return baseCertificateID;
	}
	
	protected void addFields() {
		super.addComponent(issuerName);
			// issuerName keeps its default tag, unlike the two fields that follow.
			issuerName.setOptional(true);
		super.addComponent(baseCertificateID);
			baseCertificateID.setOptional(true);
			baseCertificateID.setTagForm(1);
			baseCertificateID.setTagClass(CLASS_CONTEXT_SPECIFIC);
			baseCertificateID.setTagNumber(0);
		// Here objectDigestInfo takes tag number 1, while Holder gives the same type tag number 2;
		// the numbers belong to the enclosing structure.
		super.addComponent(objectDigestInfo);
			objectDigestInfo.setOptional(true);
			objectDigestInfo.setTagForm(1);
			objectDigestInfo.setTagClass(CLASS_CONTEXT_SPECIFIC);
			objectDigestInfo.setTagNumber(1);
	}

	public NamedBase getIssuerName() {
		return issuerName;
	}	
	public ObjectDigestInfo getObjectDigestInfo() {
		return objectDigestInfo;
	}
}
