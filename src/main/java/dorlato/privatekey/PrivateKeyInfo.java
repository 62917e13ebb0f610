/*
 * Builds a version, an algorithm identifier, a private-key octet string and a trailing Any value
 * tagged [0], in that order. The setters replace field objects, and encode clears and re-adds the
 * current ones, so both the latest values and the tagging on anyAttributes are in place whenever
 * bytes are produced.
 */
package dorlato.privatekey;

import dorlato.asn12.Asn1Any;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.OctetString;
import dorlato.asn12.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

public class PrivateKeyInfo extends Sequence
{
    private ExtendedInteger version = new ExtendedInteger("version");

    private AlgorithmIdentifier privateKeyAlgorithm = new AlgorithmIdentifier("privateKeyAlgorithm");

    private OctetString privateKey = new OctetString("privateKey");

    /**
     * Named "Any"; its tag settings are applied by initFields, not here.
     */
    private Asn1Any anyAttributes = new Asn1Any("Any");

    public PrivateKeyInfo(String s)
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

    public void setPrivateKey(OctetString privateKey)
    {
        this.privateKey = privateKey;
    }

    public void setAnyAttributes(Asn1Any anyAttributes)
    {
        this.anyAttributes = anyAttributes;
    }

    public void setPrivateKeyAlgorithm(AlgorithmIdentifier privateKeyAlgorithm)
    {
        this.privateKeyAlgorithm = privateKeyAlgorithm;
    }

    public void setVersion(ExtendedInteger version)
    {
        this.version = version;
    }

    public OctetString getPrivateKey()
    {
        return privateKey;
    }

    public Asn1Any getAnyAttributes()
    {
        return anyAttributes;
    }

    public Asn1Any getAttributes()
    {
        return anyAttributes;
    }

    public AlgorithmIdentifier getPrivateKeyAlgorithm()
    {
        return privateKeyAlgorithm;
    }

    public AlgorithmIdentifier getAlgorithmId()
    {
        return privateKeyAlgorithm;
    }

    /**
     * anyAttributes gets tag mode 1, class 0x80 and number 0 on every rebuild, so
     * an object passed to setAnyAttributes is tagged like the default. The optional flag is reapplied
     * the same way.
     */
    protected void initFields()
    {
        super.addComponent(version);
        super.addComponent(privateKeyAlgorithm);
        super.addComponent(privateKey);
        super.addComponent(anyAttributes);
        anyAttributes.setOptional(true);
        anyAttributes.setTagMode(1);
        anyAttributes.setTagClass(CLASS_CONTEXT_SPECIFIC);
        anyAttributes.setTagNumber(0);
    }

    public ExtendedInteger getVersion()
    {
        return version;
    }
}
