/*
 * Builds and renders X.509 distinguished names as a CachedRdnSequence of single-attribute RDNs.
 * parseDn splits a comma-separated string into cn, ou, o and c values, keeps them in fields and
 * appends them to the sequence. addAttribute and addPrintableAttribute each append one RDN in call
 * order. The static methods walk any CachedRdnSequence, decode each value and print the known
 * attribute types, either in sequence order or reversed. The name object lives as long as the
 * instance, so each parse or add call extends it.
 */
package dorlato.asn1.x509;

import java.util.StringTokenizer;
import java.util.Vector;

public class DistinguishedName {
    static final String KEY_O = "o";
    static final String KEY_OU_UPPER = "OU";
    static final String KEY_C_UPPER = "C";
    static final String KEY_OU = "ou";
    static final String KEY_C = "c";
    static final String KEY_CN_UPPER = "CN";
    /**
     * Grown by doubling inside parseDn; only the first ouPlace slots are filled and the rest stay
     * null.
     */
    String[] organizationalUnits;
    String organization;
    static final String KEY_O_UPPER = "O";
    String country;
    CachedRdnSequence name;
    static final String KEY_CN = "cn";
    String commonName;

    public DistinguishedName() {
        this("undefined");
    }

    public DistinguishedName(String defaultTag) {
        this.name = new CachedRdnSequence(defaultTag);
    }

    /**
     * Collects one fragment for each recognised attribute in sequence order, then appends the
     * fragments last to first. Example: the sequence parseDn builds from "cn=A,ou=X,ou=Y,o=B,c=C"
     * holds c, o, Y, X, cn, so the output is "cn=A,ou=X,ou=Y,o=B,c=C" again.
     */
    static public String toDnStringReversed(CachedRdnSequence cachedDN) {
        StringBuffer dnString = new StringBuffer();
        Vector rdns = (Vector) cachedDN.getValue();

        Vector rdnComponents = new Vector();
        for (int i = 0; i < rdns.size(); i++) {
            Vector singleRdn = (Vector) ((RelativeDistinguishedName) rdns.elementAt(i)).getValue();
            for (int k = 0; k < singleRdn.size(); k++) {
                AttributeTypeAndValue2 av = (AttributeTypeAndValue2) singleRdn.elementAt(k);
                String infoType = (String) av.getAttributeType().getValue();
                dorlato.asn12.Asn1UTF8String avUtf8String = new dorlato.asn12.Asn1UTF8String("utf8str");
                // Each value is taken as the raw bytes of an encoded string and decoded as UTF-8,
                // including values written by addPrintableAttribute.
                avUtf8String.decode((byte[]) av.getAttributeValue().getValue());
                // Maps the X.520 OIDs for common name, organizational unit, organization,
                // locality, state and country to short keys; an attribute of any other type
                // produces no fragment.
                if (infoType.equalsIgnoreCase("2.5.4.3")) {
                    rdnComponents.addElement("cn=" + (String) avUtf8String.getValue() + ",");
                } else if (infoType.equalsIgnoreCase("2.5.4.11")) {
                    rdnComponents.addElement("ou=" + (String) avUtf8String.getValue() + ",");
                } else if (infoType.equalsIgnoreCase("2.5.4.10")) {
                    rdnComponents.addElement("o=" + (String) avUtf8String.getValue() + ",");
                } else if (infoType.equalsIgnoreCase("2.5.4.7")) {
                    rdnComponents.addElement("l=" + (String) avUtf8String.getValue() + ",");
                } else if (infoType.equalsIgnoreCase("2.5.4.8")) {
                    rdnComponents.addElement("st=" + (String) avUtf8String.getValue() + ",");
                } else if (infoType.equalsIgnoreCase("2.5.4.6")) {
                    // Only the country fragment lacks a trailing comma, because in the order
                    // parseDn builds, country is first in the sequence and so is printed last.
                    rdnComponents.addElement("c=" + (String) avUtf8String.getValue());
                }
            }
        }

        for (int i = rdnComponents.size() - 1; i >= 0; i--) {
            dnString.append((String) rdnComponents.elementAt(i));
        }

        return dnString.toString();
    }

