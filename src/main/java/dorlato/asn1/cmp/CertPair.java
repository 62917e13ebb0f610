/*
 * Holds three Certificate2 fields in a fixed SEQUENCE order: oldWithNew, newWithOld, newWithNew.
 * Setters swap the certificate objects. getEncoded re-adds whichever objects are current before
 * encoding.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.x509.Certificate2;
import dorlato.asn12.Sequence;

public class CertPair extends Sequence {
	private Certificate2 oldWithNew = new Certificate2("oldWithNew");
	private Certificate2 newWithOld = new Certificate2("newWithOld");
	private Certificate2 newWithNew = new Certificate2("newWithNew");

	public CertPair(String str) {
		super(str);
		initFields();
	}

	public void setOldWithNew(Certificate2 oldwithnew2) {
		this.oldWithNew = oldwithnew2;
	}

	public void setNewWithNew(Certificate2 newwithnew2) {
		this.newWithNew = newwithnew2;
	}

	public void setNewWithOld(Certificate2 cert) {
		this.newWithOld = cert;
	}

	@Override
	public byte[] getEncoded() {
		// Without the clear, each call would add the three certificates again on top of the
		// earlier ones. Without the re-add, a certificate set after construction would not be
		// encoded.
		super.clearComponents();
		initFields();
		return super.getEncoded();
	}

	public Certificate2 getNewWithNew() {
		return this.newWithNew;
	}

	public Certificate2 getOldWithNew() {
		return this.oldWithNew;
	}

	protected void initFields() {
		super.addComponent(this.oldWithNew);
		super.addComponent(this.newWithOld);
		super.addComponent(this.newWithNew);
	}

	public Certificate2 getNewWithOld() {
		return this.newWithOld;
	}
}
