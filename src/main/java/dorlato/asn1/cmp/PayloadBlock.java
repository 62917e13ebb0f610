/*
 * A named BitString subtype with no added behaviour.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.BitString;

public class PayloadBlock extends BitString {
	public PayloadBlock() {
	}

	public PayloadBlock(String string) {
		super(string);
	}
}
