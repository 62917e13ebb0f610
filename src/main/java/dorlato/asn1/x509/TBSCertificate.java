/*
 * Models the signed body of a certificate as a sequence of version, serial number, signature
 * algorithm, issuer, validity, subject, public key info, two optional unique IDs and optional
 * extensions. The constructors create defaults and init registers them in this fixed order,
 * attaching the context tags on version and the trailing optional parts. Decoding fills the
 * registered objects; getEncoded clears and rebuilds the list from the current fields once and
 * caches the bytes, and setEncoded lets callers supply or drop that cache. Certificate3 reads the
 * extensions part as a Vector of extensions.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Asn1Any;
import dorlato.asn12.Sequence;

public class TBSCertificate extends Sequence {
    private Version version;
    private SerialNumber2 serialNumber;
    private AlgorithmIdentifier signature;
    private CachedRdnSequence issuer;
    private Validity validity;
    private CachedRdnSequence subject;
    private Asn1Any subjectPublicKeyInfo;
    private SignatureValue issuerUniqueID;
    private SignatureValue subjectUniqueID;
    private Asn1Any extensions;
    /**
     * Cached encoding shared by getEncoded and setEncoded; null means the next getEncoded encodes
     * again.
     */
    private byte[] encoded;

    public TBSCertificate(String name) {
        super(name);
        this.version = new Version("version");
        this.serialNumber = new SerialNumber2("serialNumber");
        this.signature = new AlgorithmIdentifier("signature");
        this.issuer = new CachedRdnSequence("issuer");
        this.validity = new Validity("validity");
        this.subject = new CachedRdnSequence("subject");
        this.subjectPublicKeyInfo = new Asn1Any("subjectPublicKeyInfo");
        this.issuerUniqueID = new SignatureValue("issuerUniqueID");
        this.subjectUniqueID = new SignatureValue("subjectUniqueID");
        this.extensions = new Asn1Any("extensions");
        this.init();
    }

    public TBSCertificate() {
        super("tBSCertificate");
        this.version = new Version("version");
        this.serialNumber = new SerialNumber2("serialNumber");
        this.signature = new AlgorithmIdentifier("signature");
        this.issuer = new CachedRdnSequence("issuer");
        this.validity = new Validity("validity");
        this.subject = new CachedRdnSequence("subject");
        this.subjectPublicKeyInfo = new Asn1Any("subjectPublicKeyInfo");
        this.issuerUniqueID = new SignatureValue("issuerUniqueID");
        this.subjectUniqueID = new SignatureValue("subjectUniqueID");
        this.extensions = new Asn1Any("extensions");
        this.init();
    }

    /**
     * Setters replace only the field; until getEncoded rebuilds the list, decoding and encoding
     * still use the previously registered object, and a non-null cache hides the change.
     */
    public void setValidity(Validity validity) {
        this.validity = validity;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public void setSubjectUniqueID(SignatureValue subjectUniqueID) {
        this.subjectUniqueID = subjectUniqueID;
    }

    public void setSerialNumber(SerialNumber2 serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setIssuerUniqueID(SignatureValue issuerUniqueID) {
        this.issuerUniqueID = issuerUniqueID;
    }

    public void setSubject(CachedRdnSequence subject) {
        this.subject = subject;
    }

    public void setExtensions(Asn1Any extensions) {
        this.extensions = extensions;
    }

    public void setIssuer(CachedRdnSequence issuer) {
        this.issuer = issuer;
    }

    public void setSubjectPublicKeyInfo(Asn1Any subjectPublicKeyInfo) {
        this.subjectPublicKeyInfo = subjectPublicKeyInfo;
    }

    public void setSignature(AlgorithmIdentifier signature) {
        this.signature = signature;
    }

    @Override
    public byte[] getEncoded() {
        // A cached array always wins, even one supplied through setEncoded, so it must be set back
        // to null for later changes to show.
        if (this.encoded != null) {
            return this.encoded;
        } else {
            // clearComponents before init keeps the ten parts from being registered twice.
            super.clearComponents();
            this.init();
            this.encoded = super.getEncoded();
            return this.encoded;
        }
    }

    public void setEncoded(byte[] encoded) {
        this.encoded = encoded;
    }

    public Asn1Any getExtensions() {
        return this.extensions;
    }

    public Version getVersion() {
        return this.version;
    }

    public Validity getValidity() {
        return this.validity;
    }

    public SignatureValue getSubjectUniqueID() {
        return this.subjectUniqueID;
    }

    public CachedRdnSequence getSubject() {
        return this.subject;
    }

    public CachedRdnSequence getIssuer() {
        return this.issuer;
    }

    public SignatureValue getIssuerUniqueID() {
        return this.issuerUniqueID;
    }

    protected void init() {
        super.addComponent(this.version);
        // version uses tagging mode 2 with tag number 0 in the context-specific
        // class and is not marked optional here.
        this.version.setTaggingMode(2);
        this.version.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.version.setTagNumber(0);
        super.addComponent(this.serialNumber);
        super.addComponent(this.signature);
        super.addComponent(this.issuer);
        super.addComponent(this.validity);
        super.addComponent(this.subject);
        super.addComponent(this.subjectPublicKeyInfo);
        super.addComponent(this.issuerUniqueID);
        this.issuerUniqueID.setOptional(true);
        // The unique IDs use tagging mode 1 with tag numbers 1 and 2; as adjacent optional parts
        // of the same type, these distinct tags are what separate them.
        this.issuerUniqueID.setTaggingMode(1);
        this.issuerUniqueID.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.issuerUniqueID.setTagNumber(1);
        super.addComponent(this.subjectUniqueID);
        this.subjectUniqueID.setOptional(true);
        this.subjectUniqueID.setTaggingMode(1);
        this.subjectUniqueID.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.subjectUniqueID.setTagNumber(2);
        super.addComponent(this.extensions);
        this.extensions.setOptional(true);
        // extensions uses the same tagging mode as version, with tag number 3.
        this.extensions.setTaggingMode(2);
        this.extensions.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.extensions.setTagNumber(3);
        // Resetting here means every init, including the constructor's, leaves the cache empty.
        this.encoded = null;
    }

    public SerialNumber2 getSerialNumber() {
        return this.serialNumber;
    }

    public Asn1Any getSubjectPublicKeyInfo() {
        return this.subjectPublicKeyInfo;
    }

    public AlgorithmIdentifier getSignature() {
        return this.signature;
    }
}
