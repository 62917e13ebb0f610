/*
 * Wraps the request info, the signature algorithm and the signature bit string as one sequence, in
 * that fixed order. The setters only replace field references; encode clears the inherited
 * component list and re-adds the current fields, so each encoding reflects the latest setter
 * calls.
 */
package dorlato.request;

import dorlato.asn12.BitString;
import dorlato.asn12.Sequence;
import dorlato.asn1.x509.AlgorithmIdentifier;

public class CertificationRequest extends Sequence
{
    private CertificationRequestInfo info = new CertificationRequestInfo("certificationRequestInfo");

    private AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier("signatureAlgorithm");

    private BitString signature = new BitString("signature");

    public CertificationRequest(String s)
    {
        super(s);

        initFields();
    }

    public void setInfo(CertificationRequestInfo info)
    {
        this.info = info;
    }

    @Override
    public byte[] encode()
    {
        super.clearComponents();

        initFields();

        return super.encode();
    }

    public void setSignature(BitString signature)
    {
        this.signature = signature;
    }

    public void setSignatureAlgorithm(AlgorithmIdentifier signatureAlgorithm)
    {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public AlgorithmIdentifier getSignatureAlgorithm()
    {
        return signatureAlgorithm;
    }

    public BitString getSignature()
    {
        return signature;
    }

    public CertificationRequestInfo getInfo()
    {
        return info;
    }

    /**
     * The order of these calls is the encoded order: info first, then the algorithm, then the
     * signature. Reordering them changes the output bytes.
     */
    protected void initFields()
    {
        super.addComponent(info);
        super.addComponent(signatureAlgorithm);
        super.addComponent(signature);
    }
}
