package dorlato.codec;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * An RSA public key of another provider's class, read again from its X.509 encoding.
 */
final class RsaPublicKeyWrapper implements RSAPublicKey {

    private static final long serialVersionUID = 1L;

    private final RSAPublicKey key;

    RsaPublicKeyWrapper(PublicKey pubkey) {
        try {
            key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pubkey.getEncoded()));
        } catch (Exception e) {
            throw new IllegalArgumentException("not an RSA public key: " + e);
        }
    }

    public BigInteger getModulus() { return key.getModulus(); }
    public BigInteger getPublicExponent() { return key.getPublicExponent(); }
    public String getAlgorithm() { return "RSA"; }
    public String getFormat() { return "X.509"; }
    public byte[] getEncoded() { return key.getEncoded(); }
}
