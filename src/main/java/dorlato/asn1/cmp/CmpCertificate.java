/*
 * Certificate2 subtype adding no fields; its constructor only forwards the name.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.x509.Certificate2;

public class CmpCertificate extends Certificate2 {
    public CmpCertificate(String name) {
        super(name);
    }
}