    /**
     * Uses the same decoding and OID mapping as toDnStringReversed, but joins fragments in
     * sequence order and ends every fragment with a comma. Example: a sequence of c, o, cn yields
     * "c=C,o=B,cn=A".
     */
    static public String toDnStringForward(CachedRdnSequence cachedDN) {
        StringBuffer dnString = new StringBuffer();
        Vector rdns = (Vector) cachedDN.getValue();

        Vector rdnComponents = new Vector();
        for (int i = 0; i < rdns.size(); i++) {
            Vector singleRdn = (Vector) ((RelativeDistinguishedName) rdns.elementAt(i)).getValue();
            for (int k = 0; k < singleRdn.size(); k++) {
                AttributeTypeAndValue2 av = (AttributeTypeAndValue2) singleRdn.elementAt(k);
                String infoType = (String) av.getAttributeType().getValue();
                dorlato.asn12.Asn1UTF8String avUtf8String = new dorlato.asn12.Asn1UTF8String("utf8str");
                avUtf8String.decode((byte[]) av.getAttributeValue().getValue());
                if (infoType.equalsIgnoreCase("2.5.4.3")) {
                    rdnComponents.addElement("cn=" + (String) avUtf8String.getValue() + ",");
                } else if (infoType.equalsIgnoreCase("2.5.4.11")) {
                    rdnComponents.addElement("ou=" + (String) avUtf8String.getValue() + ",");
                } else if (infoType.equalsIgnoreCase("2.5.4.10")) {
                    rdnComponents.addElement("o=" + (String) avUtf8String.getValue() + ",");
                } else if (infoType.equalsIgnoreCase("2.5.4.7")) {
                    rdnComponents.addElement("l=" + (String) avUtf8String.getValue() + ",");
                } else if (infoType.equalsIgnoreCase("2.5.4.8")) {
                    rdnComponents.addElement("st=" + (String) avUtf8String.getValue() + ",");
                } else if (infoType.equalsIgnoreCase("2.5.4.6")) {
                    rdnComponents.addElement("c=" + (String) avUtf8String.getValue() + ",");
                }
            }
        }
        for (int i = 0, iMax = rdnComponents.size() - 1; i <= iMax; i++) {
            dnString.append((String) rdnComponents.elementAt(i));
        }
        // Drops the final comma. The length check stops an empty result from calling
        // setLength(-1), which would throw.
        if (dnString.length() > 0) {
            dnString.setLength(dnString.length() - 1);
        }

        return dnString.toString();
    }

    public String getCommonName() {
        return this.commonName;
    }

