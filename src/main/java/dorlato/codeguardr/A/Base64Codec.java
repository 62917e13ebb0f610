/*
 * Converts between raw bytes and padded Base64 text using the 64-character table below. Encoding
 * walks the input in three-byte groups and splits each group into four six-bit indices, which
 * toBase64Char maps through the table; a short final group is padded with '='. Decoding reverses
 * this by packing six bits per character into an int and emitting three bytes per four characters.
 * The last four characters are handled separately so that padding can trim the output. selfTest
 * round-trips short strings through both directions.
 */
package dorlato.codeguardr.A;

public class Base64Codec 
{
	/**
	 * Positions 0..25 hold upper case, 26..51 lower case, 52..61 digits, 62 '+' and 63 '/'; decode
	 * reproduces these offsets with arithmetic instead of reading this array.
	 */
	private static byte[] ALPHABET = new byte[]
	{ 		'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z',
			'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z',
			'0','1','2','3','4','5','6','7','8','9','+','/'
	};
	
	public static String encode( byte[] bytes ) 
	{
		// Null input gives null and empty input gives an empty string, before any output array is
		// sized.
		if( bytes == null )
            return null;
        if( bytes.length == 0 )
            return "";
        
        int index = 0;
        
        // Four characters are produced for each started three-byte group, e.g. 5 input bytes give
        // (5/3+1)*4 = 8 characters.
        byte[] outBytes = new byte[((bytes.length) % 3 == 0 ? 
            (bytes.length / 3) * 4 :
            (bytes.length / 3 + 1) * 4)];
        int outIndex = 0;
        
        // Only complete groups are handled here; up to two trailing bytes are left for the switch
        // below.
        while( index <= bytes.length - 3 ) 
        {
            // Bytes are sign-extended when they are shifted, so each result is masked to six bits
            // to keep the table index within 0..63.
            outBytes[outIndex++] = toBase64Char((byte)((bytes[index] >>> 2) & (byte)0x3F));
            outBytes[outIndex++] = toBase64Char((byte)(((bytes[index] << 4) & (byte)0x30) | 
                ((bytes[index + 1] >>> 4) & (byte)0xF)));
            outBytes[outIndex++] = toBase64Char((byte)(((bytes[index + 1] << 2) & (byte)0x3C) | 
                ((bytes[index + 2] >>> 6) & (byte)0x3)));
            outBytes[outIndex++] = toBase64Char((byte)(bytes[index + 2] & (byte)0x3F));
            
            index += 3;
        }
        
        // A remainder of 1 emits two characters plus '=='; a remainder of 2 emits three characters
        // plus '='. In both cases the unused low bits of the last character are zero.
        switch( (bytes.length) % 3 ) 
        {
            case 1:
                outBytes[outIndex++] = toBase64Char((byte)((bytes[index] >>> 2) & (byte)0x3F));
                outBytes[outIndex++] = toBase64Char((byte)((bytes[index] << 4) & (byte)0x30));
                outBytes[outIndex++] = '=';
                outBytes[outIndex++] = '=';
                break;
            case 2:
                outBytes[outIndex++] = toBase64Char((byte)((bytes[index] >>> 2) & (byte)0x3F));
                outBytes[outIndex++] = toBase64Char((byte)(((bytes[index] << 4) & (byte)0x30) | 
                    ((bytes[index + 1] >>> 4) & (byte)0xF)));
                outBytes[outIndex++] = toBase64Char((byte)((bytes[index + 1] << 2) & (byte)0x3C));
                outBytes[outIndex++] = '=';
                break;
        }
        
        return new String(outBytes);
	}
	
	/**
	 * Encodes and decodes the first 1 to 7 characters of a fixed string and prints a line only
	 * when the round trip matches; a mismatch prints nothing.
	 */
	public static void selfTest(String args[])
    {
        for( int l = 1; l < 8; l++ )
        {
            String test = "TEST..! ".substring( 0, l );
            byte[] _result = decode( encode( test.getBytes() ) );
            if( new String( _result ).equals( test ) )
                System.out.println( "same ... [OK]" );
        }
        
    }   
    
    /**
     * True only for the ASCII codes of '0' through '9'.
     */
    public static boolean isDigit(byte _byte) 
    {
        if( _byte < 48 || _byte > 57 )
            return false;
        return true;
    }
    
