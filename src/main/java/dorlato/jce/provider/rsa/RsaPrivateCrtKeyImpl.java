package dorlato.jce.provider.rsa;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.interfaces.RSAPrivateCrtKey;

/**
 * RSA private key with its CRT values, read from a PKCS#1 RSAPrivateKey encoding.
 */
public final class RsaPrivateCrtKeyImpl implements RSAPrivateCrtKey {

    private static final long serialVersionUID = 1L;

    private final org.bouncycastle.asn1.pkcs.RSAPrivateKey k;
    private final byte[] encoded;

    public RsaPrivateCrtKeyImpl(byte[] pkcs1) {
        this.encoded = pkcs1.clone();
        this.k = org.bouncycastle.asn1.pkcs.RSAPrivateKey.getInstance(pkcs1);
    }

    public RsaPrivateCrtKeyImpl(InputStream in) {
        this(readAll(in));
    }

    private static byte[] readAll(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return out.toByteArray();
    }

    public BigInteger getModulus() { return k.getModulus(); }
    public BigInteger getPublicExponent() { return k.getPublicExponent(); }
    public BigInteger getPrivateExponent() { return k.getPrivateExponent(); }
    public BigInteger getPrimeP() { return k.getPrime1(); }
    public BigInteger getPrimeQ() { return k.getPrime2(); }
    public BigInteger getPrimeExponentP() { return k.getExponent1(); }
    public BigInteger getPrimeExponentQ() { return k.getExponent2(); }
    public BigInteger getCrtCoefficient() { return k.getCoefficient(); }
    public String getAlgorithm() { return "RSA"; }
    public String getFormat() { return "PKCS#1"; }
    public byte[] getEncoded() { return encoded.clone(); }
}
