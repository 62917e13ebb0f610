/*
 * Models an ASN.1 CHOICE among an envelope, key generation parameters and a boolean. Each
 * alternative is wrapped in its own context tag, 0, 1 or 2, so the alternatives can be told apart.
 * There are no setters or getters, and encoding and decoding are left to the Asn1Choice base.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.Asn1Boolean;
import dorlato.asn12.Asn1Choice;

public class PrivateKeyArchive extends Asn1Choice
  {
  private PkiEnvelope encryptedPrivKey = new PkiEnvelope( "encryptedPrivKey");
  private VirtualIdValue keyGenParameters = new VirtualIdValue( "keyGenParameters");
  private Asn1Boolean archiveRemGenPrivKey = new Asn1Boolean( "archiveRemGenPrivKey");

  public PrivateKeyArchive( String name)
    {
    super( name);
    defineTags();
    }

  /**
   * Add order matches tag numbers, with encryptedPrivKey first at 0 and archiveRemGenPrivKey last
   * at 2.
   */
  protected void defineTags()
    {
    super.addComponent( encryptedPrivKey);
    encryptedPrivKey.setTagType( 1);
    encryptedPrivKey.setTagClass( CLASS_CONTEXT_SPECIFIC);
    encryptedPrivKey.setTagNumber( 0);
    super.addComponent( keyGenParameters);
    keyGenParameters.setTagType( 1);
    keyGenParameters.setTagClass( CLASS_CONTEXT_SPECIFIC);
    keyGenParameters.setTagNumber(1);
    super.addComponent( archiveRemGenPrivKey);
    archiveRemGenPrivKey.setTagType( 1);
    archiveRemGenPrivKey.setTagClass( CLASS_CONTEXT_SPECIFIC);
    archiveRemGenPrivKey.setTagNumber( 2);
    }

  }
