package dorlato.jce.provider.keystore;

import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Reads a PKCS#12 (PFX) file through Bouncy Castle's PKCS12 key store. A key entry is handed out
 * as a list: the PKCS#1 RSAPrivateKey encoding, then the bits of the key's random-number attribute
 * (1.2.410.200004.10.1.1.3), or null when the key carries none.
 */
public class BTWPKCS12KeyStore {

    private static final String RANDOM_NUMBER_OID = "1.2.410.200004.10.1.1.3";

    private final Provider provider;
    private KeyStore store;
    private char[] password;

    public BTWPKCS12KeyStore(Provider provider) {
        this.provider = provider != null ? provider : new BouncyCastleProvider();
    }

    public void engineLoad(InputStream in, char[] password) throws IOException {
        try {
            store = KeyStore.getInstance("PKCS12", provider);
            store.load(in, password);
            this.password = password == null ? null : password.clone();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
    }

    public Enumeration engineAliases() {
        try {
            return store.aliases();
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public Object engineGetKey(String alias, char[] keyPassword) {
        try {
            Key key = store.getKey(alias, keyPassword != null ? keyPassword : password);
            if (key == null) {
                return null;
            }
            PrivateKeyInfo info = PrivateKeyInfo.getInstance(key.getEncoded());
            List pair = new ArrayList(2);
            pair.add(info.parsePrivateKey().toASN1Primitive().getEncoded());
            pair.add(randomNumber(info.getAttributes()));
            return pair;
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    private static byte[] randomNumber(ASN1Set attrs) {
        if (attrs == null) {
            return null;
        }
        for (int i = 0; i < attrs.size(); i++) {
            Attribute attr = Attribute.getInstance(attrs.getObjectAt(i));
            if (RANDOM_NUMBER_OID.equals(attr.getAttrType().getId())) {
                return ASN1BitString.getInstance(attr.getAttrValues().getObjectAt(0)).getOctets();
            }
        }
        return null;
    }

    public Certificate engineGetCertificate(String alias) {
        try {
            return store.getCertificate(alias);
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public Certificate[] engineGetCertificateChain(String alias) {
        try {
            return store.getCertificateChain(alias);
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
