/*
 * Adds nothing to NamedBase; the constructor only passes the name through.
 */
package dorlato.asn1.x509;

public class NamedExtension extends NamedBase {
    public NamedExtension(String name) {
        super(name);
    }
}
