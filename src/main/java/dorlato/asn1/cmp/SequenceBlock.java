package dorlato.asn1.cmp;

import dorlato.asn1.x509.Certificate2;
import dorlato.asn12.Sequence;
import dorlato.asn12.SequenceOf;

/**
 * Builds a SEQUENCE of an optional caPubs certificate list, tagged with tag number 1 and tag mode
 * 1, followed by a required response list whose element template is a SequenceEntry named "cr".
 * The no-argument constructor names it "crm". getEncoded re-adds the current lists so that
 * replacements are encoded with the same settings.
 */
public class SequenceBlock extends Sequence {
	private SequenceOf caPubs = new SequenceOf("caPubs", new Certificate2("caCert"));
	private SequenceOf response = new SequenceOf("response", new SequenceEntry("cr"));

	public SequenceBlock() {
		super("crm");
		initFields();
	}

	public SequenceBlock(String string) {
		super(string);
		initFields();
	}

	@Override
	public byte[] getEncoded() {
		super.clearComponents();
		initFields();
		return super.getEncoded();
	}

	public void setCaPubs(SequenceOf caPubs2) {
		this.caPubs = caPubs2;
	}

	public void setResponse(SequenceOf response2) {
		this.response = response2;
	}

	public SequenceOf getCaPubs() {
		return this.caPubs;
	}

	public SequenceOf getResponse() {
		return this.response;
	}

	protected void initFields() {
		super.addComponent(this.caPubs);
		this.caPubs.setOptional(true);
		this.caPubs.setTagMode(1);
		this.caPubs.setTagClass(CLASS_CONTEXT_SPECIFIC);
		// Tag number 1 is used even though no component in this sequence takes tag number 0.
		this.caPubs.setTagNumber(1);
		super.addComponent(this.response);
	}
}
