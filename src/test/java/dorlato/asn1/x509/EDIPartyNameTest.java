package dorlato.asn1.x509;

import static org.junit.Assert.assertEquals;

import dorlato.asn12.PrintableString;
import dorlato.util.HexUtil;

import org.junit.Test;

public class EDIPartyNameTest {

    @Test
    public void encodesThePartyNameThatWasSet() {
        DirectoryString party = new DirectoryString("partyName");
        party.setChosen(new PrintableString("printableString", "EDI"));
        EDIPartyName name = new EDIPartyName("ediPartyName");
        name.setPartyName(party);
        // SEQUENCE { [1] "EDI" }
        assertEquals("3005A103454449", HexUtil.toString(name.getEncoded()));
    }
}
