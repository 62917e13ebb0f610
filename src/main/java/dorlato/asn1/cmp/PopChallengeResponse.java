/*
 * SEQUENCE of an optional one-way function identifier, a witness and a challenge, the last two
 * being octet strings. Fields start as defaults and setters replace them. getEncoded re-registers
 * the current objects.
 */
package dorlato.asn1.cmp;

import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn12.OctetString;
import dorlato.asn12.Sequence;

public class PopChallengeResponse extends Sequence {
    private AlgorithmIdentifier owf;
    private OctetString witness;
    private OctetString challenge;

    /**
     * Defaults the element name to "Challenge".
     */
    public PopChallengeResponse() {
        this("Challenge");
    }

    public PopChallengeResponse(String name) {
        super(name);
        this.owf = new AlgorithmIdentifier("owf");
        this.witness = new OctetString("witness");
        this.challenge = new OctetString("challenge");
        this.addFields();
    }

    public void setWitness(OctetString witness) {
        this.witness = witness;
    }

    public void setChallenge(OctetString challenge) {
        this.challenge = challenge;
    }

    public void setOwf(AlgorithmIdentifier owf) {
        this.owf = owf;
    }

    @Override
    public byte[] getEncoded() {
        super.clearComponents();
        this.addFields();
        return super.getEncoded();
    }

    public OctetString getWitness() {
        return this.witness;
    }

    /**
     * owf is the only optional component and comes first. witness precedes challenge, so swapping
     * these lines would change the encoded order.
     */
    protected void addFields() {
        super.addComponent(this.owf);
        this.owf.setOptional(true);
        super.addComponent(this.witness);
        super.addComponent(this.challenge);
    }

    public AlgorithmIdentifier getOwf() {
        return this.owf;
    }

    public OctetString getChallenge() {
        return this.challenge;
    }
}
