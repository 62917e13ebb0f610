/*
 * Identifies a certificate by issuer name, serial number and an optional issuer unique ID, encoded
 * as a sequence in that order. It serves as the baseCertificateID of Holder and V2Form and as
 * TargetCertificate's targetCertificate. getEncoded re-registers the current field objects so that
 * setter replacements are encoded.
 */
package dorlato.attrcert;

import dorlato.asn1.x509.NamedBase;
import dorlato.asn1.x509.SerialNumber2;
import dorlato.asn1.x509.SignatureValue;
import dorlato.asn12.Sequence;

public class IssuerSerial extends Sequence{
	private NamedBase 		issuer		= new NamedBase("issuer");
	private SerialNumber2	serial		= new SerialNumber2("serial");
	private SignatureValue	issuerUID	= new SignatureValue("issuerUID");

	public IssuerSerial(String name){
		super(name);
		addFields();
	}

	public void setIssuer(NamedBase issuer) {
		this.issuer = issuer;
	}

	@Override
	public byte[] getEncoded() {
		super.clearComponents();
		addFields();
		return super.getEncoded();
	}

	public void setSerial(SerialNumber2 serial) {
		this.serial = serial;
	}
	public void setIssuerUID(SignatureValue issuerUID) {
		this.issuerUID = issuerUID;		
	}

	protected void addFields() {
		super.addComponent(issuer);
		super.addComponent(serial);
		super.addComponent(issuerUID);
			// Only issuerUID is marked optional; issuer and serial are always registered as
			// required.
			issuerUID.setOptional(true);
		
	}

	public SerialNumber2 getSerial() {
		return serial;
	}

	public NamedBase getIssuer() {
		return issuer;
	}

	public SignatureValue getIssuerUID() {
		return issuerUID;
	}
}
