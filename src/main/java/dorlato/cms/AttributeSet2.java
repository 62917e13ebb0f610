/*
 * A SET OF attribute sets that caches its encoded bytes. decode stores the input, addAttribute
 * clears the cache, and getEncoded encodes only when nothing is cached.
 */
package dorlato.cms;

import dorlato.asn12.SetOf;
import dorlato.asn1.x509.Asn1AttributeSet;

public class AttributeSet2 extends SetOf {
  byte[] encoded;

  public AttributeSet2 (String newName) {
    super (newName, new Asn1AttributeSet ("Attribute"));
  }

  /**
   * Changes the caller's array in place, so the cached copy that getEncoded returns later starts
   * with 0x31. A null or empty array fails on index 0.
   */
  public void decode (byte[] newEncoded) {
    // force the SET tag
    if (newEncoded[0] != (byte) 0x31) {
      newEncoded[0] = (byte) 0x31;
    }
    encoded = newEncoded;
    super.decode (newEncoded);
  }

  public void addAttribute (Asn1AttributeSet attribute) {
    addElement (attribute);
    encoded = null;
  }

  public void setEncoded (byte[] encoded) {
    this.encoded = encoded;
  }

  public byte[] getEncoded () {
    if (encoded == null) {
      encoded = super.getEncoded ();
    }
    return encoded;
  }
}
