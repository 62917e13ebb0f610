package dorlato.asn12;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The GeneralizedTime class represents an ASN.1 GeneralizedTime type.
 *
 * Example usage :
 * <code>
 * GeneralizedTime generalizedtime;
 * ...
 * generalizedtime.decode( encoding );
 * // manually assign the value
 * Date date;
 * ...
 * generalizedtime.setValue( date );
 * </code>
 *
 */

public class GeneralizedTime extends Asn1Object
{
	/** the java.util.Date value represented by this object */
	private Date value;

	/** create a new GeneralizedTime with a specific name */
	public GeneralizedTime(String name){
		super( name );
		setTagClass( CLASS_UNIVERSAL );
		setTagMode( FORM_PRIMITIVE );
		setUniversalTag( TAG_GENERALIZED_TIME );
		setTagNumber( TAG_GENERALIZED_TIME );
	}

	/** create a new GeneralizedTime with a specific name and value */
	public GeneralizedTime( String name, Object value ){
		super( name, value );
		setTagClass( CLASS_UNIVERSAL );
		setTagMode( FORM_PRIMITIVE );
		setUniversalTag( TAG_GENERALIZED_TIME );
		setTagNumber( TAG_GENERALIZED_TIME );
		if( value instanceof byte[] ) setValue( value );
	}

	/**
	 * set the Date value represented by this GeneralizedTime object, or decode it from a DER encoding
	 * @param v the value of this GeneralizedTime
	 */
	@Override
	public void setValue( Object v ){
		if( v instanceof byte[] ) decode( (byte[]) v );
		else value =  (Date) v;
	}

	/**
	 * set the value by formatting the date, building its DER encoding and decoding it
	 * @param date the new date
	 */
	public void setValue( Date date ){
		String datestring = new SimpleDateFormat( "" ).format( date );
		byte[] encoding = new byte[ datestring.length() + 2 ];
		encoding[0] = TAG_GENERALIZED_TIME;
		encoding[1] = (byte) datestring.length();
		System.arraycopy( datestring.getBytes(), 0, encoding, 2, datestring.length() );
		decode( encoding );
	}

	/**
	 * same as setValue(Date)
	 */
	public void setDate( Date date ){
		setValue( date );
	}

	/**.@internal
	 * (de)serialize this GeneralizedTime
	 * @param der the DER encoding
	 */
	@Override
	public void decode( byte[] der ){

		// pull the tag information
		TagInfo t = decodeTag( der, 0 );
		setTagClass( t.tagClass );
		setTagMode( t.lengthFieldIndex );
		setTagNumber( t.tagNumber );
		setUniversalTag( TAG_GENERALIZED_TIME );

		// decode the date information
		try {
			String datestring = new String( der, t.contentIndex, t.contentLength );
			log( "GeneralizedTime.decode: "+datestring );
			SimpleDateFormat utcFormat = new SimpleDateFormat( "" );
			value = utcFormat.parse( datestring );
		} catch( ParseException e ){
			e.printStackTrace();
		}

	}

	/** get the Date representation */
	@Override
	public Object getDecodedValue(){
		return value;
	}

	/**.@internal
	 * create the GeneralizedTime content bytes
	 * @return content bytes of GeneralizedTime value field
	 */
	@Override
	protected  byte[] getContentBytes(){
		if( value != null ){
			return new SimpleDateFormat( "" ).format( value ).getBytes();
		}
		return null;
	}


	/**.@internal
	 * display the GeneralizedTime object in human readable form
	 */
	@Override
	public String toString(){
		if( value != null ){
			return new String( super.toString() + " " + value.toString() );
		}
		else {
			return new String( super.toString() );
		}
	}
}
