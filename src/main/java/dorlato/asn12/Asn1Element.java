package dorlato.asn12;

/**
 * An interface which provides methods for encoding and decoding ASN.1 basic components.
 */
public interface Asn1Element
{
	public final static byte CLASS_UNIVERSAL = (byte)0x00;
	public final static byte CLASS_APPLICATION = (byte) 0x40;
	public final static byte CLASS_CONTEXT_SPECIFIC = (byte) 0x80;
	public final static byte CLASS_PRIVATE = (byte) 0xC0;
	public final static byte FORM_PRIMITIVE = (byte)0x00;
	public final static byte FORM_CONSTRUCTED = (byte)0x20;
	public final static byte HIGH_TAG_NUMBER_MASK = (byte)0x1f;
	public final static byte TAG_CLASS_BIT_MASK = (byte)0xc0;

	// Static Universal Tag Types
	public final static int TAG_END_OF_CONTENTS = 0x00;
	public final static int TAG_BOOLEAN = 0x01;
	public final static int TAG_INTEGER = 0x02;
	public final static int TAG_ZERO = 0;
	public final static int TAG_ONE = 1;
	public final static int TAG_BIT_STRING = 0x03;
	public final static int TAG_OCTET_STRING = 0x04;
	public final static int TAG_NULL = 0x05;
	public final static int TAG_OBJECT_ID = 0x06;
	public final static int TAG_UTF8_STRING = 0x0C;
	public final static int TAG_INTEGER_ALT = 0x02;
	public final static int TAG_ENUMERATED = 0x0A;
	public final static int TAG_IA5_STRING = 0x16;
	public final static int TAG_VISIBLE_STRING = 0x1A;
	public final static int TAG_GENERALIZED_TIME = 0x18;
	public final static int TAG_UTC_TIME  = 0x17;
	public final static int TAG_BOOLEAN_MARKER  = 0x10;
	public final static int TAG_SET = 0x11; 
	public final static int TAG_BMP_STRING = 0x1E;
	public final static int TAG_T61_STRING = 0x14;
	public final static int TAG_PRINTABLE_STRING = 0x13;


	/**
	 * set the class off this Asn1Element, utilities to set particular types of ASN.1 objects.
	 * @param tagClass - the tag class
	 */
	void setTagClass( byte tagClass );

	/**
	 * set the explicit or implicit tag number value
	 * @param tagNumber the tag number
	 */
	void setTagNumber( int tagNumber );

	/**
	 * set the internal value of an Asn1Element
	 * @param value the internal value
	 */
	void setValue( Object value );

	/**
	 * set the Asn1Element's unique name
	 * @param name the name 
	 */
        void setName( String name );

	/**
	 * set whether an Asn1Element is declared "OPTIONAL"
	 */
        void setOptional( boolean o );

	/**
	 * (de)serialize this Asn1Element
	 * "deserialize" an ASN.1 object from its BER/DER contentBytes
	 * @param der the DER encoded bytes
	 */
	void decode( byte[] der );

	/**
	 *
	 * return true if this Asn1Elements values are the default ones
	 */
        boolean isDefault();

	/**
	 * return this Asn1Elements internal value
	 * @return the internal value
	 */
        Object getDecodedValue();

	/**
	 * set the tag mode of this Asn1Element
	 * @param mode the tag mode
	 */
        void setTagMode( int mode );

	/**
	 * set the default value of this Asn1Element
	 * @param defaultValue the default value
	 */
	void setDefaultValue( Object defaultValue );

	/**
	 * set whether an Asn1Element is constructed
	 * @param h the boolean value
	 */
	void setConstructed( boolean h );
    
	/**
	 * set the universal tag value for this
	 */
	void setUniversalTag( int v );

	/**
	 * return whether this tag is implicit
	 */
	boolean isImplicit();

	/**
	 * return whether this tag is explicit
	 */
	boolean isExplicit();

	/**
	 * return an encoding of this Asn1Element 
	 * @return the encoded form of this Asn1Element
	 */
	byte[] getEncoded();

	/**
	 * return the default value
	 */
        Object getValue();

	/**
	 * return the Asn1Element's name
	 */
        String getName();

	/**
	 * return the Asn1Element's name
	 */
        String getName2();

	/**
	 * return the tag class for this tag
	 */
 	byte getTagClass();

	/**
	 * return the tag mode
	 */
 	int getTagMode();

	/**
	 * return whether this tag is optional
	 */
	boolean isOptional();

	/**
	 * return the universal tag value for this
	 */
        int getUniversalTag();

	/**
	 * return the explicit or implicit tag number
	 */
 	int getTagNumber();

	/**
	 * return whether this tag is constructed
	 */
 	boolean isConstructed();
}
