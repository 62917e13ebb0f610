/*
 * Extensions ::= SEQUENCE OF Extension
 */
package dorlato.asn1.x509;

import dorlato.asn12.SequenceOf;

public class ExtensionSequence extends SequenceOf {
    public ExtensionSequence() {
        this("extensions");
    }

    public ExtensionSequence(String name) {
        super(name, X509Extension2.class);
    }
}
