/*
 * Identifies the holder of an attribute certificate through up to three optional, tagged
 * alternatives, registered in the order of the ASN.1 definition below. Fields are replaced through
 * setters, and getEncoded re-registers the current objects so the replacements and their tags take
 * effect.
 */
package dorlato.attrcert;

import dorlato.asn1.x509.NamedBase;
import dorlato.asn12.Sequence;

/**
 * Holder ::= SEQUENCE {
 *     baseCertificateID   [0] IssuerSerial OPTIONAL,
 *          -- the issuer and serial number of
 *          -- the holder's Public Key Certificate
 *     entityName          [1] GeneralNames OPTIONAL,
 *          -- the name of the claimant or role
 *     objectDigestInfo    [2] ObjectDigestInfo OPTIONAL
 *          -- used to directly authenticate the holder,
 *          -- for example, an executable
 * }
 */

public class Holder extends Sequence{
	private IssuerSerial			baseCertificateID	= new IssuerSerial("baseCertificateID");
	/**
	 * entityName is declared as GeneralNames in the definition but is held here as a NamedBase.
	 */
	private NamedBase		 		entityName			= new NamedBase("entityName");
	private ObjectDigestInfo		objectDigestInfo	= new ObjectDigestInfo("objectDigestInfo");
	
	public Holder(String name) {		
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
	
	public void setEntityName(NamedBase name) {
		this.entityName = name;
	}
	
	public IssuerSerial getBaseCertificateID() {
		return baseCertificateID;
	}

	public NamedBase getEntityName() {
		return entityName;
	}

	protected void addFields() {	
		super.addComponent(baseCertificateID);
			// Every alternative is optional, so a Holder may encode with any subset present. Tag
			// numbers 0, 1 and 2 match the bracketed tags in the definition.
			baseCertificateID.setOptional(true);
			// These settings are applied to the current object on each rebuild, so an IssuerSerial
			// passed to setBaseCertificateID is retagged before encoding.
			baseCertificateID.setTagForm(1);
			baseCertificateID.setTagClass(CLASS_CONTEXT_SPECIFIC);
			baseCertificateID.setTagNumber(0);
		super.addComponent(entityName);
			entityName.setOptional(true);
			entityName.setTagForm(1);
			entityName.setTagClass(CLASS_CONTEXT_SPECIFIC);
			entityName.setTagNumber(1);
		super.addComponent(objectDigestInfo);
			objectDigestInfo.setOptional(true);
			objectDigestInfo.setTagForm(1);
			objectDigestInfo.setTagClass(CLASS_CONTEXT_SPECIFIC);
			objectDigestInfo.setTagNumber(2);
	
	}
	
	public ObjectDigestInfo getObjectDigestInfo() {
		return objectDigestInfo;
	}

}
