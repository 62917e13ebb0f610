/*
 * Models an ASN.1 SEQUENCE of two required, untagged members, authInfo then publicKey. getEncoded
 * rebuilds the component list from the current fields, so objects passed to the setters are the
 * ones encoded.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.Sequence;
import dorlato.keys.SubjectPublicKeyInfo;

public class PopoInput extends Sequence
  {
  private SenderAndMac authInfo = new SenderAndMac( "authInfo");
  private SubjectPublicKeyInfo publicKey = new SubjectPublicKeyInfo( "publicKey");

  public PopoInput( String name)
    {
    super( name);
    defineTags();
    }

  public void setAuthInfo( SenderAndMac authInfo)
    {
    this.authInfo = authInfo;
    }

  public void setPublicKey( SubjectPublicKeyInfo publicKey)
    {
    this.publicKey = publicKey;
    }

  @Override
  public byte[] getEncoded()
    {
    super.clearComponents();
    defineTags();
    return super.getEncoded();
    } 

  public SubjectPublicKeyInfo getPublicKey()
    {
    return this.publicKey;
    }

  /**
   * Registration order is the wire order, so authInfo must be added before publicKey.
   */
  protected void defineTags()
    {
    super.addComponent( authInfo);
    super.addComponent( publicKey);
    }

  public SenderAndMac getAuthInfo()
    {
    return this.authInfo;
    }

  }
