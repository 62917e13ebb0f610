/*
 * A SEQUENCE OF container whose element template is a SignerInfo named SignerInfo.
 */
package dorlato.cms;

import dorlato.asn12.SequenceOf;

public class SignerInfos extends SequenceOf {
  public SignerInfos (String newName) {
    super (newName, new SignerInfo ("SignerInfo"));
  }
}
/**
 * SignerInfos ::= SET OF SignerInfo
 */
