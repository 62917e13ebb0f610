package dorlato.asn1.cmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.DistinguishedNameBuilder;
import dorlato.asn1.x509.GeneralName;
import dorlato.asn1.x509.SimpleContainer;
import dorlato.asn12.Asn1Any;
import dorlato.asn12.Asn1Element;
import dorlato.asn12.Asn1Object;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Ia5String;
import dorlato.asn12.ObjectId;
import dorlato.asn12.OctetString;

import java.math.BigInteger;
import java.util.Vector;

import org.junit.Test;

public class PkiMessageTest {

    private static OctetString octets(String name, byte[] b) {
        OctetString os = new OctetString(name);
        os.setValue(b);
        return os;
    }

    private static GeneralName rfc822(String name, String value) {
        Ia5String ia5 = new Ia5String("");
        ia5.setValue(value);
        GeneralName gn = new GeneralName(name);
        gn.setChosen(ia5);
        return gn;
    }

    /** A header protected by password-based MAC (PBM), as the client builds it. */
    private static PkiHeader header() {
        PkiHeader h = new PkiHeader("header");
        h.setProtocolVersion(new ExtendedInteger("pvno", "2"));
        h.setSender(rfc822("sender", "user"), 1);
        h.setRecipient(rfc822("recipient", "ca"), 1);
        PbmParameter pbm = new PbmParameter("pbm");
        pbm.setSalt(octets("salt", new byte[] {1, 2, 3, 4}));
        pbm.setOwf(AlgorithmIdentifier.create("owf", "1.3.14.3.2.26"));
        pbm.setIterationCount(new ExtendedInteger("iterationCount", "1024"));
        pbm.setMac(AlgorithmIdentifier.create("mac", "1.3.6.1.5.5.8.1.2"));
        AlgorithmIdentifier protection = new AlgorithmIdentifier("protectionAlg");
        protection.setAlgorithm(new ObjectId("algorithm", "1.2.840.113533.7.66.13"));
        protection.setParameters(new Asn1Any("parameters", pbm.getEncoded()));
        h.setProtectionAlg(protection);
        SimpleContainer kid = new SimpleContainer("senderKID");
        kid.setValue("ref".getBytes());
        h.setSenderKID(kid);
        h.setTransactionId(octets("transactionID", new byte[] {9, 9}));
        h.setSenderNonce(octets("senderNonce", new byte[16]));
        return h;
    }

    /** Encodes a PKIMessage with the given body and decodes it into a new one. */
    private static Decoder roundTrip(int tag, Asn1Object content) {
        content.getEncoded();
        TagReader body = new TagReader("body");
        body.setBody(content);
        Decoder message = new Decoder("PKIMessage");
        message.setHeader(header());
        message.setBody(body, tag);
        PayloadBlock mac = new PayloadBlock("protection");
        mac.setValue(new byte[] {5, 5, 5});
        message.setProtection(mac);

        Decoder decoded = new Decoder();
        decoded.decode(message.getEncoded());
        PkiHeader h = decoded.getHeader();
        assertEquals(BigInteger.valueOf(2), h.getPvno().getValue());
        assertEquals("user", ((Asn1Element) h.getSender().getValue()).getValue());
        assertArrayEquals(new byte[] {9, 9}, (byte[]) h.getTransactionID().getValue());
        assertArrayEquals("ref".getBytes(), (byte[]) h.getSenderKID().getValue());
        PbmParameter pbm = new PbmParameter("pbm");
        pbm.decode((byte[]) h.getProtectionAlg().getParameters().getValue());
        assertEquals(BigInteger.valueOf(1024), pbm.getIterationCount().getValue());
        assertEquals("1.3.6.1.5.5.8.1.2", pbm.getMac().getOid().getValue());
        assertArrayEquals(new byte[] {5, 5, 5}, (byte[]) decoded.getProtection().getValue());
        assertEquals(tag, decoded.getBody().getTag());
        return decoded;
    }

