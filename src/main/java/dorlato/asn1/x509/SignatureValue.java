/*
 * A BIT STRING field such as a unique identifier.
 */
package dorlato.asn1.x509;

import dorlato.asn12.BitString;

public class SignatureValue extends BitString {
    public SignatureValue() {
    }

    public SignatureValue(String name) {
        super(name);
    }
}
