/*
 * Lays out signed data as a six-part sequence: version, digest algorithm set, encapsulated
 * content, certificates, revocation lists and signer infos. The certificates and signer infos are
 * Asn1Any values, so they are handled as opaque encodings. The digest algorithms and revocation
 * lists are sets with AlgorithmIdentifier and CertificateList templates. The certificates take
 * implicit context tag 0 and the revocation lists tag 1, and both are optional. getEncoded clears
 * and rebuilds the list, so setters can swap any part beforehand.
 */
package dorlato.cms;

import dorlato.asn12.Asn1Any;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.SetOf;
import dorlato.asn12.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.CertificateList;

public class SignedData extends Sequence {
  private ExtendedInteger version = new ExtendedInteger ("version");
  private SetOf digestAlgorithms = new SetOf ("digestAlgorithms",
      new AlgorithmIdentifier ("ai"));
  private ContentInfo2 encapContentInfo = new ContentInfo2 (
      "encapContentInfo");
  private Asn1Any certChoices = new Asn1Any ("certChoices");
  private SetOf crls = new SetOf ("crls", new CertificateList ("crl"));
  private Asn1Any sis = new Asn1Any ("sis");

  public SignedData (String newName) {
    super (newName);
    buildStructure ();
  }

  public void setEncapContentInfo (ContentInfo2 encapContentInfo) {
    this.encapContentInfo = encapContentInfo;
  }

  public void setDigestAlgorithms (SetOf digestAlgorithms) {
    this.digestAlgorithms = digestAlgorithms;
  }

  public void setCrls (SetOf crls) {
    this.crls = crls;
  }

  public byte[] getEncoded () {
    super.clearComponents ();
    buildStructure ();
    return super.getEncoded ();
  }

  public void setSis (Asn1Any sis) {
    this.sis = sis;
  }

  public void setCertChoices (Asn1Any certChoices) {
    this.certChoices = certChoices;
  }

  public void setVersion (ExtendedInteger version) {
    this.version = version;
  }

  public ContentInfo2 getEncapContentInfo () {
    return encapContentInfo;
  }

  public Asn1Any getSis () {
    return sis;
  }

  public SetOf getCrls () {
    return crls;
  }

  public Asn1Any getCertChoices () {
    return certChoices;
  }

  public SetOf getDigestAlgorithms () {
    return digestAlgorithms;
  }

  /**
   * Tags and optional flags act on the field objects, so they also apply to objects passed to
   * setCertChoices or setCrls.
   */
  protected void buildStructure () {
    super.addComponent (version);
    super.addComponent (digestAlgorithms);
    super.addComponent (encapContentInfo);
    super.addComponent (certChoices);
    // [0] IMPLICIT, context-specific, optional
    certChoices.setOptional (true);
    certChoices.setTagMode (1);
    certChoices.setTagClass (CLASS_CONTEXT_SPECIFIC);
    certChoices.setTagNumber (0);

    super.addComponent (crls);
    // [1] IMPLICIT, context-specific, optional
    crls.setOptional (true);
    crls.setTagMode (1);
    crls.setTagClass (CLASS_CONTEXT_SPECIFIC);
    crls.setTagNumber (1);
    // sis stays untagged and mandatory, and it is the last element of the sequence.
    super.addComponent (sis);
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
 */
