/*
 * Static parsers that skip the outer header with readLength and then take successive DER values by
 * position. Every failure is rethrown as an IllegalArgumentException whose message is the original
 * exception's text.
 */
package dorlato.der;

public class KeyInfoDecoder extends DerInputStream {

	 public KeyInfoDecoder(byte[] data) {
		 super(data);
	 }
	 
	 public static Object[] parseKeyWithHash(byte[] keyInfo) {
		 DerInputStream der = new DerInputStream(keyInfo);
		 try {
	    	der.readLength();
	    	 der.readValue();
	    	 der.readValue();
	    	 byte[] keyBit = der.readValue();
	    	 byte[] hashData = null;
	    	 // the optional next value carries the hash in its last 20 bytes
	    	 try {
	    		 // If no value can be read, or the value is shorter than 20 bytes, hashData stays
	    		 // null.
	    		 byte[] hybPmInfo = der.readValue();
	    		 hashData = java.util.Arrays.copyOfRange(hybPmInfo, hybPmInfo.length-20, hybPmInfo.length);
	    	 } catch (Exception e) {}
              
	         return new Object[] {keyBit, hashData};
		 } catch (Exception e) {
			 throw new IllegalArgumentException("" + e);
		 }
	 }
	 
	public static Object[] parsePublicKey(byte[] pbk) {
		try {
			DerInputStream der = new DerInputStream(pbk);
			der.readLength();
			// Java evaluates array elements left to right, so the first value read lands at index
			// zero.
			return new Object[] { der.readValue(), der.readValue() };
		} catch (Exception e) {
			throw new IllegalArgumentException("" + e);
		}
	}

	public static Object[] parseRsaPrivateKey(byte[] privateKey) {
        try {
            DerInputStream der = new DerInputStream(privateKey);

            der.readLength();
            der.readValue(); //version
            return new Object[] {
							der.readValue(),
                    		der.readValue(),
                    		der.readValue(),
                    		der.readValue(),
                    		der.readValue(),
                    		der.readValue(),
                    		der.readValue(),
                    		der.readValue() };
        } catch (Exception e) {
            throw new IllegalArgumentException("" + e);
        }
    }

    public static Object[] parseSeedParams(byte[] params) {
        try {
            DerInputStream der = new DerInputStream(params);
            der.readLength();
            byte[] seedparam = der.readValue();
            byte[] seedpublickeyvalue = der.readValue();

            int index = 0;
            // algparam takes every byte before the first 0x30, or all bytes if there is none;
            // seedata is the 8 bytes starting 4 past that point; iv gets the last two bytes of
            // seedparam at positions 2 and 3, with 0 and 1 left zero. With 30 bytes and 0x30 at
            // index 10: algparam is bytes 0 to 9, seedata bytes 14 to 21, and iv copies from
            // offset 28.
            for (; index < seedparam.length; index++)
                if (seedparam[index] == 0x30)
                    break;
            byte[] algparam = new byte[index];
            byte[] seedata = new byte[8];
            byte[] iv = new byte[4];
            System.arraycopy(seedparam, 0, algparam, 0, algparam.length);
            System.arraycopy(seedparam, 4+algparam.length, seedata, 0, seedata.length);
            System.arraycopy(seedparam, seedparam.length+index-algparam.length-2, iv, 2, iv.length-2);

            return new Object[]{algparam, seedata, iv, seedpublickeyvalue, "1.2.410.200004.1.15"};

		} catch (Exception e) {
			throw new IllegalArgumentException("" + e);
		}
	}
}
