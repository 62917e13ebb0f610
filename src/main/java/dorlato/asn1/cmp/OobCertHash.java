/*
 * Models an ASN.1 SEQUENCE of an optional hashAlg under context tag 0, an optional certId under
 * tag 1, and a required untagged hashVal bit string. getEncoded rebuilds the component list from
 * the current fields, so setter replacements are encoded.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.BitString;
import dorlato.asn12.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

public class OobCertHash extends Sequence
  {
  private AlgorithmIdentifier hashAlg = new AlgorithmIdentifier( "hashAlg");
  private CertId certId = new CertId( "certId");
  private BitString hashVal = new BitString( "hashVal");

  public OobCertHash( String name)
    {
    super( name);
    defineTags();
    }

  public void setCertId( CertId certId)
    {
    this.certId = certId;
    }

  @Override
  public byte[] getEncoded()
    {
    super.clearComponents();
    defineTags();
    return super.getEncoded();
    } 

  public void setHashVal( BitString hashVal)
    {
    this.hashVal = hashVal;
    }

  public void setHashAlg( AlgorithmIdentifier hashAlg)
    {
    this.hashAlg = hashAlg;
    }

  public AlgorithmIdentifier getHashAlg()
    {
    return this.hashAlg;
    }

  public BitString getHashVal()
    {
    return this.hashVal;
    }

  /**
   * The two optional members each carry a tag, since either may be left out and the tag shows
   * which one is present. hashVal is added last with no tag.
   */
  protected void defineTags()
    {
    super.addComponent( hashAlg);
    hashAlg.setOptional( true);
    hashAlg.setTagType( 1);
    hashAlg.setTagClass( CLASS_CONTEXT_SPECIFIC);
    hashAlg.setTagNumber(0);
    super.addComponent( certId);
    certId.setOptional(true);
    certId.setTagType( 1);
    certId.setTagClass( CLASS_CONTEXT_SPECIFIC);
    certId.setTagNumber( 1);
    super.addComponent( hashVal);
    }

  public CertId getCertId()
    {
    return this.certId;
    }

  }
