/*
 * Performs RSA and SEED operations in-process, and serves as the fallback RemoteCrypto uses when
 * no socket is available or the remote exchange fails. Each method catches any exception, prints
 * it and returns null, or false when verifying, so callers must treat those values as failure.
 */
package dorlato.crypto;

import dorlato.jce.provider.rsa.RSAPublicKeyDorlato;
import dorlato.xcrypto.Cipher;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LocalCrypto {


    /**
     * Decrypts the whole input under the given private key in a single RSA doFinal call.
     */
    public static byte[] rsaDecrypt(PrivateKey privateKey, byte[] cipherText){
        try {
            Cipher rsa = Cipher.getInstance("RSA");
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            return rsa.doFinal(cipherText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Despite its name, cipherText is the data to encrypt. pkey must be an X.509
     * SubjectPublicKeyInfo encoding; its modulus and exponent are rebuilt into an
     * RSAPublicKeyDorlato before the Cipher is initialized.
     */
    public static byte[] rsaEncrypt(byte[] cipherText, byte[] pkey){
       try {

            X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(pkey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(pubKeySpec);

           RSAPublicKeyDorlato pub = new RSAPublicKeyDorlato(((RSAPublicKey) publicKey).getModulus(), ((RSAPublicKey) publicKey).getPublicExponent());

           Cipher rsa = Cipher.getInstance("RSA");
            rsa.init(Cipher.ENCRYPT_MODE, pub);


            return rsa.doFinal(cipherText);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    final static boolean DEBUG = false;

    /**
     * Always uses SEED in CBC mode, and code alone picks direction and padding: 14 and 15 encrypt
     * and decrypt without padding, while 16 and 17 do the same with PKCS5. Any other code returns
     * null, as does any failure, which also prints the code.
     */
    static byte[] seedCipher(int code, byte[] password, byte[] ivSpec, byte[] data) {

        byte[] clear = null;
        Cipher cipher;
        try {
            SecretKeySpec skeyspec = new SecretKeySpec(password, "SEED");

            IvParameterSpec ivSpc = new IvParameterSpec(ivSpec);



            switch (code) {

                case RemoteCrypto.SEED_ENCRYPT_PKCS5:
                    cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, skeyspec, ivSpc);

                    return cipher.doFinal(data);

                case RemoteCrypto.SEED_ENCRYPT_NO_PADDING:
                    cipher = Cipher.getInstance("SEED/CBC/NoPadding");
                    cipher.init(Cipher.ENCRYPT_MODE, skeyspec, ivSpc);
                    return cipher.doFinal(data);

                case RemoteCrypto.SEED_DECRYPT_NO_PADDING:
                    cipher = Cipher.getInstance("SEED/CBC/NoPadding");
                    cipher.init(Cipher.DECRYPT_MODE, skeyspec, ivSpc);
                    return cipher.doFinal(data);

                case RemoteCrypto.SEED_DECRYPT_PKCS5:
                    cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, skeyspec, ivSpc);
                    return cipher.doFinal(data);

                default:
            }

        } catch (Exception e) {

            System.out.println("failed: " + code);
            e.printStackTrace();
        }
        return clear;

    }

    /**
     * Signs data with SHA-1 and PKCS#1 RSA from a named provider, using the given private key.
     */
    static byte[] rsaSign(PrivateKey byptr, byte[] data) {
        try {
            Signature rsahash = Signature.getInstance("SHA-1/RSA/PKCS#1", "DorlaTo");

            rsahash.initSign(byptr);

            rsahash.update(data);
            return rsahash.sign();
        } catch (Exception e) {
            System.out.println("failed");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses pube as an X.509 public key and checks the signature over data with SHA1withRSA from
     * a named provider.
     */
    static boolean verifySignature(byte[] pube, byte[] data, byte[] signature) {
        try {

            X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(pube);
            PublicKey publicKey = null;

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(pubKeySpec);

            Signature rsahash = Signature.getInstance("SHA1withRSA", "DorlaToJCE");

            rsahash.initVerify(publicKey);
            rsahash.update(data);

            return rsahash.verify(signature);
        } catch (Exception e) {
            System.out.println("failed");
            e.printStackTrace();
        }

        return false;

    }

    static PrivateKey getPrivateKey(int len) {
        return null;
    }
}
