package dorlato.algparams;

import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.OctetString;
import dorlato.asn12.Sequence;

/**
 * PBKDF2 parameters, encoded in the ASN.1 type algorithmParameters field of the PBKDF2 algorithm identifier.
 */
public class Pbkdf2Params extends Sequence {

    /* salt value */
    private OctetString salt = new OctetString("salt");
    /* iteration count */
    private ExtendedInteger iterationCount = new ExtendedInteger("iterationCount");
    /* the length for the derived key  (optional) */
    private ExtendedInteger keyLength = new ExtendedInteger("keyLength");
    /* the pseudorandom function (optional) */
    private AlgorithmIdentifier prf = new AlgorithmIdentifier("prf");

    public Pbkdf2Params(String name) {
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
     * Sets the pseudorandom function
     * @param prf - the pseudorandom function
     */
    public void setPrf(AlgorithmIdentifier prf){
        this.prf = prf;
    }

    /**
     * Sets the Key Length
     * @param keyLength - The length for the derived key
     */
    public void setKeyLength(ExtendedInteger keyLength){
        this.keyLength = keyLength;
    }

    /**
     * Sets the number of iterations
     * @param iterationCount - the number of iterations
     */
    public void setIterationCount(ExtendedInteger iterationCount){
        this.iterationCount = iterationCount;
    }

    /**
     * Gets the length for the derived key
     */
    public ExtendedInteger getKeyLength() { return this.keyLength;}

    /**
     * Gets the salt value.
     */
    public OctetString getSalt() { return this.salt;}

    /**
     * Gets the number of iterations
     */
    public ExtendedInteger getIterationCount() { return this.iterationCount;}

    /**
     * Gets the pseudorandom function
     */
    public AlgorithmIdentifier getPrf() { return this.prf;}


    protected void  addFields(){
        super.addComponent(this.salt);
        super.addComponent(this.iterationCount);
        super.addComponent(this.keyLength);
        this.keyLength.setOptional(true);
        this.prf.setOptional(true);
        super.addComponent(this.prf);

    }
    
}
