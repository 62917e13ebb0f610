/*
 * The same two-way CHOICE as KeyAgreeRecipientId: an issuer and serial number, or a key identifier
 * container under implicit context tag 0, so the two alternatives have distinct tags.
 */
package dorlato.cms;

import dorlato.asn12.Asn1Choice;
import dorlato.asn1.x509.SimpleContainer;

public class RecipientKeyIdentifier extends Asn1Choice {
  private IssuerAndSerial issuerAndSerialNumber = new IssuerAndSerial (
      "issuerAndSerialNumber");

  private SimpleContainer subjectKeyIdentifier = new SimpleContainer (
      "subjectKeyIdentifier");

  public RecipientKeyIdentifier (String newName) {
    super (newName);
    buildStructure ();
  }

  protected void buildStructure () {
    super.addComponent (issuerAndSerialNumber);
    super.addComponent (subjectKeyIdentifier);
    // [0] IMPLICIT, context-specific
    subjectKeyIdentifier.setTagMode (1);
    subjectKeyIdentifier.setTagClass (CLASS_CONTEXT_SPECIFIC);
    subjectKeyIdentifier.setTagNumber (0);
  }
}
