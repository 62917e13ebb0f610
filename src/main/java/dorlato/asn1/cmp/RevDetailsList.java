/*
 * A SequenceOf whose element template is a RevDetails named "RevDetails".
 */
package dorlato.asn1.cmp;

import dorlato.asn12.SequenceOf;

public class RevDetailsList extends SequenceOf {
	public RevDetailsList(String str) {
		super(str, new RevDetails("RevDetails"));
	}
}
