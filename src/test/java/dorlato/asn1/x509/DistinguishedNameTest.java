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
        DistinguishedName dn = new DistinguishedName("issuer");
        dn.parseDn("CN=CA,OU=Unit,O=Org,C=KR");
        CachedRdnSequence decoded = new CachedRdnSequence("issuer");
        decoded.decode(dn.getName().getEncoded());
        assertEquals("cn=CA,ou=Unit,o=Org,c=KR", DistinguishedName.toDnStringReversed(decoded));
    }

    @Test
    public void distinguishedNameWithoutCountryOrOrganization() {
        DistinguishedName dn = new DistinguishedName("issuer");
        dn.parseDn("CN=CA,OU=Unit");
        CachedRdnSequence decoded = new CachedRdnSequence("issuer");
        decoded.decode(dn.getName().getEncoded());
        assertEquals("cn=CA,ou=Unit,", DistinguishedName.toDnStringReversed(decoded));
    }
}

