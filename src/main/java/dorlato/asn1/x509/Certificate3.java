/*
 * Models a certificate as a three-part ASN.1 sequence of body, signature algorithm and signature,
 * and reads key identifier extensions out of the body. The constructors build defaults and init
 * registers them in order with the parent Sequence, so decoding fills those objects and the
 * getters return them. getEncoded rebuilds the list from the current fields once and caches the
 * bytes.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Asn1Any;
import dorlato.asn12.OctetString;
import dorlato.asn12.Sequence;
import java.io.FileInputStream;
import java.util.Vector;

public class Certificate3 extends Sequence {
    private byte[] encoded;
    private TBSCertificate tbsCertificate;
    private Asn1Any signatureAlgorithm;
    private Asn1Any signature;

    public Certificate3(String name) {
        super(name);
        this.tbsCertificate = new TBSCertificate("tbsCertificateFX");
        this.signatureAlgorithm = new Asn1Any("signatureAlgorithm");
        this.signature = new Asn1Any("signature");
        this.init();
    }

    public Certificate3() {
        super("certificate");
        this.tbsCertificate = new TBSCertificate("tbsCertificateFX");
        this.signatureAlgorithm = new Asn1Any("signatureAlgorithm");
        this.signature = new Asn1Any("signature");
        this.init();
    }

    /**
     * Reads the file named by args[0] into a buffer sized by available(), decodes it as a
     * certificate and prints it; any exception, including a missing argument, ends the method
     * without output.
     */
    public static void runDemo(String[] args) {
        try {
            FileInputStream is = new FileInputStream(args[0]);
            byte[] encoded = new byte[is.available()];
            is.read(encoded);
            is.close();
            Sequence sq = new Certificate3("CertificateFX");
            sq.decode(encoded);
            System.out.println(sq.toString());
        } catch (Exception e) {
        }

    }

    /**
     * Setters replace only the field: the component list still holds the previous object until
     * getEncoded clears and rebuilds it, and a cached encoding in the encoded field is not
     * cleared.
     */
    public void setTbsCertificate(TBSCertificate tbsCertificate) {
        this.tbsCertificate = tbsCertificate;
    }

    public void setSignature(Asn1Any signature) {
        this.signature = signature;
    }

    public void setSignatureAlgorithm(Asn1Any signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    @Override
    public byte[] getEncoded() {
        if (this.encoded != null) {
            return this.encoded;
        } else {
            super.clearComponents();
            this.init();
            this.encoded = super.getEncoded();
            return this.encoded;
        }
    }

    /**
     * Returns the raw extnValue bytes of the first extension whose extnId string equals id, or
     * null when there is no body or no match; it relies on the extensions content being a Vector
     * of X509Extension2.
     */
    public byte[] getExtensionValue(String id) {
        if (this.tbsCertificate == null) {
            return null;
        } else {
            Vector vec = (Vector)this.tbsCertificate.getExtensions().getContent();

            for(int i = 0; i < vec.size(); ++i) {
                X509Extension2 ext = (X509Extension2)vec.elementAt(i);
                if (id.equals((String)ext.getExtnId().getContent())) {
                    return (byte[])ext.getExtnValue().getContent();
                }
            }

            return null;
        }
    }

    public Asn1Any getSignatureAlgorithm() {
        return this.signatureAlgorithm;
    }

    public byte[] getSubjectKeyIdentifier() {
        byte[] value = this.getExtensionValue("2.5.29.14");
        if (value == null) {
            return null;
        } else {
            OctetString os = new SimpleContainer("subkid");
            os.decode(value);
            return (byte[])os.getContent();
        }
    }

    public Asn1Any getSignature() {
        return this.signature;
    }

    public byte[] getAuthorityKeyIdentifier() {
        byte[] value = this.getExtensionValue("2.5.29.35");
        if (value == null) {
            return null;
        } else {
            AuthorityKeyIdentifier akid = new AuthorityKeyIdentifier("authkid");
            akid.decode(value);
            return (byte[])akid.getKeyIdentifier().getContent();
        }
    }

    public TBSCertificate getTbsCertificate() {
        return this.tbsCertificate;
    }

    protected void init() {
        super.addComponent(this.tbsCertificate);
        super.addComponent(this.signatureAlgorithm);
        super.addComponent(this.signature);
        this.encoded = null;
    }
}
