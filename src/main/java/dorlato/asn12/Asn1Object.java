package dorlato.asn12;

import java.io.PrintStream;
import java.math.BigInteger;

/**
 * A base class for ASN.1 object types. By implementing <code>Asn1Element</code>
 * interface this class provides default implementations for some methods of the
 * interface and allows the developer to focus on those that are
 * specific to the particular type at hand.
 */

public abstract class Asn1Object implements Asn1Element
{
	/**
	 * Set when the outer and inner lengths of an explicitly tagged encoding
	 * do not agree.
	 */
	protected boolean lengthInvalid;

	/**
	 * The class of the current tag. By default, the same as the class of the
	 * actual type tag: U (hex 0), C (hex 80), A (hex 40), P (hex C0).
	 */
	protected byte tagClass = 0;

	/**
	 * The mode of the current tag. One of the following: 0 - no tag, 1 -
	 * implicit, 2 - explicit.
	 */
	protected int tagMode = 0;

	/** The number of the current tag. Same as the universal tag, by default. */
	protected int tagNumber = -1;

	/** The universal tag of this element. */
	protected int universalTag = -1;

	/**
	 * This flag indicates if the element is primitive or constructed. By
	 * default, the flag is set to <code>false</code>.
	 */
	protected boolean constructed = false;

	/**
	 * This flag indicates if the element is optional. By default, the flag is
	 * set to <code>false</code>.
	 */
	protected boolean optional = false;

	/** Name of the object. */
	private String name;

	/**
	 * Default constructor is intended to be invoked by derived classes which
	 * assume the responsibility to call proper constructors for the superclass
	 * of this object.
	 */
	public Asn1Object()
	{
	}

	/**
	 * Construct a new abstract <code>Asn1Object</code> object under the name
	 * passed in the argument.
	 * 
	 * @param name a name to assign. Defaults to <code>null</code>.
	 */
	public Asn1Object(String name)
	{
		this.name = name;
	}

	/**
	 * Create a new instance of base ASN. 1 object, initialize and assign the
	 * name specified by the first argument, and bind the object to the object
	 * being referenced by the second argument.
	 * 
	 * @param name
	 * 		a name to be assigned to this object. This does not determine the
	 * 		Java type of the object to which it is bound.
	 *        
	 * @param bindTo
	 * 		an object the initial value of this element will be set to.
	 */
	public Asn1Object(String name, Object bindTo)
	{
		this.name = name;
		setValue(bindTo);
	}

	/** Tell user what's going on */
	protected static void log(String msg)
	{
		if (debugEnabled)
		{
			System.out.println(msg + "\n");
		}
	}

	private static final boolean	debugEnabled	= false;

	/**
	 * Decode and return the tag information about <code>Asn1Object</code>
	 * contained in the byte array <code>b</code> at an index <code>i</code>.
	 * 
	 * @param b
	 * 		a byte array to be processed.
	 *        
	 * @param i
	 * 		an index in the array to start processing at.
	 * 
	 * @return a new {@link TagInfo} object.
	 */
	protected static TagInfo decodeTag(byte[] b, int i)
	{
		TagInfo t = new TagInfo();
		int tag;
		int index;

		t.tagIndex = i;

		// check the class: U, C, A, P --> 00, 80, 40, C0
		t.tagClass = (byte) (b[i] & TAG_CLASS_BIT_MASK);
		tag = b[i] & HIGH_TAG_NUMBER_MASK;
		t.tagNumber = tag;

		switch (t.tagClass)
		{
		case CLASS_UNIVERSAL:
			break;

		case CLASS_CONTEXT_SPECIFIC:
			log("Context class");
			break;

		case CLASS_APPLICATION:
			log("Application class");
			break;

		case CLASS_PRIVATE:
			log("Private class");
			break;

		default:
			break;
		}

		index = i;

		if ((b[i] & FORM_CONSTRUCTED) != (byte) 0)
		{
			byte tmp = b[i];
			// here should be a length(1)+length(n)+data
			if (t.tagClass != CLASS_UNIVERSAL) // skip the length bytes if not universal
			// class
			{
				t.lengthFieldIndex = 2; // explicit
				index++; // check also for extended length form
				if ((b[index] & 0x80) != 0)
					index += (b[index] & 0x7f);
				index++; // skip length byte(s)
			}
		}
		else
		{
			if (t.tagClass != CLASS_UNIVERSAL) // skip the length bytes if not universal
			// class
			{
				t.lengthFieldIndex = 1; // implicit
			}
		}

		if (t.lengthFieldIndex != 1)
		{
			t.objectType = b[index] & HIGH_TAG_NUMBER_MASK;
		}

		switch (t.lengthFieldIndex)
		{
		case 1:
			log("Implicit tag " + t.tagNumber);
		case 2:
			log("Explicit tag " + t.tagNumber);
		}

		index++;
		if ((b[index] & (byte) 0x80) != 0)
		{ // there is a multi-byte length indicator form
			int j;
			int count = b[index] & 0x7f;

			t.contentLength = 0;
			index++;

			for (j = 0; j < count; ++j, ++index)
			{
				t.contentLength = (t.contentLength << 8)
						| (b[index] & 0xff);
			}

		}
		else
		{
			index++;
			t.contentLength = b[index - 1] & 0x7f;
		}
		t.contentIndex = index;

		return t;
	}

