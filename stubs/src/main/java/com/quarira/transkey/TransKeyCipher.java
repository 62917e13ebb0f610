/*
 * Stand-in for the secure-keypad SDK's TransKeyCipher (the SDK is not served by any registry).
 * The keypad's input is carried as hex of SEED/ECB/PKCS7 under the 16-byte secure key
 * (BouncyCastle's SEED engine). DEC_WORD, the SDK's decoding of the keypad views' hidden
 * key tables, is not rebuilt: it refuses.
 */
package com.quarira.transkey;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public class TransKeyCipher {
    private final String algorithm;
    private byte[] secureKey;

    public TransKeyCipher(String algorithm) {
        if (!"SEED".equals(algorithm)) {
            throw new IllegalArgumentException("unsupported cipher: " + algorithm);
        }
        this.algorithm = algorithm;
    }

    public void setSecureKey(byte[] key) {
        this.secureKey = key;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String encrypt(byte[] plain) throws Exception {
        byte[] out = run(true, plain);
        StringBuilder sb = new StringBuilder();
        for (byte b : out) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public boolean getDecryptCipherData(String cipherHex, byte[] result) {
        try {
            byte[] in = new byte[cipherHex.length() / 2];
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) Integer.parseInt(cipherHex.substring(i * 2, i * 2 + 2), 16);
            }
            byte[] plain = run(false, in);
            if (plain.length < result.length) {
                return false;
            }
            System.arraycopy(plain, 0, result, 0, result.length);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private byte[] run(boolean encrypt, byte[] in) throws Exception {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SEEDEngine());
        cipher.init(encrypt, new KeyParameter(secureKey));
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int len = cipher.processBytes(in, 0, in.length, out, 0);
        len += cipher.doFinal(out, len);
        byte[] done = new byte[len];
        System.arraycopy(out, 0, done, 0, len);
        return done;
    }

    public static int DEC_WORD(int word) {
        throw new UnsupportedOperationException("secure keypad key tables are hidden by the SDK and are not decoded here");
    }
}
