/*
 * Pairs a content type object identifier with opaque content wrapped in explicit context tag 0.
 * The content stays an Asn1Any, so callers supply or read the inner encoding themselves.
 * getEncoded rebuilds the two-part sequence from the current fields.
 */
package dorlato.cms;

import dorlato.asn12.Asn1Any;
import dorlato.asn12.Sequence;

public class ContentInfo extends Sequence {
  private ContentTypeId contentType = new ContentTypeId ("contentType");
  private Asn1Any content = new Asn1Any ("content");

  public ContentInfo (String newName) {
    super (newName);
    buildStructure ();
  }

  public void setContentType (ContentTypeId contentType) {
    this.contentType = contentType;
  }

  public byte[] getEncoded () {
    super.clearComponents ();
    buildStructure ();
    return super.getEncoded ();
  }

  public void setContent (Asn1Any content) {
    this.content = content;
  }

  protected void buildStructure () {
    super.addComponent (contentType);
    super.addComponent (content);
    // [0] EXPLICIT, context-specific
    content.setTagMode (2);
    content.setTagClass (CLASS_CONTEXT_SPECIFIC);
    content.setTagNumber (0);
  }

  public Asn1Any getContent () {
    return content;
  }

  public ContentTypeId getContentType () {
    return contentType;
  }
}
/**
 * ContentInfo ::= SEQUENCE { contentType ContentType, content [0] EXPLICIT ANY
 * DEFINED BY contentType OPTIONAL }
 */
