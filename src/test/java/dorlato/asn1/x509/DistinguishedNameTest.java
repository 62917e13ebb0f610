package dorlato.asn1.x509;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class DistinguishedNameTest {

    private static byte valueTag(CachedRdnSequence name, int rdn) {
        RelativeDistinguishedName set = (RelativeDistinguishedName) ((Vector) name.getValue()).elementAt(rdn);
        AttributeTypeAndValue2 atv = (AttributeTypeAndValue2) ((Vector) set.getValue()).elementAt(0);
        return ((byte[]) atv.getAttributeValue().getValue())[0];
    }

    /** The name parsed from dn, encoded, decoded again and read back in reverse. */
    private static String reversedAfterEncoding(String dn) {
        DistinguishedName name = new DistinguishedName("issuer");
        name.parseDn(dn);
        CachedRdnSequence decoded = new CachedRdnSequence("issuer");
        decoded.decode(name.getName().getEncoded());
        return DistinguishedName.toDnStringReversed(decoded);
    }

    @Test
    public void buildsANameFromTextAndFormatsItBack() {
        DistinguishedNameBuilder builder = new DistinguishedNameBuilder("subject");
        builder.parseDn("CN=홍길동,OU=개발팀,OU=Dev,O=Zenratix,C=KR");
        assertEquals("홍길동", builder.getCommonName());

        // encode, then read the bytes back into a new name
        CachedRdnSequence decoded = new CachedRdnSequence("subject");
        decoded.decode(builder.getRdnSequence().getEncoded());
        assertEquals("CN=홍길동,OU=개발팀,OU=Dev,O=Zenratix,C=KR", DistinguishedNameBuilder.formatDn(decoded));
        assertEquals("cn=홍길동, ou=개발팀, ou=Dev, o=Zenratix, c=KR",
                DistinguishedNameBuilder.formatDn(decoded, false, true));
        // C=KR, O, OU=Dev: PrintableString; OU=개발팀 and every CN: UTF8String
        assertEquals(0x13, valueTag(decoded, 0));
        assertEquals(0x13, valueTag(decoded, 2));
        assertEquals(0x0c, valueTag(decoded, 3));
        assertEquals(0x0c, valueTag(decoded, 4));
        assertEquals(true, decoded.matches(builder.getRdnSequence()));
    }

    @Test
    public void distinguishedNameWritesCountryFirst() {
        assertEquals("cn=CA,ou=Unit,o=Org,c=KR", reversedAfterEncoding("CN=CA,OU=Unit,O=Org,C=KR"));
    }

    @Test
    public void distinguishedNameFormatsForwardFromTheCountry() {
        DistinguishedName name = new DistinguishedName("issuer");
        name.parseDn("CN=CA,OU=Unit,O=Org,C=KR");
        assertEquals("c=KR,o=Org,ou=Unit,cn=CA", DistinguishedName.toDnStringForward(name.getName()));
    }

    @Test
    public void distinguishedNameWithoutCountryOrOrganization() {
        assertEquals("cn=CA,ou=Unit,", reversedAfterEncoding("CN=CA,OU=Unit"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anAttributeLongerThanItsRdnIsRefused() {
        // SEQUENCE { SET { SEQUENCE { OID of length 9 in 2 bytes } } }
        new CachedRdnSequence("subject").decode(new byte[] {0x30, 8, 0x31, 6, 0x30, 4, 6, 9, 1, 2});
    }
}
