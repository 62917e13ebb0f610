package com.dalleria.mvaccine.crypto;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

// An RSA public key read from its SubjectPublicKeyInfo bytes.
public class RsaPublicKey {
    public final PublicKey key;

    public RsaPublicKey(byte[] spki) throws DerParseException {
        try {
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(spki));
        } catch (Exception e) {
            throw new DerParseException(e.getMessage());
        }
    }

    // String-hiding helper: the hidden values were emptied, so it hands back the text it is given.
    public static String unscramble(String s) {
        return s;
    }
}
