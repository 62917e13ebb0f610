/*
 * Pairs an algorithm value with a public key bit string and keeps an encoding cache that encode
 * fills and setEncoded can preset. The next encode returns whatever array is cached, and the
 * setters leave that cache untouched.
 */
package dorlato.keys;

import dorlato.asn12.Asn1Any;
import dorlato.asn12.BitString;
import dorlato.asn12.Sequence;

public class SubjectPublicKeyInfo extends Sequence
{
    private Asn1Any algorithm = new Asn1Any("algorithm");

    private BitString subjectPublicKey = new BitString("subjectPublicKey");

    private byte[] encoded;

    public SubjectPublicKeyInfo(String s)
    {
        super(s);

        initFields();
    }

    @Override
    public byte[] encode()
    {
        if (encoded != null)
        {
            return encoded;
        }

        super.clearComponents();

        initFields();

        encoded = super.encode();

        return encoded;
    }

    public void setSubjectPublicKey(BitString subjectPublicKey)
    {
        this.subjectPublicKey = subjectPublicKey;
    }

    /**
     * Bytes given here are returned verbatim by the next encode, bypassing algorithm and
     * subjectPublicKey entirely.
     */
    public void setEncoded(byte[] encoded)
    {
        this.encoded = encoded;
    }

    public void setAlgorithm(Asn1Any algorithm)
    {
        this.algorithm = algorithm;
    }

    public void setAlgorithm(dorlato.asn1.x509.AlgorithmIdentifier algorithm)
    {
        Asn1Any any = new Asn1Any("algorithm");
        any.setValue(algorithm.getEncoded());
        this.algorithm = any;
    }

    public BitString getSubjectPublicKey()
    {
        return subjectPublicKey;
    }

    public BitString getKeyBits()
    {
        return subjectPublicKey;
    }

    protected void initFields()
    {
        super.addComponent(algorithm);
        super.addComponent(subjectPublicKey);

        encoded = null;
    }

    public Asn1Any getAlgorithm()
    {
        return algorithm;
    }
}
