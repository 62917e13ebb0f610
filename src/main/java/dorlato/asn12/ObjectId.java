package dorlato.asn12;

import java.util.StringTokenizer;
import java.util.Vector;

public class ObjectId extends Asn1Object {
	/* Fields */
	private String oid;
	private static int base16384 = (int)Math.pow(128, 2);
	private static int base2097152 = (int)Math.pow(128, 3);
	private static int[] base128Powers = {1, 128, base16384, base2097152};

	/* Methods */
	public ObjectId() {
		super("");
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(TAG_OBJECT_ID);
		setTagNumber(TAG_OBJECT_ID);
	}

	/**
	 * Constructs an ObjectId with the given Name
	 *@param anOid the name of the ObjectId
	 */
	public ObjectId(String anOid) {
		super(anOid);
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(TAG_OBJECT_ID);
		setTagNumber(TAG_OBJECT_ID);
	}

	/**
	 * Constructs an ObjectId with the specified name and value
	 *@param anOid the name of the ObjectId
	 *@param oidObject the value of the ObjectId
	 */
	public ObjectId(String anOid, Object oidObject) {
		super(anOid);
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(TAG_OBJECT_ID);
		setTagNumber(TAG_OBJECT_ID);
		if (oidObject instanceof String)
			this.oid = (String) oidObject;
	}

	public static void runDemo(String[] args) {
		ObjectId sample = new ObjectId("RSADSI");
		sample.decode(new byte[]{});
		System.out.println(sample.toString());
		byte[] encoding = sample.getEncoded();
		for (int i = 0; i < encoding.length; i++)
			System.out.println(Integer.toString(encoding[i] & 0xff, 16));

		sample = new ObjectId("DSA");
		sample.decode(new byte[]{});
		System.out.println(sample.toString());
		encoding = sample.getEncoded();
		for (int i = 0; i < encoding.length; i++)
			System.out.println(Integer.toString(encoding[i] & 0xff, 16));


		sample = new ObjectId("SHA256");
		sample.decode(new byte[]{});
		System.out.println(sample.toString());
		encoding = sample.getEncoded();
		for (int i = 0; i < encoding.length; i++)
			System.out.println(Integer.toString(encoding[i] & 0xff, 16));
	}

	/**
	 * Sets the value of this ObjectId.
	 *@param oid the new value
	 */
	@Override
	public void setValue(Object oid) {
		if (oid instanceof String)
			this.oid = (String) oid;
		if (oid instanceof ObjectId)
			this.oid = (String) ((ObjectId) oid).getValue();
		log("ObjectID." + this.getName() + ".setValue: new value is " + oid);
	}

	/**
	 * Decodes a specified byte array containing the encoded ObjectId
	 */
	@Override
	public void decode(byte[] argInputArray) {
		TagInfo tagInfo = Asn1Object.decodeTag(argInputArray, 0);
		setTagClass(tagInfo.tagClass);
		setTagMode(tagInfo.lengthFieldIndex);
		setTagNumber(tagInfo.tagNumber);
		int tag_length = tagInfo.contentLength;
		if (tag_length < 1 || tagInfo.contentIndex < 0 || tag_length > argInputArray.length - tagInfo.contentIndex)
			throw new IllegalArgumentException("ObjectId." + this.getName() + ".decode: invalid content length " + tag_length);

		byte[] temp = new byte[tag_length];
		System.arraycopy(argInputArray, tagInfo.contentIndex, temp, 0, tag_length);

		// decode the contents i.e., rebuild the dot notation OID
		Vector items = new Vector();

		// the first byte holds the first two numbers as x * 40 + y
		int first = (temp[0] / 40);
		items.addElement(new Integer(first));
		int second = (temp[0] % 40);
		items.addElement(new Integer(second));

		// decode the subidentifiers of the OID
		int x = 1;
		int new_number = 0;
		for (int i = 1; i < tagInfo.contentLength; i += x) {
			x = 1;	// default for if the number is not a large as 128
			if ((temp[i] & 0x80) != 0) // the number continues in the following bytes
			{
				// step forward past the first byte without the continuation bit
				int continued;
				do {
					if (i + x >= tag_length || x >= base128Powers.length)
						throw new IllegalArgumentException("ObjectId." + this.getName() + ".decode: invalid subidentifier encoding");
					continued = temp[i + x] & 0x80;
					x++;
				} while (continued != 0);
			}

			// calc the new number (7 bits from each byte examined)
			new_number = 0;
			for (int j = 0; j < x; j++) {
				new_number += base128Powers[(x - j - 1)] * (temp[i + j] & 0x7f);	// exclude the leading 1-bit
			}
			items.addElement(new Integer(new_number));
		}

		// rebuild the OID as a String
		oid = new String(((Integer) items.elementAt(0)).toString());
		for (int i = 1; i < items.size(); i++)
			this.oid = oid.concat(".").concat(((Integer) items.elementAt(i)).toString());
	}

