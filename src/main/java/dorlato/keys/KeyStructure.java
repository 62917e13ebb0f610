/*
 * Holds ten components: a version, the modulus, both exponents, two primes, two CRT exponents, the
 * coefficient and a list of further prime infos. Each component is its own object, which the
 * setters replace outright. Because the inherited component list captures references, encode
 * clears it and re-adds the current fields in a fixed order before delegating to the parent
 * encoder. The otherPrimeInfos list carries CrtParams elements, so each entry has its own prime,
 * exponent and coefficient.
 */
package dorlato.keys;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Sequence;

/**
 * RSA private key structure (PKCS#1 RSAPrivateKey).
 */
public class KeyStructure extends Sequence
{
    private ExtendedInteger version = new ExtendedInteger("version");

    private ExtendedInteger modulus = new ExtendedInteger("modulus");

    private ExtendedInteger publicExponent = new ExtendedInteger("publicExponent");

    private ExtendedInteger privateExponent = new ExtendedInteger("privateExponent");

    private ExtendedInteger prime1 = new ExtendedInteger("prime1");

    private ExtendedInteger prime2 = new ExtendedInteger("prime2");

    private ExtendedInteger exponent1 = new ExtendedInteger("exponent1");

    private ExtendedInteger exponent2 = new ExtendedInteger("exponent2");

    private ExtendedInteger coefficient = new ExtendedInteger("coefficient");

    private OtherPrimeInfoList otherPrimeInfos = new OtherPrimeInfoList("otherPrimeInfos");

    /**
     * The default name "rsapri" is used when none is given.
     */
    public KeyStructure()
    {
        this("rsapri");
    }

    public KeyStructure(String s)
    {
        super(s);

        initFields();
    }

    /**
     * Setters here and below only swap the reference; the new object is picked up at the next
     * encode, not registered at once.
     */
    public void setOtherPrimeInfos(OtherPrimeInfoList otherPrimeInfos)
    {
        this.otherPrimeInfos = otherPrimeInfos;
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

    public void setPrime1(ExtendedInteger prime1)
    {
        this.prime1 = prime1;
    }

    public void setExponent2(ExtendedInteger exponent2)
    {
        this.exponent2 = exponent2;
    }

    public void setPrime2(ExtendedInteger prime2)
    {
        this.prime2 = prime2;
    }

    public void setPrivateExponent(ExtendedInteger privateExponent)
    {
        this.privateExponent = privateExponent;
    }

    public void setCoefficient(ExtendedInteger coefficient)
    {
        this.coefficient = coefficient;
    }

    public void setVersion(ExtendedInteger version)
    {
        this.version = version;
    }

    public void setExponent1(ExtendedInteger exponent1)
    {
        this.exponent1 = exponent1;
    }

    public void setPublicExponent(ExtendedInteger publicExponent)
    {
        this.publicExponent = publicExponent;
    }

    public ExtendedInteger getPrime1()
    {
        return prime1;
    }

    public ExtendedInteger getModulus()
    {
        return modulus;
    }

    public ExtendedInteger getPublicExponent()
    {
        return publicExponent;
    }

    public ExtendedInteger getVersion()
    {
        return version;
    }

    public ExtendedInteger getExponent2()
    {
        return exponent2;
    }

    public ExtendedInteger getCoefficient()
    {
        return coefficient;
    }

    public ExtendedInteger getPrime2()
    {
        return prime2;
    }

    public ExtendedInteger getPrivateExponent()
    {
        return privateExponent;
    }

    public OtherPrimeInfoList getOtherPrimeInfos()
    {
        return otherPrimeInfos;
    }

    /**
     * The addComponent order is the encoded order, with version first and otherPrimeInfos last.
     * setOptional(true) is applied again on each rebuild, so a list given to setOtherPrimeInfos
     * carries the same flag as the default one.
     */
    protected void initFields()
    {
        super.addComponent(version);
        super.addComponent(modulus);
        super.addComponent(publicExponent);
        super.addComponent(privateExponent);
        super.addComponent(prime1);
        super.addComponent(prime2);
        super.addComponent(exponent1);
        super.addComponent(exponent2);
        super.addComponent(coefficient);
        super.addComponent(otherPrimeInfos);
        otherPrimeInfos.setOptional(true);
    }

    public ExtendedInteger getExponent1()
    {
        return exponent1;
    }
}
