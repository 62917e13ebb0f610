/*
 * NestedMessageContent ::= PKIMessages, a SEQUENCE OF PKIMessage.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.SequenceOf;

public class NestedMessage extends SequenceOf {
    public NestedMessage() {
        this("nested");
    }

    public NestedMessage(String name) {
        super(name, Decoder.class);
    }
}
