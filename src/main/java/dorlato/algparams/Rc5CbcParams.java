package dorlato.algparams;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.OctetString;
import dorlato.asn12.Sequence;

/**
 * RC5-CBC-Pad parameters, which is encoded in the ASN.1 type algorithmParameters field of a RC5-CBC-Pad algorithm identifier.
 */
public class Rc5CbcParams extends Sequence {

    /* RC-5 version number */
    private ExtendedInteger version = new ExtendedInteger("version");
    /* number of rounds */
    private ExtendedInteger rounds = new ExtendedInteger("rounds");
    /* block size in bits */
    private ExtendedInteger blockSizeInBits = new ExtendedInteger("blockSizeInBits");
    /* iv */
    private OctetString iv = new OctetString("iv");

    public Rc5CbcParams(String name) {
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
     * Sets the initialization vector
     * @param iv - the initialization vector
     */
    public void setIv(OctetString iv){
        this.iv = iv;
    }

    /**
     * Sets the number of rounds
     * @param rounds - The number of rounds
     */
    public void setRounds(ExtendedInteger rounds){
        this.rounds = rounds;
    }

    /**
     * Sets the block size in bits
     * @param blockSizeInBits - the block size in bits
     */
    public void setBlockSizeInBits(ExtendedInteger blockSizeInBits){
        this.blockSizeInBits = blockSizeInBits;
    }

    /**
     * Sets the RC5 version number
     * @param version - the RC5 version number
     */
    public void setVersion(ExtendedInteger version){
        this.version = version;
    }

    /**
     * Gets the initialization vector
     * @return OctetString - the initialization vector
     */
    public OctetString getIv(){ return this.iv;}

    /**
     * Gets the number of rounds
     * @return ExtendedInteger - the number of rounds
     */
    public ExtendedInteger getRounds(){ return this.rounds;}


    /**
     * Gets the block size in bits
     * @return ExtendedInteger - the block size in bits
     */
    public ExtendedInteger getBlockSizeInBits(){ return this.blockSizeInBits;}


    protected void  addFields(){
        super.addComponent(this.version);
        super.addComponent(this.rounds);
        super.addComponent(this.blockSizeInBits);
        super.addComponent(this.iv);
        this.iv.setOptional(true);
    }

    /**
     * Gets the RC5 version number
     * @return ExtendedInteger - the RC5 version number
     */
    public ExtendedInteger getVersion(){ return this.version;}
}
