package dorlato.asn12;

import java.math.BigInteger;

/**
 * The ExtendedInteger class represents an ASN.1 INTEGER type whose value may also be
 * an XBigInteger.
 *
 */

public class ExtendedInteger extends Asn1Object
{
	/** underlying BigInteger representation of this structure */
	private BigInteger value;
	/** XBigInteger value, used through reflection */
	private Object nativeValue;
	/** the default value */
	private BigInteger tagValue;

        public ExtendedInteger(){
		super( "" );
		setTagClass( CLASS_UNIVERSAL );
		setTagMode( FORM_PRIMITIVE );
		setUniversalTag( TAG_INTEGER );
		setTagNumber( TAG_INTEGER );
		
	}

	/** create a new integer element with a specific name */
	public ExtendedInteger(String name){
		super( name );
		setTagClass( CLASS_UNIVERSAL );
		setTagMode( FORM_PRIMITIVE );
		setUniversalTag( TAG_INTEGER );
		setTagNumber( TAG_INTEGER );
	}

	/** create a new integer element with a specific name and initial value */
   	public ExtendedInteger( String name, Object v ){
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

		ExtendedInteger i;
		i = new ExtendedInteger( "TestInteger" );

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
	 * set the value represented by this integer element
	 * @param v the new value, a BigInteger, a String or an XBigInteger
	 */
	@Override
	public void setValue( Object v ){
		if( v instanceof BigInteger ){
			value =  (BigInteger) v;
		}
		else if( v instanceof String ){
			value = new BigInteger( (String) v );
		}
		else if (v.getClass().getName().equals("dorlato.jce.provider.xrsa.math.XBigInteger")) {
			nativeValue = v;
		}
		else {
			throw new IllegalArgumentException("illegal value : " + v);
		}
	}
    
	/**.@internal
	 * (de)serialize the integer element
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
	
	/**
	 * compare this value to another integer value
	 * @param f the other integer element
	 * @return true if equal
	 */
	public boolean isEqualTo( ExtendedInteger f ){
		BigInteger b, a = value;
		
		b = (BigInteger) f.getDecodedValue();
		if( a.compareTo( b ) == 0 ) return true;
		return false;
	}
    
	/**
	 * return the internal value of this integer element
	 */
	@Override
	public Object getDecodedValue(){
		if(nativeValue != null)  return nativeValue;
		if( value != null ) return value;
		if( tagValue != null ) return tagValue;
		return null;
	}
    
	/** set the default value */
	@Override
	public void setDefaultValue( Object v ){
		if( v instanceof BigInteger )
			tagValue = (BigInteger) v ;
		if( v instanceof String )
			tagValue = new BigInteger( (String) v );
	}
    
	/** get the value, else the default value */
	@Override
        public Object getValue(){
		return getDecodedValue();
	}

	/** get the ASN.1 content bytes */
	@Override
        protected byte[] getContentBytes(){
		if(nativeValue != null) {
			Class<?> cls = nativeValue.getClass();
			try {
				return (byte[])cls.getMethod("toByteArray", null).invoke(nativeValue, null);
			} catch (Exception e){
				throw new IllegalStateException("handling failure of XBigInteger : " + e);
			}
		}
		return value.toByteArray();
	}

	/** get a string representation of this value */
	@Override
	public String toString(){
		if( value != null )
			return new String( super.toString() +" value = "+value.toString() );
		else
			return new String( super.toString() );
	}
}
