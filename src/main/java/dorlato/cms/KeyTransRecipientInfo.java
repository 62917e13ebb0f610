/*
 * Describes one key transport recipient as a four-part sequence: version, recipient id, key
 * encryption algorithm and encrypted key octets. The recipient id field is typed as
 * IssuerAndSerial, and none of the parts are tagged or optional. RecipientInfo extends this class,
 * and RecipientInfos uses it as its element template. Setters replace parts, and getEncoded clears
 * and rebuilds the list from the current fields.
 */
package dorlato.cms;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.OctetString;
import dorlato.asn12.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

public class KeyTransRecipientInfo extends Sequence {
  private ExtendedInteger version = new ExtendedInteger ("version");
  private IssuerAndSerial rid = new IssuerAndSerial ("rid");
  private AlgorithmIdentifier keyEncryptionAlgorithm = new AlgorithmIdentifier (
      "keyEncryptionAlgorithm");
  private OctetString encryptedKey = new OctetString ("encryptedKey");

  public KeyTransRecipientInfo (String newName) {
    super (newName);
    buildStructure ();
  }

  public void setRid (IssuerAndSerial rid) {
    this.rid = rid;
  }

  public void setEncryptedKey (OctetString encryptedKey) {
    this.encryptedKey = encryptedKey;
  }

  public byte[] getEncoded () {
    super.clearComponents ();
    buildStructure ();
    return super.getEncoded ();
  }

  public void setKeyEncryptionAlgorithm (
      AlgorithmIdentifier keyEncryptionAlgorithm) {
    this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
  }

  public void setVersion (ExtendedInteger version) {
    this.version = version;
  }

  public IssuerAndSerial getRid () {
    return rid;
  }

  public OctetString getEncryptedKey () {
    return encryptedKey;
  }

  public AlgorithmIdentifier getKeyEncryptionAlgorithm () {
    return keyEncryptionAlgorithm;
  }

  /**
   * The sequence order is version, rid, key encryption algorithm, then encrypted key, and the
   * encoding follows it.
   */
  protected void buildStructure () {
    super.addComponent (version);
    super.addComponent (rid);
    super.addComponent (keyEncryptionAlgorithm);
    super.addComponent (encryptedKey);
  }

  public ExtendedInteger getVersion () {
    return version;
  }
}
/**
 * KeyTransRecipientInfo ::= SEQUENCE { version CMSVersion, -- always set to 0
 * or 2 rid RecipientIdentifier, keyEncryptionAlgorithm
 * KeyEncryptionAlgorithmIdentifier, encryptedKey EncryptedKey }
 * 
 * RecipientIdentifier ::= CHOICE { issuerAndSerialNumber IssuerAndSerialNumber,
 * subjectKeyIdentifier [0] SubjectKeyIdentifier }
 * 
 * SubjectKeyIdentifier ::= OCTET STRING
 */
