/*
 * Holds an RSA modulus and public exponent, built either from the two numbers or by decoding an
 * encoded key through dorlato.keys.RSAPublicKey, and getEncoded runs that path in reverse. The
 * algorithm name is fixed as "RSA".
 */
package dorlato.jce.provider.rsa;


import dorlato.asn12.ExtendedInteger;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

/** RSA public key. */
public final class RSAPublicKeyDorlato implements RSAPublicKey {
    private static final long serialVersionUID = 1001L;

    private final BigInteger modulus;

    private final BigInteger publicExponent;

    /**
     * Values are stored as given, without checks.
     */
    public RSAPublicKeyDorlato(BigInteger modulus, BigInteger publicExponent) {
        this.modulus = modulus;
        this.publicExponent = publicExponent;
    }

    /**
     * Both numbers are read from the decoded structure's fields and cast to BigInteger.
     */
    public RSAPublicKeyDorlato(byte[] encodedRsaPublicKey) {
        dorlato.keys.RSAPublicKey rpubk = new dorlato.keys.RSAPublicKey("rpubk");
        rpubk.decode(encodedRsaPublicKey);

        this.modulus = (BigInteger) rpubk.getModulus().getValue();
        this.publicExponent = (BigInteger) rpubk.getPublicExponent().getValue();
    }

    @Override
    public String getAlgorithm() {
        return "RSA";
    }

    @Override
    public byte[] getEncoded() {
        // A new structure is encoded on each call; any failure becomes an unchecked
        // RuntimeException.
        try {
            dorlato.keys.RSAPublicKey rpubk = new dorlato.keys.RSAPublicKey("rpubk");
            rpubk.setModulus(new ExtendedInteger("n", modulus));
            rpubk.setPublicExponent(new ExtendedInteger("e", publicExponent));
            return rpubk.encode();
        } catch (Exception e) {
            throw new RuntimeException("PANIC");
        }
    }

    @Override
    public String getFormat() {
        return "Examplesoft";
    }

    @Override
    public BigInteger getModulus() {
        return modulus;
    }

    @Override
    public BigInteger getPublicExponent() {
        return publicExponent;
    }
}
