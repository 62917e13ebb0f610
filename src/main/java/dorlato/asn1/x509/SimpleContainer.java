/*
 * Adds no behavior to OctetString; the constructors only forward the optional name.
 */
package dorlato.asn1.x509;

public class SimpleContainer extends dorlato.asn12.OctetString {
    public SimpleContainer() {
    }

    public SimpleContainer(String name) {
        super(name);
    }
}
