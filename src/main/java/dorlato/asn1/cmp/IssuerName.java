/*
 * An Asn1Any subtype that only passes its name to the parent.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.Asn1Any;

public class IssuerName extends Asn1Any {
	public IssuerName(String str) {
		super(str);
	}
}
