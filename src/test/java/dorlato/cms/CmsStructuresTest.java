package dorlato.cms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.Asn1AttributeSet;
import dorlato.asn1.x509.Asn1OidAttribute;
import dorlato.asn1.x509.DistinguishedNameBuilder;
import dorlato.asn1.x509.SerialNumber2;
import dorlato.asn12.Asn1Any;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.ObjectId;
import dorlato.asn12.OctetString;

import java.math.BigInteger;
import java.util.Vector;

import org.junit.Test;

public class CmsStructuresTest {
    private static final String DATA = "1.2.840.113549.1.7.1";

    private static IssuerAndSerial issuerAndSerial(String name) {
        DistinguishedNameBuilder dn = new DistinguishedNameBuilder("issuer");
        dn.parseDn("CN=CA,O=Org,C=KR");
        IssuerAndSerial ias = new IssuerAndSerial(name);
        ias.setIssuer(dn.getRdnSequence());
        ias.setSerialNumber(new SerialNumber2("serialNumber", "12345"));
        return ias;
    }

    private static OctetString octets(String name, String content) {
        OctetString os = new OctetString(name);
        os.setValue(content.getBytes());
        return os;
    }

    @Test
    public void signedEnvelopedAndEncryptedDataRoundTrip() {
        SignerInfo si = new SignerInfo("si");
        si.setVersion(new ExtendedInteger("version", "1"));
        si.setSid(issuerAndSerial("sid"));
        si.setDigestAlgorithm(AlgorithmIdentifier.create("digestAlgorithm", "2.16.840.1.101.3.4.2.1"));
        si.setSignatureAlgorithm(AlgorithmIdentifier.create("signatureAlgorithm", "1.2.840.113549.1.1.1"));
        si.setSignature(octets("signature", "\1\2\3"));
        AttributeSet2 attrs = new AttributeSet2("signedAttrs");
        Asn1AttributeSet contentType = new Asn1AttributeSet("ct");
        contentType.setType(new Asn1OidAttribute("type", "1.2.840.113549.1.9.3"));
        contentType.getValues().addElement(new Asn1Any("av", new ObjectId("x", DATA).getEncoded()));
        attrs.addElement(contentType);
        si.setSignedAttrs(attrs);
        SignerInfos sis = new SignerInfos("sis");
        sis.addComponent(si);
        SignedData sd = new SignedData("sd");
        sd.setVersion(new ExtendedInteger("version", "1"));
        sd.getDigestAlgorithms().addElement(AlgorithmIdentifier.create("ai", "2.16.840.1.101.3.4.2.1"));
        ContentInfo2 eci = new ContentInfo2("encapContentInfo");
        eci.setContentType(new ContentTypeId("eContentType", DATA));
        eci.setContent(octets("eContent", "hi"));
        sd.setEncapContentInfo(eci);
        sd.setSis(new Asn1Any("sis", sis.getEncoded()));

        byte[] der = sd.getEncoded();
        SignedData sd2 = new SignedData("sd");
        sd2.decode(der.clone());
        assertArrayEquals(der, sd2.getEncoded());
        assertEquals(DATA, sd2.getEncapContentInfo().getContentType().getValue());
        assertArrayEquals("hi".getBytes(), (byte[]) sd2.getEncapContentInfo().getContent().getValue());
        SignerInfos sis2 = new SignerInfos("sis");
        sis2.decode((byte[]) sd2.getSis().getValue());
        SignerInfo si2 = (SignerInfo) ((Vector) sis2.getValue()).elementAt(0);
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) si2.getSignature().getValue());
        assertEquals(BigInteger.valueOf(12345), si2.getSid().getSerialNumber().getValue());
        assertEquals("CN=CA,O=Org,C=KR", DistinguishedNameBuilder.formatDn(si2.getSid().getIssuer()));
        assertEquals(1, ((Vector) si2.getSignedAttrs().getValue()).size());

        RecipientInfo ri = new RecipientInfo("ri");
        ri.setVersion(new ExtendedInteger("version", "0"));
        ri.setRid(issuerAndSerial("rid"));
        ri.setKeyEncryptionAlgorithm(AlgorithmIdentifier.create("keyEncryptionAlgorithm", "1.2.840.113549.1.1.1"));
        ri.setEncryptedKey(octets("encryptedKey", "\7\7\7"));
        RecipientInfos ris = new RecipientInfos("recipientInfos");
        ris.addElement(ri);
        EncryptedContentInfo content = new EncryptedContentInfo("encryptedContentInfo");
        content.setContentType(new ContentTypeId("contentType", DATA));
        content.setContentEncryptionAlgorithm(AlgorithmIdentifier.create("contentEncryptionAlgorithm", "1.2.410.200004.1.4"));
        content.setEncryptedContent(octets("encryptedContent", "\1\2\3\4"));
        EnvelopedData ed = new EnvelopedData("ed");
        ed.setVersion(new ExtendedInteger("version", "0"));
        ed.setRecipientInfos(ris);
        ed.setEncryptedContentInfo(content);

        der = ed.getEncoded();
        EnvelopedData ed2 = new EnvelopedData("ed");
        ed2.decode(der.clone());
        assertArrayEquals(der, ed2.getEncoded());
        RecipientInfo ri2 = (RecipientInfo) ((Vector) ed2.getRecipientInfos().getValue()).elementAt(0);
        assertArrayEquals(new byte[] {7, 7, 7}, (byte[]) ri2.getEncryptedKey().getValue());
        assertArrayEquals(new byte[] {1, 2, 3, 4}, (byte[]) ed2.getEncryptedContentInfo().getEncryptedContent().getValue());

        EncryptedData enc = new EncryptedData("enc");
        enc.setVersion(new ExtendedInteger("version", "0"));
        enc.setEncryptedContentInfo(content);
        der = enc.getEncoded();
        EncryptedData enc2 = new EncryptedData("enc");
        enc2.decode(der.clone());
        assertArrayEquals(der, enc2.getEncoded());
        assertEquals("1.2.410.200004.1.4",
                enc2.getEncryptedContentInfo().getContentEncryptionAlgorithm().getOid().getValue());
    }
}
