/*
 * SEQUENCE holding one CertOrEncCert component. Both constructors create a fresh default choice,
 * and the no-argument one uses the name "certifiedKeyPair". getEncoded re-registers the current
 * field, so a choice swapped in by the setter is the one encoded.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.Sequence;

public class CertifiedKeyPair extends Sequence {
    private CertOrEncCert certOrEncCert;

    public CertifiedKeyPair() {
        super("certifiedKeyPair");
        this.certOrEncCert = new CertOrEncCert("certOrEncCert");
        this.addFields();
    }

    public CertifiedKeyPair(String name) {
        super(name);
        this.certOrEncCert = new CertOrEncCert("certOrEncCert");
        this.addFields();
    }

    /**
     * Tags the passed choice in place with the context-specific class, tag mode 2 and the caller's
     * tag number; for example, 0 gives [0].
     */
    public void setCertOrEncCert(CertOrEncCert certOrEncCert, int tagNumber) {
        this.certOrEncCert = certOrEncCert;
        this.certOrEncCert.setTagMode(2);
        this.certOrEncCert.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.certOrEncCert.setTagNumber(tagNumber);
    }

    @Override
    public byte[] getEncoded() {
        super.clearComponents();
        this.addFields();
        return super.getEncoded();
    }

    public CertOrEncCert getCertOrEncCert() {
        return this.certOrEncCert;
    }

    protected void addFields() {
        super.addComponent(this.certOrEncCert);
    }
}
