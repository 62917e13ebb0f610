package dorlato.asn12;

/**
 *
 * The PrintableString class represents an ASN.1 PrintableString type.
 *
 */

public class PrintableString extends Asn1Object
{
	/**
	 * the java.lang.String value represented by this object
	 */
	private String value;

	/**
	 * create a new PrintableString with a specific name
	 * @param name a Java String unique name
	 */
        public PrintableString(String name){
		super( name );
		setTagClass( CLASS_UNIVERSAL );
		setTagMode( FORM_PRIMITIVE );
		setUniversalTag( TAG_PRINTABLE_STRING );
		setTagNumber( TAG_PRINTABLE_STRING );
	}

	/**
	 * create a new PrintableString with a specific name and value
	 * @param name a Java String unique name
	 * @param value the initial value
	 */
        public PrintableString(String name, Object value){
		super( name );
		setTagClass( CLASS_UNIVERSAL );
		setTagMode( FORM_PRIMITIVE );
		setUniversalTag( TAG_PRINTABLE_STRING );
		setTagNumber( TAG_PRINTABLE_STRING );
		setValue( value );
	}

	public static void runTest( String[] args ){
		PrintableString s = new PrintableString( "TestPrintableString", "Test string" );
		System.out.println( s.toString() );

		byte[] encoding = s.getEncoded();
		for( int i=0;i<encoding.length;i++ ){
			System.out.println( Integer.toString( ((int) encoding[i]) &0xFF,16) );
		}

	}


	/**
	 * set the String value represented by this PrintableString object
	 * @param v the new value of the PrintableString
	 */
	@Override
	public void setValue( Object v ){
		if( v instanceof String )
			value = (String) v;
	}
    
	/**.@internal
	 * (de)serialize the PrintableString object
	 * @param der the DER encoding
	 */
	@Override
	public void decode( byte[] der ){
		TagInfo t = decodeTag( der, 0 );
		setTagClass( t.tagClass );
		setTagMode( t.lengthFieldIndex );
		setTagNumber( t.tagNumber );
		setUniversalTag( TAG_PRINTABLE_STRING );
		value = new String( der, t.contentIndex, t.contentLength );
	}

	/** get the String value of this object */
	@Override
	public Object getDecodedValue(){
		return value;
	}

	/**.@internal
	 * get the contents bytes
	 */
	@Override
	protected byte[] getContentBytes(){
		return value.getBytes();
	}

	/**.@internal
	 * get a String representation of this object
	 * @return the String representation of this String
	 */
	@Override
	public String toString(){
		if( value != null )
			return value;
		else
			return new String( super.toString() );
	}
}
