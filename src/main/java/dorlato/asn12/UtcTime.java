package dorlato.asn12;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The UtcTime class represents an ASN.1 UTCTime type.
 *
 * Example usage :
 * <code>
 * UtcTime utctime;
 * ...
 * utctime.decode( encoding );
 * // manually assign the value
 * Date date;
 * ...
 * utctime.setValue( date );
 * </code>
 *
 */

public class UtcTime extends Asn1Object
{
	/** the java.util.Date value represented by this object */
	private Date value;

	/** create a new unnamed UtcTime */
	public UtcTime(){
		this( "" );
	}

	/** create a new UtcTime with a specific name */
	public UtcTime(String name){
		super( name );
		setTagClass( CLASS_UNIVERSAL );
		setTagMode( FORM_PRIMITIVE );
		setUniversalTag( TAG_UTC_TIME );
		setTagNumber( TAG_UTC_TIME );
	}

	/** create a new UtcTime with a specific name and value */
	public UtcTime( String name, Object value ){
		super( name, value );
		setTagClass( CLASS_UNIVERSAL );
		setTagMode( FORM_PRIMITIVE );
		setUniversalTag( TAG_UTC_TIME );
		setTagNumber( TAG_UTC_TIME );
		if( value instanceof byte[] ) setValue( value );
	}

	public static void runTest( String[] args ){
		String time = new String( "" );
		byte[] timeEncoding = new byte[ time.length() + 2 ];
		timeEncoding[0] = TAG_UTC_TIME;
		timeEncoding[1] = (byte) time.length();
		System.arraycopy( time.getBytes(), 0, timeEncoding, 2, time.length() );

		UtcTime utctime = new UtcTime( time );
		utctime.decode( timeEncoding );
		System.out.println( utctime.toString() );

		byte[] encoding = utctime.getEncoded();
		for( int i=0;i<encoding.length;i++ ){
			System.out.print( Integer.toString( ((int) encoding[i]) & 0xFF ,16 )
					   +" "
					   );
		}
		System.out.println("");
	}


	/**.@internal
	 * set the Date value represented by this UTCTime object, or decode it from a DER encoding
	 * @param v the value of this UTCTime
	 */
	@Override
	public void setValue( Object v ){
		if( v instanceof byte[] ) decode( (byte[]) v );
		else value = (Date) v;
	}

	/**.@internal
	 * (de)serialize this UtcTime
	 * @param der the DER encoding
	 */
	@Override
	public void decode( byte[] der ){

		// pull the tag information
		TagInfo t = decodeTag( der, 0 );
		setTagClass( t.tagClass );
		setTagMode( t.lengthFieldIndex );
		setTagNumber( t.tagNumber );
		setUniversalTag( TAG_UTC_TIME );

		// decode the date information
		// YYMMDDhhmm[ss](Z|[+|-]hhmm)
		try {
			String datestring = new String( der, t.contentIndex, t.contentLength );
			log( "UTCTime.decode: "+datestring );

			SimpleDateFormat utcFormat;
			String shortDatestring;
			// seconds
			if( datestring.charAt( 10 ) >= '0' && datestring.charAt( 10 ) <= '9' ){
				log( "UTCTime.decode: seconds are included" );
				shortDatestring = datestring.substring( 0, 12 );
				utcFormat = new SimpleDateFormat( "" );
			}
			else {
				log( "UTCTime.decode: seconds are not included" );
				shortDatestring = datestring.substring( 0, 10 );
				utcFormat = new SimpleDateFormat( "" );
			}

			// timezone
			TimeZone utc;
			if( datestring.indexOf( 'Z' ) != -1 ){
				log( "UTCTime.decode: using UTC" );
				utc = TimeZone.getTimeZone("GMT");
			}
			else {
				int offsetIndex;
				if( (offsetIndex = datestring.indexOf( '+' )) == -1 )
					if( (offsetIndex = datestring.indexOf( '-' )) == -1 ){
						log( "UTCTime.decode: no time zone specified in " + datestring );
						return;
					}
				String timezone = new String( "GMT"
							      + datestring.substring( offsetIndex, offsetIndex+3 )
							      );
				timezone = timezone.concat( ":" + datestring.substring( offsetIndex+3, offsetIndex+5 ) );
				log( "UTCTime.decode: creating a time zone of "+timezone );
				utc = TimeZone.getTimeZone( timezone );
			}

			// convert the short date
			utcFormat.setTimeZone( utc );
			log( "UTCTime.decode: short string is "+shortDatestring );
			value = utcFormat.parse( shortDatestring );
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
	 * create the UTCTime content bytes
	 * @return content bytes of UTCTime value field
	 */
	@Override
	protected  byte[] getContentBytes(){
		if( value != null ){
			TimeZone utc = TimeZone.getTimeZone("GMT");
			SimpleDateFormat format = new SimpleDateFormat( "" );

			format.setTimeZone( utc );
			return format.format( value ).getBytes();
		}

		return null;
	}


	/**.@internal
	 * display the UTCTime object in human readable form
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
