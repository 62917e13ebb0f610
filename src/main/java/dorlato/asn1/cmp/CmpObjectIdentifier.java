/*
 * ObjectId subtype offering a no-argument constructor and one that forwards a name.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.ObjectId;

public class CmpObjectIdentifier extends ObjectId {
    public CmpObjectIdentifier() {
    }

    public CmpObjectIdentifier(String name) {
        super(name);
    }
}
