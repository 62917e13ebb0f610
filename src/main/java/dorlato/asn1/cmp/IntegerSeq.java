/*
 * A SequenceOf whose element template is an ExtendedInteger named "ASN1Integer".
 */
package dorlato.asn1.cmp;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.SequenceOf;

public class IntegerSeq extends SequenceOf {
	public IntegerSeq(String str) {
		super(str, new ExtendedInteger("ASN1Integer"));
	}
}
