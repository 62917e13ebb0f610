/*
 * Top-level structure holding the certificate body (AttributeCertificateInfo), a signature
 * algorithm and the signature bits, encoded as a sequence in that order. As with the other types
 * here, setters replace whole field objects and getEncoded re-registers them before encoding, so
 * the info, algorithm and signature set last are the ones written.
 */
package dorlato.attrcert;

import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn12.BitString;
import dorlato.asn12.Sequence;

public class AttributeCertificate extends Sequence{
	private AttributeCertificateInfo	info 				= new AttributeCertificateInfo("acinfo");
	private AlgorithmIdentifier 		signatureAlgorithm	= new AlgorithmIdentifier("signatureAlgorithm");
	private BitString 					signatureValue		= new BitString("signatureValue");
	
	public AttributeCertificate(String name) {
		super(name);
		addParts();
	}
	
	public void setInfo(AttributeCertificateInfo info) {
		this.info = info;
	}
	@Override
	public byte[] getEncoded() {		
		// The rebuild happens here rather than in the setters, so callers can set fields in any
		// order before encoding.
		super.clearComponents();
		addParts();
		return super.getEncoded();
	}
	public void setSignatureValue(BitString signatureValue) {
		this.signatureValue = signatureValue;
	}
	public void setSignatureAlgorithm(AlgorithmIdentifier signatureAlgorithm) {
		this.signatureAlgorithm = signatureAlgorithm;
	}
	public AttributeCertificateInfo getInfo() {
		return info;
	}
	public AlgorithmIdentifier getSignatureAlgorithm() {
		return signatureAlgorithm;
	}
	public BitString getSignatureValue() {
		return signatureValue;
	}
	
	protected void addParts() {
		super.addComponent(info);
		super.addComponent(signatureAlgorithm);
		super.addComponent(signatureValue);
	}	
}
