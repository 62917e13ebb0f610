/*
 * An ExtendedInteger subtype for serial numbers, forwarding a name and an optional cache object to
 * the parent.
 */
package dorlato.asn1.x509;

import dorlato.asn12.ExtendedInteger;

public class SerialNumber2 extends ExtendedInteger {
    public SerialNumber2() {
    }

    public SerialNumber2(String name) {
        super(name);
    }

    public SerialNumber2(String name, Object cache) {
        super(name, cache);
    }

    public boolean matches(SerialNumber2 other) {
        return other != null && getValue() != null && getValue().equals(other.getValue());
    }
}
