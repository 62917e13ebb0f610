/*
 * A SEQUENCE OF whose element template is a NamedEntry named "InfoTypeAndValue".
 */
package dorlato.asn1.cmp;

import dorlato.asn12.SequenceOf;

public class DataSetBlock extends SequenceOf {
    public DataSetBlock(String name) {
        super(name, new NamedEntry("InfoTypeAndValue"));
    }
}
