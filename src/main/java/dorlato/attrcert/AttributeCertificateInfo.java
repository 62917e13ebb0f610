/*
 * Holds the body of an attribute certificate as nine components, the last two optional. Fields
 * start as default named objects. Setters swap in new instances and getters return the live ones,
 * so callers can either replace a field or fill in the one returned. getEncoded clears and re-adds
 * all nine in a fixed order each time, so the encoding reflects the latest replacements.
 */
package dorlato.attrcert;

import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.ExtensionSequence;
import dorlato.asn1.x509.SerialNumber2;
import dorlato.asn1.x509.SignatureValue;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Sequence;
import dorlato.asn12.SequenceOf;
import dorlato.asn1.x509.Asn1AttributeSet;

public class AttributeCertificateInfo extends Sequence{
	private ExtendedInteger			version				= new ExtendedInteger("version");
	/**
	 * Holder and AttCertValidityPeriod rebuild their own components when encoded, so changes to
	 * their nested fields also show up.
	 */
	private Holder					holder				= new Holder("holder");
	/**
	 * AttCertIssuer is a choice between a v1 name and a tagged V2Form.
	 */
	private AttCertIssuer			issuer				= new AttCertIssuer("issuer");
	private AlgorithmIdentifier		signature			= new AlgorithmIdentifier("signature");	
	private SerialNumber2			serialNumber		= new SerialNumber2("serialNumber");
	private AttCertValidityPeriod	validityPeriod		= new AttCertValidityPeriod("attrCertValidityPeriod");
	private SequenceOf				attributes			= new SequenceOf("attributes", new Asn1AttributeSet("attribute"));
	/**
	 * issuerUniqueID reuses the SignatureValue type, the same type IssuerSerial uses for
	 * issuerUID.
	 */
	private SignatureValue 			issuerUniqueID		= new SignatureValue("issuerUniqueID");
	private ExtensionSequence 		extensions			= new ExtensionSequence("extensions");
	
	public AttributeCertificateInfo(String name) {
		super(name);
		addFields();
	}	
	
	public void setHolder(Holder holder) {
		this.holder = holder;
	}	
	public void setIssuer(AttCertIssuer issuer) {
		this.issuer = issuer;
	}
	public void setValidityPeriod(AttCertValidityPeriod validityPeriod) {
		this.validityPeriod = validityPeriod;
	}
	@Override
	public byte[] getEncoded() {
		super.clearComponents();
		addFields();
		return super.getEncoded();
	}
	
	public void setExtensions(ExtensionSequence extensions) {
		this.extensions = extensions;
	}
	public void setSerialNumber(SerialNumber2 serialNumber) {
		this.serialNumber = serialNumber;		
	}
	public void setIssuerUniqueID(SignatureValue issuerUniqueID) {
		this.issuerUniqueID = issuerUniqueID;		
	}
	public void setAttributes(SequenceOf attributes) {
		this.attributes = attributes;
	}
	public void setSignature(AlgorithmIdentifier signature) {
		this.signature = signature;
	}
	public void setVersion(ExtendedInteger version) {
		this.version = version;
	}
	
	public ExtensionSequence getExtensions() {
		return extensions;
	}
	
	public ExtendedInteger getVersion() {
		return version;
	}	
	
	public SequenceOf getAttributes() {
		return attributes;
	}	
	
	public Holder getHolder() {
		return holder;
	}
	public AttCertValidityPeriod getValidityPeriod() {
		return validityPeriod;
	}
	public AttCertIssuer getIssuer() {
		return issuer;
	}
	public SignatureValue getIssuerUniqueID() {
		return issuerUniqueID;
	}
	
	protected void addFields() {
		// Registration order defines encoding order; moving a line here reorders the output.
		super.addComponent(version);
		super.addComponent(holder);
		super.addComponent(issuer);
		super.addComponent(signature);
		super.addComponent(serialNumber);
		super.addComponent(validityPeriod);
		super.addComponent(attributes);
		super.addComponent(issuerUniqueID);
			// setOptional is reapplied on each rebuild, so a replacement passed to
			// setIssuerUniqueID or setExtensions is also treated as optional.
			issuerUniqueID.setOptional(true);
		super.addComponent(extensions);
			extensions.setOptional(true);
	}

	public SerialNumber2 getSerialNumber() {
		return serialNumber;
	}

	public AlgorithmIdentifier getSignature() {
		return signature;
	}
}
