/*
 * Wraps a version number and an EncryptedContentInfo in a two-part sequence with no tagged or
 * optional members. The version starts as an ExtendedInteger with no value given here, and
 * setVersion replaces it. getEncoded rebuilds the component list from the current fields.
 */
package dorlato.cms;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Sequence;

public class EncryptedData extends Sequence {
  private ExtendedInteger version = new ExtendedInteger ("version");
  private EncryptedContentInfo encryptedContentInfo = new EncryptedContentInfo (
      "encryptedContentInfo");

  public EncryptedData (String newName) {
    super (newName);
    buildStructure ();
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

  public ExtendedInteger getVersion () {
    return version;
  }

  protected void buildStructure () {
    super.addComponent (version);
    super.addComponent (encryptedContentInfo);
  }

  public EncryptedContentInfo getEncryptedContentInfo () {
    return encryptedContentInfo;
  }
}
/**
 * EncryptedData ::= SEQUENCE { version CMSVersion, encryptedContentInfo
 * EncryptedContentInfo }
 */
