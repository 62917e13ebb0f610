/*
 * Models a signed bind request as an ASN.1 SEQUENCE of three mandatory parts: a CertificateHolder
 * as the request content, an AlgorithmIdentifier and the signature as a BIT STRING. Nothing here
 * computes or verifies the signature; callers set all three parts, and getEncoded registers the
 * current field objects again in a fixed order before encoding.
 */
package dorlato.protocol;

import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn12.BitString;
import dorlato.asn12.Sequence;

public class SignedBindRequest extends Sequence {
    private CertificateHolder bindReqInput = new CertificateHolder("bindReqInput");
    private AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier("algorithmIdentifier");
    private BitString signature = new BitString("signature");

    public SignedBindRequest(String name) {
        super(name);
        this.addComponents();
    }

    public void setBindReqInput(CertificateHolder bindReqInput) {
        this.bindReqInput = bindReqInput;
    }

    public void setSignature(BitString signature) {
        this.signature = signature;
    }

    @Override
    public byte[] getEncoded() {
        super.clearComponents();
        this.addComponents();
        return super.getEncoded();
    }

    public void setAlgorithmIdentifier(AlgorithmIdentifier algorithmIdentifier) {
        this.algorithmIdentifier = algorithmIdentifier;
    }

    public AlgorithmIdentifier getAlgorithmIdentifier() {
        return algorithmIdentifier;
    }

    public BitString getSignature() {
        return signature;
    }

    /**
     * Only position identifies each part in the encoding, so this order sets the layout of the
     * encoded request, and changing it changes the output.
     */
    protected void addComponents() {
        super.addComponent(this.bindReqInput);
        super.addComponent(this.algorithmIdentifier);
        super.addComponent(this.signature);
    }

    public CertificateHolder getBindReqInput() {
        return bindReqInput;
    }
}
