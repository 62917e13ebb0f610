package dorlato.asn1.cmp;

import dorlato.asn12.OctetString;

public class VirtualIdValue extends OctetString {
	public VirtualIdValue() {
	}

	public VirtualIdValue(String str) {
		super(str);
	}
}
