/*
 * A SEQUENCE OF whose element template is a new AttributeTypeAndValue2 named
 * "AttributeTypeAndValue2".
 */
package dorlato.asn1.cmp;

import dorlato.asn1.x509.AttributeTypeAndValue2;
import dorlato.asn12.SequenceOf;

public class AttributeTypeAndValueSequence extends SequenceOf {
    public AttributeTypeAndValueSequence(String name) {
        super(name, new AttributeTypeAndValue2("AttributeTypeAndValue2"));
    }
}
