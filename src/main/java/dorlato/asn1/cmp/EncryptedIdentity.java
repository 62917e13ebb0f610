/*
 * Models an ASN.1 SEQUENCE of five context-tagged members numbered 0 to 4: an optional version and
 * vidHashAlg, then vidEncAlg, certID and encryptedVID with no optional flag. As in the other
 * sequences here, setters replace field references. getEncoded rebuilds the component list from
 * those fields before the base encoder runs, so later replacements reach the output.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.Asn1Any;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.OctetString;
import dorlato.asn12.Sequence;

public class EncryptedIdentity extends Sequence
  {
  private ExtendedInteger version = new ExtendedInteger( "version");
  private Asn1Any vidHashAlg = new Asn1Any( "vidHashAlg");
  private Asn1Any vidEncAlg = new Asn1Any( "vidEncAlg");
  private Asn1Any certID = new Asn1Any( "certID");
  private OctetString encryptedVID = new OctetString( "encryptedVID");

  public EncryptedIdentity( String name)
    {
    super( name);
    defineTags();
    }

  @Override
  public byte[] getEncoded()
    {
    // Rebuilding here is what puts objects passed to setters into the encoding, because the
    // constructor's list was built from the initial placeholders.
    super.clearComponents();
    defineTags();
    return super.getEncoded();
    } 

  public void setVidHashAlg( Asn1Any vidHashAlg)
    {
    this.vidHashAlg = vidHashAlg;
    }

  public void setVidEncAlg( Asn1Any vidEncAlg)
    {
    this.vidEncAlg = vidEncAlg;
    }

  public void setCertID( Asn1Any certID)
    {
    this.certID = certID;
    }

  public void setEncryptedVID( OctetString encryptedVID)
    {
    this.encryptedVID = encryptedVID;
    }

  public void setVersion( ExtendedInteger version)
    {
    this.version = version;
    }

  public Asn1Any getVidEncAlg()
    {
    return this.vidEncAlg;
    }

  public OctetString getEncryptedVID()
    {
    return this.encryptedVID;
    }

  public Asn1Any getVidHashAlg()
    {
    return this.vidHashAlg;
    }

  public Asn1Any getCertID()
    {
    return this.certID;
    }

  /**
   * Only version and vidHashAlg are marked optional. vidEncAlg, certID and encryptedVID have no
   * setOptional call.
   */
  protected void defineTags()
    {
    super.addComponent( version);
    version.setTagType( 1);
    version.setTagClass( CLASS_CONTEXT_SPECIFIC);
    version.setTagNumber(0);
    version.setOptional( true);
    super.addComponent( vidHashAlg);
    vidHashAlg.setOptional( true);
    vidHashAlg.setTagType( 1);
    vidHashAlg.setTagClass( CLASS_CONTEXT_SPECIFIC);
    vidHashAlg.setTagNumber( 1);
    super.addComponent( vidEncAlg);
    vidEncAlg.setTagType( 1);
    vidEncAlg.setTagClass( CLASS_CONTEXT_SPECIFIC);
    vidEncAlg.setTagNumber( 2);
    super.addComponent( certID);
    certID.setTagType( 1);
    certID.setTagClass( CLASS_CONTEXT_SPECIFIC);
    certID.setTagNumber( 3);
    super.addComponent( encryptedVID);
    // encryptedVID alone uses tag type 2, where every other member in this sequence uses 1.
    encryptedVID.setTagType( 2);
    encryptedVID.setTagClass( CLASS_CONTEXT_SPECIFIC);
    encryptedVID.setTagNumber(4);
    }

  public ExtendedInteger getVersion()
    {
    return this.version;
    }

  }
