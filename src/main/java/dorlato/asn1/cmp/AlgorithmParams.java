/*
 * An AlgorithmIdentifier subtype that only passes its name to the parent.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.x509.AlgorithmIdentifier;

public class AlgorithmParams extends AlgorithmIdentifier {
	public AlgorithmParams(String str) {
		super(str);
	}
}
