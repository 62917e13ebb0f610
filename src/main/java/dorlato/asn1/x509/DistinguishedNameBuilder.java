/*
 * Builds an X.500 distinguished name as a CachedRdnSequence from comma-separated text, and formats
 * such a sequence back into text. parseDn splits the text into keyed values held in builder
 * fields. It then appends one single-attribute RDN per value through addAttribute or
 * addUtf8Attribute, in a fixed order: country, organization, state, locality, units, then common
 * names. The static formatters read the sequence back and keep only the six attribute types they
 * know. Because parseDn appends country first, formatting a parsed name writes it back in reverse,
 * starting with the common name.
 */
package dorlato.asn1.x509;

import java.util.StringTokenizer;
import java.util.Vector;

import dorlato.asn12.Asn1Object;
import dorlato.asn12.Asn1UTF8String;
import dorlato.asn12.PrintableString;
import dorlato.asn12.SetOf;

public class DistinguishedNameBuilder {
	/**
	 * These keys are used only by parseDn, which tests them by substring search on the upper-cased
	 * key, so the order of its tests matters.
	 */
	static final String COMMON_NAME_KEY = "CN";
	static final String LOCALITY_KEY = "L";
	static final String STATE_KEY = "ST";
	static final String ORGANIZATION_KEY = "O";
	static final String ORG_UNIT_KEY = "OU";
	static final String COUNTRY_KEY = "C";
	/**
	 * Receives every RDN appended by addAttribute and addUtf8Attribute; the order of those calls
	 * is the order of the RDNs in the name.
	 */
	CachedRdnSequence rdnSequence;
	/**
	 * Set only by addUtf8Attribute with the common-name OID, so it stays null until such a call
	 * and then holds the last common name appended.
	 */
	String commonName;

	public DistinguishedNameBuilder() {
		this("undefiend");
	}

	public DistinguishedNameBuilder(String name) {
		rdnSequence = new CachedRdnSequence(name);
	}

	/**
	 * Yields upper-case keys and the compact "," separator, because formatDnCompact passes false
	 * for the separator flag.
	 */
	public static String formatDn(CachedRdnSequence rdnSequence) {
		return formatDnCompact(rdnSequence, true);
	}

	/**
	 * Format the attributes of the Distinguished Name into a string.
	 * @param name CachedRdnSequence
	 * @param listContainsBmp boolean : if this is 'true', the attribute keys are upper case, otherwise lower case.
	 * @param reversing boolean : if this is 'true', the attributes are separated by ", ", otherwise by ",".
	 * @return str String
	 */
	public static String formatDn(CachedRdnSequence name,
			boolean listContainsBmp, boolean reversing) {
		// The list holds "key=value" strings in sequence order, one for each recognised attribute.
		Vector vartmp = collectAttributes(name, listContainsBmp);

		// names starting with the common name keep their order, the others are written in reverse
		String str = "";
		// At least one recognised attribute is required: with an empty list, elementAt(0) throws.
		// Example: parseDn on "CN=a,OU=x,O=b,C=KR" stores [C=KR, O=b, OU=x, CN=a]; the first entry
		// is not cn, so the loop walks back from index 3 and gives "CN=a,OU=x,O=b,C=KR".
		if (((String) vartmp.elementAt(0)).toLowerCase().startsWith("cn=")) {
			// The last element is added after the loop, so no separator trails the result.
			for (int i = 0; i < vartmp.size() - 1; i++) {
				str += (String) vartmp.elementAt(i) + (reversing ? ", " : ",");
			}
			str += ((String) vartmp.elementAt(vartmp.size() - 1));
		} else {
			for (int i = vartmp.size() - 1; i > 0; i--) {
				str += (String) vartmp.elementAt(i) + (reversing ? ", " : ",");
			}
			str += ((String) vartmp.elementAt(0));
		}

		return str;
	}	
	
