/*
 * GeneralSubtrees ::= SEQUENCE OF GeneralSubtree
 */
package dorlato.asn1.x509;

import dorlato.asn12.SequenceOf;

public class GeneralSubtreeSequence extends SequenceOf {
    public GeneralSubtreeSequence() {
        this("generalSubtrees");
    }

    public GeneralSubtreeSequence(String name) {
        super(name, GeneralSubtree.class);
    }
}
