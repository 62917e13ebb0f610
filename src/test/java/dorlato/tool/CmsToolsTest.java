package dorlato.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import dorlato.CaSignedKey;
import dorlato.jce.stub.DorlaToProvider;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.BeforeClass;
import org.junit.Test;

/** The CMS tools sign, verify, envelop and open with a certificate and a password-encrypted key. */
public class CmsToolsTest {

    private static CaSignedKey user;
    private static byte[] cert;
    private static byte[] signPri;

    @BeforeClass
    public static void makeKeyAndCert() throws Exception {
        // the platform's Bouncy Castle provider, which Android has built in
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        DorlaToProvider.register(); // as the app does when it starts
        user = new CaSignedKey("CN=user,O=yessign,C=KR");
        cert = user.cert.getEncoded();
        byte[] pkcs1 = PrivateKeyInfo.getInstance(user.key.getEncoded()).parsePrivateKey()
                .toASN1Primitive().getEncoded();
        signPri = new PBETool("pass1234!".getBytes()).encryptRSAPrivateKey(pkcs1, new byte[20]);
    }

    @Test
    public void signedDataVerifiesAndTamperedDoesNot() throws Exception {
        SignTool4cms signer = SignTool4cms.getInstance("cms_s");
        signer.setSignerCert(cert);
        signer.setSignerKey(signPri, "pass1234!".getBytes());
        signer.setEncapContent("이체 100".getBytes("UTF-8"));
        signer.useSignedAttrs(true);
        signer.useSigningTime(false); // the signing time stops at the emptied UTCTime pattern
        byte[] cms = signer.sign();

        SignTool4cms verifier = SignTool4cms.getInstance("cms_v");
        verifier.setContentInfo(cms);
        assertArrayEquals("이체 100".getBytes("UTF-8"), verifier.getEncapContent());
        assertTrue(verifier.verify());

        // a changed signature fails; changed content no longer matches the signed digest
        byte[] badSig = cms.clone();
        badSig[badSig.length - 1] ^= 1;
        SignTool4cms v2 = SignTool4cms.getInstance("cms_v");
        v2.setContentInfo(badSig);
        assertFalse(v2.verify());
        cms[indexOf(cms, "이체 100".getBytes("UTF-8"))] ^= 1;
        SignTool4cms v3 = SignTool4cms.getInstance("cms_v");
        v3.setContentInfo(cms);
        assertThrows(IllegalArgumentException.class, v3::verify);
    }

    @Test
    public void signedDataWithSigningRandomVerifies() throws Exception {
        byte[] random = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        SignTool4cms signer = SignTool4cms.getInstance("cms_s");
        signer.setSignerCert(cert);
        signer.setSignerKey(signPri, "pass1234!".getBytes());
        signer.setEncapContent("이체 100".getBytes("UTF-8"));
        signer.useSignedAttrs(true);
        signer.useSigningTime(false);
        signer.useSigningRandom(random);
        byte[] cms = signer.sign();

        assertTrue(indexOf(cms, random) >= 0);
        SignTool4cms verifier = SignTool4cms.getInstance("cms_v");
        verifier.setContentInfo(cms);
        assertTrue(verifier.verify());
    }

    @Test
    public void envelopedDataOpensWithSeedAndTripleDes() {
        for (String alg : new String[] {EnvelopTool4cms.SEED_CBC, EnvelopTool4cms.DES_EDE_CBC}) {
            EnvelopTool4cms sender = EnvelopTool4cms.getInstance("env-" + alg);
            sender.setContentType("1.2.840.113549.1.7.1");
            sender.setContentEncryptionAlgorithm(alg);
            sender.addRecipientInfo(cert);
            byte[] env = sender.envelop("secret data".getBytes());
            assertTrue(indexOf(env, "secret data".getBytes()) < 0);

            EnvelopTool4cms opener = EnvelopTool4cms.getInstance("open-" + alg);
            opener.setOpenerCert(cert);
            opener.setOpenerKey(signPri, "pass1234!".getBytes());
            assertArrayEquals(alg, "secret data".getBytes(), opener.open(env));
        }
    }

    @Test
    public void envelopedDataOpensForEachOfTwoRecipients() throws Exception {
        CaSignedKey other = new CaSignedKey("CN=other,O=yessign,C=KR");
        byte[] otherPri = new PBETool("pass5678!".getBytes()).encryptRSAPrivateKey(
                PrivateKeyInfo.getInstance(other.key.getEncoded()).parsePrivateKey().toASN1Primitive().getEncoded(),
                new byte[20]);
        EnvelopTool4cms sender = EnvelopTool4cms.getInstance("env-two");
        sender.setContentType("1.2.840.113549.1.7.1");
        sender.setContentEncryptionAlgorithm(EnvelopTool4cms.SEED_CBC);
        sender.addRecipientInfo(cert);
        sender.addRecipientInfo(other.cert.getEncoded());
        byte[] env = sender.envelop("secret data".getBytes());

        EnvelopTool4cms first = EnvelopTool4cms.getInstance("open-first");
        first.setOpenerCert(cert);
        first.setOpenerKey(signPri, "pass1234!".getBytes());
        assertArrayEquals("secret data".getBytes(), first.open(env));
        EnvelopTool4cms second = EnvelopTool4cms.getInstance("open-second");
        second.setOpenerCert(other.cert.getEncoded());
        second.setOpenerKey(otherPri, "pass5678!".getBytes());
        assertArrayEquals("secret data".getBytes(), second.open(env));
    }

    @Test
    public void signAndEnvelopCarriesSeedEncryptedDataForTheRecipient() throws Exception {
        // a 2048-bit recipient
        byte[] p7 = PKCS7Tool.signAndEnvelop(user.cert, user.key, user.cert, "order 7".getBytes());

        // ContentInfo -> [0] SignedAndEnvelopedData: version, recipientInfos, digestAlgs, encryptedContentInfo
        ASN1Sequence sed = ASN1Sequence.getInstance(
                ASN1TaggedObject.getInstance(ASN1Sequence.getInstance(p7).getObjectAt(1)).getExplicitBaseObject());
        ASN1Sequence ri = ASN1Sequence.getInstance(ASN1Set.getInstance(sed.getObjectAt(1)).getObjectAt(0));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, user.key);
        byte[] dek = rsa.doFinal(ASN1OctetString.getInstance(ri.getObjectAt(3)).getOctets());
        ASN1Sequence eci = ASN1Sequence.getInstance(sed.getObjectAt(3));
        byte[] iv = ASN1OctetString.getInstance(ASN1Sequence.getInstance(eci.getObjectAt(1)).getObjectAt(1)).getOctets();
        byte[] enc = ASN1OctetString.getInstance(ASN1TaggedObject.getInstance(eci.getObjectAt(2)), false).getOctets();
        Cipher seed = Cipher.getInstance("SEED/CBC/PKCS5Padding", "BC");
        seed.init(Cipher.DECRYPT_MODE, new SecretKeySpec(dek, "SEED"), new IvParameterSpec(iv));
        assertArrayEquals("order 7".getBytes(), seed.doFinal(enc));
    }

    private static int indexOf(byte[] a, byte[] b) {
        outer:
        for (int i = 0; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
