package dorlato.algparams;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.OctetString;
import dorlato.asn12.Sequence;

/**
 * RC2-CBC parameters, encoded in the ASN.1 type algorithmParameters field of a RC2-CBC algorithm identifier.
 */
public class Rc2CbcParams extends Sequence {

    /* RC2 version number (optional) */
    private ExtendedInteger rc2ParameterVersion = new ExtendedInteger("rc2ParameterVersion");
    /* initialization vector */
    private OctetString iv = new OctetString("iv");

    public Rc2CbcParams(String name) {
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
     * Sets the RC2 version number
    * @param rc2ParameterVersion - The RC2 version number
     */
    public void setRc2ParameterVersion(ExtendedInteger rc2ParameterVersion){
        this.rc2ParameterVersion = rc2ParameterVersion;
    }

    protected void  addFields(){
        super.addComponent(this.rc2ParameterVersion);
        this.rc2ParameterVersion.setOptional(true);
        super.addComponent(this.iv);
    }

    /**
     * Gets the RC2 version number
     * @return ExtendedInteger - the RC2 version number
     */
    public ExtendedInteger getRc2ParameterVersion(){
        return  this.rc2ParameterVersion;
    }

    /**
     * Gets the initialization vector
     * @return OctetString - the initialization vector
     */
    public OctetString getIv(){
        return this.iv;
    }
}