	    /**
	     * Pick up names from the attribute or attributeSet
	     * storing names in a vector.
	     */
	    private static Vector collectAttributes( CachedRdnSequence rdnSequence, boolean listContainsBmp){
		
		// Each sequence element is an RDN whose value is a Vector of AttributeTypeAndValue2. Every
		// pair in every RDN is visited, so a multi-valued RDN yields several entries.
		Vector answer = (Vector)rdnSequence.getValue() ;
		Vector attributeSet = new Vector() ;
		
		for( int i = 0; i < answer.size(); i++ ){

		    // Attribute (RDN)
		    RelativeDistinguishedName attribute = (RelativeDistinguishedName)answer.elementAt(i) ;

		    // Attribute Set
		    Vector attributeValue = (Vector)attribute.getValue() ; 
		     
		    for( int j = 0; j < attributeValue.size(); j++ ){

			String str = "" ;
			
			// AttributeValueAssertion 
			AttributeTypeAndValue2  TV = ( AttributeTypeAndValue2 )attributeValue.elementAt(j) ;
			
			String OID = (String)TV.getAttributeType().getValue() ;
			byte[] OIDByte = (byte[])TV.getAttributeValue().getValue() ;
			
			
			Asn1UTF8String utf8String =
								new
								Asn1UTF8String("utf8str") ;
			// The value's stored bytes are decoded through Asn1UTF8String to obtain its text,
			// which quoteValue may then wrap.
			utf8String.decode( ((byte[]) TV.getAttributeValue().getValue()));
			String strVal = quoteValue((String)utf8String.getValue());
			
			
			// Only these six OIDs get a key; any other type reaches continue and is left out of
			// the output.
			if (OID.equalsIgnoreCase("2.5.4.3"))
			    str += listContainsBmp ? "CN=" : "cn=";
			else if (OID.equalsIgnoreCase("2.5.4.11"))
			    str += listContainsBmp ? "OU=" : "ou=";
			else if (OID.equalsIgnoreCase("2.5.4.10"))
			    str += listContainsBmp ? "O=" : "o=";
			else if (OID.equalsIgnoreCase("2.5.4.7"))
			    str += listContainsBmp ? "L=" : "l=";
			else if (OID.equalsIgnoreCase("2.5.4.8"))
			    str += listContainsBmp ? "ST=" : "st=";
			else if (OID.equalsIgnoreCase("2.5.4.6"))
			    str += listContainsBmp ? "C=" : "c=";
			else 
			    continue ;
			
			str += strVal ;
			attributeSet.addElement(str) ;
			
		    }//j
		}//i
		
		return  attributeSet ;
	}
	    

	/**
	 * Format the attributes of the Distinguished Name into a string, separated by ",".
	 * @param name CachedRdnSequence
	 * @param listContainsBmp boolean : if this is 'true', the attribute keys are upper case, otherwise lower case.
	 * @return str String
	 */
	public static String formatDnCompact(CachedRdnSequence name,
			boolean listContainsBmp) {
		return formatDn(name, listContainsBmp, false);
	}

	/**
	 * Wraps the value in single quotes when it holds any of , + = " CR < > # or ;. For example,
	 * "A,B" becomes "'A,B'", while "Seoul" passes unchanged.
	 */
	private static String quoteValue(String val) {
		if (val.indexOf(",") != -1 || val.indexOf("+") != -1
				|| val.indexOf("=") != -1 || val.indexOf("\"") != -1
				|| val.indexOf("\r") != -1 || val.indexOf("<") != -1
				|| val.indexOf(">") != -1 || val.indexOf("#") != -1
				|| val.indexOf(";") != -1)
			return "'" + val + "'";
		else
			return val;
	}

	public static String format(CachedRdnSequence name, boolean listContainsBmp) {
		return formatDnCompact(name, listContainsBmp);
	}

	public static String build(CachedRdnSequence name, boolean listContainsBmp) {
		return formatDnCompact(name, listContainsBmp);
	}

	public static String format(CachedRdnSequence name, boolean listContainsBmp, boolean reversing) {
		return formatDn(name, listContainsBmp, reversing);
	}

	public String getCommonName() {
		return commonName;
	}

	/**
	 * Filled by parseDn; it starts with two slots and grows by two when full.
	 */
	String comonNames[];

	public void parseDn(String dn) {
		parseDn(dn, false);
	}

	/**
	 * Appends a new one-attribute RDN to the end of rdnSequence. A value with any Hangul character
	 * becomes a UTF8String and every other value a PrintableString. The value must be non-null,
	 * because containsHangul reads its length.
	 */
	public void addAttribute(String oid, String value) {
		Asn1Object val = null;
		Asn1OidAttribute id1 = new Asn1OidAttribute("at");
		id1.setValue((Object) oid);
		AttributeValue av = new AttributeValue("av");
		if (containsHangul(value)) {
			val = new Asn1UTF8String("utf8str");
			((Asn1UTF8String) val).setValue((Object) value);
		} else {
			val = new PrintableString("utf8str");
			((PrintableString) val).setValue((Object) value);
		}
		av.setValue(val);
		AttributeTypeAndValue2 atv = new AttributeTypeAndValue2("c");
		atv.setAttributeType(id1);
		atv.setAttributeValue(av);
		SetOf rdn = new RelativeDistinguishedName("rdn");
		rdn.addElement(atv);
		rdnSequence.addComponent(rdn);
	}

	/**
	 * Filled by parseDn; orgUnits starts with five slots and grows by five when full.
	 */
	String country, locality, state, organization, orgUnits[];

