/*
 * RelativeDistinguishedName ::= SET OF AttributeTypeAndValue
 */
package dorlato.asn1.x509;

import dorlato.asn12.SetOf;

public class RelativeDistinguishedName extends SetOf {
    public RelativeDistinguishedName() {
        this("rdn");
    }

    public RelativeDistinguishedName(String name) {
        super(name, AttributeTypeAndValue2.class);
    }
}
