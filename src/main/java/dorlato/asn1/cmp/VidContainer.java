package dorlato.asn1.cmp;

import dorlato.asn12.BitString;
import dorlato.asn12.Sequence;

/**
 * The identity data that is encrypted for the CA as VID evidence: SEQUENCE { vid VID,
 * randomNum BIT STRING }.
 */
public class VidContainer extends Sequence {
    private Asn1VidHolder holder;
    private BitString payload;

    public VidContainer(String name) {
        super(name);
        this.holder = new Asn1VidHolder("vid");
        this.payload = new BitString("randomNum");
        this.addFields();
    }

    public void setHolder(Asn1VidHolder holder) {
        this.holder = holder;
    }

    public void setPayload(BitString payload) {
        this.payload = payload;
    }

    @Override
    public byte[] getEncoded() {
        super.clearComponents();
        this.addFields();
        return super.getEncoded();
    }

    protected void addFields() {
        super.addComponent(this.holder);
        super.addComponent(this.payload);
    }
}