	/**
	 * Every pair, after escaped commas are rejoined, must contain "=", or substring throws. Each
	 * call starts from empty fields; an attribute absent from dn is not added.
	 */
	public void parseDn(String dn, boolean reverse) {
		StringTokenizer st = new StringTokenizer(dn, ",");
		String key, val, tmp = "";
		orgUnits = new String[5];
		comonNames = new String[2];
		country = locality = state = organization = null;
		int nus = 0, ncn = 0;
		while (st.hasMoreTokens()) {
			tmp += st.nextToken();

			// an escaped comma belongs to the value
			if (tmp.charAt(tmp.length() - 1) == 0x5c) {
				// Example: "CN=Kim\,Lee,O=X" first gives the token "CN=Kim\", which ends in a
				// backslash. The comma is restored and "Lee" is appended before the pair is
				// parsed, and the replaceAll below turns "\," into ",", giving the value
				// "Kim,Lee".
				tmp += ",";
				continue;
			}

			int idx = tmp.indexOf("=");
			key = tmp.substring(0, idx);
			val = tmp.substring(idx + 1).replaceAll("\\\\,", ",");
			tmp = key.trim().toUpperCase();
			// Keys are matched whole after trimming and upper-casing. Keys matching none of
			// the six are dropped.
			if (tmp.equals(COMMON_NAME_KEY)) {
				if (comonNames.length <= ncn) {
					String tmps[] = new String[comonNames.length + 2];
					System.arraycopy(comonNames, 0, tmps, 0, comonNames.length);
					comonNames = tmps;
				}
				comonNames[ncn] = val;
				ncn++;
			} else if (tmp.equals(ORG_UNIT_KEY)) {
				if (orgUnits.length <= nus) {
					String tmps[] = new String[orgUnits.length + 5];
					System.arraycopy(orgUnits, 0, tmps, 0, orgUnits.length);
					orgUnits = tmps;
				}
				orgUnits[nus] = val;
				nus++;
			} else if (tmp.equals(LOCALITY_KEY))
				locality = val;
			else if (tmp.equals(STATE_KEY))
				state = val;
			else if (tmp.equals(ORGANIZATION_KEY))
				organization = val;
			else if (tmp.equals(COUNTRY_KEY))
				country = val;
			// Cleared so the next token starts a new pair.
			tmp = "";
		}

		if (country != null)
			addAttribute("2.5.4.6", country);
		if (organization != null)
			addAttribute("2.5.4.10", organization);
		if (state != null)
			addAttribute("2.5.4.8", state);
		if (locality != null)
			addAttribute("2.5.4.7", locality);

		// Without reverse, units are appended last-to-first and common names first-to-last;
		// reverse swaps both. For "CN=a,OU=x,OU=y", units go in as y then x, and the CN as a.
		if (!reverse) {
			for (int i = nus - 1; i >= 0; i--)
				addAttribute("2.5.4.11", orgUnits[i]);
		} else {
			for (int i = 0; i < nus; i++)
				addAttribute("2.5.4.11", orgUnits[i]);
		}
		
		if (!reverse) {
			for (int i = 0; i < ncn; i++)
				addUtf8Attribute("2.5.4.3", comonNames[i]);
		} else {
			for (int i = ncn - 1; i >= 0; i--)
				addUtf8Attribute("2.5.4.3", comonNames[i]);
		}
	}
	
	public CachedRdnSequence getRdnSequence() {
		return rdnSequence;
	}

	public CachedRdnSequence build() {
		return rdnSequence;
	}

	public CachedRdnSequence getName() {
		return rdnSequence;
	}

	public void setDn(String dn) {
		parseDn(dn);
	}

	public void append(String dn, boolean reverse) {
		parseDn(dn, reverse);
	}
	
	
	   /**
	    * Always stores a UTF8String, whatever characters the value holds. For the common-name OID
	    * it also records the value, so with several common names the last call wins.
	    */
	   public void addUtf8Attribute( String oid, String value ){
		
		

		if( oid.equals("2.5.4.3") ){//oid for common name
		    commonName = value ;
		}
		
		Asn1OidAttribute id1 =
			new Asn1OidAttribute("at");
		id1.setValue( (Object) oid );

		AttributeValue av =
			new AttributeValue("av");
		Asn1UTF8String utf8 = new Asn1UTF8String("utf8str");
		utf8.setValue( (Object) value ) ;
		av.setValue( utf8 ) ;

		AttributeTypeAndValue2 atv =
			new AttributeTypeAndValue2("cn");
		atv.setAttributeType( id1 );
		atv.setAttributeValue( av );

		SetOf rdn = new RelativeDistinguishedName("rdn");
		rdn.addElement( atv );

		rdnSequence.addComponent(rdn);

    }
   
   /**
    * Returns true at the first char in the Hangul Syllables, Hangul Compatibility Jamo or Hangul
    * Jamo block; an empty string returns false.
    */
   public boolean containsHangul(String str) {
	    for (int i = 0; i < str.length(); i++) {
	      Character.UnicodeBlock u = Character.UnicodeBlock.of(str.charAt(i));
	      if (Character.UnicodeBlock.HANGUL_SYLLABLES.equals(u)
	          || Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(u)
	          || Character.UnicodeBlock.HANGUL_JAMO.equals(u)) {
	        return true;
	      }
	    }
	    return false;
	  }

}
