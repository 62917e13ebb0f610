/*
 * SEQUENCE OF object identifiers, using an ObjectId named KeyPurposeId as its element template.
 */
package dorlato.asn1.x509;

import dorlato.asn12.ObjectId;
import dorlato.asn12.SequenceOf;

public class ExtendedKeyUsage
	extends SequenceOf {

	public ExtendedKeyUsage( String name ) {

		super( name, new ObjectId("KeyPurposeId") );
	}

}
