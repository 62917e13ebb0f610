/*
 * A SequenceOf whose element template is a NamedEntry.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.SequenceOf;

public class InfoTypeAndValueList extends SequenceOf {

	public InfoTypeAndValueList(String str) {
		super(str, new NamedEntry("InfoTypeAndValue"));
	}
}
