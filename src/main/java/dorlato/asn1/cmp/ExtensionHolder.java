/*
 * Gives ObjectId a type in this package, keeping its no-argument and named constructors and adding
 * nothing.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.ObjectId;

public class ExtensionHolder extends ObjectId
  {
  public ExtensionHolder()
    {
    }

  public ExtensionHolder( String name)
    {
    super( name);
    }
  }
