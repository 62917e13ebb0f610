/*
 * CertificateList ::= SEQUENCE { tbsCertList TBSCertList, signatureAlgorithm AlgorithmIdentifier,
 * signatureValue BIT STRING }. A decoded list keeps its input bytes and getEncoded returns them.
 */
package dorlato.asn1.x509;

import dorlato.asn12.BitString;
import dorlato.asn12.Sequence;

public class CertificateList extends Sequence {
    private byte[] encoded;
    private CertificateRevocationList tbsCertList = new CertificateRevocationList("tbsCertList");
    private AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier("signatureAlgorithm");
    private BitString signatureValue = new BitString("signatureValue");

    public CertificateList() {
        this("certificateList");
    }

    public CertificateList(String name) {
        super(name);
        init();
    }

    public CertificateRevocationList getTbsCertList() {
        return tbsCertList;
    }

    public AlgorithmIdentifier getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public BitString getSignatureValue() {
        return signatureValue;
    }

    @Override
    public void decode(byte[] der) {
        super.decode(der);
        encoded = der;
    }

    @Override
    public byte[] getEncoded() {
        if (encoded != null) return encoded;
        super.clearComponents();
        init();
        return super.getEncoded();
    }

    protected void init() {
        super.addComponent(tbsCertList);
        super.addComponent(signatureAlgorithm);
        super.addComponent(signatureValue);
    }
}
