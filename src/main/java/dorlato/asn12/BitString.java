package dorlato.asn12;

import java.math.BigInteger;
import dorlato.config.UserAgreementFlags;

public class BitString extends Asn1Object {
	/* Fields */
	private int reserved = 0;
	protected int unusedBits = 0;
	protected byte[] bits;

	/* Methods */
	public BitString() {
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(TAG_BIT_STRING);
		setTagNumber(TAG_BIT_STRING);
	}

	public BitString(String name) {
		super(name);
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(TAG_BIT_STRING);
		setTagNumber(TAG_BIT_STRING);
	}

	public BitString(String name, Object ia5) {
		super(name);
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(TAG_BIT_STRING);
		setTagNumber(TAG_BIT_STRING);
		if (ia5 instanceof byte[]) {
			setValue(ia5);
		}
	}

	public BitString(String name, Object ia5, boolean onlyBytes) {
		super(name);
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(TAG_BIT_STRING);
		setTagNumber(TAG_BIT_STRING);
		// onlyBytes is not used
		if (ia5 instanceof byte[]) {
			setValue(ia5);
		}
	}

	public static byte[] encodeBitString(boolean[] bitVector) {
		BigInteger number = new BigInteger("0");
		// encode as big integer, the first bit being the most significant one
		for(int i = 0; i < bitVector.length; i ++) {
			if(bitVector[i])
				number =  number.setBit(bitVector.length - i);
		}
		// with no flag set, no bits are left
		int trailingZeroes = number.signum() == 0 ? bitVector.length + 1 : number.getLowestSetBit();
		number = number.shiftRight(trailingZeroes) ;
		int remainderBits = 8 - (bitVector.length - trailingZeroes  + 1) % 8;
		int eigthMod = remainderBits == 8 ? 0 : remainderBits;
		byte[] bits = (number.shiftLeft(eigthMod)).toByteArray();
		// keep the bytes from the first flag on: drop the sign byte, put back leading zero bytes
		byte[] temp = new byte[(bitVector.length - trailingZeroes + 1 + eigthMod) / 8];
		int kept = Math.min(bits.length, temp.length);
		System.arraycopy(bits, bits.length - kept, temp, temp.length - kept, kept);
		bits = temp;
		//tag, length; unused bits, bits
		byte[] encoding = new byte[bits.length+2+1];
		encoding[0] = 3;
		//the length byte is: one unused bits byte + byte length of bits
		encoding[1] = (byte)(bits.length +1);
		encoding[2] = (byte)eigthMod; //the number of unused bits in the last byte
		System.arraycopy(bits, 0, encoding, 3, bits.length);
		return encoding;
	}

	public static void runDemo(String[] args) {
		UserAgreementFlags sample = new UserAgreementFlags(new boolean[]{true, true, true, true, true});
		System.out.println(sample.toString());
		byte[] encoding = sample.getEncoded();
		for (int i = 0; i < encoding.length; i++)
			System.out.println(Integer.toString(encoding[i] & 0xff, 16));
	}

	@Override
	public void setValue(Object value) {
		this.bits = (byte[]) value;
	}

	@Override
	public void decode(byte[] argInputArray) {
		TagInfo tagInfo = Asn1Object.decodeTag(argInputArray, 0);
		setTagClass(tagInfo.tagClass);
		setTagMode(tagInfo.lengthFieldIndex);
		setTagNumber(tagInfo.tagNumber);

		int j = tagInfo.contentIndex;
		int len = tagInfo.contentLength;
		if (len < 1 || j < 0 || len > argInputArray.length - j)
			throw new IllegalArgumentException("BitString." + this.getName() + ".decode: invalid content length " + len);

		this.unusedBits = argInputArray[j] & 0xff;	// mask with hex FF
		this.bits = new byte[len - 1];
		System.arraycopy(argInputArray, j + 1, this.bits, 0, len - 1);
	}

	/**
	 * Gets the bits in this BitString (null if none is set)
	 */
	@Override
	public Object getValue() {
		return this.bits;
	}

	protected void setBits(byte[] bits) {
		this.bits = bits;
	}

	/* Note: this component does not allow any embedded components */
	@Override
	protected byte[] getContentBytes() {
		if (this.bits == null) {
			Asn1Object.log("BitString." + this.getName() + ".getContentEncoding: value not set, returning null");
			return null;
		}

		byte[] bytes = new byte[this.bits.length + 1];
		bytes[0] = (byte) this.unusedBits;
		System.arraycopy(this.bits, 0, bytes, 1, this.bits.length);
		Asn1Object.log("BitString." + this.getName() + ".getContentEncoding: returning a " + bytes.length + " length byte array");
		return bytes;
	}

	@Override
	public String toString() {
		String str = super.toString();
		if (this.bits != null)
			return new String(str + " length =\t" + this.bits.length);
		else
			return new String(str);
	}

	public boolean[] toBooleans() {
		int bitsLength = bits.length * 8 - unusedBits;
		int byteLength = (bitsLength + 7) / 8;
		boolean[] toReturn = new boolean[bitsLength];
		int bitsIndex = 0;
		//for each byte
		for (int byteIndex = 0; byteIndex < byteLength; byteIndex++) {
			int b = bits[byteIndex];
			//for each bit in the byte
			for (int bitIndex = 0; bitIndex < 8 && bitsIndex < bitsLength; bitIndex++) {
				if ((b & (1 << (7 - bitIndex))) != 0)
					toReturn[bitsIndex++] = true;
				else
					toReturn[bitsIndex++] = false;
			} // for bits
		}//for bytes
		return toReturn;
	}
}
