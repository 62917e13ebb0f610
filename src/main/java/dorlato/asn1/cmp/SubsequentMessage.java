/*
 * An ExtendedInteger subtype with a no-argument and a naming constructor.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.ExtendedInteger;

public class SubsequentMessage extends ExtendedInteger {
	public SubsequentMessage() {
	}

	public SubsequentMessage(String string) {
		super(string);
	}
}
