package dorlato.jce.provider.rsa;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateKey;

/**
 * RSA private key (modulus and private exponent) read from a PKCS#1 RSAPrivateKey encoding.
 */
public final class RSAPrivateKeyDorlato implements RSAPrivateKey {

    private static final long serialVersionUID = 1L;

    private final BigInteger modulus;
    private final BigInteger privateExponent;
    private final byte[] encoded;

    public RSAPrivateKeyDorlato(byte[] pkcs1) {
        org.bouncycastle.asn1.pkcs.RSAPrivateKey k = org.bouncycastle.asn1.pkcs.RSAPrivateKey.getInstance(pkcs1);
        this.modulus = k.getModulus();
        this.privateExponent = k.getPrivateExponent();
        this.encoded = pkcs1.clone();
    }

    public BigInteger getModulus() { return modulus; }
    public BigInteger getPrivateExponent() { return privateExponent; }
    public String getAlgorithm() { return "RSA"; }
    public String getFormat() { return "PKCS#1"; }
    public byte[] getEncoded() { return encoded.clone(); }
}
