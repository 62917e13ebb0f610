/*
 * Subtype of IntegerValue that adds nothing and passes its name to the parent constructor.
 */
package dorlato.asn1.x509;

import dorlato.asn12.IntegerValue;

public class Choice
	extends IntegerValue {
	
	public Choice(String chocie) {
		super(chocie);
	}
}
