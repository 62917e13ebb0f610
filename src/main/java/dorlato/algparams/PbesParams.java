package dorlato.algparams;

import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn12.Sequence;

/**
 * PBES parameters, encoded in the ASN.1 type algorithmParameters field of a PBES algorithm identifier.
 */
public class PbesParams extends Sequence {

    /* key derivation function */
    private AlgorithmIdentifier keyDerivationFunc = new AlgorithmIdentifier("keyDerivationFunc");
    /* encryption algorithm */
    private AlgorithmIdentifier encryptionScheme = new AlgorithmIdentifier("encryptionScheme");

    public PbesParams(String name) {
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
     * Sets the key derivation function
     * @param keyDerivationFunc - the key derivation function and its parameters
     */
    public void setKeyDerivationFunc(AlgorithmIdentifier keyDerivationFunc){
        this.keyDerivationFunc = keyDerivationFunc;
    }

    /**
     * Sets the encryption algorithm
     * @param encryptionScheme - the encryption algorithm and its parameters
     */
    public void setEncryptionScheme(AlgorithmIdentifier encryptionScheme){
        this.encryptionScheme = encryptionScheme;
    }

    /**
     * Gets the key derivation function
     * @return AlgorithmIdentifier - the key derivation function and its parameters
     */
    public AlgorithmIdentifier getKeyDerivationFunc(){
        return  this.keyDerivationFunc;
    }

    /**
     * Gets the encryption algorithm
     * @return AlgorithmIdentifier - the encryption algorithm and its parameters
     */
    public AlgorithmIdentifier getEncryptionScheme(){
        return this.encryptionScheme;
    }


    protected void  addFields(){
        super.addComponent(this.keyDerivationFunc);
        super.addComponent(this.encryptionScheme);

    }
    
}
