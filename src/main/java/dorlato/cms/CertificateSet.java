/*
 * A sequence of two optional, implicitly tagged sets: certificate choices under [0] and revocation
 * lists under [1].
 */
package dorlato.cms;

import dorlato.asn12.SetOf;
import dorlato.asn12.Sequence;

public class CertificateSet extends Sequence {
  /**
   * Uses CertificateChoices as its element template. The crls set below is built without a
   * template.
   */
  private SetOf certChoices = new SetOf ("certChoices",
      new CertificateChoices ("certChoice"));
  private SetOf crls = new SetOf ("crls");

  public CertificateSet (String newName) {
    super (newName);
    buildStructure ();
  }

  public void setCrls (SetOf crls) {
    this.crls = crls;
  }

  public void setCertChoices (SetOf certChoices) {
    this.certChoices = certChoices;
  }

  public byte[] getEncoded () {
    super.clearComponents ();
    buildStructure ();
    return super.getEncoded ();
  }

  public SetOf getCertChoices () {
    return certChoices;
  }

  /**
   * The tag and optional flag are set again on each rebuild. A set passed to setCertChoices or
   * setCrls therefore picks up [0] or [1] at the next getEncoded.
   */
  protected void buildStructure () {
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
  }

  public SetOf getCrls () {
    return crls;
  }

}
