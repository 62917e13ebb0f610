/*
 * Models an ASN.1 SEQUENCE of two optional TimeValue members, notBefore under context tag 0 and
 * notAfter under tag 1. getEncoded re-registers the current fields, so values passed to the
 * setters are the ones encoded.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.Sequence;

public class Validity extends Sequence
  {
  private TimeValue notBefore = new TimeValue( "notBefore");
  private TimeValue notAfter = new TimeValue( "notAfter");
  public Validity( String name)
    {
    super( name);
    defineTags();
    }

  public void setNotAfter( TimeValue notAfter)
    {
    this.notAfter = notAfter;
    }

  public void setNotBefore( TimeValue notBefore)
    {
    this.notBefore = notBefore;
    }

  @Override
  public byte[] getEncoded()
    {
    super.clearComponents();
    defineTags();
    return super.getEncoded();
    } 

  public TimeValue getNotBefore()
    {
    return this.notBefore;
    }

  /**
   * Both members share a type and either may be absent. Tags 0 and 1 are what tell a lone
   * notBefore from a lone notAfter.
   */
  protected void defineTags()
    {
    super.addComponent( notBefore);
    notBefore.setOptional( true);
    notBefore.setTagType( 1);
    notBefore.setTagClass( CLASS_CONTEXT_SPECIFIC);
    notBefore.setTagNumber(0);
    super.addComponent( notAfter);
    notAfter.setOptional(true);
    notAfter.setTagType( 1);
    notAfter.setTagClass( CLASS_CONTEXT_SPECIFIC);
    notAfter.setTagNumber( 1);
    }

  public TimeValue getNotAfter()
    {
    return this.notAfter;
    }

  }
