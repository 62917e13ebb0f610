/*
 * Helper of the stand-in servers under stubs/: makes a self-signed X.509 certificate for a
 * generated RSA key with Bouncy Castle's ASN.1 classes.
 */
package dorlato.codeguard.server;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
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
        AlgorithmIdentifier alg = new AlgorithmIdentifier(sha1 ? PKCSObjectIdentifiers.sha1WithRSAEncryption
                : PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        V3TBSCertificateGenerator gen = new V3TBSCertificateGenerator();
        gen.setSerialNumber(new ASN1Integer(BigInteger.valueOf(System.currentTimeMillis())));
        gen.setIssuer(new X500Name(dn));
        gen.setSubject(new X500Name(dn));
        gen.setStartDate(new Time(new Date(System.currentTimeMillis() - 86400000L)));
        gen.setEndDate(new Time(new Date(System.currentTimeMillis() + 365L * 86400000L)));
        gen.setSignature(alg);
        gen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded()));
        TBSCertificate tbs = gen.generateTBSCertificate();
        Signature sig = Signature.getInstance(sha1 ? "SHA1withRSA" : "SHA256withRSA");
        sig.initSign(keyPair.getPrivate());
        sig.update(tbs.getEncoded());
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbs);
        v.add(alg);
        v.add(new DERBitString(sig.sign()));
        byte[] der = new DERSequence(v).getEncoded();
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }
}
