/*
 * Object identifier type for content types. Its constructors pass an optional name and identifier
 * string straight to ObjectId.
 */
package dorlato.cms;

import dorlato.asn12.ObjectId;

public class ContentTypeId extends ObjectId {
  public ContentTypeId () {
    super ();
  }

  public ContentTypeId (String newName) {
    super (newName);
  }

  public ContentTypeId (String newName, String newObjectId) {
    super (newName, newObjectId);
  }
}
/**
 * ContentType ::= OBJECT IDENTIFIER
 */
