package dorlato.asn1.cmp;

import dorlato.asn12.Asn1Any;

/**
 * An Asn1Any subtype with a no-argument and a naming constructor.
 */
public class EnvelopedData extends Asn1Any {
	public EnvelopedData() {
	}

	public EnvelopedData(String string) {
		super(string);
	}
}
