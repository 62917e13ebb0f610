/*
 * Pairs a content type identifier with an octet-string payload placed under context tag [0]. The
 * setters only swap the field objects, and encode rebuilds the component list from the current
 * fields before encoding, so those replacements take effect.
 */
package dorlato.cms;

import dorlato.asn12.OctetString;
import dorlato.asn12.Sequence;

public class ContentInfo2 extends Sequence
{
    private ContentTypeId contentType = new ContentTypeId("eContentType");

    private OctetString content = new OctetString("eContent");

    public ContentInfo2(String s)
    {
        super(s);

        initFields();
    }

    public void setContentType(ContentTypeId contentType)
    {
        this.contentType = contentType;
    }

    @Override
    public byte[] encode()
    {
        super.clearComponents();

        initFields();

        return super.encode();
    }

    public void setContent(OctetString content)
    {
        this.content = content;
    }

    public ContentTypeId getContentType()
    {
        return contentType;
    }

    /**
     * Tagging is reapplied on every call, so an OctetString passed to setContent is tagged the
     * same way as the default one.
     */
    protected void initFields()
    {
        super.addComponent(contentType);
        super.addComponent(content);

        content.setOptional(true);
        content.setTagMode(2);
        content.setTagClass(CLASS_CONTEXT_SPECIFIC);
        content.setTagNumber(0);
    }

    public OctetString getContent()
    {
        return content;
    }
}
