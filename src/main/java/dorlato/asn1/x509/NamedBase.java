/*
 * A SEQUENCE OF GeneralName.
 */
package dorlato.asn1.x509;

import dorlato.asn12.SequenceOf;

public class NamedBase extends SequenceOf {
    public NamedBase(String name) {
        super(name, new GeneralName("GeneralName"));
    }

    /**
     * Sets tagging mode 2, context-specific class and the caller's tag number on generalName
     * before appending it straight to the element list.
     */
    public void addGeneralName(GeneralName generalName, int tag) {
        generalName.setTaggingMode(2);
        generalName.setTagClass(CLASS_CONTEXT_SPECIFIC);
        generalName.setTagNumber(tag);
        this.elements.addElement(generalName);
    }
}
