package dorlato.cmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import dorlato.CaSignedKey;
import dorlato.cert.Certificate2;
import dorlato.cmp.server.CaServer;
import dorlato.codeguard.server.SelfSignedCert;
import dorlato.sslsign.CertManager;

import java.security.KeyPairGenerator;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The CMP client against the stand-in CA over TCP. */
public class CmpClientTest {

    private CaServer ca;
    private final String caIp = CertManager.CA_IP;
    private final int caPort = CertManager.CA_PORT;

    @Before
    public void setUp() throws Exception {
        ca = new CaServer("127.0.0.1", 0, "Stand-in CA");
        ca.addReference("1234567", "issue-pw");
        ca.setPbmParameters("aaaaabbbbb".getBytes(), 2);
        CertManager.CA_IP = "127.0.0.1";
        CertManager.CA_PORT = ca.getPort();
    }

    @After
    public void tearDown() {
        ca.stop();
        CertManager.CA_IP = caIp;
        CertManager.CA_PORT = caPort;
    }

    private static String issue(String reference) {
        CertManager cm = CertManager.getInstance();
        cm.setIssueInfo(reference, "issue-pw");
        return assertThrows(SecurityException.class, () -> cm.issueCert(null)).getMessage();
    }

    @Test
    public void issueSendsGenmAndReadsGenpUpToThePolicyCertificate() {
        // the genp is parsed (the CA's name is read); the policy certificate is looked up by an
        // info-type OID that the code leaves empty, so the issue stops there
        assertTrue(issue("1234567"), issue("1234567").contains("policyStr: Stand-in CA"));
        assertEquals(Arrays.asList(21, 21), ca.received);

        // an unknown reference number gets the CA's error message
        assertTrue(issue("7654321").startsWith("unknown reference number"));
    }

    @Test
    public void revocationIsAcceptedAndConfirmed() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        Certificate2 cert = new Certificate2(SelfSignedCert.create("CN=user,O=yessign,C=KR",
                kpg.generateKeyPair()).getEncoded());
        CmpClient client = new CmpClient(11, null, "issue-pw".getBytes());
        client.setPbmParameters("aaaaabbbbb".getBytes(), 2);
        client.setExtraCert(cert);
        client.setFailInfo(7);

        SignedDataParser reply = new SignedDataParser(
                client.exchange("127.0.0.1", ca.getPort(), client.encodeMessage()));
        // rp; its status list is not read back: the parser's list (asn1 EntryListBlock) has no element type
        assertEquals(12, reply.getKind());
        assertEquals(Arrays.asList(cert.getSerialNumber()), ca.revoked);

        client.sendMessage(reply);
        for (int i = 0; i < 50 && ca.received.size() < 2; i++) {
            Thread.sleep(20);
        }
        // the pkiconf's body is [19] NULL, which the CA reads
        assertEquals(Arrays.asList(11, 19), ca.received);
    }

    @Test
    public void revocationWithAWrongSecretIsRefused() throws Exception {
        CaSignedKey user = new CaSignedKey("CN=user,O=yessign,C=KR");
        CmpClient client = new CmpClient(11, null, "wrong-pw".getBytes());
        client.setPbmParameters("aaaaabbbbb".getBytes(), 2);
        client.setExtraCert(new Certificate2(user.cert.getEncoded()));

        SignedDataParser reply = new SignedDataParser(
                client.exchange("127.0.0.1", ca.getPort(), client.encodeMessage()));
        assertEquals(23, reply.getKind());
        assertTrue(ca.revoked.isEmpty());
    }

    /** An error message with a free text in its header and one in its body, MAC-protected as the client protects its own. */
    private static byte[] protectedErrorMessage(CmpClient client, String headerText, String bodyText) throws Exception {
        DERSequence header = new DERSequence(new ASN1Encodable[] {new ASN1Integer(2),
                new DERTaggedObject(false, 1, new DERIA5String("ca")), new DERTaggedObject(false, 1, new DERIA5String("")),
                new DERTaggedObject(true, 7, new DERSequence(new DERUTF8String(headerText)))});
        DERTaggedObject body = new DERTaggedObject(true, 23, new DERSequence(new DERSequence(new ASN1Encodable[] {
                new ASN1Integer(2), new DERSequence(new DERUTF8String(bodyText))})));
        byte[] mac = CryptoUtils.computeMac(new DERSequence(new ASN1Encodable[] {header, body}).getEncoded(),
                client.defaultPayload, client.salt, client.iterationCount);
        return new DERSequence(new ASN1Encodable[] {header, body, new DERTaggedObject(true, 0, new DERBitString(mac))})
                .getEncoded();
    }

    @Test
    public void aMessageProtectedWithTheSecretVerifies() throws Exception {
        CmpClient client = new CmpClient(11, null, "issue-pw".getBytes());
        client.setPbmParameters("aaaaabbbbb".getBytes(), 2);
        SignedDataParser reply = new SignedDataParser(protectedErrorMessage(client, "x".repeat(100), "no"));
        assertEquals(23, reply.getKind());
        assertTrue(reply.verifyDigest(client));
    }

    @Test
    public void aMessageWhoseBodyHasAOneByteLongLengthVerifies() throws Exception {
        CmpClient client = new CmpClient(11, null, "issue-pw".getBytes());
        client.setPbmParameters("aaaaabbbbb".getBytes(), 2);
        // the body (an error of 150 characters) has a length of 128 to 255 bytes: 0x81 and one byte
        assertTrue(new SignedDataParser(protectedErrorMessage(client, "ca", "x".repeat(150))).verifyDigest(client));
    }
}
