/*
 * An alternative signed data layout with five parts: version, digest algorithm set, encapsulated
 * content, a CertificateSet under optional implicit context tag 0, and a SET OF SignerInfo. Unlike
 * SignedData, it has no revocation list slot and uses typed members instead of Asn1Any. The
 * CertificateSet here is the one imported from dorlato.asn1.x509, not the class of the same name
 * in this package.
 */
package dorlato.cms;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.SetOf;
import dorlato.asn12.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.CertificateSet;

public class SignedDataAlt extends Sequence {
  private ExtendedInteger version = new ExtendedInteger ("version");
  private SetOf digestAlgorithms = new SetOf ("digestAlgorithms",
      new AlgorithmIdentifier ("ai"));
  private ContentInfo2 encapContentInfo = new ContentInfo2 (
      "encapContentInfo");
  private CertificateSet certChoices = new CertificateSet (
      "certChoices");
  private SetOf signerInfos = new SetOf ("sis", new SignerInfo ("signerInfo"));

  public SignedDataAlt (String newName) {
    super (newName);
    buildStructure ();
  }

  public void setCertChoices (CertificateSet certChoices) {
    this.certChoices = certChoices;
  }

  public void setEncapContentInfo (ContentInfo2 encapContentInfo) {
    this.encapContentInfo = encapContentInfo;
  }

  public byte[] getEncoded () {
    super.clearComponents ();
    buildStructure ();
    return super.getEncoded ();
  }

  public void setDigestAlgorithms (SetOf digestAlgorithms) {
    this.digestAlgorithms = digestAlgorithms;
  }

  public void setSignerInfos (SetOf signerInfos) {
    this.signerInfos = signerInfos;
  }

  public void setVersion (ExtendedInteger version) {
    this.version = version;
  }

  public ContentInfo2 getEncapContentInfo () {
    return encapContentInfo;
  }

  public SetOf getSignerInfos () {
    return signerInfos;
  }

  public SetOf getCertChoices () {
    return certChoices;
  }

  public SetOf getDigestAlgorithms () {
    return digestAlgorithms;
  }

  /**
   * The tag and optional flag for certChoices are set before it is added. Each rebuild applies
   * them again to whatever setCertChoices last stored.
   */
  protected void buildStructure () {
    super.addComponent (version);
    super.addComponent (digestAlgorithms);
    super.addComponent (encapContentInfo);
    // [0] IMPLICIT, context-specific, optional
    certChoices.setOptional (true);
    certChoices.setTagMode (1);
    certChoices.setTagClass (CLASS_CONTEXT_SPECIFIC);
    certChoices.setTagNumber (0);
    super.addComponent (certChoices);
    super.addComponent (signerInfos);
  }

  public ExtendedInteger getVersion () {
    return version;
  }
}
/**
 * SignedData ::= SEQUENCE { version CMSVersion, digestAlgorithms
 * DigestAlgorithmIdentifiers, encapContentInfo EncapsulatedContentInfo,
 * certificates [0] IMPLICIT CertificateSet OPTIONAL, crls [1] IMPLICIT
 * CertificateRevocationLists OPTIONAL, signerInfos SignerInfos }
 * 
 * DigestAlgorithmIdentifiers ::= SET OF DigestAlgorithmIdentifier
 * 
 * SignerInfos ::= SET OF SignerInfo
 */
