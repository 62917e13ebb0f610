/*
 * Models enveloped data as a four-part sequence: version, the set of recipient infos, the
 * encrypted content info and optional unprotected attributes. RecipientInfos and
 * EncryptedContentInfo each build their own substructures. The attributes field is a SEQUENCE OF
 * attributes carried under implicit context tag 1. Every getEncoded call clears the list and adds
 * the fields again, so objects swapped in through setters are the ones encoded.
 */
package dorlato.cms;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Sequence;

public class EnvelopedData extends Sequence {
  private ExtendedInteger version = new ExtendedInteger ("version");
  private RecipientInfos recipientInfos = new RecipientInfos ("recipientInfos");
  private EncryptedContentInfo encryptedContentInfo = new EncryptedContentInfo (
      "encryptedContentInfo");
  private Attributes unprotectedAttrs = new Attributes ("unprotectedAttrs");

  public EnvelopedData (String newName) {
    super (newName);
    buildStructure ();
  }

  public void setRecipientInfos (RecipientInfos recipientInfos) {
    this.recipientInfos = recipientInfos;
  }

  public void setUnprotectedAttrs (Attributes unprotectedAttrs) {
    this.unprotectedAttrs = unprotectedAttrs;
  }

  public void setEncryptedContentInfo (
      EncryptedContentInfo encryptedContentInfo) {
    this.encryptedContentInfo = encryptedContentInfo;
  }

  public byte[] getEncoded () {
    super.clearComponents ();
    buildStructure ();
    return super.getEncoded ();
  }

  public void setVersion (ExtendedInteger version) {
    this.version = version;
  }

  public RecipientInfos getRecipientInfos () {
    return recipientInfos;
  }

  public Attributes getUnprotectedAttrs () {
    return unprotectedAttrs;
  }

  public EncryptedContentInfo getEncryptedContentInfo () {
    return encryptedContentInfo;
  }

  /**
   * Tag [1] and the optional flag are applied again to the current attributes object on each
   * rebuild, so an object passed to setUnprotectedAttrs carries them too.
   */
  protected void buildStructure () {
    super.addComponent (version);
    super.addComponent (recipientInfos);
    super.addComponent (encryptedContentInfo);
    super.addComponent (unprotectedAttrs);
    // [1] IMPLICIT, context-specific, optional
    unprotectedAttrs.setOptional (true);
    unprotectedAttrs.setTagMode (1);
    unprotectedAttrs.setTagClass (CLASS_CONTEXT_SPECIFIC);
    unprotectedAttrs.setTagNumber (1);
  }

  public ExtendedInteger getVersion () {
    return version;
  }
}
/**
 * EnvelopedData ::= SEQUENCE { version CMSVersion, recipientInfos
 * RecipientInfos, encryptedContentInfo EncryptedContentInfo, unprotectedAttrs
 * [1] IMPLICIT UnprotectedAttributes OPTIONAL }
 */
