package dorlato.asn12;

import java.math.BigInteger;

/**
 * The IntegerValue class represents an ASN.1 INTEGER type.
 *
 */

public class IntegerValue extends Asn1Object
{
	/** underlying BigInteger representation of this structure */
	private BigInteger value;
	/** the default value */
	private BigInteger tagValue;

	public IntegerValue(){
		super( "" );
		setTagClass( CLASS_UNIVERSAL );
		setTagMode( FORM_PRIMITIVE );
		setUniversalTag( TAG_INTEGER );
		setTagNumber( TAG_INTEGER );
	}

	/** create a new IntegerValue with a specific name */
	public IntegerValue(String name){
		super( name );
		setTagClass( CLASS_UNIVERSAL );
		setTagMode( FORM_PRIMITIVE );
		setUniversalTag( TAG_INTEGER );
		setTagNumber( TAG_INTEGER );
	}

	/** create a new IntegerValue with a specific name and initial value */
        public IntegerValue( String name, Object v ){
		super( name );
		setTagClass( CLASS_UNIVERSAL );
		setTagMode( FORM_PRIMITIVE );
		setUniversalTag( TAG_INTEGER );
		setTagNumber( TAG_INTEGER );
		setValue( v );
	}

	public static void runTest( String[] args ){
		byte[] simpleInteger = {TAG_INTEGER,1,0};
		byte[] signInteger = {TAG_INTEGER,2,0,(byte) 128};
		byte[] nullInteger = {};

		IntegerValue i;
		i = new IntegerValue( "TestInteger" );

		i.decode( simpleInteger );
		System.out.println( i.toString() );
		i.decode( new byte[]{} );
		System.out.println( i.toString() );
		i.decode( new byte[]{} );
		System.out.println( i.toString() );

		i.decode( signInteger );
		System.out.println( i.toString() );
		i.decode( new byte[]{} );
		System.out.println( i.toString() );
		
		byte[] encoding = i.getEncoded();
		for( int j=0;j<encoding.length;j++ ){
			System.out.println( Integer.toString( ((int)encoding[j])&0xFF, 16 ) );
		}
		i.decode( nullInteger );
		System.out.println( i.toString() );
		encoding = i.getEncoded();
		for( int j=0;j<encoding.length;j++ ){
			System.out.println( Integer.toString( ((int)encoding[j])&0xFF, 16 ) );
		}
		if( args.length > 0 ){
			BigInteger b = new BigInteger( args[0] );
			byte[] e = b.toByteArray();
			System.out.println( Integer.toString( e.length ) );
			for( int j=0;j<e.length;j++ )
				System.out.println( Integer.toString( (int) e[j] ) );
		}
	}


	/**
	 * set the value represented by this IntegerValue object
	 * @param v the new value of the IntegerValue
	 */
	@Override
	public void setValue( Object v ){
		if( v instanceof BigInteger ){
			value =  (BigInteger) v;
		}
		else if( v instanceof String ){
			value = new BigInteger( (String) v );
		}
	}
    
	/**.@internal
	 * (de)serialize the IntegerValue object
	 * @param der the DER encoding
        */
	@Override
	public void decode( byte[] der ){
		TagInfo t = decodeTag( der, 0 );
		setTagClass( t.tagClass );
		setTagMode( t.lengthFieldIndex );
		setTagNumber( t.tagNumber );
		byte[] contentBytes = new byte[t.contentLength];
		System.arraycopy( der, t.contentIndex, contentBytes, 0, t.contentLength );
		value = new BigInteger( contentBytes );
	}
    
	/**.@internal
	 * check if value is the same if the default value.
	 */
	@Override
        public boolean isDefault(){
		if( tagValue == null ) return false;
		else if( value == null && tagValue != null ) return true;
		else if( value != null && tagValue != null )
			return value.equals( tagValue );
		return false;
	}
    
	/** return internal value */
	@Override
	public Object getDecodedValue(){
		if( value != null ) return value;
		if( tagValue != null ) return tagValue;
		return null;
	}
    
	/**.@internal
	 * set the default value.
	 */
	@Override
	public void setDefaultValue( Object v ){
		if( v instanceof BigInteger )
			tagValue = (BigInteger) v ;
		if( v instanceof String )
			tagValue = new BigInteger( (String) v );
	}
    
	/**.@internal
	 * get the default value.
	 */
	@Override
        public Object getValue(){
		return tagValue;
	}

	/**.@internal
	 * get the ASN.1 content bytes
        */
	@Override
        protected byte[] getContentBytes(){
		return value.toByteArray();
	}

	/**.@internal
	 * get string representation
	 */
	@Override
	public String toString(){
		if( value != null )
			return new String( super.toString() +" value = "+value.toString() );
		else
			return new String( super.toString() );
	}
}
