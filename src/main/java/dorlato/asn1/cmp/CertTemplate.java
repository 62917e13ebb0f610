/*
 * Models an ASN.1 SEQUENCE of certificate fields in which every registered member is optional and
 * carries its own context tag, so a template may supply any subset of them. Setters swap field
 * references and getters return the current objects. getEncoded rebuilds the component list from
 * the fields on every call so replaced members are encoded. issuer and subject are Asn1Any, while
 * both UID slots use SignatureValue.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.Asn1Any;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.ExtensionSequence;
import dorlato.asn1.x509.SignatureValue;
import dorlato.keys.SubjectPublicKeyInfo;
import dorlato.asn1.x509.Version;

import java.util.Vector;

public class CertTemplate extends Sequence
  {
  /**
   * Field declaration order does not decide anything on the wire. Registration order in defineTags
   * alone sets member order and tags.
   */
  private Version version = new Version( "version");
  private ExtendedInteger serialNumber = new ExtendedInteger( "serialNumber");
  private AlgorithmIdentifier signingAlg = new AlgorithmIdentifier( "signingAlg");
  private Asn1Any issuer = new Asn1Any( "issuer");
  private Validity validity = new Validity( "validity");
  private Asn1Any subject = new Asn1Any( "subject");
  private SubjectPublicKeyInfo publicKey = new SubjectPublicKeyInfo( "publicKey");
  private SignatureValue issuerUID = new SignatureValue( "issuerUID");
  private SignatureValue subjectUID = new SignatureValue( "subjectUID");
  private ExtensionSequence extensions = new ExtensionSequence( "extensions");

  public CertTemplate( String name)
    {
    super( name);
    defineTags();
    }

  public void setValidity( Validity validity)
    {
    this.validity = validity;
    }

  public void setPublicKey( SubjectPublicKeyInfo publicKey)
    {
    this.publicKey = publicKey;
    }

  public void setVersion( Version version)
    {
    this.version = version;
    }

  @Override
  public byte[] getEncoded()
    {
    // Without the clear and rebuild, an encode would still use the placeholder objects the
    // constructor registered instead of anything set later.
    super.clearComponents();
    defineTags();
    // an OptionalValidity needs at least one of its times; one with neither is left out
    if (validity.getNotBefore().getValue() == null && validity.getNotAfter().getValue() == null)
      {
      ((Vector) getValue()).remove( validity);
      }
    return super.getEncoded();
    } 

  public void setSubjectUID( SignatureValue subjectUID)
    {
    this.subjectUID = subjectUID;
    }

  public void setIssuerUID( SignatureValue issuerUID)
    {
    this.issuerUID = issuerUID;
    }

  public void setExtensions( ExtensionSequence extensions)
    {
    this.extensions = extensions;
    }

  public void setIssuer( Asn1Any issuer)
    {
    this.issuer = issuer;
    }

  public void setSubject( Asn1Any subject)
    {
    this.subject = subject;
    }

  public void setSigningAlg( AlgorithmIdentifier signingAlg)
    {
    this.signingAlg = signingAlg;
    }

  public void setSerialNumber( ExtendedInteger serialNumber)
    {
    this.serialNumber = serialNumber;
    }

  public SubjectPublicKeyInfo getPublicKey()
    {
    return this.publicKey;
    }

  public ExtensionSequence getExtensions()
    {
    return this.extensions;
    }

  public Validity getValidity()
    {
    return this.validity;
    }

  public Asn1Any getSubject()
    {
    return this.subject;
    }

  public Version getVersion()
    {
    return this.version;
    }

  public SignatureValue getSubjectUID()
    {
    return this.subjectUID;
    }

  public SignatureValue getIssuerUID()
    {
    return this.issuerUID;
    }

  public AlgorithmIdentifier getSigningAlg()
    {
    return this.signingAlg;
    }

  /**
   * Registration order gives the encoding order: version [0], serialNumber [1], signingAlg [2],
   * issuer [3], validity [4], subject [5], publicKey [6], issuerUID [7], subjectUID [8], extensions [9].
   */
  protected void defineTags()
    {
    super.addComponent( version);
    version.setOptional( true);
    version.setTagType( 1);
    version.setTagClass( CLASS_CONTEXT_SPECIFIC);
    version.setTagNumber(0);
    super.addComponent( serialNumber);
    serialNumber.setOptional( true);
    serialNumber.setTagType( 1);
    serialNumber.setTagClass( CLASS_CONTEXT_SPECIFIC);
    serialNumber.setTagNumber( 1);
    super.addComponent( signingAlg);
    signingAlg.setOptional( true);
    signingAlg.setTagType( 1);
    signingAlg.setTagClass( CLASS_CONTEXT_SPECIFIC);
    signingAlg.setTagNumber( 2);
    super.addComponent( issuer);
    issuer.setOptional( true);
    issuer.setTagType( 1);
    issuer.setTagClass( CLASS_CONTEXT_SPECIFIC);
    issuer.setTagNumber( 3);
    super.addComponent( validity);
    validity.setOptional( true);
    validity.setTagType( 1);
    validity.setTagClass( CLASS_CONTEXT_SPECIFIC);
    validity.setTagNumber( 4);
    super.addComponent( subject);
    subject.setOptional( true);
    subject.setTagType( 1);
    subject.setTagClass( CLASS_CONTEXT_SPECIFIC);
    // subject takes tag 5, and the members after it continue from there, so decoded input must use
    // these exact numbers.
    subject.setTagNumber( 5);
    super.addComponent( publicKey);
    publicKey.setOptional( true);
    publicKey.setTagType( 1);
    publicKey.setTagClass( CLASS_CONTEXT_SPECIFIC);
    publicKey.setTagNumber( 6);
    super.addComponent( issuerUID);
    // The two UID members share the SignatureValue type and differ only by tag, 7 versus 8, so
    // swapping their numbers would swap their meaning.
    issuerUID.setOptional(true);
    issuerUID.setTagType( 1);
    issuerUID.setTagClass( CLASS_CONTEXT_SPECIFIC);
    issuerUID.setTagNumber( 7);
    super.addComponent( subjectUID);
    subjectUID.setOptional(true);
    subjectUID.setTagType( 1);
    subjectUID.setTagClass( CLASS_CONTEXT_SPECIFIC);
    subjectUID.setTagNumber( 8);
    super.addComponent( extensions);
    extensions.setOptional(true);
    extensions.setTagType( 1);
    extensions.setTagClass( CLASS_CONTEXT_SPECIFIC);
    // extensions is the last member and has the highest tag, 9.
    extensions.setTagNumber(9);
    }

  public Asn1Any getIssuer()
    {
    return this.issuer;
    }

  public ExtendedInteger getSerialNumber()
    {
    return this.serialNumber;
    }

  }
