/*
 * Stand-in for the crypto library's own JCA providers, which cannot be had: LocalCrypto asks for
 * "DorlaTo" (signature "SHA-1/RSA/PKCS#1") and "DorlaToJCE" ("SHA1withRSA") by name, and
 * EnvelopTool4cms asks JCA for the cipher "DES-EDE". Each provider hands these on to Bouncy
 * Castle's SHA1withRSA signature and DESede cipher (its modes and paddings). register() adds both
 * names; the app's Application calls it when it starts.
 */
package dorlato.jce.stub;

import java.security.Provider;
import java.security.Security;

public final class DorlaToProvider extends Provider {

    private DorlaToProvider(String name) {
        super(name, 1.0, "SHA1withRSA and DES-EDE over Bouncy Castle");
        put("Signature.SHA1withRSA", "org.bouncycastle.jcajce.provider.asymmetric.rsa.DigestSignatureSpi$SHA1");
        put("Alg.Alias.Signature.SHA-1/RSA/PKCS#1", "SHA1withRSA");
        put("Cipher.DES-EDE", "org.bouncycastle.jcajce.provider.symmetric.DESede$ECB");
    }

    /** Adds the providers "DorlaTo" and "DorlaToJCE" where they are not yet. */
    public static void register() {
        for (String name : new String[] {"DorlaTo", "DorlaToJCE"}) {
            if (Security.getProvider(name) == null) {
                Security.addProvider(new DorlaToProvider(name));
            }
        }
    }
}
