/*
 * Helper of the stand-in servers under stubs/: makes a self-signed X.509 certificate for a
 * generated RSA key, or one that another key issues, with Bouncy Castle's ASN.1 classes.
 */
package dorlato.codeguard.server;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.DERNull;

public class SelfSignedCert {

    public static X509Certificate create(String dn, KeyPair keyPair) throws Exception {
        return create(dn, keyPair, false);
    }

    /** sha1: signed with SHA1withRSA instead of SHA256withRSA */
    public static X509Certificate create(String dn, KeyPair keyPair, boolean sha1) throws Exception {
        return issue(dn, keyPair.getPublic(), dn, keyPair.getPrivate(), sha1 ? "SHA1withRSA" : "SHA256withRSA", false);
    }

    /** subject's certificate for key, signed by issuer's signer with signature (SHA256withRSA, SHA1withRSA or MD5withRSA); ca: marked a CA */
    public static X509Certificate issue(String subject, PublicKey key, String issuer, PrivateKey signer,
            String signature, boolean ca) throws Exception {
        AlgorithmIdentifier alg = new AlgorithmIdentifier(signature.equals("SHA1withRSA") ? PKCSObjectIdentifiers.sha1WithRSAEncryption
                : signature.equals("MD5withRSA") ? PKCSObjectIdentifiers.md5WithRSAEncryption
                : PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        V3TBSCertificateGenerator gen = new V3TBSCertificateGenerator();
        gen.setSerialNumber(new ASN1Integer(BigInteger.valueOf(System.nanoTime())));
        gen.setIssuer(new X500Name(issuer));
        gen.setSubject(new X500Name(subject));
        gen.setStartDate(new Time(new Date(System.currentTimeMillis() - 86400000L)));
        gen.setEndDate(new Time(new Date(System.currentTimeMillis() + 365L * 86400000L)));
        gen.setSignature(alg);
        gen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.getEncoded()));
        if (ca) {
            gen.setExtensions(new Extensions(new Extension(Extension.basicConstraints, true,
                    new BasicConstraints(true).getEncoded())));
        }
        TBSCertificate tbs = gen.generateTBSCertificate();
        Signature sig = Signature.getInstance(signature);
        sig.initSign(signer);
        sig.update(tbs.getEncoded());
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbs);
        v.add(alg);
        v.add(new DERBitString(sig.sign()));
        byte[] der = new DERSequence(v).getEncoded();
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }
}
