/*
 * Encodes a modulus and a public exponent as a two-integer sequence, rebuilding its component list
 * from the current fields on each encode so that setter replacements are included.
 */
package dorlato.keys;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Sequence;

public class RSAPublicKey extends Sequence
{
    private ExtendedInteger modulus = new ExtendedInteger("modulus");

    private ExtendedInteger publicExponent = new ExtendedInteger("publicExponent");

    /**
     * Delegates with the default name "rsapub".
     */
    public RSAPublicKey()
    {
        this("rsapub");
    }

    public RSAPublicKey(String s)
    {
        super(s);

        initFields();
    }

    @Override
    public byte[] encode()
    {
        super.clearComponents();

        initFields();

        return super.encode();
    }

    public void setModulus(ExtendedInteger modulus)
    {
        this.modulus = modulus;
    }

    public void setPublicExponent(ExtendedInteger publicExponent)
    {
        this.publicExponent = publicExponent;
    }

    /**
     * The modulus is added first, so it precedes the exponent in the encoding.
     */
    protected void initFields()
    {
        super.addComponent(modulus);
        super.addComponent(publicExponent);
    }

    public ExtendedInteger getModulus()
    {
        return modulus;
    }

    public ExtendedInteger getPublicExponent()
    {
        return publicExponent;
    }
}
