package dorlato.asn12;

/**
 * Encode the ASN.1 <code>Boolean</code> type.
 * 
 * @see Asn1Element 
 */

public class Asn1Boolean extends Asn1Object {
	/**< To store a boolean value corresponding to an ASN.1 boolean object. */
	private boolean value = false;
	
	/**< To store a default boolean value meant for the boolean object. */
	private boolean defaultValue = false;
	
	/**
	 * Construct a new <code>Asn1Boolean</code> object having the name passed in the argument.
	 * @param N a name to assign. Defaults to <code>null</code>. */
	public Asn1Boolean(String N) { 
		super(N);
		
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(TAG_BOOLEAN);
		
		setTagNumber(TAG_BOOLEAN);
	}

	public Asn1Boolean(String N, Object bindTo) { 
		super(N); 
		
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(TAG_BOOLEAN);
		
		setTagNumber(TAG_BOOLEAN);
		setValue(bindTo);
		
	}

	public static void testBoolean(String[] args) {
		Asn1Boolean TB = new Asn1Boolean("boolean",
		(Object) Boolean.valueOf("true"));
		System.out.println(TB.toString());
		byte[] b = TB.getEncoded();
		for (int i = 0; i < b.length; i++)
			System.out.println(Integer.toString(b[i] & 0xff, 16));
	}
	
	/**
	 * Stores a boolean value as an object's internal one.
	 * @param o a <code>Boolean</code> or <code>String</code> object which corresponds to a boolean value.
	 */
	public void setValue(Object o) {
		if (o instanceof java.lang.Boolean)
			value = ((Boolean) o).booleanValue();
		if (o instanceof String)
			value = Boolean.valueOf((String) o).booleanValue();
	}

	
	public void decode(byte[] b)
	{
		TagInfo tag;

		tag = decodeTag(b, 0);
		setTagClass(tag.tagClass);
		setTagMode(tag.lengthFieldIndex);
		setTagNumber(tag.tagNumber);
		// any nonzero content byte means true
		if (b[tag.contentIndex] == (byte)0)
			value = false;
		else
			value = true;
	}
        
	public boolean isDefault()
	{
		return (value == defaultValue);
	}
        
	/**
	 * Obtaining the object's value which is a boolean value for this class.
	 * @return a <code>Boolean</code> object corresponding to an object's internal value.
	 */
	public Object getValue() { return new Boolean(value); }

	/** 
	 * sets the default value of the Asn1Boolean instance
	 */
	public void setDefaultValue(Object v)
	{
		if (v instanceof java.lang.Boolean)
			defaultValue = ((Boolean)v).booleanValue();
                                
		if (v instanceof java.lang.String)
			defaultValue = (Boolean.valueOf((String)v)).booleanValue();
	}
	
	/** 
	 * gets the default value of the Asn1Boolean instance
	 */
	public Object getDefaultValue()
	{
		return new Boolean(defaultValue);
	}
	
	/**
	 * return the contents of the ASN.1 representation for this boolean. 
	 * An ASN.1 <code>boolean</code> is converted to a byte array containing
	 * one byte only: 0xFF for true, zero for false.
	 * @return a byte array representing an ASN.1 boolean element.
	 */
	protected byte[] getContentBytes() 
	{ 
		byte[] b = new byte[1];
                
		if (value)
			b[0] = (byte)255;
		else
			b[0] = (byte)0;
                
		return b;
	}        
	

	/**
	 * Constructs the description of this <code>Boolean</code> object.
	 * @return a string containing the description of this object.
	 */
	public String toString() { return new String(super.toString() + " " + value); }
}
