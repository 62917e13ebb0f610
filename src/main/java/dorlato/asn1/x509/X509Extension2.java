/*
 * Extension ::= SEQUENCE { extnID OBJECT IDENTIFIER, critical BOOLEAN DEFAULT FALSE,
 * extnValue OCTET STRING }
 */
package dorlato.asn1.x509;

import dorlato.asn12.Asn1Boolean;
import dorlato.asn12.ObjectId;
import dorlato.asn12.OctetString;
import dorlato.asn12.Sequence;

public class X509Extension2 extends Sequence {
    private ObjectId extnId = new ObjectId("extnID");
    private Asn1Boolean critical = new Asn1Boolean("critical");
    private OctetString extnValue = new OctetString("extnValue");

    public X509Extension2() {
        this("extension");
    }

    public X509Extension2(String name) {
        super(name);
        init();
    }

    public ObjectId getExtnId() {
        return extnId;
    }

    public ObjectId getOid() {
        return extnId;
    }

    public OctetString getExtnValue() {
        return extnValue;
    }

    @Override
    public OctetString getContent() {
        return extnValue;
    }

    @Override
    public byte[] getEncoded() {
        super.clearComponents();
        init();
        return super.getEncoded();
    }

    protected void init() {
        super.addComponent(extnId);
        super.addComponent(critical);
        critical.setOptional(true);
        critical.setDefaultValue(Boolean.FALSE);
        super.addComponent(extnValue);
    }
}