	/**
	 * Set the class of this tag.
	 * 
	 * @param tagClass
	 */
	public void setTagClass(byte tagClass)
	{
		this.tagClass = tagClass;
	}

	/**
	 * Set the number of tag.
	 * 
	 * @param tagNumber
	 */
	public void setTagNumber(int tagNumber)
	{
		this.tagNumber = tagNumber;
	}
	
	/**
	 * Assign the new name to this <code>Asn1Object</code> object.
	 * 
	 * @param name
	 * 		a new name to be set.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Mark the current object as being optional.
	 * 
	 * @param flag
	 *        
	 */
	public void setOptional(boolean flag)
	{
		optional = flag;
	}

	public void decode(byte[] bytes)
	{
	}

	/**
	 * No value is associated with the current object.
	 * 
	 * @return the value of <code>false</code>.
	 */
	public boolean isDefault()
	{
		return false;
	}

	/**
	 * Check the lengths of an explicitly tagged encoding at an index
	 * <code>i</code> and then decode and return its tag information.
	 * If the outer and inner lengths disagree, the tag byte is replaced by
	 * a SEQUENCE tag and <code>lengthInvalid</code> is set.
	 * 
	 * @param b
	 * 		a byte array to be processed.
	 *        
	 * @param i
	 * 		an index in the array to start processing at.
	 * 
	 * @return a new {@link TagInfo} object.
	 */
	protected TagInfo decodeChecked(byte[] b, int i)
	{
		TagInfo t = new TagInfo();
		t.tagIndex = i;
		t.tagClass = (byte) (b[i] & TAG_CLASS_BIT_MASK);
		t.tagNumber = b[i] & HIGH_TAG_NUMBER_MASK;
		int index = i;
		if ((b[i] & FORM_CONSTRUCTED) != (byte) 0 && t.tagClass != CLASS_UNIVERSAL)
		{
			// Here should be a length(1)+length(n)+data
			t.lengthFieldIndex = 2;
			index++;
			// Check for an extended length form.
			if ((b[index] & 0x80) != 0)
				index += (b[index] & 0x7f);
			index++;
			// Skip the inner tag byte.
			index++;

			// Read and decode the inner length.
			if ((b[index] & (byte) 0x80) != 0)
			{
				int j;
				int count = b[index] & 0x7f;
				t.contentLength = 0;
				index++;
				for (j = 0; j < count; ++j, ++index)
				{
					t.contentLength = (t.contentLength << 8)
							| (b[index] & 0xff);
				}
			}
			else
			{
				index++;
				t.contentLength = b[index - 1] & 0x7f;
			}
			int boby, tmpLength;
			if ((b[i + (t.lengthFieldIndex == 2 ? 1 : 0)] & (byte) 0x80) != 0)
			{
				boby = i + (t.lengthFieldIndex == 2 ? 1 : 0) + 1;
				tmpLength = 0;
				for (int j = 0; j < (b[i
						+ (t.lengthFieldIndex == 2 ? 1 : 0)] & 0x7f); ++j)
				{
					tmpLength = (tmpLength << 8) | (b[boby++] & 0xff);
				}
			}
			else
			{
				boby = i + (t.lengthFieldIndex == 2 ? 1 : 0) + 1;
				tmpLength = b[i + (t.lengthFieldIndex == 2 ? 1 : 0)] & 0x7f;
			}
			if (tmpLength - t.contentLength != index - boby)
			{
				b[i] = (byte) 0x30;
				this.lengthInvalid = true;
			}
			else
				this.lengthInvalid = false;
		}
		return decodeTag(b, i);
	}

	/**
	 * Set the mode of the tag.
	 * 
	 * @param tagMode
	 * 		one of the following: 0 - no tag, 1 - implicit, 2 - explicit.
	 */
	public void setTagMode(int tagMode)
	{
		this.tagMode = tagMode;
	}

	/**
	 * No default value is associated with the current object.
	 */
	public void setDefaultValue(Object defval)
	{
	}

	/**
	 * Set to the specified flag value the indication of this becoming the
	 * constructed object. By default, this object is <em>primitive</em>
	 * (non-constructed).
	 * 
	 * @param flag
	 * 		new value to assign to this flag.
	 */
	public void setConstructed(boolean flag)
	{
		this.constructed = flag;
	}

