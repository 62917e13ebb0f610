/*
 * Models an ASN.1 SEQUENCE of an algorithm identifier followed by a BIT STRING value. The
 * constructor creates default components and registers them. The setters only swap the held
 * objects, and getEncoded rebuilds the component list from the current fields before encoding.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn12.BitString;
import dorlato.asn12.Sequence;

public class AlgIdAndValue extends Sequence {
    private AlgorithmIdentifier algId;
    private BitString value;

    public AlgIdAndValue(String name) {
        super(name);
        this.algId = new AlgorithmIdentifier("algId");
        this.value = new BitString("value");
        this.addFields();
    }

    @Override
    public byte[] getEncoded() {
        // Rebuilding here is what makes objects passed to the setters appear in the output.
        super.clearComponents();
        this.addFields();
        return super.getEncoded();
    }

    public void setValue(BitString value) {
        this.value = value;
    }

    public void setAlgId(AlgorithmIdentifier algId) {
        this.algId = algId;
    }

    protected void addFields() {
        super.addComponent(this.algId);
        super.addComponent(this.value);
    }

    public BitString getValue22() {
        return this.value;
    }

    public AlgorithmIdentifier getAlgId() {
        return this.algId;
    }
}
