/*
 * Describes encrypted content as content type, encryption algorithm and encrypted octets, in that
 * order. The ciphertext is optional and carried under implicit context tag 0, so [0] takes the
 * place of the octet string tag in its encoding. getEncoded clears and rebuilds the component
 * list, so setters can swap any part before encoding.
 */
package dorlato.cms;

import dorlato.asn12.OctetString;
import dorlato.asn12.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

public class EncryptedContentInfo extends Sequence {
  private ContentTypeId contentType = new ContentTypeId ("contentType");
  private AlgorithmIdentifier contentEncryptionAlgorithm = new AlgorithmIdentifier (
      "contentEncryptionAlgorithm");
  private OctetString encryptedContent = new OctetString ("encryptedContent");

  public EncryptedContentInfo (String newName) {
    super (newName);
    buildStructure ();
  }

  public void setContentType (ContentTypeId contentType) {
    this.contentType = contentType;
  }

  public void setEncryptedContent (OctetString encryptedContent) {
    this.encryptedContent = encryptedContent;
  }

  public byte[] getEncoded () {
    super.clearComponents ();
    buildStructure ();
    return super.getEncoded ();
  }

  public void setContentEncryptionAlgorithm (
      AlgorithmIdentifier contentEncryptionAlgorithm) {
    this.contentEncryptionAlgorithm = contentEncryptionAlgorithm;
  }

  public AlgorithmIdentifier getContentEncryptionAlgorithm () {
    return contentEncryptionAlgorithm;
  }

  public OctetString getEncryptedContent () {
    return encryptedContent;
  }

  /**
   * The optional flag and tag are set on whatever OctetString the field holds at rebuild time. An
   * octet string passed to setEncryptedContent therefore still encodes as [0] without being tagged
   * by hand.
   */
  protected void buildStructure () {
    super.addComponent (contentType);
    super.addComponent (contentEncryptionAlgorithm);
    super.addComponent (encryptedContent);
    // [0] IMPLICIT, context-specific, optional
    encryptedContent.setOptional (true);
    encryptedContent.setTagMode (1);
    encryptedContent.setTagClass (CLASS_CONTEXT_SPECIFIC);
    encryptedContent.setTagNumber (0);
  }

  public ContentTypeId getContentType () {
    return contentType;
  }
}
/**
 * EncryptedContentInfo ::= SEQUENCE { contentType ContentType,
 * contentEncryptionAlgorithm ContentEncryptionAlgorithmIdentifier,
 * encryptedContent [0] IMPLICIT EncryptedContent OPTIONAL }
 */
