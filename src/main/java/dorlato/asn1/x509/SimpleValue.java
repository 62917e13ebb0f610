/*
 * Adds no behavior to ExtendedInteger; the constructors only forward the optional name.
 */
package dorlato.asn1.x509;

public class SimpleValue extends dorlato.asn12.ExtendedInteger {
    public SimpleValue() {
    }

    public SimpleValue(String name) {
        super(name);
    }
}
