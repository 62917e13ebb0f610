/*
 * Gives ExtendedInteger a type in this package with the same two constructors, adding no behavior
 * of its own.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.ExtendedInteger;

public class IntegerField extends ExtendedInteger
  {
  public IntegerField()
    {
    }

  public IntegerField( String name)
    {
    super( name);
    }
  }