	/**
	 * Encodes the length of the array which contents are passed in the argument.
	 * 
	 * @param bytes
	 * 		an array of bytes to be encoded.
	 * 
	 * @return the array containing the encoded information.
	 */
	protected byte[] encodeLength(byte[] bytes)
	{
		byte[] output;
		if (bytes == null)
			output = new byte[1];
		else if (bytes.length < 128)
		{
			// the length is less the 128,
			// we put it in the first length byte
			// and the bit8=0, as required.

			output = new byte[1];
			output[0] = (byte) (bytes.length);
			// 8th bit is not set by the cast.
		}

		else
		{
			// convert a number to an extended form

			String lengthStr = Integer.toString(bytes.length);
			byte[] lengthBytes = (new BigInteger(lengthStr)).toByteArray();
			if (lengthBytes[0] == 0)
			{
				byte[] newLB = new byte[lengthBytes.length - 1];
				System.arraycopy(lengthBytes, 1, newLB, 0, newLB.length);
				lengthBytes = newLB;
			}
			output = new byte[lengthBytes.length + 1];
			// used the first byte for the # of length bytes
			output[0] = ((byte) (0x80 | lengthBytes.length));
			System.arraycopy(lengthBytes, 0, output, 1, lengthBytes.length);
		}
		return output;
	}

	public void setUniversalTag(int universalTag)
	{
		this.universalTag = universalTag;
	}

	/**
	 * Dumps the contents of a test byte array.
	 */
	protected void dump(byte[] b)
	{
		int i;
		for (i = 0; i < b.length; i++)
		{
			int j = (int) b[i] & 255;

			PrintStream out = System.out;
			out.print(j < 16 ? "0" + Integer.toString(j, 16) + " "
					: Integer.toString(j, 16) + " ");
			if ((i + 1) % 8 == 0)
				System.out.print(" ");
			if ((i + 1) % 16 == 0)
				System.out.println("");
		}
		System.out.println("");
	}

	/**
	 * Return an indication if this is an implicit object. Implicit objects are
	 * the ones which expressed their base type's tag information as the object
	 * itself.
	 * 
	 * @return <code>true</code> if this is indeed an implicit object;
	 *         otherwise returns <code>false<code>.
	 */
	public boolean isImplicit()
	{
		return this.tagMode == 1;
	}

	/**
	 * Return an indication if this is an explicit object. Explicit objects are
	 * the ones which expressed their base type's tag information in addition to
	 * its own tag.
	 * 
	 * @return <code>true</code> if this is indeed an explicit object;
	 *         otherwise returns <code>false<code>.
	 */
	public boolean isExplicit()
	{
		return this.tagMode == 2;
	}

	/**
	 * Get encoding of this <code>Asn1Object</code>, or <code>null</code> if
	 * the object is optional and not present.
	 * 
	 * @return a byte array containing the encoded object, or <code>null</code>
	 * 	if there is no object present.
	 */
	public byte[] getEncoded()
	{
		inGetEncoded = true;
		try
		{
			return encode();
		}
		finally
		{
			inGetEncoded = false;
		}
	}

	/** Set while <code>getEncoded()</code> of this class runs. */
	private boolean inGetEncoded;

	/**
	 * Same as <code>getEncoded()</code>; subclasses may override either.
	 */
	public byte[] encode()
	{
		if (!inGetEncoded)
			return getEncoded();

		// gets the content part
		byte[] contentBytes = getContentBytes();

		if ((contentBytes == null) && isOptional())
		{
			log("BaseASN1Object." + getName2()
					+ ".getEncoded: no contents for optional field, returning null");
			return null;
		}

		// Encode content byte length
		byte[] contentLengthBytes = encodeLength(contentBytes);

		// encode the length
		int tagIndex = 1;
		int dataLength = contentBytes.length;

		int contentIndex = tagIndex + contentLengthBytes.length;
		// allocate space for the encoding
		byte[] result = new byte[dataLength + contentIndex];

		// use the universal tag IF NO TAG, otherwise the de-serialized value
		if (this.tagMode == 0)
			tagNumber = universalTag;

		if (tagMode == 2)
		{
			result[0] = (byte) universalTag;
		}
		else
		{
			result[0] = (byte) (tagClass | tagNumber);
		}

		if (constructed)
		{
			result[0] |= FORM_CONSTRUCTED;
		}

		System.arraycopy(contentLengthBytes, 0, result, tagIndex,
				contentLengthBytes.length);

		System.arraycopy(contentBytes, 0, result, contentIndex, dataLength);

		if (this.tagMode == 2)
		{
			byte[] lengthTemp = encodeLength(result);
			byte[] tempResult = new byte[lengthTemp.length + 1 + result.length];
			tempResult[0] = (byte) (tagClass | FORM_CONSTRUCTED | tagNumber);
			System.arraycopy(lengthTemp, 0, tempResult, 1, lengthTemp.length);
			System.arraycopy(result, 0, tempResult, 1 + lengthTemp.length,
					result.length);
			result = tempResult;
		}

		return result;
	}

