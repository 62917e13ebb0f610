/*
 * SET OF certificates, using a Certificate2 named certs as its element template, with tagged
 * insertion and tag-normalising decode.
 */
package dorlato.asn1.x509;

import dorlato.asn12.SetOf;

public class CertificateSet
	extends SetOf {

	public CertificateSet( String name ) {
		super( name , new Certificate2( "certs" ) );
	}


	/**
	 * The certificate passed in is itself given tag mode 2 and the caller's tag number before it
	 * is added, so that object keeps these settings.
	 */
	public void addTaggedCertificate( Certificate2 certificate, int tagNumber ) {
		// tag mode 2, context-specific class
		certificate.setTagMode( 2 );
		certificate.setTagClass( CLASS_CONTEXT_SPECIFIC );
		certificate.setTagNumber( tagNumber );

		super.addElement( certificate );
	}


	public void addCertificate( Certificate2 certificate ) {
		super.addElement( certificate );
	}
	
	@Override
	public void decode(byte[] obj) {		
		// force the constructed SEQUENCE tag (0x30)
		if(obj[0] != 48)
			obj[0] = 48;	
		// The first byte is rewritten in the caller's array, so the array stays altered after
		// decode returns.
		super.decode(obj);
	}
}
