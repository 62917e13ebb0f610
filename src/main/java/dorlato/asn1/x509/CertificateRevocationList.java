/*
 * Models a certificate revocation list body as an ASN.1 sequence: optional version, signature
 * algorithm, issuer, this and next update times, optional revoked entries and optional extensions.
 * The constructor builds defaults and init registers them in this fixed order with their optional
 * flags and tags; decoding fills these objects and the getters return them. getEncoded encodes
 * once from the current fields and caches the bytes.
 */
package dorlato.asn1.x509;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Sequence;
import dorlato.asn12.UtcTime;

public class CertificateRevocationList extends Sequence {
    private ExtendedInteger version;
    private AlgorithmIdentifier signature;
    private CachedRdnSequence issuer;
    private UtcTime thisUpdate;
    private UtcTime nextUpdate;
    private RevokedCertificates revokedCertificates;
    private ExtensionSequence crlExtensions;
    /**
     * Cached encoding; reset to null by init and filled by the first getEncoded.
     */
    private byte[] encoded;

    public CertificateRevocationList(String name) {
        super(name);
        this.version = new ExtendedInteger("version");
        this.signature = new AlgorithmIdentifier("signature");
        this.issuer = new CachedRdnSequence("issuer");
        this.thisUpdate = new UtcTime("thisUpdate");
        this.nextUpdate = new UtcTime("nextUpdate");
        this.revokedCertificates = new RevokedCertificates("revokedCertificates");
        this.crlExtensions = new ExtensionSequence("crlExtensions");
        this.init();
    }

    /**
     * Setters replace only the field; the registered list and any cached encoding keep the old
     * state, and getEncoded rebuilds them only while the cache is null.
     */
    public void setRevokedCertificates(RevokedCertificates revokedCertificates) {
        this.revokedCertificates = revokedCertificates;
    }

    public void setCrlExtensions(ExtensionSequence crlExtensions) {
        this.crlExtensions = crlExtensions;
    }

    public void setIssuer(CachedRdnSequence issuer) {
        this.issuer = issuer;
    }

    public void setNextUpdate(UtcTime nextUpdate) {
        this.nextUpdate = nextUpdate;
    }

    public void setSignature(AlgorithmIdentifier signature) {
        this.signature = signature;
    }

    public void setThisUpdate(UtcTime thisUpdate) {
        this.thisUpdate = thisUpdate;
    }

    @Override
    public byte[] getEncoded() {
        if (this.encoded != null) {
            return this.encoded;
        } else {
            // Clearing first keeps init from registering every part a second time.
            super.clearComponents();
            this.init();
            this.encoded = super.getEncoded();
            return this.encoded;
        }
    }

    public void setVersion(ExtendedInteger version) {
        this.version = version;
    }

    public CachedRdnSequence getIssuer() {
        return this.issuer;
    }

    public ExtensionSequence getCrlExtensions() {
        return this.crlExtensions;
    }

    public UtcTime getNextUpdate() {
        return this.nextUpdate;
    }

    public RevokedCertificates getRevokedCertificates() {
        return this.revokedCertificates;
    }

    public UtcTime getThisUpdate() {
        return this.thisUpdate;
    }

    public AlgorithmIdentifier getSignature() {
        return this.signature;
    }

    protected void init() {
        super.addComponent(this.version);
        // Only version, nextUpdate, revokedCertificates and crlExtensions are marked optional;
        // signature, issuer and thisUpdate stay required.
        this.version.setOptional(true);
        super.addComponent(this.signature);
        super.addComponent(this.issuer);
        super.addComponent(this.thisUpdate);
        super.addComponent(this.nextUpdate);
        this.nextUpdate.setOptional(true);
        super.addComponent(this.revokedCertificates);
        this.revokedCertificates.setOptional(true);
        super.addComponent(this.crlExtensions);
        this.crlExtensions.setOptional(true);
        // crlExtensions uses tagging mode 2 with tag number 0 in the context-specific class.
        this.crlExtensions.setTaggingMode(2);
        this.crlExtensions.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.crlExtensions.setTagNumber(0);
        this.encoded = null;
    }

    public ExtendedInteger getVersion() {
        return this.version;
    }
}
