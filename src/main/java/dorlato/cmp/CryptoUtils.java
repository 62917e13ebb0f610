/*
 * Wraps JCA and dorlato.xcrypto calls for RSA encryption, decryption and signing, DES-OFB
 * decryption, and a DES-CBC MAC whose key comes from repeated SHA hashing of salt and secret.
 * Every method catches any exception, prints its stack trace and returns false or null instead of
 * throwing, so callers must check the result. printMacOfFile drives computeMac from command-line
 * style arguments, and the two IV arrays are shared by the DES methods.
 */
package dorlato.cmp;

import dorlato.util.BytesUtil;
import dorlato.util.HexUtil;

import java.io.FileInputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPrivateCrtKeySpec;

import javax.crypto.spec.DESKeySpec;

public class CryptoUtils {

    /**
     * Eight zero bytes, one DES block, used as the CBC IV in computeMac.
     */
    static final byte[] zeroIv = new byte[8];
    /**
     * Eight bytes in the platform charset, the fixed IV for desOfbDecrypt; decryption only matches
     * data encrypted with this same IV.
     */
    static final byte[] defaultIv = "01234567".getBytes();

    /**
     * Expects args[0] as a file path and args[1] as the key text; the buffer is sized by
     * available() and filled by one read, then MACed with an empty salt and two hashing rounds.
     */
    public static final void printMacOfFile(String[] args) {
        try {
            String fileName = args[0];
            String keyValue = args[1];
            FileInputStream in = new FileInputStream(fileName);
            byte[] content = new byte[in.available()];
            in.read(content);
            in.close();
            byte[] mac = computeMac(content, keyValue.getBytes(), "".getBytes(), 2);
            System.out.println("MAC: " + HexUtil.dumpString(mac));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A false result covers both a signature that does not match and any error during setup or
     * verification.
     */
    public static boolean verifySignature(PublicKey publicKey, byte[] content, byte[] signature) {
        try {
            Signature sig = Signature.getInstance("");
            sig.initVerify(publicKey);
            sig.update(content);
            return sig.verify(signature);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when the cipher cannot be created or decryption fails, for example with a wrong
     * key or malformed data.
     */
    public static byte[] rsaDecrypt(PrivateKey privateKey, byte[] data) {
        byte[] result = null;
        try {
            dorlato.xcrypto.Cipher cipher = dorlato.xcrypto.Cipher.getInstance("RSA");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, privateKey);
            result = cipher.doFinal(data);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    public static byte[] rsaEncrypt(PublicKey publicKey, byte[] data) {
        byte[] result = null;
        try {
            dorlato.xcrypto.Cipher cipher = dorlato.xcrypto.Cipher.getInstance("RSA");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, publicKey);
            result = cipher.doFinal(data);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * DESKeySpec takes the first 8 bytes of keyValue and throws if fewer are given; OFB with
     * NoPadding yields output the same length as the input.
     */
    public static byte[] desOfbDecrypt(byte[] data, byte[] keyValue) {
        byte[] result = null;
        try {
            DESKeySpec desKeySpec = new DESKeySpec(keyValue);
            javax.crypto.SecretKeyFactory skf = javax.crypto.SecretKeyFactory.getInstance("DES");
            javax.crypto.SecretKey secretKey = skf.generateSecret(desKeySpec);
            javax.crypto.spec.IvParameterSpec iv = new javax.crypto.spec.IvParameterSpec(
                    defaultIv);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/OFB/NoPadding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey, iv);
            result = cipher.doFinal(data);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    public static byte[] computeMac(byte[] input, byte[] secret, byte[] salt, int iterations) {
        byte[] mac = null;
        try {
            // MD step
            MessageDigest messageDigest = MessageDigest.getInstance("SHA");
            byte[]        saltWithSecret = BytesUtil.add(salt, secret);
            byte[]        sdd = saltWithSecret;

            // Each round digests the previous output, so with iterations 2 the key material is
            // SHA(SHA(combined)); with 0 the combined bytes pass through unhashed.
            for (int i = 0; i < iterations; i++) {
                messageDigest.update(sdd);
                sdd = messageDigest.digest();
            }

            // Cuts the digest to 8 bytes for the DES key; DESKeySpec needs at least 8.
            sdd         = BytesUtil.subBytes(sdd, 0, 8);
            
            // MAC step
            DESKeySpec desKeySpec = new DESKeySpec(sdd);
            javax.crypto.SecretKeyFactory skf = javax.crypto.SecretKeyFactory.getInstance("DES");
            javax.crypto.SecretKey secretKey = skf.generateSecret(desKeySpec);
            javax.crypto.spec.IvParameterSpec iv = new javax.crypto.spec.IvParameterSpec(zeroIv);
            // padLength is always 1 to 8, never 0: 13 input bytes get 3 zero bytes (16 total), 16
            // get a full extra block (24), and an empty input becomes one zero block.
            int padLength = 8 - input.length % 8;
            byte[] paddedData = new byte[input.length + padLength];
            System.arraycopy(input, 0, paddedData, 0, input.length);
            for (int i = 0;i < padLength; i++)
                paddedData[input.length+i] = 0;
            
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/NoPadding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secretKey, iv);
            mac = cipher.doFinal(paddedData);
            // In CBC each block is chained into the next, so the last 8-byte block depends on all
            // input and serves as the MAC.
            mac = BytesUtil.subBytes(mac, mac.length-8);
            return mac;  
        } catch (Exception e) {
            e.printStackTrace();
            return mac;
        }
    }

    public static byte[] rsaSign(PrivateKey privateKey, byte[] content) {
        byte[] result = null;
        try {
            // Anything other than an RSAPrivateCrtKey throws ClassCastException here, caught below
            // and giving null; the CRT parts are copied into a new key built by the default RSA
            // KeyFactory, which then signs.
            RSAPrivateCrtKey key = (RSAPrivateCrtKey) privateKey;
            RSAPrivateCrtKeySpec keySpec = new RSAPrivateCrtKeySpec(key.getModulus(), key
                    .getPublicExponent(), key.getPrivateExponent(), key.getPrimeP(), key
                    .getPrimeQ(), key.getPrimeExponentP(), key.getPrimeExponentQ(), key
                    .getCrtCoefficient());
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey keyToSign = keyFactory.generatePrivate(keySpec);
            Signature signature = Signature.getInstance("");
            signature.initSign(keyToSign);
            signature.update(content);
            result = signature.sign();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Unlike rsaSign, passes the key unchanged to dorlato.xcrypto.Signature.
     */
    public static byte[] xcryptoSign(PrivateKey privateKey, byte[] content) {
        byte[] result = null;
        try {
            dorlato.xcrypto.Signature signature = dorlato.xcrypto.Signature.getInstance("");
            signature.initSign(privateKey);
            signature.update(content);
            result = signature.sign();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }
}