    @Test
    public void bodiesSurviveEncodeAndDecode() {
        // ir [0]: one request whose template names the subject [5]
        DistinguishedNameBuilder dn = new DistinguishedNameBuilder("subject");
        dn.parseDn("CN=User,O=Org,C=KR");
        byte[] name = dn.getRdnSequence().getEncoded();
        byte[] subject = new byte[name.length + 2];
        subject[0] = (byte) 0xa5;
        subject[1] = (byte) name.length;
        System.arraycopy(name, 0, subject, 2, name.length);
        CertTemplate template = new CertTemplate("certTemplate");
        template.setSubject(new Asn1Any("subject", subject));
        CertRequest request = new CertRequest("certReq");
        request.setCertReqId(new ExtendedInteger("certReqId", "7"));
        request.setCertTemplate(template);
        CertReqMessage msg = new CertReqMessage();
        msg.setCertReq(request);
        CertReqMessages ir = new CertReqMessages("ir");
        ir.addComponent(msg);
        CertReqMessages ir2 = (CertReqMessages) roundTrip(0, ir).getBody().getElement(0);
        CertRequest request2 = ((CertReqMessage) ((Vector) ir2.getValue()).elementAt(0)).getCertReq();
        assertEquals(BigInteger.valueOf(7), request2.getCertReqId().getValue());
        assertArrayEquals(subject, (byte[]) request2.getCertTemplate().getSubject().getValue());

        // rr [11]: revoke serial 77
        CertTemplate details = new CertTemplate("certDetails");
        details.setSerialNumber(new ExtendedInteger("serialNumber", "77"));
        RevDetails revocation = new RevDetails();
        revocation.setCertDetails(details);
        RevDetailsList rr = new RevDetailsList("rr");
        rr.addComponent(revocation);
        RevDetailsList rr2 = (RevDetailsList) roundTrip(11, rr).getBody().getElement(11);
        assertEquals(BigInteger.valueOf(77),
                ((RevDetails) ((Vector) rr2.getValue()).elementAt(0)).getCertDetails().getSerialNumber().getValue());

        // genm [21]: one InfoTypeAndValue
        NamedEntry info = new NamedEntry();
        info.setOid(new ObjectId("infoType", "1.3.6.1.5.5.7.4.4"));
        InfoTypeAndValueList genm = new InfoTypeAndValueList("genm");
        genm.addComponent(info);
        InfoTypeAndValueList genm2 = (InfoTypeAndValueList) roundTrip(21, genm).getBody().getElement(21);
        assertEquals("1.3.6.1.5.5.7.4.4", ((NamedEntry) ((Vector) genm2.getValue()).elementAt(0)).getInfoType().getValue());

        // error [23]: status rejection, error code 5
        IntegerField status = new IntegerField("status");
        status.setValue("2");
        ElementValue statusInfo = new ElementValue("pKIStatusInfo");
        statusInfo.setStatus(status);
        PkiStatusReply error = new PkiStatusReply("error");
        error.setPKIStatusInfo(statusInfo);
        error.setErrorCode(new ExtendedInteger("errorCode", "5"));
        PkiStatusReply error2 = (PkiStatusReply) roundTrip(23, error).getBody().getElement(23);
        assertEquals(BigInteger.valueOf(2), error2.getPKIStatusInfo().getStatus().getValue());
        assertEquals(BigInteger.valueOf(5), error2.getErrorCode().getValue());

        // pkiconf [19]: the fixed NULL body
        roundTrip(19, new ConfirmContent("conf"));
    }

    @Test
    public void aHeaderWithTheExtraFieldsLeavesTheOrderOfOtherHeaders() {
        new PkiHeader("header", true);
        PkiHeader h = new PkiHeader("header");
        h.setProtocolVersion(new ExtendedInteger("pvno", "2"));
        h.setSender(rfc822("sender", "user"), 1);
        h.setRecipient(rfc822("recipient", "ca"), 1);
        h.setTransactionId(octets("transactionID", new byte[] {9, 9}));
        // pvno, sender [1], recipient [1], then transactionID [4]
        assertArrayEquals(new byte[] {0x30, 0x13, 0x02, 0x01, 0x02, (byte) 0x81, 0x04, 'u', 's', 'e', 'r',
                (byte) 0x81, 0x02, 'c', 'a', (byte) 0xa4, 0x04, 0x04, 0x02, 0x09, 0x09}, h.getEncoded());
    }

    @Test
    public void aGeneralizedTimeIsTheGeneralTimeAlternative() {
        TimeValue time = new TimeValue("notAfter");
        byte[] date = "20500101000000Z".getBytes();
        byte[] der = new byte[date.length + 2];
        der[0] = 0x18;
        der[1] = (byte) date.length;
        System.arraycopy(date, 0, der, 2, date.length);
        time.decode(der);
        assertEquals("generalTime", ((Asn1Element) time.getValue()).getName());
    }
}
