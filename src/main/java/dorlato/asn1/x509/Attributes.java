/*
 * SEQUENCE OF attribute sets, using an Asn1AttributeSet named Attribute as its element template.
 */
package dorlato.asn1.x509;

import dorlato.asn12.SequenceOf;

public class Attributes
   extends SequenceOf {

    public Attributes( String name ) {
	super( name, new Asn1AttributeSet("Attribute") );
    }
}
