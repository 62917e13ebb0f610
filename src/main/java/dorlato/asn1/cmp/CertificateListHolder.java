/*
 * A SequenceOf whose element template is a CertificateList named "CertificateList".
 */
package dorlato.asn1.cmp;

import dorlato.asn1.x509.CertificateList;
import dorlato.asn12.SequenceOf;

public class CertificateListHolder extends SequenceOf {
	public CertificateListHolder(String str) {
		super(str, new CertificateList("CertificateList"));
	}
}
