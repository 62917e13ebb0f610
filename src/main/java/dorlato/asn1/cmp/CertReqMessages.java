/*
 * A SEQUENCE OF with a CertReqMessage named "CertReqMsg" as its element template.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.SequenceOf;

public class CertReqMessages extends SequenceOf {
    public CertReqMessages(String name) {
        super(name, new CertReqMessage("CertReqMsg"));
    }
}
