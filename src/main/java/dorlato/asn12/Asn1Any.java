package dorlato.asn12;

/**
 *
 * <code>Asn1Any</code> encodes the ASN.1 <code>ANY</code> 
 * type.
 * <p>
 * Special setValue() method takes <code>byte[]</code> or
 * <code>Asn1Element</code> object as its argument
 *
 * */
public class Asn1Any extends Asn1Object
{

/**
 * An <code>Any</code> type doesn't have own value - it represents 
 * any possible value of ASN.1 type: number, string, sequence, etc. 
 * Its content is kept as the complete encoding of that value.
 * */
	public Asn1Any()
	{
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(0);
		
		setTagNumber(0);
	}
	

	public Asn1Any(String N)
	{
		super(N);
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(0);
		
		setTagNumber(0);
	}

	public Asn1Any(String N, Object bindTo)
	{
		super(N, bindTo);
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(0);
		
		setTagNumber(0);
		if (bindTo instanceof byte[])
			setValue(bindTo);
	}


	/** Set the content from an encoded byte array or from the encoding of an element.
	 */
	public void setValue (Object bindTo) 
	{
	
		if (bindTo instanceof byte[])
			content = (byte[])bindTo;
		else if (bindTo instanceof Asn1Element)
		{
			content = ((Asn1Element)bindTo).getEncoded();
		}
	}
        public void decode(byte[] b)
        {
                setValue ((Object) b);
        }

	public Object getValue() { return content; }

	/** 
	 * copy all data from the inner <code>byte[]</code> to the given <code>Asn1Element</code>
	 */
	public void copyContentTo(Asn1Element elmt)
	{
		elmt.decode(content);
	}

	public byte[] getEncoded()
	{
		return content;
	}

	public String toString()
	{
		String head = new String("Any [" + getName2() + "]:\n");

		if (content == null)
			return head;

		for (int i=0;i<content.length;i++)
		{
			int obb=content[i]&0xff;
			head = head.concat(obb<16 ? new String("0" + Integer.toString(obb,16) + " ") :
					new String( Integer.toString(obb,16) + " ") );

			if ((i+1)%8==0)
				head = head.concat(" ");
			if ((i+1)%16==0)
				head = head.concat("\n");
		}
		return head;
	}

	/**
	 * Get the actual (real) object. If this object is constructed,
	 * its type cannot be determined, and the exception is thrown.
	 */
	public Asn1Element getRealType() throws InstantiationException
	{
		if ( (content[0] & FORM_CONSTRUCTED)
									!= 0 )
			throw new InstantiationException("The object is\tconstructed, cannot determine real type");

		if ((content[0] & TAG_CLASS_BIT_MASK) != 0)
			throw new InstantiationException("The object is\timplicitly tagged, cannot determine real type");

		Asn1Element returnedValue = null;

		switch((byte)(content[0]&HIGH_TAG_NUMBER_MASK)){

			case TAG_INTEGER :
				returnedValue = new ExtendedInteger(getName2());
				break;
			case TAG_OCTET_STRING :
				returnedValue = new OctetString(getName2());
				break;
			case TAG_PRINTABLE_STRING:
								returnedValue = new PrintableString(getName2());
								break;
			case TAG_OBJECT_ID:
				returnedValue = new ObjectId(getName2());
				break;
			case TAG_IA5_STRING :
				returnedValue = new Ia5String(getName2());
				break;
			case TAG_UTC_TIME :
				returnedValue = new UtcTime(getName2());
				break;

		}

		if (returnedValue == null)
			throw new InstantiationException("cannot determine real type");

		returnedValue.decode(content);

		return returnedValue;
	}

	private byte[] content;  /**< An data to be inserted in the corresponding binary representation. */
}
