/*
 * An ObjectId subtype used as an attribute type, forwarding an optional name and title to the
 * parent.
 */
package dorlato.asn1.x509;

import dorlato.asn12.ObjectId;

public class Asn1OidAttribute extends ObjectId {
    public Asn1OidAttribute() {
    }

    public Asn1OidAttribute(String name) {
        super(name);
    }

    public Asn1OidAttribute(String name, String title) {
        super(name, title);
    }
}
