/*
 * A SEQUENCE OF elements read with a CertificatePolicies template.
 */
package dorlato.asn1.x509;

import dorlato.asn12.SequenceOf;

public class CertPolicyCodec extends SequenceOf {
    public CertPolicyCodec(String name) {
        super(name, new CertificatePolicies("PolicyInformation"));
    }
}
