package dorlato.algparams;

import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn12.Sequence;

/**
 * PBMAC parameters, encoded in the ASN.1 type algorithmParameters field of the PBMAC algorithm identifier.
 */
public class PbmacParams extends  Sequence {

    /* key derivation function */
    private AlgorithmIdentifier keyDerivationFunc = new AlgorithmIdentifier("keyDerivationFunc");
    /* MAC algorithm */
    private AlgorithmIdentifier messageAuthScheme = new AlgorithmIdentifier("messageAuthScheme");

    public PbmacParams(String name) {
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
     * Sets the MAC algorithm used in computing th MAC.
     * @param messageAuthScheme - the MAC algorithm and its parameters
     */
    public void setMessageAuthScheme(AlgorithmIdentifier messageAuthScheme){
        this.messageAuthScheme = messageAuthScheme;

    }

    /**
     * Sets the key derivation function
     * @param keyDerivationFunc - the key derivation function and its parameters
     */
    public void setKeyDerivationFunc(AlgorithmIdentifier keyDerivationFunc){
        this.keyDerivationFunc = keyDerivationFunc;
    }

    /**
     * Gets the MAC algorithm
     */
    public AlgorithmIdentifier getMessageAuthScheme() { return this.messageAuthScheme;}

    /**
     * Gets the Key derivation function
     */
    public AlgorithmIdentifier getKeyDerivationFunc() { return this.keyDerivationFunc;}



    protected void  addFields(){
        super.addComponent(this.keyDerivationFunc);
        super.addComponent(this.messageAuthScheme);

    }
    
}
