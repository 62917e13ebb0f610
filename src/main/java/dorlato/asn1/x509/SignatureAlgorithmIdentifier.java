/*
 * Subtype of AlgorithmIdentifier that adds nothing beyond passing the element name through.
 */
package dorlato.asn1.x509;

public class SignatureAlgorithmIdentifier
	extends AlgorithmIdentifier {

	public SignatureAlgorithmIdentifier( String name ) {
		super(name);
	}
	

}
