/*
 * Asn1Any subtype that only passes its name to the parent constructor.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.Asn1Any;

public class CmpAny extends Asn1Any {
    public CmpAny(String name) {
        super(name);
    }
}
