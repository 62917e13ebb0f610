/*
 * Certificate ::= SEQUENCE { tbsCertificate TBSCertificate, signatureAlgorithm
 * AlgorithmIdentifier, signatureValue BIT STRING }, typed on TbsCertificate. A decoded certificate
 * keeps its input bytes and getEncoded returns them; otherwise getEncoded builds the encoding from
 * the current fields once and caches it.
 */
package dorlato.asn1.x509;

import dorlato.asn12.BitString;
import dorlato.asn12.Sequence;

import java.util.Vector;

public class Certificate2 extends Sequence {
    private byte[] encoded;
    private TbsCertificate tbsCertificate;
    private AlgorithmIdentifier signatureAlgorithm;
    private BitString signature;
    private boolean selected;

    public Certificate2() {
        this("certificate");
    }

    public Certificate2(String name) {
        super(name);
        this.tbsCertificate = new TbsCertificate("tbsCertificate");
        this.signatureAlgorithm = new AlgorithmIdentifier("signatureAlgorithm");
        this.signature = new BitString("signature");
        this.init();
    }

    @Override
    public void decode(byte[] der) {
        super.decode(der);
        this.encoded = der;
    }

    @Override
    public byte[] getEncoded() {
        if (this.encoded != null) {
            return this.encoded;
        }
        super.clearComponents();
        this.init();
        this.encoded = super.getEncoded();
        return this.encoded;
    }

    public void setEncoded(byte[] encoded) {
        this.encoded = encoded;
    }

    public void setTbsCertificate(TbsCertificate tbsCertificate) {
        this.tbsCertificate = tbsCertificate;
    }

    public void setSignatureAlgorithm(AlgorithmIdentifier signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public void setSignature(BitString signature) {
        this.signature = signature;
    }

    /**
     * Returns the extnValue bytes of the first extension whose OID equals id, or null.
     */
    public byte[] getExtensionValue(String id) {
        Vector vec = (Vector) this.tbsCertificate.getExtensions().getValue();
        for (int i = 0; i < vec.size(); ++i) {
            X509Extension2 ext = (X509Extension2) vec.elementAt(i);
            if (id.equals(ext.getExtnId().getValue())) {
                return (byte[]) ext.getExtnValue().getValue();
            }
        }
        return null;
    }

    public byte[] getExtensionValue(byte[] id) {
        return getExtensionValue(new String(id));
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public TbsCertificate getTbsCertificate() {
        return this.tbsCertificate;
    }

    public AlgorithmIdentifier getSignatureAlgorithm() {
        return this.signatureAlgorithm;
    }

    public BitString getSignature() {
        return this.signature;
    }

    protected void init() {
        super.addComponent(this.tbsCertificate);
        super.addComponent(this.signatureAlgorithm);
        super.addComponent(this.signature);
    }
}
