package dorlato.sslsign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import dorlato.codec.KeyManagerRegistry;
import dorlato.codeguard.server.SelfSignedCert;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class SignManagerTest {

    @Test
    public void p7signGivesSignedDataThatVerifies() throws Exception {
        X509Certificate cert = registerUser();
        KeyManagerRegistry kr = KeyManagerRegistry.getInstance();

        byte[] msg = "transfer 100".getBytes();
        byte[] p7 = Base64.getDecoder().decode(SignManager.p7sign(msg));

        ASN1Sequence sd = ASN1Sequence.getInstance(
                ASN1TaggedObject.getInstance(ASN1Sequence.getInstance(p7).getObjectAt(1)).getExplicitBaseObject());
        ASN1Sequence signer = ASN1Sequence.getInstance(ASN1Set.getInstance(sd.getObjectAt(4)).getObjectAt(0));
        byte[] attrs = ASN1Set.getInstance(ASN1TaggedObject.getInstance(signer.getObjectAt(3)), false).getEncoded("DER");
        Signature v = Signature.getInstance("SHA256withRSA");
        v.initVerify(cert);
        v.update(attrs);
        assertTrue(v.verify(ASN1OctetString.getInstance(signer.getObjectAt(5)).getOctets()));
        // the signed message digest is the one of the message
        assertTrue(new String(java.util.HexFormat.of().formatHex(attrs))
                .contains(java.util.HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(msg))));
        assertEquals("yessign", kr.getCaOrg());
    }

    @Test
    public void anItemWithoutConsentInfoIsSignedWithoutASignedConsent() throws Exception {
        registerUser();

        JSONArray req = new JSONArray().put(new JSONObject("{'orgCode':'B1','ucpidRequestInfo':"
                + "{'userAgreement':'agree','ispUrlInfo':'https://isp.example','ucpidNonce':'AAECAw',"
                + "'userAgreeInfo':{'realName':true}}}"));
        JSONObject item = SignManager.multiSignForMyData(req).getJSONArray("signedDataList").getJSONObject(0);
        assertEquals("B1", item.getString("orgCode"));
        assertTrue(item.getString("signedPersonInfoReq").length() > 0);
        assertFalse(item.has("signedConsent"));
    }

    @Test
    public void seedEncryptDecryptRoundTrip() {
        String enc = SignManager.encrypt("key", "비밀 text");
        assertNotEquals("", enc);
        assertEquals("비밀 text", SignManager.decrypt("key", enc));
        assertNotEquals("비밀 text", SignManager.decrypt("other", enc));
    }

    // a user key and its certificate in the registry that signs
    private static X509Certificate registerUser() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KeyPair kp = kpg.generateKeyPair();
        X509Certificate cert = SelfSignedCert.create("CN=user,O=yessign,C=KR", kp);
        KeyManagerRegistry kr = KeyManagerRegistry.getInstance();
        kr.setPrivateKey(kp.getPrivate());
        kr.setCertificateChain(new X509Certificate[] {cert});
        return cert;
    }
}
