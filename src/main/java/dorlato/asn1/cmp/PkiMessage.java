/*
 * Top-level PKI message SEQUENCE: a PkiHeader followed by a body held as a TagReader. getEncoded
 * clears and re-adds both, so the objects given to setHeader or setBody are the ones encoded.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.Sequence;

public class PkiMessage extends Sequence {
    private PkiHeader header;
    private TagReader body;

    public PkiMessage(String name) {
        super(name);
        this.header = new PkiHeader("header");
        this.body = new TagReader("body");
        this.addFields();
    }

    public void setHeader(PkiHeader header) {
        this.header = header;
    }

    /**
     * Tags the body in place, context-specific in tag mode 2, and passes the same tag number to
     * setIndex, so tag and index stay equal.
     */
    public void setBody(TagReader body, int tagNumber) {
        this.body = body;
        this.body.setTagMode(2);
        this.body.setTagClass(CLASS_CONTEXT_SPECIFIC);
        this.body.setTagNumber(tagNumber);
        this.body.setIndex(tagNumber);
    }

    @Override
    public byte[] getEncoded() {
        super.clearComponents();
        this.addFields();
        return super.getEncoded();
    }

    public TagReader getBody() {
        return this.body;
    }

    public PkiHeader getHeader() {
        return this.header;
    }

    protected void addFields() {
        super.addComponent(this.header);
        super.addComponent(this.body);
    }
}
