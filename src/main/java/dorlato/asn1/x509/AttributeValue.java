/*
 * The value of an attribute type and value pair: any ASN.1 type, kept as its encoding.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Asn1Any;

public class AttributeValue extends Asn1Any {
    public AttributeValue() {
    }

    public AttributeValue(String name) {
        super(name);
    }
}
