/*
 * Holds the version, subject name, public key info and [0]-tagged attributes of a certification
 * request, and caches its encoded bytes. Decoding stores the input array, and the first encode
 * stores its own result. Every later encode returns that same array without consulting the fields.
 * The constructor clears the cache, so a fresh object encodes from its fields exactly once.
 */
package dorlato.request;

import dorlato.asn12.Asn1Any;
import dorlato.asn12.Sequence;
import dorlato.asn1.x509.CachedRdnSequence;
import dorlato.keys.SubjectPublicKeyInfo;
import dorlato.asn1.x509.Version;

public class CertificationRequestInfo extends Sequence
{
    private Version version = new Version("version");

    private CachedRdnSequence subject = new CachedRdnSequence("subject");

    private SubjectPublicKeyInfo subjectPublicKeyInfo =
        new SubjectPublicKeyInfo("subjectPublicKeyInfo");

    private Asn1Any attributes = new Asn1Any("attributes");

    // Cached encoding, kept from decoding or from the first encoding.
    byte[] encoded;

    public CertificationRequestInfo(String s)
    {
        super(s);

        initFields();

        encoded = null;
    }

    @Override
    public void decode(byte[] encoded)
    {
        super.decode(encoded);

        this.encoded = encoded;
    }

    public void setSubjectPublicKeyInfo(SubjectPublicKeyInfo subjectPublicKeyInfo)
    {
        this.subjectPublicKeyInfo = subjectPublicKeyInfo;
    }

    public void setVersion(Version version)
    {
        this.version = version;
    }

    @Override
    public byte[] encode()
    {
        if (encoded != null)
        {
            return encoded;
        }

        super.clearComponents();

        initFields();

        encoded = super.encode();

        return encoded;
    }

    public void setSubject(CachedRdnSequence subject)
    {
        this.subject = subject;
    }

    public void setAttributes(Asn1Any attributes)
    {
        this.attributes = attributes;
    }

    public Version getVersion()
    {
        return version;
    }

    public CachedRdnSequence getSubject()
    {
        return subject;
    }

    /**
     * attributes is re-tagged on each rebuild (mode 1, class 0x80, number 0), so a replacement
     * from setAttributes is tagged exactly like the default.
     */
    protected void initFields()
    {
        super.addComponent(version);
        super.addComponent(subject);
        super.addComponent(subjectPublicKeyInfo);
        super.addComponent(attributes);
        attributes.setTagMode(1);
        attributes.setTagClass(CLASS_CONTEXT_SPECIFIC);
        attributes.setTagNumber(0);
    }

    public Asn1Any getAttributes()
    {
        return attributes;
    }

    public SubjectPublicKeyInfo getSubjectPublicKeyInfo()
    {
        return subjectPublicKeyInfo;
    }
}
