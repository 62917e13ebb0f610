package dorlato.sslsign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import dorlato.CaSignedKey;
import dorlato.codec.KeyManagerRegistry;
import dorlato.crypto.util.CertListLoader;
import dorlato.crypto.util.Util;

import java.io.File;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The NPKI certificate manager and the certificate list over SD card and app memory. */
@RunWith(RobolectricTestRunner.class)
public class CertManagerTest {

    @After
    public void tearDown() {
        CertManager.getInstance().clear();
        CertManager.getInstance().setLoginCertListInfo(null);
    }

    private static CertListLoader.CertListInfo[] list(Context ctx) {
        CertListLoader loader = new CertListLoader(ctx, Environment.getExternalStorageDirectory() + "/NPKI");
        loader.loadPublicCertList(ctx, true);
        return loader.certListInfo;
    }

    @Test
    public void saveListCheckChangeLoadSignMoveAndDelete() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // a CA-issued certificate: its Authority Key Identifier is read when the key is loaded
        CaSignedKey user = new CaSignedKey("CN=홍길동,O=yessign,C=KR");
        X509Certificate cert = user.cert;
        byte[] pkcs1 = PrivateKeyInfo.getInstance(user.key.getEncoded()).parsePrivateKey()
                .toASN1Primitive().getEncoded();
        String dir = Environment.getExternalStorageDirectory() + "/NPKI/yessign/USER/cn=홍길동,o=yessign,c=KR";
        CertManager cm = CertManager.getInstance();

        // save on the SD card, then list it
        cm.saveCert(ctx, dir + "/", cert.getEncoded(), CertManager.MEDIA_SD);
        cm.savePrivateKey(ctx, dir + "/", pkcs1, new byte[20], "old-pw".getBytes(), CertManager.MEDIA_SD);
        CertListLoader.CertListInfo[] infos = list(ctx);
        assertEquals(1, infos.length);
        assertEquals("홍길동", infos[0].subjectCn);
        assertEquals(dir, infos[0].szBasePath);

        // the password: a wrong one fails, a change takes
        cm.setLoginCertListInfo(infos[0]);
        assertFalse(cm.checkPasswordExt(ctx, "wrong".getBytes()));
        assertTrue(cm.changePasswordExt(ctx, "old-pw".getBytes(), "new-pw".getBytes()));
        assertFalse(cm.checkPasswordExt(ctx, "old-pw".getBytes()));
        assertTrue(cm.checkPasswordExt(ctx, "new-pw".getBytes()));

        // load the key and sign with it
        assertFalse(cm.loadKeyManagerExt(ctx, dir, "old-pw".getBytes(), CertManager.MEDIA_SD));
        assertTrue(cm.loadKeyManagerExt(ctx, dir, "new-pw".getBytes(), CertManager.MEDIA_SD));
        byte[] p7 = Base64.getDecoder().decode(SignManager.p7sign("pay 5".getBytes()));
        ASN1Sequence sd = ASN1Sequence.getInstance(
                ASN1TaggedObject.getInstance(ASN1Sequence.getInstance(p7).getObjectAt(1)).getExplicitBaseObject());
        ASN1Sequence signer = ASN1Sequence.getInstance(ASN1Set.getInstance(sd.getObjectAt(4)).getObjectAt(0));
        Signature v = Signature.getInstance("SHA256withRSA");
        v.initVerify(cert);
        v.update(ASN1Set.getInstance(ASN1TaggedObject.getInstance(signer.getObjectAt(3)), false).getEncoded("DER"));
        assertTrue(v.verify(ASN1OctetString.getInstance(signer.getObjectAt(5)).getOctets()));

        // move into app memory, delete from the SD card: the list now comes from memory
        assertTrue(cm.moveToAPP(ctx, dir));
        assertTrue(cm.deleteCertificateExt(ctx));
        assertFalse(new File(dir).exists());
        infos = list(ctx);
        assertEquals(1, infos.length);
        assertEquals(CertManager.MEDIA_MEM, infos[0].szCertStore);
        assertNotNull(Util.loadListAndroidMem(ctx, CertManager.MEDIA_MEM_FILE).get(dir + "/signPri.key"));

        // and back to the SD card
        assertTrue(cm.moveToSD(ctx, dir));
        assertArrayEquals(cert.getEncoded(), Util.loadFile(dir + "/signCert.der"));
        cm.setLoginCertListInfo(infos[0]);
        assertTrue(cm.deleteCertificateExt(ctx));
        assertEquals(1, list(ctx).length);
    }

    @Test
    public void listReloadedAfterACertificateIsSavedShowsIt() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        CertListLoader loader = new CertListLoader(ctx, Environment.getExternalStorageDirectory() + "/NPKI");
        assertEquals(0, loader.certListInfo.length);

        CaSignedKey user = new CaSignedKey("CN=홍길동,O=yessign,C=KR");
        byte[] pkcs1 = PrivateKeyInfo.getInstance(user.key.getEncoded()).parsePrivateKey()
                .toASN1Primitive().getEncoded();
        String dir = Environment.getExternalStorageDirectory() + "/NPKI/yessign/USER/cn=홍길동,o=yessign,c=KR";
        CertManager cm = CertManager.getInstance();
        cm.saveCert(ctx, dir + "/", user.cert.getEncoded(), CertManager.MEDIA_SD);
        cm.savePrivateKey(ctx, dir + "/", pkcs1, new byte[20], "pw".getBytes(), CertManager.MEDIA_SD);

        assertEquals(1, loader.loadPublicCertList(ctx, true));
        assertEquals(1, loader.certListInfo.length);
        assertEquals("홍길동", loader.certListInfo[0].subjectCn);
    }
}
