/*
 * A named BitString subtype that adds no behaviour of its own.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.BitString;

public class FailureInfo extends BitString {
	public FailureInfo() {
	}

	public FailureInfo(String string) {
		super(string);
	}

	public void setBits(byte[] bits) {
		super.setBits(bits);
	}
}
