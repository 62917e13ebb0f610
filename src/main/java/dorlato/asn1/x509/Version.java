/*
 * The version INTEGER of a certificate, request or key structure.
 */
package dorlato.asn1.x509;

import dorlato.asn12.ExtendedInteger;

public class Version extends ExtendedInteger {
    public Version() {
    }

    public Version(String name) {
        super(name);
    }
}
