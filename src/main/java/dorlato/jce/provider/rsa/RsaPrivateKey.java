package dorlato.jce.provider.rsa;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;

/**
 * RSA private key from its modulus and exponent, or from a PKCS#8 encoding.
 */
public final class RsaPrivateKey implements RSAPrivateKey {

    private static final long serialVersionUID = 1L;

    private final RSAPrivateKey key;

    public RsaPrivateKey(BigInteger modulus, BigInteger privateExponent) {
        try {
            key = (RSAPrivateKey) KeyFactory.getInstance("RSA")
                    .generatePrivate(new RSAPrivateKeySpec(modulus, privateExponent));
        } catch (Exception e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    public RsaPrivateKey(byte[] pkcs8) {
        try {
            key = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
        } catch (Exception e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    public BigInteger getModulus() {
        return key.getModulus();
    }

    public BigInteger getPrivateExponent() {
        return key.getPrivateExponent();
    }

    public String getAlgorithm() {
        return "RSA";
    }

    public String getFormat() {
        return "PKCS#8";
    }

    public byte[] getEncoded() {
        return key.getEncoded();
    }
}
