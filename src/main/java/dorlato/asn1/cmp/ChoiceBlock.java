/*
 * Models an ASN.1 SEQUENCE that opens with a required, untagged status and follows with three
 * optional members under context tags 0 to 2: a single certificate and two SequenceOf lists. Each
 * list is constructed with a sample element, a Certificate2 or a CertifiedKeyPair. getEncoded
 * re-registers the current fields before encoding, so replacements made through the setters are
 * picked up.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.Sequence;
import dorlato.asn12.SequenceOf;
import dorlato.asn1.x509.Certificate2;

public class ChoiceBlock extends Sequence
  {
  private ElementValue status = new ElementValue( "status");
  private Certificate2 newSigCert = new Certificate2( "newSigCert");
  /**
   * A SequenceOf passed to the matching setter replaces this one together with its element sample,
   * so it carries its own sample.
   */
  private SequenceOf caCerts = new SequenceOf( "caCerts", new Certificate2( "cacert"));
  private SequenceOf keyPairHist = new SequenceOf( "keyPairHist", new CertifiedKeyPair( "ckp"));

  public ChoiceBlock( String name)
    {
    super( name);
    defineTags();
    }

  public void setNewSigCert( Certificate2 newSigCert)
    {
    this.newSigCert = newSigCert;
    }

  public void setStatus( ElementValue status)
    {
    this.status = status;
    }

  public void setKeyPairHist( SequenceOf keyPairHist)
    {
    this.keyPairHist = keyPairHist;
    }

  public void setCaCerts( SequenceOf caCerts)
    {
    this.caCerts = caCerts;
    }

  @Override
  public byte[] getEncoded()
    {
    super.clearComponents();
    defineTags();
    return super.getEncoded();
    } 

  public Certificate2 getNewSigCert()
    {
    return this.newSigCert;
    }

  public SequenceOf getKeyPairHist()
    {
    return this.keyPairHist;
    }

  public SequenceOf getCaCerts()
    {
    return this.caCerts;
    }

  public ElementValue getStatus()
    {
    return this.status;
    }

  protected void defineTags()
    {
    super.addComponent( status);
    super.addComponent( newSigCert);
    newSigCert.setOptional(true);
    newSigCert.setTagType( 1);
    newSigCert.setTagClass( CLASS_CONTEXT_SPECIFIC);
    newSigCert.setTagNumber( 0);
    super.addComponent( caCerts);
    caCerts.setOptional( true);
    caCerts.setTagType( 1);
    caCerts.setTagClass( CLASS_CONTEXT_SPECIFIC);
    caCerts.setTagNumber(1);
    super.addComponent( keyPairHist);
    keyPairHist.setOptional( true);
    keyPairHist.setTagType( 1);
    keyPairHist.setTagClass( CLASS_CONTEXT_SPECIFIC);
    keyPairHist.setTagNumber( 2);
    }
  }
