package dorlato.asn12;

/**
 * The VisibleString class represents an ASN.1 visible string type.
 *
 * Example usage :
 * <code>
 * byte[] encoding;
 * VisibleString visiblestring;
 * ...
 * visiblestring.decode( encoding );
 * // manually assign the value
 * String value;
 * ...
 * visiblestring.setValue( value );
 * </code>
 *
 */

public class VisibleString extends Asn1Object
{
	/** the String value of this VisibleString */
	private String value;

	/**
	 * create a new VisibleString object with a specific name
	 * @param name a Java String unique name
	 */
        public VisibleString(String name){
		super( name );
		setTagClass( CLASS_UNIVERSAL );
		setTagMode( FORM_PRIMITIVE );
		setUniversalTag( TAG_VISIBLE_STRING );
		setTagNumber( TAG_VISIBLE_STRING );
	}

	/**
	 * create a new VisibleString object with a specific name and value
	 * @param name a Java String unique name
	 * @param value the initial value
	 */
        public VisibleString(String name, Object value){
		super( name );
		setTagClass( CLASS_UNIVERSAL );
		setTagMode( FORM_PRIMITIVE );
		setUniversalTag( TAG_VISIBLE_STRING );
		setTagNumber( TAG_VISIBLE_STRING );
		setValue( value );
	}

	public static void runTest( String[] args ){
		VisibleString s = new VisibleString( "TestVisibleString", "Test string" );
		System.out.println( s.toString() );

		byte[] encoding = s.getEncoded();
		for( int i=0;i<encoding.length;i++ ){
			System.out.println( Integer.toString( ((int) encoding[i]) &0xFF,16) );
		}

	}


	/**
	 * set the String value represented by this VisibleString object
	 * @param v the new value of the VisibleString
	 */
	@Override
	public void setValue( Object v ){
		if( v instanceof String )
			value = (String) v;
	}
    
	/**.@internal
	 * (de)serialize the VisibleString object
	 * @param der the DER encoding
	 */
	@Override
	public void decode( byte[] der ){
		TagInfo t = decodeTag( der, 0 );
		setTagClass( t.tagClass );
		setTagMode( t.lengthFieldIndex );
		setTagNumber( t.tagNumber );
		setUniversalTag( TAG_VISIBLE_STRING );
		value = new String( der, t.contentIndex, t.contentLength );
	}

	/**
	 * get the String value of this object
	 * @return this objects
	 */
	@Override
	public Object getDecodedValue(){
		return value;
	}

	/**.@internal
	 * get the contents bytes
	 * @return the String value in byte[] form
	 */
	@Override
	protected byte[] getContentBytes(){
		return value.getBytes();
	}

	/**.@internal
	 * get string representation
	 */
	@Override
	public String toString(){
		if( value != null )
			return value;
		else
			return new String( super.toString() );
	}
}
