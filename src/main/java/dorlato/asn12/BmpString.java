/*
 * Holds a Java String and converts it to and from the UTF-16 big-endian content of a universal BMP
 * string element. Both constructors set the universal class and tag. decode reads the header with
 * Asn1Object.decodeTag and converts only the content bytes it points to. getContentBytes supplies
 * the content for getEncoded, which is inherited from Asn1Object.
 */
package dorlato.asn12;

import java.nio.charset.StandardCharsets;

public class BmpString extends Asn1Object {
	/* Fields */
	private String value;

	/* Methods */
	public BmpString(String argName) {
		super(argName);
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(TAG_BMP_STRING);
		setTagNumber(TAG_BMP_STRING);
	}

	public BmpString(String aName, Object bmp) {
		super(aName);
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(TAG_BMP_STRING);
		setTagNumber(TAG_BMP_STRING);
		setValue(bmp);
	}

	public static void runDemo(String[] args) {
		BmpString sample = new BmpString("TestBMPString", "Test string");
		System.out.println(sample.toString());
		byte[] encoding = sample.getEncoded();
		for (int i = 0; i < encoding.length; i++)
			System.out.println(Integer.toString(encoding[i] & 0xff, 16));
	}

	@Override
	public void setValue(Object bmp) {
		// Values that are not Strings are ignored, so the earlier value is kept.
		if (bmp instanceof String)
			this.value = (String) bmp;
	}

	@Override
	public void decode(byte[] argInputArray) {
		TagInfo tagInfo = Asn1Object.decodeTag(argInputArray, 0);

		setTagClass(tagInfo.tagClass);
		setTagMode(tagInfo.lengthFieldIndex);
		setTagNumber(tagInfo.tagNumber);
		setUniversalTag(TAG_BMP_STRING);

		// UTF-16BE uses two bytes per BMP character, so 4 content bytes give 2 characters. The
		// class and number come from the input, but the universal tag is always reset to BMP.
		value = new String(argInputArray, tagInfo.contentIndex, tagInfo.contentLength, StandardCharsets.UTF_16BE);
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
		// Example: "Test string" has 11 characters and yields 22 content bytes.
		return this.value.getBytes(StandardCharsets.UTF_16BE);
	}

	@Override
	public String toString() {
		if (this.value != null)
			return this.value;
		else
			return new String(super.toString());
	}
}
