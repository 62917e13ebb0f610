/*
 * SEQUENCE of a PrintableString idn and a BIT STRING randomNum, both required. Setters swap the
 * held objects, and getEncoded clears and re-adds them so the current objects are encoded.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.BitString;
import dorlato.asn12.PrintableString;
import dorlato.asn12.Sequence;

public class RandomNumberBlock extends Sequence {
    private PrintableString idn;
    private BitString randomNum;

    public RandomNumberBlock(String name) {
        super(name);
        this.idn = new PrintableString("idn");
        this.randomNum = new BitString("randomNum");
        this.addFields();
    }

    public void setIdn(PrintableString idn) {
        this.idn = idn;
    }

    @Override
    public byte[] getEncoded() {
        super.clearComponents();
        this.addFields();
        return super.getEncoded();
    }

    public void setRandomNum(BitString randomNum) {
        this.randomNum = randomNum;
    }

    /**
     * idn is registered before randomNum, which sets their order in the encoding.
     */
    protected void addFields() {
        super.addComponent(this.idn);
        super.addComponent(this.randomNum);
    }

    public BitString getRandomNum() {
        return this.randomNum;
    }

    public PrintableString getIdn() {
        return this.idn;
    }
}
