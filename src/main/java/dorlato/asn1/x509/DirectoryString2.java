/*
 * A CHOICE among IA5, visible, BMP and UTF-8 strings; the constructor builds one object per
 * alternative and init adds them in that order.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Asn1Choice;
import dorlato.asn12.Asn1UTF8String;
import dorlato.asn12.BmpString;
import dorlato.asn12.Ia5String;
import dorlato.asn12.VisibleString;

public class DirectoryString2 extends Asn1Choice {
    private Ia5String ia5String;
    private VisibleString visibleString;
    private BmpString bmpString;
    private Asn1UTF8String utf8String;

    public DirectoryString2(String name) {
        super(name);
        this.ia5String = new Ia5String("ia5String");
        this.visibleString = new VisibleString("visibleString");
        this.bmpString = new BmpString("bmpString");
        this.utf8String = new Asn1UTF8String("utf8String");
        this.init();
    }

    protected void init() {
        // There is no getEncoded override that clears and re-runs init, so the alternatives stay
        // those created in the constructor.
        super.addComponent(this.ia5String);
        super.addComponent(this.visibleString);
        super.addComponent(this.bmpString);
        super.addComponent(this.utf8String);
    }
}
