package dorlato.cms;

import dorlato.asn12.SequenceOf;
import dorlato.asn1.x509.Asn1AttributeSet;

public class Attributes extends SequenceOf {
  public Attributes (String newName) {
    super (newName, new Asn1AttributeSet ("Attribute"));
  }
}
/**
 * Attributes ::= SEQUENCE SIZE (1..MAX) OF Attribute
 */
