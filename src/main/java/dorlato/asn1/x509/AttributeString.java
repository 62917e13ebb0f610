/*
 * Ia5String subtype that adds nothing; both constructors forward their arguments unchanged to the
 * parent.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Ia5String;

public class AttributeString
	extends Ia5String {

	public AttributeString( String name ) {
		super(name);
	}


	public AttributeString( String name, Object value ) {
		super(name, value);
	}
}
