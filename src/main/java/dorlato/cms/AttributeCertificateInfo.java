/*
 * Holds the body of an attribute certificate as a sequence of nine components: version, holder,
 * issuer, signature algorithm, serial number, validity period, attribute list, issuer unique id
 * and extensions. Callers replace any component through its setter and read it back through its
 * getter. getEncoded clears the component list and rebuilds it from the current fields. Only the
 * last two components are marked optional. That flag is set again on every rebuild, so an object
 * passed to setIssuerUniqueId or setExtensions becomes optional too.
 */
package dorlato.cms;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.SequenceOf;
import dorlato.asn12.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.ExtensionSequence;
import dorlato.asn1.x509.NamedBase;
import dorlato.asn1.x509.SerialNumber2;
import dorlato.asn1.x509.SignatureValue;
import dorlato.attrcert.AttCertValidityPeriod;
import dorlato.attrcert.Holder;

public class AttributeCertificateInfo extends Sequence {
  private ExtendedInteger version = new ExtendedInteger ("version");

  private Holder subject = new Holder ("subject");

  private NamedBase issuer = new NamedBase ("issuer");

  /**
   * Holds an algorithm identifier, not a signature value. It is encoded as the fourth component,
   * between issuer and serial number.
   */
  private AlgorithmIdentifier signature = new AlgorithmIdentifier ("signature");

  private SerialNumber2 serialNumber = new SerialNumber2 ("serialNumber");

  private AttCertValidityPeriod attCertValidityPeriod = new AttCertValidityPeriod (
      "attCertValidityPeriod");

  private SequenceOf attributes = new SequenceOf ("attributes");

  /**
   * Typed as SignatureValue, this field fills the issuerUniqueID slot, and buildStructure marks it
   * optional.
   */
  private SignatureValue issuerUniqueId = new SignatureValue ("issuerUniqueID");

  private ExtensionSequence extensions = new ExtensionSequence ("extensions");

  public AttributeCertificateInfo (String newName) {
    super (newName);
    buildStructure ();
  }

  public void setSubject (Holder subject) {
    this.subject = subject;
  }

  public void setAttCertValidityPeriod (
      AttCertValidityPeriod attCertValidityPeriod) {
    this.attCertValidityPeriod = attCertValidityPeriod;
  }

  public void setIssuer (NamedBase issuer) {
    this.issuer = issuer;
  }

  public void setAttributes (SequenceOf attributes) {
    this.attributes = attributes;
  }

  public void setExtensions (ExtensionSequence extensions) {
    this.extensions = extensions;
  }

  public void setSerialNumber (SerialNumber2 serialNumber) {
    this.serialNumber = serialNumber;
  }

  public void setIssuerUniqueId (SignatureValue issuerUniqueId) {
    this.issuerUniqueId = issuerUniqueId;
  }

  /**
   * The constructor has already filled the component list. Clearing it before the rebuild leaves
   * exactly the nine current field objects in the list, including any that setters swapped in
   * since.
   */
  public byte[] getEncoded () {
    super.clearComponents ();
    buildStructure ();
    return super.getEncoded ();
  }

  public void setSignature (AlgorithmIdentifier signature) {
    this.signature = signature;
  }

  public void setVersion (ExtendedInteger version) {
    this.version = version;
  }

  public NamedBase getIssuer () {
    return issuer;
  }

  public ExtensionSequence getExtensions () {
    return extensions;
  }

  public AttCertValidityPeriod getAttCertValidityPeriod () {
    return attCertValidityPeriod;
  }

  public Holder getSubject () {
    return subject;
  }

  public ExtendedInteger getVersion () {
    return version;
  }

  public SequenceOf getAttributes () {
    return attributes;
  }

  public SignatureValue getIssuerUniqueId () {
    return issuerUniqueId;
  }

  /**
   * The order of the addComponent calls sets the sequence order. Each setOptional call acts on the
   * field object itself, so it also covers objects that the setters put in later.
   */
  protected void buildStructure () {
    super.addComponent (version);
    super.addComponent (subject);
    super.addComponent (issuer);
    super.addComponent (signature);
    super.addComponent (serialNumber);
    super.addComponent (attCertValidityPeriod);
    super.addComponent (attributes);
    super.addComponent (issuerUniqueId);
    issuerUniqueId.setOptional (true);
    super.addComponent (extensions);
    extensions.setOptional (true);
  }

  public SerialNumber2 getSerialNumber () {
    return serialNumber;
  }

  public AlgorithmIdentifier getSignature () {
    return signature;
  }
}
/**
 * AttributeCertificateInfo ::= SEQUENCE {
 * 
 * version AttCertVersion -- version is v2, subject Holder, issuer
 * AttCertIssuer, signature AlgorithmIdentifier, serialNumber
 * CertificateSerialNumber, attCertValidityPeriod AttCertValidityPeriod,
 * attributes SEQUENCE OF Attribute, issuerUniqueID UniqueIdentifier OPTIONAL,
 * extensions Extensions OPTIONAL } -- If present, version shall be v2
 */