    public void parseDn(String distinguishedName) {
        StringTokenizer dnTk = new StringTokenizer(distinguishedName, ",");
        this.organizationalUnits = new String[5];
        int ouPlace = 0;
        while (dnTk.hasMoreTokens()) {
            String cOuOOrCn = dnTk.nextToken();
            // Splitting on every comma breaks an escaped comma apart, so this loop rejoins a token
            // that ends in a backslash with the next token. Example: "cn=A\, B,o=C" gives "cn=A\",
            // " B", "o=C"; the first two are rejoined and the value becomes "A, B".
            while (cOuOOrCn.endsWith("\\") && dnTk.hasMoreTokens()) {
                cOuOOrCn = cOuOOrCn + "," + dnTk.nextToken();
            }
            // A token with no equals sign gives -1 here, and substring(0, -1) then throws
            // StringIndexOutOfBoundsException.
            int equalSign = cOuOOrCn.indexOf("=");
            String attributeType = cOuOOrCn.substring(0, equalSign);
            String attributeValue = cOuOOrCn.substring(equalSign + 1).replaceAll("\\\\,", ",");

            attributeType = attributeType.toLowerCase();
            // Types are matched by containment, so the test order matters: "cn" comes before "c"
            // and "ou" before "o", because each shorter key is a substring of the longer one. A
            // repeated cn, o or c overwrites the earlier value, and a type that contains no key is
            // dropped.
            if (attributeType.indexOf(KEY_CN) != -1) {
                this.commonName = attributeValue;
            } else {
                if (attributeType.indexOf(KEY_OU) != -1) {
                    // Each call starts with five slots; the sixth ou doubles the array to ten and
                    // keeps the earlier values.
                    if (ouPlace == this.organizationalUnits.length) {
                        String[] grown = new String[ouPlace * 2];
                        System.arraycopy(this.organizationalUnits, 0, grown, 0, ouPlace);
                        this.organizationalUnits = grown;
                    }
                    this.organizationalUnits[ouPlace++] = attributeValue;
                } else {
                    if (attributeType.indexOf(KEY_O) != -1) {
                        this.organization = attributeValue;
                    } else {
                        if (attributeType.indexOf(KEY_C) != -1) {
                            this.country = attributeValue;
                        }
                    }
                }
            }
        }

        /*
         * Add entries in the reverse order, organization is next to root, etc
         */
        if (this.country != null) {
            // Appends country, then organization, then the units in reverse input order, then cn.
            // The values come from the fields, so one set by an earlier call is appended again
            // even when this input omits it.
            addPrintableAttribute("2.5.4.6", this.country);
        }
        if (this.organization != null) {
            addPrintableAttribute("2.5.4.10", this.organization);
        }
        for (int i = ouPlace - 1; i >= 0; --i) {
            addPrintableAttribute("2.5.4.11",
                    this.organizationalUnits[i]);
        }
        if (this.commonName != null) {
            addPrintableAttribute("2.5.4.3", this.commonName);
        }
    }

    /**
     * Add entry using utf8 string
     */
    public void addAttribute(String oid, String value) {
        if (oid.equals("2.5.4.3")) {
            this.commonName = value;
        }
        Asn1OidAttribute infoType = new Asn1OidAttribute("at");
        infoType.setValue((Object) oid);
        AttributeValue attrValue = new AttributeValue("av");
        dorlato.asn12.Asn1UTF8String infoValue = new dorlato.asn12.Asn1UTF8String("utf8str");
        infoValue.setValue((Object) value);

        attrValue.setValue(infoValue);

        AttributeTypeAndValue2 attrTypeVal = new AttributeTypeAndValue2("cn");
        attrTypeVal.addElement(infoType);
        attrTypeVal.addElement(attrValue);
        // Create and add RDN to RDN sequence
        dorlato.asn12.SetOf rdn = new RelativeDistinguishedName("rdn");
        rdn.addElement(attrTypeVal);
        this.name.addRdn(rdn);

    }

    public CachedRdnSequence getName() {
        return this.name;
    }

    /**
     * Add entry using printable encoding
     */
    public void addPrintableAttribute(String oid, String value) {
        // Builds the same one-pair RDN with an Asn1UTF8String as addAttribute does; it differs
        // only in its component labels and in leaving commonName untouched.
        Asn1OidAttribute infoType = new Asn1OidAttribute("at");
        infoType.setValue((Object) oid);
        AttributeValue attrValue = new AttributeValue("av");
        dorlato.asn12.Asn1UTF8String infoValue = new dorlato.asn12.Asn1UTF8String("printableStr");
        infoValue.setValue((Object) value);
        attrValue.setValue(infoValue);

        // Create Attr TV and Add TV to Attr TV SEQUENCE
        AttributeTypeAndValue2 attrTypeVal = new AttributeTypeAndValue2("c");
        attrTypeVal.addElement(infoType);
        attrTypeVal.addElement(attrValue);
        // Create and add RDN to RDN sequence
        dorlato.asn12.SetOf rdn = new RelativeDistinguishedName("rdn");
        rdn.addElement(attrTypeVal);
        this.name.addRdn(rdn);
    }
}
