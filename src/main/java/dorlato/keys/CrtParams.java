/*
 * Groups three integers, prime, exponent and coefficient, as one sequence; OtherPrimeInfoList uses
 * a CrtParams named OtherPrimeInfo as its element template. encode re-registers the current fields
 * each time, so the objects handed to the setters are the ones encoded.
 */
package dorlato.keys;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Sequence;

public class CrtParams extends Sequence
{
    private ExtendedInteger prime = new ExtendedInteger("prime");

    private ExtendedInteger exponent = new ExtendedInteger("exponent");

    private ExtendedInteger coefficient = new ExtendedInteger("coefficient");

    /**
     * The no-argument form names the sequence "opi", while the other constructor takes a name
     * chosen by the caller.
     */
    public CrtParams()
    {
        super("opi");

        initFields();
    }

    public CrtParams(String s)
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

    public void setCoefficient(ExtendedInteger coefficient)
    {
        this.coefficient = coefficient;
    }

    public void setExponent(ExtendedInteger exponent)
    {
        this.exponent = exponent;
    }

    public void setPrime(ExtendedInteger prime)
    {
        this.prime = prime;
    }

    public ExtendedInteger getExponent()
    {
        return exponent;
    }

    /**
     * The order prime, exponent, coefficient is the encoded order.
     */
    protected void initFields()
    {
        super.addComponent(prime);
        super.addComponent(exponent);
        super.addComponent(coefficient);
    }

    public ExtendedInteger getPrime()
    {
        return prime;
    }

    public ExtendedInteger getCoefficient()
    {
        return coefficient;
    }
}
