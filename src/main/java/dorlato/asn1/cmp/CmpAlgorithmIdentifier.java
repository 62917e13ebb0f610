/*
 * AlgorithmIdentifier subtype that only forwards its name to the parent.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.x509.AlgorithmIdentifier;

public class CmpAlgorithmIdentifier extends AlgorithmIdentifier {
    public CmpAlgorithmIdentifier(String name) {
        super(name);
    }
}
