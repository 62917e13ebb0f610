/*
 * HashContent ::= SEQUENCE { idn PrintableString, randomNum BIT STRING }, the input of the VID
 * hash that binds an identification number to a certificate.
 */
package dorlato.asn1.vid;

import dorlato.asn12.BitString;
import dorlato.asn12.PrintableString;
import dorlato.asn12.Sequence;

public class VidHashContent extends Sequence {
    private PrintableString idn = new PrintableString("idn");
    private BitString randomNum = new BitString("randomNum");

    public VidHashContent(String name) {
        super(name);
        init();
    }

    public void setIdn(PrintableString idn) {
        this.idn = idn;
    }

    public void setRandomNum(BitString randomNum) {
        this.randomNum = randomNum;
    }

    public PrintableString getIdn() {
        return idn;
    }

    public BitString getRandomNum() {
        return randomNum;
    }

    @Override
    public byte[] getEncoded() {
        super.clearComponents();
        init();
        return super.getEncoded();
    }

    protected void init() {
        super.addComponent(idn);
        super.addComponent(randomNum);
    }
}
