/*
 * Describes one signer as a seven-part sequence: version, signer id, digest algorithm, optional
 * signed attributes under implicit context tag 0, signature algorithm, signature octets, and
 * optional unsigned attributes under implicit tag 1. The signer id is typed as IssuerAndSerial.
 * The signed attributes are an AttributeSet2, which caches its bytes after decoding or after its
 * first encoding. Unsigned attributes stay an opaque Asn1Any. getEncoded clears the component list
 * and rebuilds it from the fields, so any part swapped in through a setter is encoded in its
 * place.
 */
package dorlato.cms;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.OctetString;
import dorlato.asn12.Asn1Any;
import dorlato.asn12.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

public class SignerInfo extends Sequence {
  private ExtendedInteger version = new ExtendedInteger ("version");
  private IssuerAndSerial sid = new IssuerAndSerial ("sid");
  private AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier (
      "digestAlgorithm");
  /**
   * After decode, its cached bytes start with the SET tag byte, and getSignedAttrs gives access to
   * them through getEncoded.
   */
  private AttributeSet2 signedAttrs = new AttributeSet2 ("signedAttrs");
  private AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier (
      "signatureAlgorithm");
  private OctetString signature = new OctetString ("signature");
  private Asn1Any unsignedAttrs = new Asn1Any ("unsignedAttrs");

  /**
   * The default name is si. Both constructors build the structure at once, so the component list
   * is filled right after construction.
   */
  public SignerInfo () {
    super ("si");
    buildStructure ();
  }

  public SignerInfo (String newName) {
    super (newName);
    buildStructure ();
  }

  public void setSignedAttrs (AttributeSet2 signedAttrs) {
    this.signedAttrs = signedAttrs;
  }

  public void setSid (IssuerAndSerial sid) {
    this.sid = sid;
  }

  public void setSignature (OctetString signature) {
    this.signature = signature;
  }

  public byte[] getEncoded () {
    super.clearComponents ();
    buildStructure ();
    return super.getEncoded ();
  }

  public void setUnsignedAttrs (Asn1Any unsignedAttrs) {
    this.unsignedAttrs = unsignedAttrs;
  }

  public void setDigestAlgorithm (AlgorithmIdentifier digestAlgorithm) {
    this.digestAlgorithm = digestAlgorithm;
  }

  public void setSignatureAlgorithm (AlgorithmIdentifier signatureAlgorithm) {
    this.signatureAlgorithm = signatureAlgorithm;
  }

  public void setVersion (ExtendedInteger version) {
    this.version = version;
  }

  public Asn1Any getUnsignedAttrs () {
    return unsignedAttrs;
  }

  public AlgorithmIdentifier getSignatureAlgorithm () {
    return signatureAlgorithm;
  }

  public AttributeSet2 getSignedAttrs () {
    return signedAttrs;
  }

  public AlgorithmIdentifier getDigestAlgorithm () {
    return digestAlgorithm;
  }

  public OctetString getSignature () {
    return signature;
  }

  /**
   * Each rebuild applies the tag and optional settings again to the current signedAttrs and
   * unsignedAttrs objects. Objects set through setSignedAttrs or setUnsignedAttrs therefore need
   * no tagging by hand.
   */
  protected void buildStructure () {
    super.addComponent (version);
    super.addComponent (sid);

    super.addComponent (this.digestAlgorithm);
    super.addComponent (signedAttrs);
    // [0] IMPLICIT, context-specific, optional
    signedAttrs.setOptional (true);
    signedAttrs.setTagMode (1);
    signedAttrs.setTagClass (CLASS_CONTEXT_SPECIFIC);
    signedAttrs.setTagNumber (0);
    super.addComponent (signatureAlgorithm);
    super.addComponent (signature);
    super.addComponent (unsignedAttrs);
    // [1] IMPLICIT, context-specific, optional
    unsignedAttrs.setOptional (true);
    unsignedAttrs.setTagMode (1);
    unsignedAttrs.setTagClass (CLASS_CONTEXT_SPECIFIC);
    unsignedAttrs.setTagNumber (1);
  }

  public ExtendedInteger getVersion () {
    return version;
  }

  public IssuerAndSerial getSid () {
    return sid;
  }
}
/**
 * SignerInfo ::= SEQUENCE { version Version, sid SignerIdentifier,
 * digestAlgorithm DigestAlgorithmIdentifier, signedAttrs [0] IMPLICIT
 * SignedAttributes OPTIONAL, signatureAlgorithm SignatureAlgorithmIdentifier,
 * signature SignatureValue, unsignedAttrs [1] IMPLICIT UnsignedAttributes
 * OPTIONAL }
 */
