/*
 * Models an ASN.1 SEQUENCE of a required certReqId and status followed by an optional
 * certifiedKeyPair and an optional rspInfo, none of them tagged. Setters replace field references.
 * getEncoded rebuilds the component list from the current fields, so setter replacements reach the
 * output.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.OctetString;
import dorlato.asn12.Sequence;

public class SequenceEntry extends Sequence
  {
  private ExtendedInteger certReqId = new ExtendedInteger( "certReqId");
  private ElementValue status = new ElementValue( "status");
  private CertifiedKeyPair certifiedKeyPair = new CertifiedKeyPair( "certifiedKeyPair");
  private OctetString rspInfo = new OctetString( "rspInfo");

  public SequenceEntry()
    {
    // The no-argument form fixes the element name as "certResponse", so an entry can be created
    // without a caller-supplied name.
    super( "certResponse");
    defineTags();
    }
  public SequenceEntry( String name)
    {
    super( name);
    defineTags();
    }

  public void setCertifiedKeyPair( CertifiedKeyPair certifiedKeyPair)
    {
    this.certifiedKeyPair = certifiedKeyPair;
    }

  public void setStatus( ElementValue status)
    {
    this.status = status;
    }

  @Override
  public byte[] getEncoded()
    {
    super.clearComponents();
    defineTags();
    return super.getEncoded();
    } 

  public void setRspInfo( OctetString rspInfo)
    {
    this.rspInfo = rspInfo;
    }

  public void setCertReqId( ExtendedInteger certReqId)
    {
    this.certReqId = certReqId;
    }

  public CertifiedKeyPair getCertifiedKeyPair()
    {
    return this.certifiedKeyPair;
    }

  public OctetString getRspInfo()
    {
    return this.rspInfo;
    }

  public ExtendedInteger getCertReqId()
    {
    return this.certReqId;
    }

  public ElementValue getStatus()
    {
    return this.status;
    }

  /**
   * The optional members carry no tags, so they are placed only by position and type.
   * certifiedKeyPair must stay before rspInfo, and both must follow the two required members.
   */
  protected void defineTags()
    {
    super.addComponent( certReqId);
    super.addComponent( status);
    super.addComponent( certifiedKeyPair);
    certifiedKeyPair.setOptional( true);
    super.addComponent( rspInfo);
    rspInfo.setOptional( true);
    }

  }
