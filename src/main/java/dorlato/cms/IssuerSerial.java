/*
 * Models a two-way ASN.1 choice between a baseCertificateID issuer/serial structure and a
 * subjectName, each given its own context-specific tag so that a decoder can tell which
 * alternative is present.
 */
package dorlato.cms;

import dorlato.asn12.Asn1Choice;
import dorlato.asn1.x509.NamedBase;

public class IssuerSerial extends Asn1Choice
{
    private dorlato.attrcert.IssuerSerial baseCertificateId = new dorlato.attrcert.IssuerSerial("baseCertificateID");
    private NamedBase subjectName = new NamedBase("subjectName");

    public IssuerSerial(String constructedFromDescription)
    {
        super(constructedFromDescription);

        initFields();
    }

    /**
     * Tag numbers 0 and 1 in the context-specific class keep the two alternatives apart.
     */
    protected void initFields()
    {
        super.addComponent(baseCertificateId);
        baseCertificateId.setTagMode(1);
        baseCertificateId.setTagClass(CLASS_CONTEXT_SPECIFIC);
        baseCertificateId.setTagNumber(0);
        super.addComponent(subjectName);
        subjectName.setTagMode(1);
        subjectName.setTagClass(CLASS_CONTEXT_SPECIFIC);
        subjectName.setTagNumber(1);
    }
}
