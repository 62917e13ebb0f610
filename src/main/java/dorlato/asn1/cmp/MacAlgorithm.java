/*
 * Models an ASN.1 SEQUENCE of two untagged AlgorithmIdentifier members, owf then mac. The
 * component list is rebuilt from the current fields on each getEncoded call.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

public class MacAlgorithm extends Sequence
  {
  private AlgorithmIdentifier owf = new AlgorithmIdentifier( "owf");
  private AlgorithmIdentifier mac = new AlgorithmIdentifier( "mac");

  public MacAlgorithm( String name)
    {
    super( name);
    defineTags();
    }

  @Override
  public byte[] getEncoded()
    {
    super.clearComponents();
    defineTags();
    return super.getEncoded();
    } 

  public void setMac( AlgorithmIdentifier mac)
    {
    this.mac = mac;
    }

  public void setOwf( AlgorithmIdentifier owf)
    {
    this.owf = owf;
    }

  public AlgorithmIdentifier getMac()
    {
    return this.mac;
    }

  /**
   * Both members share a type, so their order here alone decides which one is owf and which is
   * mac.
   */
  protected void defineTags()
    {
    super.addComponent( owf);
    super.addComponent( mac);
    }

  public AlgorithmIdentifier getOwf()
    {
    return this.owf;
    }

  }
