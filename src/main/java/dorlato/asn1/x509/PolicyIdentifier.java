/*
 * An ObjectId subtype whose constructors forward a name and an optional cache object to the
 * parent.
 */
package dorlato.asn1.x509;

import dorlato.asn12.ObjectId;

public class PolicyIdentifier extends ObjectId {
    public PolicyIdentifier() {
    }

    public PolicyIdentifier(String name, Object cache) {
        super(name, cache);
    }

    public PolicyIdentifier(String name) {
        super(name);
    }
}
