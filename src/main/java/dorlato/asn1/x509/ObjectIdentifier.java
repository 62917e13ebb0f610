/*
 * An ObjectId subtype with no added behaviour, forwarding an optional name to the parent.
 */
package dorlato.asn1.x509;

import dorlato.asn12.ObjectId;

public class ObjectIdentifier extends ObjectId {
    public ObjectIdentifier() {
    }

    public ObjectIdentifier(String name) {
        super(name);
    }
}
