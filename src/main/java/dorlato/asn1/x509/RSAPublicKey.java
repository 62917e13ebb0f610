/*
 * Encodes an RSA public key as a sequence of modulus then public exponent, both ExtendedInteger.
 */
package dorlato.asn1.x509;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Sequence;

public class RSAPublicKey extends Sequence {
    private ExtendedInteger modulus;
    private ExtendedInteger publicExponent;

    public RSAPublicKey(String name) {
        super(name);
        this.modulus = new ExtendedInteger("modulus");
        this.publicExponent = new ExtendedInteger("publicExponent");
        this.init();
    }

    @Override
    public byte[] getEncoded() {
        super.clearComponents();
        this.init();
        return super.getEncoded();
    }

    public void setModulus(ExtendedInteger modulus) {
        this.modulus = modulus;
    }

    public void setPublicExponent(ExtendedInteger publicExponent) {
        this.publicExponent = publicExponent;
    }

    /**
     * init runs from the constructor and again on each encoding, so the objects that
     * setModulus and setPublicExponent installed are the ones encoded.
     */
    protected void init() {
        super.addComponent(this.modulus);
        super.addComponent(this.publicExponent);
    }

    public ExtendedInteger getModulus() {
        return this.modulus;
    }

    public ExtendedInteger getPublicExponent() {
        return this.publicExponent;
    }
}
