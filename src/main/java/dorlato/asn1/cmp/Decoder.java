package dorlato.asn1.cmp;

import dorlato.asn12.Sequence;
import dorlato.asn12.SequenceOf;

/**
 * Assembles a four-part SEQUENCE: header, body, an optional protection bit string tagged 0 and an
 * optional extraCerts list tagged 1. The body tag is not fixed here. setBody stamps a tag number
 * chosen by the caller onto the reader it receives. getEncoded re-adds the current objects so that
 * replacements made through setters are encoded.
 */
public class Decoder extends Sequence {
	private PkiHeader header = new PkiHeader("header");
	private TagReader body = new TagReader("body");
	private PayloadBlock protection = new PayloadBlock("protection");
	private SequenceOf extraCerts = new SequenceOf("extraCerts");

	public Decoder() {
		this("PKIMessage");
	}

	public Decoder(String str) {
		super(str);
		initFields();
	}

	public void setProtection(PayloadBlock protect) {
		this.protection = protect;
	}

	public void setHeader(PkiHeader head) {
		this.header = head;
	}

	/**
	 * The caller's tagReader is changed in place to tag mode 2, class 0x80, with address as the
	 * tag number and the choice's index; for example, address 3 gives tag number 3.
	 */
	public void setBody(TagReader tagReader, int address) {
		this.body = tagReader;
		this.body.setTagMode(2);
		this.body.setTagClass(CLASS_CONTEXT_SPECIFIC);
		this.body.setTagNumber(address);
		this.body.setIndex(address);
	}

	@Override
	public byte[] getEncoded() {
		// Rebuilding drops the components added earlier and gives a replacement protection or
		// extraCerts object its optional flag and tags again.
		super.clearComponents();
		initFields();
		return super.getEncoded();
	}

	public void setExtraCerts(SequenceOf extraCerts2) {
		this.extraCerts = extraCerts2;
	}

	public SequenceOf getExtraCerts() {
		return this.extraCerts;
	}

	public TagReader getBody() {
		return this.body;
	}

	public PkiHeader getHeader() {
		return this.header;
	}

	public PayloadBlock getProtection() {
		return this.protection;
	}

	protected void initFields() {
		super.addComponent(this.header);
		// initFields sets no tag on body, so the tag comes only from setBody; the default
		// TagReader created in the field initializer gets none.
		super.addComponent(this.body);
		super.addComponent(this.protection);
		this.protection.setOptional(true);
		this.protection.setTagMode(2);
		this.protection.setTagClass(CLASS_CONTEXT_SPECIFIC);
		this.protection.setTagNumber(0);
		super.addComponent(this.extraCerts);
		this.extraCerts.setOptional(true);
		this.extraCerts.setTagMode(2);
		this.extraCerts.setTagClass(CLASS_CONTEXT_SPECIFIC);
		this.extraCerts.setTagNumber(1);
	}
}