    public static byte[] decode(String _base64String) 
    {
        // The text is converted with the platform default charset; a length that is zero or not a
        // multiple of four returns null.
        byte[] base64Bytes = _base64String.getBytes();
        if( base64Bytes.length == 0 || base64Bytes.length % 4 != 0 )
            return null;
        
        int outBytesLength = (base64Bytes.length / 4) * 3;
        
        int numberPadding = 0;
        
        // check if last character is a padding character
        if( base64Bytes[base64Bytes.length - 1] == '=' ) 
        {
            // Each trailing '=' removes one byte from the expected length, e.g. 'TQ==' gives 3 - 2
            // = 1 byte.
            outBytesLength--;
            numberPadding++;
            
            // check if second-to-last character is a padding character
            if( base64Bytes[base64Bytes.length - 2] == '=' ) 
            {
                outBytesLength--;
                numberPadding++;
            }
        }
        
        byte[] outBytes = new byte[outBytesLength];
        
        int index = 0;
        int outBytesIndex = 0;
        int count = 0;
        int base64 = 0;
        
        // process the main part of the byte array
        while( index < base64Bytes.length - 4 ) 
        {
            // Covers every character except the last four, shifting six bits per character into
            // base64; a character outside the alphabet contributes six zero bits.
            if( base64Bytes[index] == '+' ) {
                base64 = (base64 << 6) | 0x3E;
            } else if( base64Bytes[index] == '/' ) {
                base64 = (base64 << 6) | 0x3F;
            } else if( isDigit( base64Bytes[index] ) ) {
                // Maps '0'..'9' to 52..61, e.g. '0' (48) + 4 = 52; the lower-case branch below
                // maps 'a' to 26 in the same way.
                base64 = (base64 << 6) | (base64Bytes[index] + (52 - '0')); 
            } else if( isUpperCase( base64Bytes[index] ) ) {
                base64 = (base64 << 6) | (base64Bytes[index] - 'A'); 
            } else if( isLowerCase( base64Bytes[index] ) ) {
                base64 = (base64 << 6) | (base64Bytes[index] + (26 - 'a')); 
            } else {
                base64 = base64 << 6;
            }
            
            count++;
            
            // after reading 4 base64 characters, write the data
            if( count >= 4 ) {
                // After four characters the int holds 24 bits, which are written high byte first.
                outBytes[outBytesIndex++] = (byte)((base64 & 0xFF0000) >>> 16);
                outBytes[outBytesIndex++] = (byte)((base64 & 0x00FF00) >>> 8);
                outBytes[outBytesIndex++] = (byte)(base64 & 0x0000FF);
                base64 = 0;
                count = 0;
            }
            
            index++;
        }
        
        count = 0;
        // process the last four characters, including the padding
        while( index < base64Bytes.length ) 
        {
            // The final four characters are only accumulated here. '=' or any other non-alphabet
            // character shifts in zero bits, which keeps the real data in the high positions.
            if( base64Bytes[index] == '+' ) {
                base64 = (base64 << 6) | 0x3E;
            } else if( base64Bytes[index] == '/' ) {
                base64 = (base64 << 6) | 0x3F;
            } else if( isDigit( base64Bytes[index] ) ) {
                base64 = (base64 << 6) | (base64Bytes[index] + (52 - '0')); 
            } else if( isUpperCase(base64Bytes[index]) ) {
                base64 = (base64 << 6) | (base64Bytes[index] - 'A'); 
            } else if( isLowerCase(base64Bytes[index]) ) {
                base64 = (base64 << 6) | (base64Bytes[index] + (26 - 'a')); 
            } else {
                base64 = base64 << 6;
                index++;
                continue;
            }
            
            index++;
        }
        
        // The padding count decides how many of the three accumulated bytes are real, e.g. 'TQ=='
        // packs 19 and 16 into the top 12 bits, and case 2 writes only the high byte 0x4D.
        switch( numberPadding ) 
        {
            case 0:
                outBytes[outBytesIndex++] = (byte)((base64 & 0xFF0000) >>> 16);
                outBytes[outBytesIndex++] = (byte)((base64 & 0x00FF00) >>> 8);
                outBytes[outBytesIndex++] = (byte)(base64 & 0x0000FF);                
                break;
            case 1:
                outBytes[outBytesIndex++] = (byte)((base64 & 0xFF0000) >>> 16);
                outBytes[outBytesIndex++] = (byte)((base64 & 0x00FF00) >>> 8);
                break;
            case 2:
                outBytes[outBytesIndex++] = (byte)((base64 & 0xFF0000) >>> 16);
                break;
        }
        
        return outBytes;
    }
    
    /**
     * _raw must lie in 0..63; a negative or larger value throws ArrayIndexOutOfBoundsException.
     */
    public static byte toBase64Char(byte _raw)
    {
        return ALPHABET[_raw];
    }
    
	public static boolean isUpperCase(byte c) 
	{
	    return 'A' <= c && c <= 'Z';
	}

	public static boolean isLowerCase(byte c) 
	{
	    return 'a' <= c && c <= 'z';
	}
}
