/*
 * Models an RSA private key as a nine-integer ASN.1 SEQUENCE in the PKCS#1 RSAPrivateKey order:
 * version, modulus n, public exponent e, private exponent d, primes p and q, the two CRT exponents
 * and the CRT coefficient. Each field holds a live component object. A setter swaps that object,
 * and getEncoded rebuilds the component list so the swap takes effect. No default constructor
 * exists, so a name must always be given.
 */
package dorlato.asn1.x509;

public class RsaPrivateKey extends dorlato.asn12.Sequence {
    /**
     * First field of the key; PKCS#1 uses 0 for two-prime keys.
     */
    private Version version = new Version("version");
    private dorlato.asn12.ExtendedInteger modulus = new dorlato.asn12.ExtendedInteger("modulus");
    private dorlato.asn12.ExtendedInteger publicExponent = new dorlato.asn12.ExtendedInteger("publicExponent");
    private dorlato.asn12.ExtendedInteger privateExponent = new dorlato.asn12.ExtendedInteger("privateExponent");
    private dorlato.asn12.ExtendedInteger prime1 = new dorlato.asn12.ExtendedInteger("prime1");
    private dorlato.asn12.ExtendedInteger prime2 = new dorlato.asn12.ExtendedInteger("prime2");
    /**
     * Under PKCS#1, exponent1 is d mod (p-1), exponent2 is d mod (q-1) and coefficient is the
     * inverse of q modulo p; nothing here computes or checks them.
     */
    private dorlato.asn12.ExtendedInteger exponent1 = new dorlato.asn12.ExtendedInteger("exponent1");
    private dorlato.asn12.ExtendedInteger exponent2 = new dorlato.asn12.ExtendedInteger("exponent2");
    private dorlato.asn12.ExtendedInteger coefficient = new dorlato.asn12.ExtendedInteger("coefficient");

    public RsaPrivateKey(String name) {
        super(name);
        this.addComponents();
    }

    @Override
    public byte[] getEncoded() {
        // Clearing first stops repeated calls from registering a second copy of the nine
        // components.
        super.clearComponents();
        this.addComponents();
        return super.getEncoded();
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public void setModulus(dorlato.asn12.ExtendedInteger modulus) {
        this.modulus = modulus;
    }

    public void setPrime1(dorlato.asn12.ExtendedInteger prime1) {
        this.prime1 = prime1;
    }

    public void setExponent2(dorlato.asn12.ExtendedInteger exponent2) {
        this.exponent2 = exponent2;
    }

    public void setPrime2(dorlato.asn12.ExtendedInteger prime2) {
        this.prime2 = prime2;
    }

    public void setPrivateExponent(dorlato.asn12.ExtendedInteger
            privateExponent) {
        this.privateExponent = privateExponent;
    }

    public void setCoefficient(dorlato.asn12.ExtendedInteger coefficient) {
        this.coefficient = coefficient;
    }

    public void setExponent1(dorlato.asn12.ExtendedInteger exponent1) {
        this.exponent1 = exponent1;
    }

    public void setPublicExponent(dorlato.asn12.ExtendedInteger
            publicExponent) {
        this.publicExponent = publicExponent;
    }

    public dorlato.asn12.ExtendedInteger getPrime1() {
        return prime1;
    }

    public dorlato.asn12.ExtendedInteger getModulus() {
        return modulus;
    }

    public dorlato.asn12.ExtendedInteger getPublicExponent() {
        return publicExponent;
    }

    public dorlato.asn12.ExtendedInteger getExponent2() {
        return exponent2;
    }

    public Version getVersion() {
        return version;
    }

    public dorlato.asn12.ExtendedInteger getCoefficient() {
        return coefficient;
    }

    public dorlato.asn12.ExtendedInteger getPrime2() {
        return prime2;
    }

    public dorlato.asn12.ExtendedInteger getPrivateExponent() {
        return privateExponent;
    }

    /**
     * The SEQUENCE carries no field labels, so a reader tells the integers apart only by position;
     * reordering these calls changes what each encoded value means.
     */
    protected void addComponents() {
        super.addComponent(this.version);
        super.addComponent(this.modulus);
        super.addComponent(this.publicExponent);
        super.addComponent(this.privateExponent);
        super.addComponent(this.prime1);
        super.addComponent(this.prime2);
        super.addComponent(this.exponent1);
        super.addComponent(this.exponent2);
        super.addComponent(this.coefficient);
    }

    public dorlato.asn12.ExtendedInteger getExponent1() {
        return exponent1;
    }
}
