package dorlato.algparams;

import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn12.Asn1Choice;
import dorlato.asn12.OctetString;

/**
 * Choice of the source of encoding parameters.
 */
public class EncodingParams extends Asn1Choice {
    /* A source of encoding parameters */
    private OctetString specified = new OctetString("specified");
    /* An alternative encoding parameters source algorithm */
    private AlgorithmIdentifier otherSource = new AlgorithmIdentifier("otherSource");

    public EncodingParams(String name) {
        super(name);
        this.addFields();
    }

    protected void addFields(){
        super.addComponent(this.specified);
        super.addComponent(this.otherSource);
    }
}
