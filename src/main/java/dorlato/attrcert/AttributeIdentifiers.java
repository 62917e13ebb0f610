/*
 * A SequenceOf built with an ObjectId element, used by AttCertPathControls for its permitted and
 * excluded attribute lists.
 */
package dorlato.attrcert;

import dorlato.asn12.ObjectId;
import dorlato.asn12.SequenceOf;

public class AttributeIdentifiers extends SequenceOf{
	public AttributeIdentifiers(String name) {
		super(name, new ObjectId("ObjectID"));
	}
}
