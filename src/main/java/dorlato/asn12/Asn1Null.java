package dorlato.asn12;

/**
 * <code>Asn1Null</code> encodes the ASN.1 <code>NULL</code> type.
 * 
 * @see Asn1Element 
 */

public class Asn1Null extends Asn1Object {
	
	/** Create unnamed Null */
	public Asn1Null() {
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(TAG_NULL);
		
		setTagNumber(TAG_NULL);
	}
	
	/** Create named Null */
	public Asn1Null(String N) { 
		super(N);
		
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(TAG_NULL);
		
		setTagNumber(TAG_NULL);
	}
	
	/** Create named Null; the initial value is ignored */
	public Asn1Null(String N, Object bindTo) { 
		super(N);
		
		setTagClass(CLASS_UNIVERSAL);
		setTagMode(0);
		setUniversalTag(TAG_NULL);
		
		setTagNumber(TAG_NULL);
	}
	
	/**
	 * Does nothing, since <code>Null</code> object does not accept
	 * values.
	 */
	public void setValue(Object bindTo) { log("Null.setValue: this should not have been called"); }

	/** empty, since no value is used to decode***/
	public void decode(byte[] b){}

	/**
	 * Return the content of this <code>Null</code> type,
	 * which is always <code>null</code>.
	 * @return value of this ASN.1 type.
	 */
	public Object getValue() { return null; }
    
	/**
	 * Return the encoding for NULL.
	 * @return the encoding for NULL. 
	 */
	public byte[] getEncoded(){ 
		byte[] rt = new byte[2];
		rt[0]=5;
		rt[1]=0;
		return rt;
	}
	
	/**
	 * Constructs the description of this <code>Null</code> type.
	 * 
	 * @return a string containing the description of this type.
	 */
	public String toString() { return new String("[Null]"); }

	/**
	 * Return a single zero content byte.
	 * @return a one-byte array holding zero.
	 */
	public byte[] getContentOctets() {
		return new byte[]{0};
	}
}
