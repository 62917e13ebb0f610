/*
 * Pairs an encryption algorithm identifier with the encrypted bytes as a two-element sequence.
 * encode clears the component list and re-adds the current fields, so objects given to either
 * setter are encoded in place of the defaults; no tagging or caching is involved.
 */
package dorlato.privatekey;

import dorlato.asn12.OctetString;
import dorlato.asn12.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

/**
 * Based on the RSA PKCS#8 encyptInfo specification.
 *
 */
public class EncryptedPrivateKeyInfo extends Sequence
{
    private AlgorithmIdentifier encryptionAlgorithm = new AlgorithmIdentifier("encryptionAlgorithm");

    private OctetString encryptedData = new OctetString("encryptedData");

    public EncryptedPrivateKeyInfo(String s)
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

    public void setEncryptedData(OctetString encryptedData)
    {
        this.encryptedData = encryptedData;
    }

    public void setEncryptionAlgorithm(AlgorithmIdentifier encryptionAlgorithm)
    {
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    /**
     * The algorithm comes first and the data second, and this is the encoded order.
     */
    protected void initFields()
    {
        super.addComponent(encryptionAlgorithm);
        super.addComponent(encryptedData);
    }

    public OctetString getEncryptedData()
    {
        return encryptedData;
    }

    public AlgorithmIdentifier getEncryptionAlgorithm()
    {
        return encryptionAlgorithm;
    }
}
