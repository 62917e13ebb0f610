/*
 * Models an ASN.1 SEQUENCE OF UTF8String by giving SequenceOf an Asn1UTF8String sample element.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.Asn1UTF8String;
import dorlato.asn12.SequenceOf;

public class Utf8StringSequence extends SequenceOf
  {
  public Utf8StringSequence( String name)
    {
    super( name, new Asn1UTF8String( "UTF8String"));
    }
  }
