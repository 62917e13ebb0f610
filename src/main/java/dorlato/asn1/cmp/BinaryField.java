/*
 * Gives Certificate2 a type in this package with a name-only constructor and no added behavior.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.x509.Certificate2;

public class BinaryField extends Certificate2
  {
  public BinaryField( String name)
    {
    super( name);
    }

  }