	/**
	 *	Gets the value of this ObjectId
	 *@return the value of this ObjectId (null if not set)
	 */
	@Override
	public Object getValue() {
		return this.oid;
	}

	@Override
	protected byte[] getContentBytes() {
		Vector items = new Vector();
		Vector encoding = new Vector();

		if (this.oid == null) {
			log("ObjectID." + this.getName() + ".getContentEncoding: null value!");
			return null;
		}

		// set up for reading the ObjectId
		int total_length = 0;
		StringTokenizer stok = new StringTokenizer(this.oid, ".", false);

		// read each value from the ObjectId into 'items'
		while (stok.hasMoreElements())
			items.addElement(stok.nextElement());


		// do the first 2 integers - encoded as 1 value = x * 40 + y
		encoding.add(new byte[]{(byte) (Integer.parseInt((String) items.elementAt(0)) * 40 +
				Integer.parseInt((String) items.elementAt(1)))});
		total_length++;

		// encode each of the remaining numbers in base 128
		int idx = 2;
		byte[] temp = null;
		int num = 0;
		int t_len = 0;

		while (idx < items.size()) {

			// how long does this byte array need to be representing this number?
			num = Integer.parseInt((String) items.elementAt(idx));
			if (num / base2097152 > 0)
				t_len = 4;
			else if (num / base16384 > 0)
				t_len = 3;
			else if (num / base128Powers[1] > 0)
				t_len = 2;
			else
				t_len = 1;

			temp = new byte[t_len];

			for (int j = 0; j < t_len; j++) {
				temp[j] = (byte) (num / base128Powers[(t_len - j - 1)]);
				num -= temp[j] * base128Powers[(t_len - j - 1)];

				// set the leading bit for all but the last byte inserted
				if (j < (t_len - 1)) {
					temp[j] |= 0x80;
				}
			}
			encoding.addElement(temp);

			idx++;
			total_length += t_len;
		}

		// prepare the array of the correct length
		byte[] events = new byte[total_length];

		// copy each encoding to final byte array for return
		int j = 0;
		byte[] encode = null;
		for (int i = 0; i < encoding.size(); i++) {
			encode = (byte[]) encoding.elementAt(i);
			System.arraycopy(encode, 0, events, j, encode.length);
			j += encode.length;
		}

		return events;
	}

	/**
	 * Determines if the specified object is equal to this
	 * object
	 *@param oid the ObjectId object in question
	 */
	@Override
	public boolean equals(Object oid) {
		if (this.oid == null)
			return false;
		if (oid instanceof ObjectId)
			oid = (String) ((ObjectId) oid).getValue();
		if (oid instanceof String)
			return this.oid.equals((String) oid);
		else
			return false;
	}

	@Override
	public String toString() {
		String str = super.toString();
		if (this.oid != null)
			return new String(str + " value = " + this.oid.toString());
		else
			return new String(str);
	}
}
