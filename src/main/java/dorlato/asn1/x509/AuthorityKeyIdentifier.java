/*
 * AuthorityKeyIdentifier ::= SEQUENCE { keyIdentifier [0] OCTET STRING OPTIONAL,
 * authorityCertIssuer [1] GeneralNames OPTIONAL, authorityCertSerialNumber [2] INTEGER OPTIONAL },
 * all implicitly tagged.
 */
package dorlato.asn1.x509;

import dorlato.asn12.OctetString;
import dorlato.asn12.Sequence;

public class AuthorityKeyIdentifier extends Sequence {
    private OctetString keyIdentifier = new OctetString("keyIdentifier");
    private NamedBase authorityCertIssuer = new NamedBase("authorityCertIssuer");
    private SerialNumber2 authorityCertSerialNumber = new SerialNumber2("authorityCertSerialNumber");

    public AuthorityKeyIdentifier() {
        this("authorityKeyIdentifier");
    }

    public AuthorityKeyIdentifier(String name) {
        super(name);
        init();
    }

    public OctetString getKeyIdentifier() {
        return keyIdentifier;
    }

    public OctetString toAsn1Object() {
        return keyIdentifier;
    }

    @Override
    public byte[] getEncoded() {
        super.clearComponents();
        init();
        return super.getEncoded();
    }

    protected void init() {
        // tag mode 1, context-specific class
        super.addComponent(keyIdentifier);
        keyIdentifier.setOptional(true);
        keyIdentifier.setTagMode(1);
        keyIdentifier.setTagClass(CLASS_CONTEXT_SPECIFIC);
        keyIdentifier.setTagNumber(0);
        super.addComponent(authorityCertIssuer);
        authorityCertIssuer.setOptional(true);
        authorityCertIssuer.setTagMode(1);
        authorityCertIssuer.setTagClass(CLASS_CONTEXT_SPECIFIC);
        authorityCertIssuer.setTagNumber(1);
        super.addComponent(authorityCertSerialNumber);
        authorityCertSerialNumber.setOptional(true);
        authorityCertSerialNumber.setTagMode(1);
        authorityCertSerialNumber.setTagClass(CLASS_CONTEXT_SPECIFIC);
        authorityCertSerialNumber.setTagNumber(2);
    }
}
