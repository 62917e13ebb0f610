/*
 * Encodes a digest algorithm identifier followed by the digest, registered in that order by init
 * in the constructor.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Sequence;

public class DigestInfo extends Sequence {
    private SignatureAlgorithmIdentifier digestAlgorithm;
    private SimpleContainer digest;

    public DigestInfo(String name) {
        super(name);
        this.digestAlgorithm = new SignatureAlgorithmIdentifier("digestAlgorithm");
        this.digest = new SimpleContainer("digest");
        this.init();
    }

    public void setDigest(SimpleContainer digest) {
        this.digest = digest;
    }

    public void setDigestAlgorithm(SignatureAlgorithmIdentifier digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    public SignatureAlgorithmIdentifier getDigestAlgorithm() {
        return this.digestAlgorithm;
    }

    /**
     * No getEncoded override re-runs init, so setDigest and setDigestAlgorithm replace only the
     * fields, not the components already registered.
     */
    protected void init() {
        super.addComponent(this.digestAlgorithm);
        super.addComponent(this.digest);
    }

    public SimpleContainer getDigest() {
        return this.digest;
    }
}