	/**
	 * Return the default value of this <code>Asn1Object</code>. By default,
	 * this is the value returned by <code>getValue()</code> of the
	 * corresponding derived class.
	 * 
	 * @return the default value of this object.
	 */
	public Object getDefaultValue()
	{
		return getValue();
	}

	/**
	 * Return the name defined for this ASN.1 object.
	 * @return the name assigned to this object.
	 */
	public String getName2()
	{
		return name;
	}

	public String getName()
	{
		return name;
	}

	public Object getValue()
	{
		return getDecodedValue();
	}

	public Object getDecodedValue()
	{
		return getValue();
	}

	public Object getContent()
	{
		return getValue();
	}

	public void setTagType(int tagMode)
	{
		setTagMode(tagMode);
	}

	public void setTaggingMode(int tagMode)
	{
		setTagMode(tagMode);
	}

	public void setTagForm(int tagMode)
	{
		setTagMode(tagMode);
	}

	public void setImplicit(boolean implicit)
	{
		setTagMode(implicit ? 1 : 2);
	}

	/**
	 * Return the class of tag for this object.
	 * 
	 * @return one of the tag classes: 0, 0x40, 0x80 or 0xC0.
	 */
	public byte getTagClass()
	{
		return tagClass;
	}

	/**
	 * Return the mode of the associated tag.
	 * 
	 * @return one of the following: 0 - no tag, 1 - implicit, 2 - explicit.
	 */
	public int getTagMode()
	{
		return tagMode;
	}

	/**
	 * Return an indication if this object is optional.
	 * 
	 * @return <code>true</code> if this object is optional, otherwise
	 * 	returns <code>false</code>.
	 */
	public boolean isOptional()
	{
		return this.optional;
	}

	/**
	 * Return the universal tag associated with this object.
	 * 
	 * @return a unit identifying the universal tag for this object.
	 */
	public int getUniversalTag()
	{
		return universalTag;
	}

	/**
	 * Return the tag number associated with this object.
	 * 
	 * @return a unit identifying the tag for this object.
	 */
	public int getTagNumber()
	{
		return tagNumber;
	}

	/**
	 * Return an indication if this ASN.1 object is constructed.
	 * @return <code>true</code> if the object is constructed, 
	 * 	otherwise returns <code>false</code>.
	 */
	public boolean isConstructed()
	{
		return constructed;
	}

	/**
	 * Return the content bytes associated with this ASN.1 object.
	 * This default implementation returns <code>null</code>.
	 * Override this method in the derived class if required.
	 * 
	 * @return the content bytes associated with this ASN.1 object.
	 */
	protected byte[] getContentBytes()
	{
		return null;
	}

	/**
	 * Construct a string description of this ASN.1 object.
	 * 
	 * @return a <code>String</code> description of this object.
	 */
	public String toString()
	{
		String head = new String("[");

		switch (this.tagClass)
		{
		default:
			head = head.concat("Universal ");
			break;
		case CLASS_APPLICATION:
			head = head.concat("Application ");
			break;
		case CLASS_PRIVATE:
			head = head.concat("Private ");
			break;
		case CLASS_CONTEXT_SPECIFIC:
			head = head.concat("Context ");
			break;
		}

		switch (this.tagMode)
		{
		case 1:
			head = head.concat("Implicit ");
			break;
		case 2:
			head = head.concat("Explicit ");
			break;
		}

		if (this.tagClass == CLASS_UNIVERSAL)
			switch (this.tagNumber)
			{
			case TAG_INTEGER:
				head = head.concat("Integer");
				break;
			case TAG_BIT_STRING:
				head = head.concat("Bit string");
				break;
			case TAG_OCTET_STRING:
				head = head.concat("Octet string");
				break;
			case TAG_NULL:
				head = head.concat("NULL");
				break;
			case TAG_OBJECT_ID:
				head = head.concat("OID");
				break;
			case TAG_PRINTABLE_STRING:
				head = head.concat("Printable string");
				break;
			case TAG_IA5_STRING:
				head = head.concat("IA5 string");
				break;
			case 16:
				head = head.concat("Sequence");
				break;
			case TAG_SET:
				head = head.concat("Set");
				break;
			case TAG_UTC_TIME:
				head = head.concat("UTC Time");
				break;
			case TAG_T61_STRING:
				head = head.concat("T61 string");
				break;
			}
		else
			head = head.concat(Integer.toString(this.tagNumber));
		head = head.concat(" " + this.getName2() + "]");
		return head;

	}

}
