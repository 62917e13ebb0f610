package dorlato.algparams;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.OctetString;
import dorlato.asn12.Sequence;

/**
 * PBKDF parameters, encoded in the ASN.1 type algorithmParameters field of the PBKDF algorithm identifier.
 */
public class PbkdfParams extends Sequence {
    /* salt value */
    private OctetString salt = new OctetString("salt");
    /* Number of iterations */
    private ExtendedInteger iterationCount = new ExtendedInteger("iterationCount");

    public PbkdfParams(String name) {
        super(name);
        this.addFields();
    }

    @Override
    public byte[] getEncoded() {
        super.clearComponents();
        this.addFields();
        return super.getEncoded();
    }

    /**
     * Sets the salt value
     * @param salt - the salt value
     */
    public void setSalt(OctetString salt){
        this.salt = salt;
    }

    /**
     * Sets the number of iterations
     * @param iterationCount - the number of iterations
     */
    public void setIterationCount(ExtendedInteger iterationCount){
        this.iterationCount = iterationCount;
    }

    /**
     * Gets the salt value.
     */
    public OctetString getSalt() { return this.salt;}

    /**
     * Gets the number of iterations
     */
    public ExtendedInteger getIterationCount() { return this.iterationCount;}

    protected void  addFields(){
        super.addComponent(this.salt);
        super.addComponent(this.iterationCount);

    }
    
}
