package dorlato.asn1.x509;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import dorlato.asn12.Asn1UTF8String;
import dorlato.asn12.Asn1Element;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.Date;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AttCertIssuer;
import org.bouncycastle.asn1.x509.Attribute;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.Holder;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.asn1.x509.V2AttributeCertificateInfoGenerator;
import org.bouncycastle.asn1.x509.V2Form;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CrlExtensionsAttrCertTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String SHA256_RSA = "1.2.840.113549.1.1.11";

    @Test
    public void readsAKeytoolCrlAndCertificateExtensions() throws Exception {
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        File ks = new File(tmp.getRoot(), "ks.p12");
        File crlFile = new File(tmp.getRoot(), "c.crl");
        File certFile = new File(tmp.getRoot(), "c.der");
        // CRL distribution point: fullName URI http://a/c
        CertificateParseTest.run(keytool, "-genkeypair", "-keystore", ks.getPath(), "-storetype", "pkcs12",
                "-storepass", "secret12", "-alias", "ca", "-keyalg", "RSA", "-dname", "CN=CA,O=Org,C=KR",
                "-ext", "bc:c=ca:true,pathlen:3", "-ext", "2.5.29.31=30123010a00ea00c860a687474703a2f2f612f63");
        CertificateParseTest.run(keytool, "-gencrl", "-keystore", ks.getPath(), "-storepass", "secret12",
                "-alias", "ca", "-id", "5:1", "-id", "7", "-file", crlFile.getPath());
        CertificateParseTest.run(keytool, "-exportcert", "-keystore", ks.getPath(), "-storepass", "secret12",
                "-alias", "ca", "-file", certFile.getPath());

        byte[] der = Files.readAllBytes(crlFile.toPath());
        CertificateList crl = new CertificateList("crl");
        crl.decode(der.clone());
        CertificateRevocationList tbs = crl.getTbsCertList();
        assertEquals(BigInteger.ONE, tbs.getVersion().getValue());
        assertEquals("CN=CA,O=Org,C=KR", DistinguishedNameBuilder.formatDn(tbs.getIssuer()));
        assertEquals(SHA256_RSA, crl.getSignatureAlgorithm().getOid().getValue());
        Vector revoked = (Vector) tbs.getRevokedCertificates().getValue();
        RevokedCertificate first = (RevokedCertificate) revoked.elementAt(0);
        assertEquals(BigInteger.valueOf(5), first.getUserCertificate().getValue());
        X509Extension2 reason = (X509Extension2) ((Vector) first.getCrlEntryExtensions().getValue()).elementAt(0);
        assertEquals("2.5.29.21", reason.getExtnId().getValue());
        assertArrayEquals(new byte[] {0x0a, 1, 1}, (byte[]) reason.getExtnValue().getValue());
        assertEquals(BigInteger.valueOf(7), ((RevokedCertificate) revoked.elementAt(1)).getUserCertificate().getValue());
        assertArrayEquals(der, crl.getEncoded());

        Certificate2 cert = new Certificate2("x509");
        cert.decode(Files.readAllBytes(certFile.toPath()));
        BasicConstraints bc = new BasicConstraints("bc");
        bc.decode(cert.getExtensionValue("2.5.29.19"));
        assertEquals(Boolean.TRUE, bc.getCA().getValue());
        assertEquals(BigInteger.valueOf(3), bc.getPathLenConstraint().getValue());
        CRLDistributionPoints points = new CRLDistributionPoints("cdp");
        points.decode(cert.getExtensionValue("2.5.29.31"));
        DistributionPoint point = (DistributionPoint) ((Vector) points.getValue()).elementAt(0);
        Asn1Element fullName = (Asn1Element) point.getDistributionPoint().getValue();
        dorlato.asn1.x509.GeneralName name = (dorlato.asn1.x509.GeneralName) ((Vector) fullName.getValue()).elementAt(0);
        assertEquals("http://a/c", ((Asn1Element) name.getValue()).getValue());
    }

    @Test
    public void readsAnAttributeCertificate() throws Exception {
        GeneralNames aa = new GeneralNames(new GeneralName(new X500Name("CN=AA,C=KR")));
        V2AttributeCertificateInfoGenerator gen = new V2AttributeCertificateInfoGenerator();
        gen.setHolder(new Holder(new IssuerSerial(aa, new ASN1Integer(42))));
        gen.setIssuer(new AttCertIssuer(new V2Form(aa)));
        gen.setSerialNumber(new ASN1Integer(7));
        org.bouncycastle.asn1.x509.AlgorithmIdentifier alg = new org.bouncycastle.asn1.x509.AlgorithmIdentifier(
                new ASN1ObjectIdentifier(SHA256_RSA), DERNull.INSTANCE);
        gen.setSignature(alg);
        gen.setStartDate(new ASN1GeneralizedTime(new Date(0)));
        gen.setEndDate(new ASN1GeneralizedTime(new Date(1000000000000L)));
        gen.addAttribute(new Attribute(new ASN1ObjectIdentifier("2.5.4.72"), new DERSet(new DERUTF8String("admin"))));
        byte[] der = new org.bouncycastle.asn1.x509.AttributeCertificate(gen.generateAttributeCertificateInfo(), alg,
                new DERBitString(new byte[] {1, 2, 3})).getEncoded("DER");

        dorlato.attrcert.AttributeCertificate ac = new dorlato.attrcert.AttributeCertificate("ac");
        ac.decode(der);
        dorlato.attrcert.AttributeCertificateInfo info = ac.getInfo();
        assertEquals(BigInteger.ONE, info.getVersion().getValue());
        assertEquals(BigInteger.valueOf(7), info.getSerialNumber().getValue());
        assertEquals(BigInteger.valueOf(42), info.getHolder().getBaseCertificateID().getSerial().getValue());
        assertEquals(SHA256_RSA, info.getSignature().getOid().getValue());
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) ac.getSignatureValue().getValue());
        Asn1AttributeSet role = (Asn1AttributeSet) ((Vector) info.getAttributes().getValue()).elementAt(0);
        assertEquals("2.5.4.72", role.getType().getValue());
        Asn1UTF8String value = new Asn1UTF8String("v");
        value.decode((byte[]) ((Asn1Element) ((Vector) role.getValues().getValue()).elementAt(0)).getValue());
        assertEquals("admin", value.getValue());
    }
}
