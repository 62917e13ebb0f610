/*
 * Models an ASN.1 SEQUENCE of four required, untagged members: salt, owf, iterationCount and mac.
 * Setters replace field references. getEncoded re-registers the fields before encoding, so the
 * current objects are written.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.OctetString;
import dorlato.asn12.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

public class PbmParameter extends Sequence
  {
  private OctetString salt = new OctetString( "salt");
  private AlgorithmIdentifier owf = new AlgorithmIdentifier( "owf");
  private ExtendedInteger iterationCount = new ExtendedInteger( "iterationCount");
  private AlgorithmIdentifier mac = new AlgorithmIdentifier( "mac");

  public PbmParameter( String name)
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

  public void setSalt( OctetString salt)
    {
    this.salt = salt;
    }

  public void setMac( AlgorithmIdentifier mac)
    {
    this.mac = mac;
    }

  public void setOwf( AlgorithmIdentifier owf)
    {
    this.owf = owf;
    }

  public void setIterationCount( ExtendedInteger iterationCount)
    {
    this.iterationCount = iterationCount;
    }

  public AlgorithmIdentifier getMac()
    {
    return this.mac;
    }

  public AlgorithmIdentifier getOwf()
    {
    return this.owf;
    }

  public OctetString getSalt()
    {
    return this.salt;
    }

  public ExtendedInteger getIterationCount()
    {
    return this.iterationCount;
    }

  /**
   * Untagged, these members are placed by order alone. owf and mac share the AlgorithmIdentifier
   * type, so swapping their registration would swap their meaning.
   */
  protected void defineTags()
    {
    super.addComponent( salt);
    super.addComponent( owf);
    super.addComponent( iterationCount);
    super.addComponent( mac);
    }
  }
