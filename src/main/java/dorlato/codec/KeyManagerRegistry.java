package dorlato.codec;

import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;

/**
 * The signing key and certificate chain that the certificate manager loaded, and PKCS#7
 * SignedData made with them (SHA-256 with RSA, signed attributes, content included).
 */
public class KeyManagerRegistry {

    private static KeyManagerRegistry instance;

    private PrivateKey privateKey;
    private X509Certificate[] chain;
    private byte[] secret;
    private byte[] attrsRandom;
    private byte[] signedData;

    private KeyManagerRegistry() {
    }

    public static synchronized KeyManagerRegistry getInstance() {
        if (instance == null) {
            instance = new KeyManagerRegistry();
        }
        return instance;
    }

    public void setPrivateKey(PrivateKey key) {
        this.privateKey = key;
    }

    public void setPrivateKeyHolder(PrivateKeyHolder holder) {
        this.privateKey = holder == null ? null : holder.getPrivateKey();
    }

    public PrivateKey getPrivateKey(String alias) {
        return privateKey;
    }

    public void setCertificateChain(X509Certificate[] chain) {
        this.chain = chain;
    }

    /** The random value that goes with the key (for the identity check). */
    public void setSecret(byte[] secret) {
        this.secret = secret;
    }

    public byte[] getAttrsRandom() {
        return attrsRandom;
    }

    public void setAttrsRandom(byte[] random) {
        this.attrsRandom = random;
    }

    /** The O= value of the signing certificate's issuer. */
    public String getCaOrg() {
        if (chain == null || chain.length == 0) {
            return "";
        }
        for (String part : chain[0].getIssuerX500Principal().getName().split(",")) {
            if (part.trim().toUpperCase().startsWith("O=")) {
                return part.trim().substring(2);
            }
        }
        return "";
    }

    /** Signs the message; the result is read with getSignedData. */
    public synchronized void sign(byte[] message) {
        if (privateKey == null || chain == null || chain.length == 0) {
            throw new IllegalStateException("no signing key loaded");
        }
        try {
            DERSequence sha256 = seq(new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1"), DERNull.INSTANCE);
            DERSequence rsa = seq(new ASN1ObjectIdentifier("1.2.840.113549.1.1.1"), DERNull.INSTANCE);
            ASN1ObjectIdentifier data = new ASN1ObjectIdentifier("1.2.840.113549.1.7.1");
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(message);

            ASN1EncodableVector attrs = new ASN1EncodableVector();
            attrs.add(seq(new ASN1ObjectIdentifier("1.2.840.113549.1.9.3"), new DERSet(data)));
            attrs.add(seq(new ASN1ObjectIdentifier("1.2.840.113549.1.9.5"), new DERSet(new DERUTCTime(new Date()))));
            attrs.add(seq(new ASN1ObjectIdentifier("1.2.840.113549.1.9.4"), new DERSet(new DEROctetString(digest))));
            DERSet signedAttrs = new DERSet(attrs);

            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(privateKey);
            sig.update(signedAttrs.getEncoded("DER"));

            X509Certificate signer = chain[0];
            DERSequence issuerAndSerial = seq(ASN1Primitive.fromByteArray(signer.getIssuerX500Principal().getEncoded()),
                    new ASN1Integer(signer.getSerialNumber()));
            DERSequence signerInfo = seq(new ASN1Integer(1), issuerAndSerial, sha256,
                    new DERTaggedObject(false, 0, signedAttrs), rsa, new DEROctetString(sig.sign()));

            ASN1EncodableVector certs = new ASN1EncodableVector();
            for (X509Certificate c : chain) {
                certs.add(ASN1Primitive.fromByteArray(c.getEncoded()));
            }
            DERSequence sd = seq(new ASN1Integer(1), new DERSet(sha256),
                    seq(data, new DERTaggedObject(true, 0, new DEROctetString(message))),
                    new DERTaggedObject(false, 0, new DERSet(certs)), new DERSet(signerInfo));
            signedData = seq(new ASN1ObjectIdentifier("1.2.840.113549.1.7.2"), new DERTaggedObject(true, 0, sd))
                    .getEncoded("DER");
        } catch (Exception e) {
            throw new IllegalStateException("signing failed: " + e, e);
        }
    }

    private static DERSequence seq(ASN1Encodable... items) {
        return new DERSequence(items);
    }

    public byte[] getSignedData() {
        return signedData;
    }
}
