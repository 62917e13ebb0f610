/*
 * A sequence-of whose element template is an Asn1AttributeSet named Attribute.
 */
package dorlato.request;

import dorlato.asn12.SequenceOf;
import dorlato.asn1.x509.Asn1AttributeSet;

public class Asn1AttributeCollection extends SequenceOf
{
    public Asn1AttributeCollection(String name)
    {
        super(name, new Asn1AttributeSet("Attribute"));
    }
}
