package dorlato.asn12;

/**
 * The OctetString class represents an ASN.1 OctetString string type.
 *
 * Example usage :
 * <code>
 * byte[] encoding;
 * byte[] contentBytes;
 * OctetString octetstring;
 * ...
 * octetstring.decode( encoding );
 * // manually assign the value
 * ...
 * octetstring.setValue( contentBytes );
 * </code>
 *
 */

public class OctetString extends Asn1Object
{
	/** the byte representation of this object */
	private byte[] bytes;

	public OctetString(){
		super( "" );
		setTagClass( CLASS_UNIVERSAL );
		setTagMode( FORM_PRIMITIVE );
		setUniversalTag( TAG_OCTET_STRING );
		setTagNumber( TAG_OCTET_STRING );
	}

	/** create a new OctetString with a specific name */
	public OctetString(String name){
		super( name );
		setTagClass( CLASS_UNIVERSAL );
		setTagMode( FORM_PRIMITIVE );
		setUniversalTag( TAG_OCTET_STRING );
		setTagNumber( TAG_OCTET_STRING );
	}

	/** create a new OctetString with a specific name and initial value */
	public OctetString( String name, Object value ){
		super( name );
		setTagClass( CLASS_UNIVERSAL );
		setTagMode( FORM_PRIMITIVE );
		setUniversalTag( TAG_OCTET_STRING );
		setTagNumber( TAG_OCTET_STRING );
		if( value instanceof byte[] ) setValue( value );
	}

	public static void runTest( String[] args ){
		byte[] testEncoding = { TAG_OCTET_STRING, 6, 0x64, 0x61, 0x74, 0x69, 0x64, 0x00 };
		OctetString octetstring = new OctetString( "TestOctetString" );
		octetstring.decode( testEncoding );
		System.out.println( octetstring.toString() );

		byte[] encoding = octetstring.getEncoded();
		for( int i=0;i<encoding.length;i++ ){
			System.out.println( Integer.toString( ((int) encoding[i]) & 0xFF, 16 ) );
		}
	}


	/**
	 * set the byte value represented by this OctetString object
	 * @param v the new value of the OctetString
	 */
	@Override
	public void setValue( Object v ){
		log( "OctetString.setValue: setting value to " + v );
		bytes = (byte[]) v;
	}
    
	/**.@internal
	 * (de)serialize the OctetString object
	 * @param der the DER encoding
	 */
	@Override
	public void decode( byte[] der ){
		TagInfo t = decodeTag( der, 0 );
		setTagClass( t.tagClass );
		setTagMode( t.lengthFieldIndex );
		setTagNumber( t.tagNumber );
		setUniversalTag( TAG_OCTET_STRING );
		bytes = new byte[t.contentLength];
		System.arraycopy( der, t.contentIndex, bytes, 0, t.contentLength );
	}
    
	/** get the internal byte string */
	@Override
	public Object getDecodedValue(){
		return bytes;
	}
    
	/**.@internal
	 * get the ASN.1 content bytes
	 * @return byte string
	 */
	@Override
        protected byte[] getContentBytes(){
		if( bytes == null ) log( "OctetString.getContentEncoding: value is null!" );
		return bytes;
	}

	/**.@internal
	 * get string representation
	 */
	@Override
	public String toString(){
		if( bytes != null )
			return new String( super.toString() + " length =\t"+bytes.length );
		else
			return new String( super.toString() );
	}
}
