package dorlato.asn12;

public class Ia5String extends Asn1Object {
	/* Fields */
	private String value;

	/* Methods */
	public Ia5String(String argName) {
		super(argName);
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(TAG_IA5_STRING);
		setTagNumber(TAG_IA5_STRING);
	}

	public Ia5String(String aName, Object ia5) {
		super(aName);
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(TAG_IA5_STRING);
		setTagNumber(TAG_IA5_STRING);
		setValue(ia5);
	}

	public static void runDemo(String[] args) {
		Ia5String sample = new Ia5String("TestIA5String", "Test string");
		System.out.println(sample.toString());
		byte[] encoding = sample.getEncoded();
		for (int i = 0; i < encoding.length; i++)
			System.out.println(Integer.toString(encoding[i] & 0xff, 16));
	}

	@Override
	public void setValue(Object ia5) {
		if (ia5 instanceof String)
			this.value = (String) ia5;
	}

	/**
	 * Decodes a specified byte array containing the encoded IA5 String
	 */
	@Override
	public void decode(byte[] argInputArray) {
		TagInfo tagInfo = Asn1Object.decodeTag(argInputArray, 0);
		setTagClass(tagInfo.tagClass);
		setTagMode(tagInfo.lengthFieldIndex);
		setTagNumber(tagInfo.tagNumber);

		if (this.tagMode == 2)
			setTagNumber(TAG_IA5_STRING);

		this.value = new String(argInputArray, tagInfo.contentIndex, tagInfo.contentLength);
	}

	/**
	 * Gets the string that was decoded (null if none is set)
	 */
	@Override
	public Object getValue() {
		return this.value;
	}

	/* Note: this component does not allow any embedded components */
	@Override
	protected byte[] getContentBytes() {
		return this.value.getBytes();	// for now, just return as is
	}

	@Override
	public String toString() {
		if (this.value != null)
			return this.value;
		else
			return new String(super.toString());
	}
}
