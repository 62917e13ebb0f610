/*
 * Models the signed body of an X.509 certificate as an ASN.1 SEQUENCE of ten components, with the
 * last three optional. Encodings are cached: decode keeps the input bytes, and getEncoded returns
 * those bytes or the first encoding it built. The setters do not clear the cache. To make field
 * changes show in the output after a decode or an earlier encoding, call setEncoded(null) first.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Sequence;
import dorlato.keys.SubjectPublicKeyInfo;

public class TbsCertificate
	extends Sequence {

	private Version version;
	private SerialNumber2 serialNumber;
	private AlgorithmIdentifier signature;
	private CachedRdnSequence issuer;
	private Validity validity;
	private CachedRdnSequence subject;
	private SubjectPublicKeyInfo subjectPublicKeyInfo;

	private SignatureValue issuerUniqueId;
	private SignatureValue subjectUniqueId;
	private ExtensionSequence extensions;
	
	private byte[] encoded;

	public TbsCertificate() {
		this("tBSCertificate");
	}

	public TbsCertificate(final String name) {
		super(name);
		
		version = new Version("version");
		serialNumber = new SerialNumber2("serialNumber");
		signature = new AlgorithmIdentifier("signature");
		issuer = new CachedRdnSequence("issuer");
		validity = new Validity("validity");
		subject = new CachedRdnSequence("subject");
		subjectPublicKeyInfo = new SubjectPublicKeyInfo(
				"subjectPublicKeyInfo");

		issuerUniqueId = new SignatureValue("issuerUniqueID");

		subjectUniqueId = new SignatureValue("subjectUniqueID");

		extensions = new ExtensionSequence("extensions");
		defineComponents();
	}

	public void setSubjectUniqueId(final SignatureValue subjectUniqueId) {
		this.subjectUniqueId = subjectUniqueId;
	}

	public void setExtensions(final ExtensionSequence extensions) {
		this.extensions = extensions;
	}

	public void setValidity(final Validity validity) {
		this.validity = validity;
	}

	public void setVersion(final Version version) {
		this.version = version;
	}

	public void setSubject(final CachedRdnSequence subject) {
		this.subject = subject;
	}

	public void setSubjectPublicKeyInfo(
			final SubjectPublicKeyInfo subjectPublicKeyInfo) {
		this.subjectPublicKeyInfo = subjectPublicKeyInfo;
	}
	
	/**
	 * Keeps the exact input bytes, so re-encoding a decoded body returns them unchanged instead of
	 * rebuilding them from the parsed fields.
	 */
	@Override
	public void decode(byte[] val) {				
		super.decode(val);
		encoded = val;
	}

	public void setIssuerUniqueId(final SignatureValue issuerUniqueId) {
		this.issuerUniqueId = issuerUniqueId;
	}

	public void setIssuer(final CachedRdnSequence issuer) {
		this.issuer = issuer;
	}

	public void setSerialNumber(final SerialNumber2 v) {
		serialNumber = v;
	}

	public void setSignature(final AlgorithmIdentifier signature) {
		this.signature = signature;
	}
	
	/**
	 * A cached value wins. Otherwise the component list is rebuilt from the current fields, so
	 * objects passed to setters are the ones encoded, and the result is stored for later calls.
	 */
	@Override
	public byte[] getEncoded() {
		if (encoded != null) return encoded;		
		super.clearComponents();
		defineComponents();
		encoded = super.getEncoded();
		return encoded;
	}
	
	public void setEncoded(byte[] val) {
		encoded = val;
	}	

	public ExtensionSequence getExtensions() {
		return extensions;
	}

	public Version getVersion() {
		return version;
	}

	public Validity getValidity() {
		return validity;
	}

	public SubjectPublicKeyInfo getSubjectPublicKeyInfo() {
		return subjectPublicKeyInfo;
	}

	public SignatureValue getSubjectUniqueId() {
		return subjectUniqueId;
	}

	public CachedRdnSequence getSubject() {
		return subject;
	}

	public CachedRdnSequence getIssuer() {
		return issuer;
	}

	/**
	 * The issuer name built again from its RDNs, so it encodes from the decoded values rather
	 * than from the bytes it was read from.
	 */
	public CachedRdnSequence getIssuerAlt() {
		CachedRdnSequence alt = new CachedRdnSequence("issuer");
		java.util.Vector rdns = (java.util.Vector) issuer.getValue();
		for (int i = 0; i < rdns.size(); ++i) {
			alt.addComponent((dorlato.asn12.Asn1Element) rdns.elementAt(i));
		}
		return alt;
	}

	public SignatureValue getIssuerUniqueId() {
		return issuerUniqueId;
	}

	/**
	 * The components are added in the order they are written. The version is tagged [0] with mode
	 * 2; the unique ids are optional, tagged [1] and [2] with mode 1; the extensions are optional,
	 * tagged [3] with mode 2. The constructor calls this too, so a fresh object starts with no
	 * cached encoding.
	 */
	protected void defineComponents() {

		super.addComponent(version);
		version.setTagMode(2);
		version.setTagClass(CLASS_CONTEXT_SPECIFIC);
		version.setTagNumber(0);

		super.addComponent(serialNumber);
		super.addComponent(signature);
		super.addComponent(issuer);
		super.addComponent(validity);
		super.addComponent(subject);
		super.addComponent(subjectPublicKeyInfo);

		super.addComponent(issuerUniqueId);
		issuerUniqueId.setOptional(true);
		issuerUniqueId.setTagMode(1);
		issuerUniqueId.setTagClass(CLASS_CONTEXT_SPECIFIC);
		issuerUniqueId.setTagNumber(1);

		super.addComponent(subjectUniqueId);
		subjectUniqueId.setOptional(true);
		subjectUniqueId.setTagMode(1);
		subjectUniqueId.setTagClass(CLASS_CONTEXT_SPECIFIC);
		subjectUniqueId.setTagNumber(2);

		super.addComponent(extensions);
		extensions.setOptional(true);
		extensions.setTagMode(2);
		extensions.setTagClass(CLASS_CONTEXT_SPECIFIC);
		extensions.setTagNumber(3);

		// Clearing here lets getEncoded store the fresh encoding right after the rebuild.
		encoded = null;
	}

	public SerialNumber2 getSerialNumber() {
		return serialNumber;
	}

	public AlgorithmIdentifier getSignature() {
		return signature;
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		return signature;
	}

	public SerialNumber2 getSerial() {
		return serialNumber;
	}

}
