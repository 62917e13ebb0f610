/*
 * A SEQUENCE OF RevokedCertificate entries whose encoding is computed once and cached.
 */
package dorlato.asn1.x509;

import dorlato.asn12.SequenceOf;

public class RevokedCertificates extends SequenceOf {
    byte[] encoded;

    public RevokedCertificates(String name) {
        super(name, new RevokedCertificate("RevokeCertificate"));
    }

    @Override
    public byte[] getEncoded() {
        // Returns the cached array when present; setEncoded can preset it or reset it to null to
        // force a fresh encoding.
        return this.encoded != null ? this.encoded : (this.encoded = super.getEncoded());
    }

    public void setEncoded(byte[] encoded) {
        this.encoded = encoded;
    }
}
