/*
 * RDNSequence ::= SEQUENCE OF RelativeDistinguishedName. A decoded name keeps its input bytes and
 * getEncoded returns them unchanged, so a signed body re-encodes as it was signed; adding an RDN
 * drops them.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Asn1Element;
import dorlato.asn12.SequenceOf;
import dorlato.asn12.SetOf;

import java.util.Arrays;

public class CachedRdnSequence extends SequenceOf {
    private byte[] encoded;

    public CachedRdnSequence() {
        this("rdnSequence");
    }

    public CachedRdnSequence(String name) {
        super(name, RelativeDistinguishedName.class);
    }

    @Override
    public void decode(byte[] der) {
        super.decode(der);
        encoded = der;
    }

    @Override
    public void addComponent(Asn1Element component) {
        super.addComponent(component);
        encoded = null;
    }

    public void addRdn(SetOf rdn) {
        addComponent(rdn);
    }

    @Override
    public byte[] getEncoded() {
        if (encoded != null) return encoded;
        return super.getEncoded();
    }

    public boolean matches(CachedRdnSequence other) {
        return other != null && Arrays.equals(getEncoded(), other.getEncoded());
    }
}
