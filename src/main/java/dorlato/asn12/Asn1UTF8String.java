package dorlato.asn12;

public class Asn1UTF8String extends Asn1Object
{
	private String stringValue;
	private String ksc5601Value;

	/** 
	* Construct a new <code>Asn1UTF8String</code> object named <code>uTF8String</code>. 
	*/
	public Asn1UTF8String(){ 
		this("uTF8String");
	}
	
	/** 
	* Construct a new <code>Asn1UTF8String</code> object having the name passed in the argument. 
	* @param name a name to assign.
	*/
	public Asn1UTF8String(String name){ 
		super(name);
		
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(TAG_UTF8_STRING);
		
		setTagNumber(TAG_UTF8_STRING);
	}
		
	/**		
	* Construct a new <code>Asn1UTF8String</code> object having the name and the value passed in the arguments. 
	* @param name a name to assign.
	* @param bindTo an object to be the initial value of this type.
	*/
	public Asn1UTF8String(String name, Object bindTo)
	{ 
		super(name);
		
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(TAG_UTF8_STRING);
		
		setTagNumber(TAG_UTF8_STRING);
		
		setValue(bindTo);
	}

	public static void testUTF8String(String[] args)
	{
		Asn1UTF8String TB = new Asn1UTF8String("TestUTF8String", "\ufffd\u0471\ufffd");
		System.out.println(TB.toString());
		byte[] b = TB.getEncoded();
		for (int i = 0; i < b.length; i++)
			System.out.println(Integer.toString(b[i] & 0xff, 16));
	}

	public void setValue(Object bindTo)
	{
		try
		{
			if (bindTo instanceof String)
				stringValue = (String)bindTo;
		}
		catch (Exception e)
		{
			stringValue = null;
		}
	}
	
	/**
	* Extract the information related to the name, class, tag number, 
	* and length of content from the array passed in the argument.
	* Obtain the value of a corresponding encoded <code>Asn1UTF8String</code> object.
	* @param b the byte array containing the encoded <code>Asn1UTF8String</code> information.
	*/

	public void decode(byte[] b)
	{
		TagInfo tag;

		tag = decodeTag(b ,0);
		setTagClass(tag.tagClass);
		setTagMode(tag.lengthFieldIndex);
		setTagNumber(tag.tagNumber);
		setUniversalTag(TAG_UTF8_STRING);
		
		try{
			stringValue = new String(b, tag.contentIndex, tag.contentLength, "UTF8");
			ksc5601Value = new String(b, tag.contentIndex, tag.contentLength, "KSC5601");
		}
		catch (Exception e){e.printStackTrace();}
	}
	
	/**
	* Obtain the object's value which is a string value for this class.
	* @return a <code>String</code> object corresponding to 
	* a object's internal value.
	*/

	public Object getValue() { return stringValue; }

	protected byte[] getContentBytes()
	{
		byte[] b = null;
		try
		{
			b = stringValue.getBytes("UTF8");
		}
		catch(Exception e){}

		return b;
	}

	/**
	* Constructs the description of this <code>Asn1UTF8String</code> object.
	* @return a string containing the description of this object.
	*/

	public String toString()
	{
		if ( stringValue != null )
			return stringValue;
		else
			return new String(super.toString());
	}
	
	public Object getKsc5601Value()
	{
		return ksc5601Value;
	}
}
