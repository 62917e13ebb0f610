/*
 * Models an ASN.1 SEQUENCE of certReqId, certTemplate and an optional controls member, none
 * tagged, and caches its encoded bytes. Bytes passed to decode, or the first result of getEncoded,
 * are kept in encoded. Later getEncoded calls return them until defineTags resets the field.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Sequence;

public class CertRequest extends Sequence
  {
  private ExtendedInteger certReqId = new ExtendedInteger( "certReqId");
  private CertTemplate certTemplate = new CertTemplate( "certTemplate");
  private AttributeTypeAndValueSequence controls = new AttributeTypeAndValueSequence( "controls");
  /**
   * Holds the cached bytes. Null means the next getEncoded builds them from the members.
   */
  private byte[] encoded;

  public CertRequest( String name)
    {
    super( name);
    defineTags();
    }

  public void setControls( AttributeTypeAndValueSequence controls)
    {
    this.controls = controls;
    }

  @Override
  public void decode( byte[] encoded)
    {
    super.decode( encoded);
    // Keeping the input bytes lets a decoded request be re-emitted byte for byte without encoding
    // its members again.
    this.encoded = encoded;
    }

  public void setCertTemplate( CertTemplate certTemplate)
    {
    this.certTemplate = certTemplate;
    }

  @Override
  public byte[] getEncoded()
    {
    // reuse the decoded or previously encoded bytes
    if( this.encoded != null) return this.encoded;
    // On a cache miss the list is rebuilt. defineTags also nulls encoded, which is why the
    // assignment comes after it.
    super.clearComponents();
    defineTags();
    this.encoded = super.getEncoded();
    return super.getEncoded();
    } 

  public void setCertReqId( ExtendedInteger certReqId)
    {
    this.certReqId = certReqId;
    }

  public CertTemplate getCertTemplate()
    {
    return this.certTemplate;
    }

  public ExtendedInteger getCertReqId()
    {
    return this.certReqId;
    }

  public AttributeTypeAndValueSequence getControls()
    {
    return this.controls;
    }

  protected void defineTags()
    {
    super.addComponent( certReqId);
    super.addComponent( certTemplate);
    super.addComponent( controls);
    controls.setOptional( true);
    // Resetting here clears the cache at construction and on each rebuild. The setters leave
    // encoded alone, so cached bytes stay in force after a setter call.
    this.encoded = null;
    }

  }
