package dorlato.asn12;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.math.BigInteger;
import java.util.Vector;

import org.junit.Test;

public class Asn1BaseTypesTest {

    private static Object roundTrip(Asn1Object value, Asn1Object fresh) {
        byte[] der = value.getEncoded();
        fresh.decode(der.clone());
        assertArrayEquals(fresh.getClass().getSimpleName(), der, fresh.getEncoded());
        return fresh.getValue();
    }

    @Test
    public void primitivesAndStringsRoundTrip() {
        assertEquals(new BigInteger("-129"), roundTrip(new ExtendedInteger("i", new BigInteger("-129")), new ExtendedInteger("i")));
        assertArrayEquals(new byte[] {2, 2, (byte) 0xff, 0x7f}, new ExtendedInteger("i", "-129").encode());
        assertEquals(Boolean.TRUE, roundTrip(new Asn1Boolean("b", Boolean.TRUE), new Asn1Boolean("b")));
        assertArrayEquals(new byte[] {5, 0}, new Asn1Null("n").getEncoded());
        ObjectId oid = new ObjectId("o");
        oid.setValue("1.2.840.113549.1.1.11");
        assertEquals("1.2.840.113549.1.1.11", roundTrip(oid, new ObjectId("o")));
        BitString bits = new BitString("bs");
        bits.setValue(new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) roundTrip(bits, new BitString("bs")));
        BitString fiveBits = new BitString("bs");
        fiveBits.decode(new byte[] {3, 2, 3, (byte) 0xa8});
        assertArrayEquals(new byte[] {3, 2, 3, (byte) 0xa8}, fiveBits.getEncoded());
        OctetString octets = new OctetString("os");
        octets.setValue(new byte[] {9, 8});
        assertArrayEquals(new byte[] {9, 8}, (byte[]) roundTrip(octets, new OctetString("os")));
        Asn1UTF8String utf8 = new Asn1UTF8String("u");
        utf8.setValue("홍길동");
        assertEquals("홍길동", roundTrip(utf8, new Asn1UTF8String("u")));
        PrintableString printable = new PrintableString("p");
        printable.setValue("Hello 1");
        assertEquals("Hello 1", roundTrip(printable, new PrintableString("p")));
        Ia5String ia5 = new Ia5String("ia");
        ia5.setValue("a@b.c");
        assertEquals("a@b.c", roundTrip(ia5, new Ia5String("ia")));
        BmpString bmp = new BmpString("bm");
        bmp.setValue("홍길");
        assertArrayEquals(new byte[] {0x1e, 4, (byte) 0xd6, 0x4d, (byte) 0xae, 0x38}, bmp.getEncoded()); // UCS-2
        assertEquals("홍길", roundTrip(bmp, new BmpString("bm")));
        VisibleString visible = new VisibleString("vs");
        visible.setValue("vis");
        assertEquals("vis", roundTrip(visible, new VisibleString("vs")));
    }

    @Test
    public void aFlagVectorKeepsItsLeadingZeroBytes() {
        boolean[] ninth = new boolean[9];
        ninth[8] = true;
        assertArrayEquals(new byte[] {3, 3, 7, 0, (byte) 0x80}, BitString.encodeBitString(ninth));
        assertArrayEquals(new byte[] {3, 1, 0}, BitString.encodeBitString(new boolean[5]));
    }

    @Test
    public void constructedTypesRoundTrip() {
        Sequence seq = new Sequence("s");
        seq.addComponent(new ExtendedInteger("a", "5"));
        OctetString x = new OctetString("x");
        x.setValue(new byte[] {1});
        seq.addComponent(x);
        Sequence seq2 = new Sequence("s");
        ExtendedInteger a2 = new ExtendedInteger("a");
        OctetString x2 = new OctetString("x");
        seq2.addComponent(a2);
        seq2.addComponent(x2);
        roundTrip(seq, seq2);
        assertEquals(BigInteger.valueOf(5), a2.getValue());
        assertArrayEquals(new byte[] {1}, (byte[]) x2.getValue());

        SequenceOf seqOf = new SequenceOf("so", ExtendedInteger.class);
        seqOf.addComponent(new ExtendedInteger("", "9"));
        seqOf.addComponent(new ExtendedInteger("", "4"));
        assertEquals(2, ((Vector) roundTrip(seqOf, new SequenceOf("so", ExtendedInteger.class))).size());

        // DER orders SET OF elements by their encodings
        SetOf setOf = new SetOf("st", ExtendedInteger.class);
        setOf.addElement(new ExtendedInteger("", "9"));
        setOf.addElement(new ExtendedInteger("", "4"));
        assertArrayEquals(new byte[] {0x31, 6, 2, 1, 4, 2, 1, 9}, setOf.getEncoded());
        Vector set = (Vector) roundTrip(setOf, new SetOf("st", ExtendedInteger.class));
        assertEquals(BigInteger.valueOf(4), ((Asn1Element) set.elementAt(0)).getValue());

        Asn1Any any = new Asn1Any("any");
        any.setValue(new ExtendedInteger("", "7"));
        assertArrayEquals(new byte[] {2, 1, 7}, (byte[]) roundTrip(any, new Asn1Any("any")));
    }

    @Test
    public void aSetOfMadeByNameHoldsAnyElement() {
        SetOf set = new SetOf("as");
        set.addElement(new ExtendedInteger("", "7"));
        assertArrayEquals(new byte[] {0x31, 3, 2, 1, 7}, set.getEncoded());
        assertEquals(1, ((Vector) roundTrip(set, new SetOf("as"))).size());
    }

    @Test
    public void choiceTakesTheAlternativeWithTheEncodedTag() throws Exception {
        Asn1Choice choice = new Asn1Choice("c");
        OctetString octets = new OctetString("c0");
        ExtendedInteger number = new ExtendedInteger("c1");
        number.setTagMode(1);
        number.setTagClass((byte) -128);
        number.setTagNumber(1);
        choice.addComponent(octets);
        choice.addComponent(number);

        choice.decode(new byte[] {(byte) 0x81, 1, 77});
        assertSame(number, choice.getValue());
        assertEquals(BigInteger.valueOf(77), number.getValue());

        Asn1Any any = new Asn1Any("any", new byte[] {4, 1, 5});
        Asn1Element real = any.getRealType();
        assertArrayEquals(new byte[] {5}, (byte[]) real.getValue());
    }

    @Test
    public void timesBuiltFromAnImplicitlyTaggedEncodingTakeItsTag() {
        byte[] utc = {(byte) 0x81, 13, '2', '6', '1', '2', '1', '9', '0', '5', '3', '0', '1', '4', 'Z'};
        assertEquals(1, new UtcTime("t", utc).getTagNumber());
        byte[] generalized = {(byte) 0x82, 15, '2', '0', '2', '6', '1', '2', '1', '9', '0', '5', '3', '0', '1', '4', 'Z'};
        assertEquals(2, new GeneralizedTime("g", generalized).getTagNumber());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aComponentLongerThanItsInputIsRefused() {
        Sequence seq = new Sequence("s");
        seq.addComponent(new OctetString("x"));
        seq.decode(new byte[] {0x30, 4, 4, 9, 1, 2});
    }

    @Test(expected = IllegalArgumentException.class)
    public void aSequenceOfElementLongerThanItsInputIsRefused() {
        new SequenceOf("so", ExtendedInteger.class).decode(new byte[] {0x30, 4, 2, 9, 1, 2});
    }
}
