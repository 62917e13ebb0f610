/*
 * Gives Asn1Null a type in this package with a name-only constructor and no added behavior.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.Asn1Null;

public class ConfirmContent extends Asn1Null
  {
  public ConfirmContent( String name)
    {
    super( name);
    }
  }
