package dorlato.util;

/** static utility routines for memory manipulation.
 */
public final class Mem {

/** clears a byte[] array.
          @param a - the array to be cleared.
*/
public static void clearArray( byte[] a ) {

    for( int i = 0 ; i < a.length ; i++ ) {
        a[ i ] = 0x0;
    }
}

/** clears a char[] array.
    @param a - the array to be cleared.
*/
public static void clearArray( char[] a ) {

    for( int i = 0 ; i < a.length ; i++ ) {
        a[ i ] = 0x0;
    }
}

/** clears an int[] array.
    @param a - the array to be cleared.
*/
public static void clearArray( int a[] ) {

    for( int i = 0 ; i < a.length ; i++ ) {
        a[ i ] = 0x0;
    }
}

/** clears a short[] array.
    @param a - the array to be cleared.
*/
public static void clearArray( short a[] ) {

    for( int i = 0 ; i < a.length ; i++ ) {
        a[ i ] = 0x0;
    }
}

/** combines byte[] arrays together.
     @param a0 - the first array to combine.
     @param a1 - the second array to combine into the array first.
*/

public static byte[] combineArray( byte[] a0, byte[] a1 ) {

    byte result[] = new byte[a0.length+a1.length];
    int i;

    for(i=0;i<a0.length;i++) {
        result[i] = a0[i];
    }
    for(i=0;i<a1.length;i++) {
        result[i+a0.length] = a1[i];
    }

    return result;
}

/** combines int[] arrays together.
     @param a0 - the first array to combine.
     @param a1 - the second array to combine into the array first.
*/
public static int[] combineArray( int a0[], int a1[] ) {
    int result[] = new int[a0.length+a1.length];
    int i;

    for(i=0;i<a0.length;i++) {
        result[i] = a0[i];
    }
    for(i=0;i<a1.length;i++) {
        result[i+a0.length] = a1[i];
    }

    return result;
}

/** copies a byte[] subarray to byte[] another array.
    @param arr0 - the byte[] array to be copied into.
    @param idx0 - where to start placing bytes into arr0.
    @param arr1 - the array to copy into arr0.
    @param idx1 - where to start taking bytes from arr1.
    @param leng - number of bytes copied.
*/
public static void copyArray( byte[] arr0, int idx0, byte[] arr1, int idx1,
                              int leng ) {

    for( int ndx = 0 ; ndx < leng ; ndx++ ) {
        arr0[ ndx + idx0 ] = arr1[ ndx + idx1 ];
    }
}

/** copies a char[] subarray to a byte[] array.
    @param arr0 - the byte[] array to be copied into.
    @param idx0 - where to start placing bytes into arr0.
    @param arr1 - the array to copy into arr0.
    @param idx1 - where to start taking chars from arr1.
    @param leng - number of bytes to copy (number of chars * 2).
*/
public static void copyArray( byte[] arr0, int idx0, char[] arr1, int idx1,
                              int leng ) {

    int nChr = leng / 2;

    for( int ndx = 0 ; ndx < nChr ; ndx++ ) {
        arr0[ ( ndx * 2 ) + idx0 ] = (byte)(arr1[ ndx + idx1 ] >> 8);
        arr0[ ( ndx * 2 ) + 1 + idx0 ] = (byte)(arr1[ ndx + idx1 ]);
    }
}

/** copies an int[] subarray to a byte[] array.
    @param arr0 - the byte[] array to be copied into.
    @param idx0 - where to start placing bytes into arr0.
    @param arr1 - the array to copy into arr0.
    @param idx1 - where to start taking ints from arr1.
    @param leng - number of bytes to copy (number of ints * 4).
*/
public static void copyArray( byte[] arr0, int idx0, int[] arr1, int idx1,
                              int leng ) {

    int nInt = leng / 4;

    for( int ndx = 0 ; ndx < nInt ; ndx++ ) {
        int idx4 = ndx * 4;
        int idx = ndx + idx1;
        arr0[ idx4 + idx0 ] = (byte)(arr1[ idx ] >> 24);
        arr0[ idx4 + 1 + idx0 ] = (byte)(arr1[ idx ] >> 16);
        arr0[ idx4 + 2 + idx0 ] = (byte)(arr1[ idx ] >> 8);
        arr0[ idx4 + 3 + idx0 ] = (byte)(arr1[ idx ]);
    }
}

/** copies a short[] subarray to a byte[] array.
    @param arr0 - the byte[] array to be copied into.
    @param idx0 - where to start placing bytes into arr0.
    @param arr1 - the array to copy into arr0.
    @param idx1 - where to start taking shorts from arr1.
    @param leng - number of bytes to copy (number of shorts * 2).
*/
public static void copyArray( byte[] arr0, int idx0, short[] arr1, 
                              int idx1, int leng ) {

        int nShort = leng / 2;

        for( int ndx = 0 ; ndx < nShort ; ndx++ ) {
            arr0[ ( ndx * 2 ) + idx0 ] = (byte)(arr1[ ndx + idx1 ] >> 8);
            arr0[ ( ndx * 2 ) + 1 + idx0 ] = (byte)(arr1[ ndx + idx1 ]);
        }
    }

/** copies a byte[] subarray to byte[] another array.
    @param arr0 - the byte[] array to be copied into.
    @param arr1 - the array to copy into arr0.
    @param length - number of bytes to copy.
*/
public static void copyArray( byte[] arr0, byte[] arr1, int length ) {

    for( int ndx = 0 ; ndx < length ; ndx++ ) {
        arr0[ ndx ] = arr1[ ndx ];
    }
}

/** copies a char[] subarray to a byte[] array.
    @param arr0 - the byte[] array to be copied into.
    @param arr1 - the array to copy into arr0.
    @param length - number of bytes to copy (number of chars * 2).
*/
public static void copyArray( byte[] arr0, char[] arr1, int length ) {

    int nChr = length >> 1;

    for( int ndx = 0 ; ndx < nChr ; ndx++ ) {
        int ndx2 = ndx * 2;
        arr0[ ndx2 ] = (byte)(arr1[ ndx ] >> 8);
        arr0[ ndx2 + 1 ] = (byte)(arr1[ ndx ]);
    }
}

/** copies an int[] subarray to a byte[] array.
    @param arr0 - the byte[] array to be copied into.
    @param arr1 - the array to copy into arr0.
    @param length - number of bytes to copy (number of ints * 4).
*/
public static void copyArray( byte[] arr0, int[] arr1, int length ) {

    int nInt = length >> 2;

    for( int ndx = 0 ; ndx < nInt ; ndx++ ) {
        int idx4 = ndx * 4;
        arr0[ idx4 ] = (byte)(arr1[ ndx ] >> 24);
        arr0[ idx4 + 1 ] = (byte)(arr1[ ndx ] >> 16);
        arr0[ idx4 + 2 ] = (byte)(arr1[ ndx ] >> 8);
        arr0[ idx4 + 3 ] = (byte)(arr1[ ndx ]);
    }
}

/** copies a short[] subarray to a byte[] array.
    @param arr0 - the byte[] array to be copied into.
    @param arr1 - the array to copy into arr0.
    @param length - number of bytes to copy (number of shorts * 2).
*/
public static void copyArray( byte[] arr0, short[] arr1, int length ) {

    int nShort = length >> 1;

    for( int ndx = 0 ; ndx < nShort ; ndx++ ) {
        int ndx2 = ndx * 2;
        arr0[ ndx2 ] = (byte)(arr1[ ndx ] >> 8);
        arr0[ ndx2 + 1 ] = (byte)(arr1[ ndx ]);
    }
}

/** copies a byte[] subarray to a char[] array.
    @param arr0 - the char[] array to be copied into.
    @param idx0 - where to start placing chars into arr0.
    @param arr1 - the array to copy into arr0.
    @param idx1 - where to start taking bytes from arr1.
    @param leng - number of bytes to copy (number of chars * 2).
*/
public static void copyArray( char[] arr0, int idx0, byte[] arr1, 
                              int idx1, int leng ) {

    int nChr = leng / 2;

    for( int ndx = 0 ; ndx < nChr ; ndx++ ) {
        arr0[ ndx + idx0 ]
            = (char)(( ( arr1[ ( ndx * 2 ) + idx1 ] & 0xFF ) << 8 )
                   | ( arr1[ ( ndx * 2 ) + 1 + idx1 ] & 0xFF ));
    }
}

/** copies a char[] subarray to char[] another array.
    @param arr0 - the char[] array to be copied into.
    @param idx0 - where to start placing chars into arr0.
    @param arr1 - the array to copy into arr0.
    @param idx1 - where to start taking chars from arr1.
    @param leng - number of chars to copy.
*/
public static void copyArray( char[] arr0, int idx0, char[] arr1, int idx1,
                              int leng ) {

    for( int ndx = 0 ; ndx < leng ; ndx++ ) {
        arr0[ ndx + idx0 ] = arr1[ ndx + idx1 ];
    }
}

/** copies an int[] subarray to a char[] array.
    @param arr0 - the char[] array to be copied into.
    @param idx0 - where to start placing chars into arr0.
    @param arr1 - the array to copy into arr0.
    @param idx1 - where to start taking (4 byte) integers from arr1.
    @param leng - number of bytes to copy (number of ints * 4).
*/
public static void copyArray( char[] arr0, int idx0, int[] arr1,
                              int idx1, int leng ) {

    int nInt = leng / 4;

    for( int ndx = 0 ; ndx < nInt ; ndx++ ) {
        int idx4 = ndx * 2;
        int idx = idx1 + ndx;
        arr0[ idx4 + idx0 ] = (char)(arr1[ idx ] >> 16);
        arr0[ idx4 + 1 + idx0 ] = (char)(arr1[ idx ]);
    }
}

/** copies a short[] subarray to char[] another array.
    @param arr0 - the char[] array to be copied into.
    @param idx0 - where to start placing chars into arr0.
    @param arr1 - the array to copy into arr0.
    @param idx1 - where to start taking shorts from arr1.
    @param leng - number of shorts to copy.
*/
public static void copyArray( char[] arr0, int idx0, short[] arr1, 
                              int idx1, int leng ) {

    for( int ndx = 0 ; ndx < leng ; ndx++ ) {
        arr0[ ndx + idx0 ] = (char)arr1[ ndx + idx1 ];
    }
}

/** copies a byte[] subarray to char[] another array.
    @param arr0 - the char[] array to be copied into.
    @param arr1 - the array to copy into arr0.
    @param length - number of bytes to copy (number of chars * 2).
*/
public static void copyArray( char[] arr0, byte[] arr1, int length ) {

    int nChr = length / 2;

    for( int ndx = 0 ; ndx < nChr ; ndx++ ) {
        arr0[ ndx ] = (char)(( ( arr1[ ( ndx * 2 ) ] & 0xFF ) << 8 )
                           | ( arr1[ ( ndx * 2 ) + 1 ] & 0xFF ));
    }
}

/** copies a char[] subarray to char[] another array.
    @param arr0 - the char[] array to be copied into.
    @param arr1 - the array to copy into arr0.
    @param length - number of chars to copy.
*/
public static void copyArray( char[] arr0, char[] arr1, int length ) {

    for( int ndx = 0 ; ndx < length ; ndx++ ) {
        arr0[ ndx ] = arr1[ ndx ];
    }
}

/** copies an int[] subarray to a char[] array.
    @param arr0 - the char[] array to be copied into.
    @param arr1 - the array to copy into arr0
    @param length - number of bytes to copy (number of ints * 4).
 */
public static void copyArray( char[] arr0, int[] arr1, int length ) {

    int nInt = length / 4;

    for( int ndx = 0 ; ndx < nInt ; ndx++ ) {
        int ndx2 = ( ndx * 2 );
        arr0[ ndx2 ] = (char)(arr1[ ndx ] >> 16);
        arr0[ ndx2 + 1 ] = (char)(arr1[ ndx ]);
    }
}

/** copies a short[] subarray to char[] another array.
    @param arr0 - the char[] array to be copied into.
    @param arr1 - the short[] array to copy into arr0.
    @param length - number of shorts to copy.
*/
public static void copyArray( char[] arr0, short[] arr1, int length ) {

    for( int ndx = 0 ; ndx < length ; ndx++ ) {
        arr0[ ndx ] = (char)arr1[ ndx ];
    }
}

/** copies a byte[] subarray to int[] another array.
    @param arr0 - the int[] array to be copied into.
    @param idx0 - where to start placing ints into arr0.
    @param arr1 - the array to copy into arr0.
    @param idx1 - where to start taking bytes from arr1.
    @param leng - number of bytes to copy (number of ints * 4).
*/

public static void copyArray( int[] arr0, int idx0, byte[] arr1, int idx1,
                              int leng ) {

    int nInt = leng / 4;

    for( int ndx = 0 ; ndx < nInt ; ndx++ ) {
        int idx4 = ndx * 4;
        arr0[ ndx + idx0 ]
            = (( ( arr1[ idx4 + idx1 ] & 0xFF ) << 24 )
            | (( arr1[ idx4 + 1 + idx1 ] & 0xFF ) << 16 )
            | (( arr1[ idx4 + 2 + idx1 ] & 0xFF ) <<  8 )
            | (( arr1[ idx4 + 3 + idx1 ] & 0xFF )));
        }
    }

/** copies a char[] subarray to int[] another array.
    @param arr0 - the int[] array to be copied into.
    @param idx0 - where to start placing ints into arr0.
    @param arr1 - the array to copy into arr0.
    @param idx1 - where to start taking chars from arr1.
    @param leng - number of bytes to copy (number of ints * 4).
*/
public static void copyArray( int[] arr0, int idx0, char[] arr1, int idx1,
                              int leng ) {

    int nInt = leng / 4;

    for( int ndx = 0 ; ndx < nInt ; ndx++ ) {
        int idx2 = ndx * 2;
        arr0[ ndx + idx0 ]
            = (( ( arr1[ idx2 + idx1 ] & 0xFFFF ) << 16 )
            | (  ( arr1[ idx2 + 1 + idx1 ] & 0xFFFF )));
    }
}

/** copies an int[] subarray to int[] another array.
    @param arr0 - the int[] array to be copied into.
    @param idx0 - where to start placing ints into arr0.
    @param arr1 - the array to copy into arr0.
    @param idx1 - where to start taking ints from arr1.
    @param leng - number of ints to copy.
 */
public static void copyArray( int[] arr0, int idx0, int[] arr1, int idx1,
                              int leng ) {

    for( int ndx = 0 ; ndx < leng ; ndx++ ) {
        arr0[ ndx + idx0 ] = arr1[ ndx + idx1 ];
    }
}

/** copies a short[] subarray to int[] another array.
    @param arr0 - the int[] array to be copied into.
    @param idx0 - where to start placing ints into arr0.
    @param arr1 - the array to copy into arr0.
    @param idx1 - where to start taking shorts from arr1.
    @param leng - number of bytes to copy (number of ints * 4).
*/
public static void copyArray( int[] arr0, int idx0, short[] arr1, int idx1,
                              int leng ) {

    int nInt = leng / 4;

    for( int ndx = 0 ; ndx < nInt ; ndx++ ) {
        int idx2 = ndx * 2;
        arr0[ ndx + idx0 ]
            = (( ( arr1[ idx2 + idx1 ] & 0xFFFF ) << 16 )
            | (  ( arr1[ idx2 + 1 + idx1 ] & 0xFFFF )));
    }
}

/** copies a byte[] subarray to int[] another array.
    @param arr0 - the int[] array to be copied into.
    @param arr1 - the array to copy into arr0.
    @param length - number of bytes to copy (number of int[]s * 4).
*/
public static void copyArray( int[] arr0, byte[] arr1, int length ) {

    int nInt = length / 4;

    for( int ndx = 0 ; ndx < nInt ; ndx++ ) {
        int idx4 = ndx * 4;
        arr0[ ndx ]
            = (( ( arr1[ idx4 ] & 0xFF ) << 24 )
            | (( arr1[ idx4 + 1 ] & 0xFF ) << 16 )
            | (( arr1[ idx4 + 2 ] & 0xFF ) <<  8 )
            | ( arr1[ idx4 + 3 ] & 0xFF ));
    }
}

/** copies a char[] subarray to int[] another array.
    @param arr0 - the int[] array to be copied into.
    @param arr1 - the array to copy into arr0.
    @param length - number of bytes to copy (number of int[]s * 4).
*/
public static void copyArray( int[] arr0, char[] arr1, int length ) {

    int nInt = length / 4;

    for( int ndx = 0 ; ndx < nInt ; ndx++ ) {
        int idx2 = ndx * 2;
        arr0[ ndx ] = (( arr1[ idx2 ] & 0xFFFF ) << 16)
                     | ( arr1[ idx2 + 1 ] & 0xFFFF );
    }
}

/** copies a int[] subarray to int[] another array.
    @param arr0 - the int[] array to be copied into.
    @param arr1 - the array to copy into arr0.
    @param leng - number of ints to copy.
 */
public static void copyArray( int[] arr0, int[] arr1, int leng ) {

    for( int ndx = 0 ; ndx < leng ; ndx++ ) {
        arr0[ ndx ] = arr1[ ndx ];
    }
}

/** copies a short[] subarray to int[] another array.
    @param arr0 - the int[] array to be copied into.
    @param arr1 - the array to copy into arr0.
    @param length - number of bytes to copy (number of int[]s * 4).
*/
public static void copyArray( int[] arr0, short[] arr1, int length ) {

    int nInt = length / 4;

    for( int ndx = 0 ; ndx < nInt ; ndx++ ) {
        int idx2 = ndx * 2;
        arr0[ ndx ] = (( arr1[ idx2 ] & 0xFFFF ) << 16 )
            | ( arr1[ idx2 + 1 ] & 0xFFFF );
    }
}

/** copies a byte[] subarray to short[] another array.
    @param arr0 - the short[] array to be copied into.
    @param idx0 - where to start placing shorts into arr0.
    @param arr1 - the array to copy into arr0.
    @param idx1 - where to start taking bytes from arr1.
    @param leng - number of bytes to copy (number of shorts * 2).
*/
public static void copyArray( short[] arr0, int idx0, byte[] arr1, 
                              int idx1, int leng ) {

    int nShort = leng / 2;

    for( int ndx = 0 ; ndx < nShort ; ndx++ ) {
        int idx2 = ndx * 2;
        arr0[ ndx + idx0 ]
            = (short)(( ( arr1[ idx2 + idx1 ] & 0xFF ) << 8 )
                     | ( arr1[ idx2 + 1 + idx1 ] & 0xFF ));
    }
}

/** copies a char[] subarray to short[] another array.
    @param arr0 - the short[] array to be copied into.
    @param idx0 - where to start placing shorts into arr0.
    @param arr1 - the array to copy into arr0.
    @param idx1 - where to start taking chars from arr1.
    @param leng - number of chars to copy.
*/
public static void copyArray( short[] arr0, int idx0, char[] arr1, 
                              int idx1, int leng ) {

    for( int ndx = 0 ; ndx < leng ; ndx++ ) {
        arr0[ ndx + idx0 ] = (short)arr1[ ndx + idx1 ];
    }
}

/** copies a int[] subarray to short[] another array.
    @param arr0 - the short[] array to be copied into.
    @param idx0 - where to start placing shorts into arr0.
    @param arr1 - the array to copy into arr0.
    @param idx1 - where to start taking ints from arr1.
    @param leng - number of bytes to copy (number of ints * 4).
*/
public static void copyArray( short[] arr0, int idx0, int[] arr1, int idx1,
                              int leng ) {

    int nInt = leng / 4;

    for( int ndx = 0 ; ndx < nInt ; ndx++ ) {
        int idx2 = ndx * 2;
        int idx = ndx + idx1;
        arr0[ idx2 + idx0 ] = (short)(arr1[ idx ] >> 16);
        arr0[ idx2 + 1 + idx0 ] = (short)(arr1[ idx ]);
    }
}

/** copies a short[] subarray to short[] another array.
    @param arr0 - the short[] array to be copied into.
    @param idx0 - where to start placing shorts into arr0.
    @param arr1 - the array to copy into arr0.
    @param idx1 - where to start taking shorts from arr1.
    @param leng - number of shorts to copy.
*/
public static void copyArray( short[] arr0, int idx0, short[] arr1, int idx1,
                              int leng ) {

    for( int ndx = 0 ; ndx < leng ; ndx++ ) {
        arr0[ ndx + idx0 ] = arr1[ ndx + idx1 ];
    }
}

/** copies a byte[] subarray to short[] another array.
    @param arr0 - the short[] array to be copied into.
    @param arr1 - the array to copy into arr0.
    @param length - number of bytes to copy (number of shorts * 2).
*/
public static void copyArray( short[] arr0, byte[] arr1, int length ) {

    int nShort = length / 2;

    for( int ndx = 0 ; ndx < nShort ; ndx++ ) {
        int ndx2 = ndx * 2;
        arr0[ ndx ] = (short)(( ( arr1[ ndx2 ] & 0xFF ) << 8)
                            | ( arr1[ ndx2 + 1 ] & 0xFF ));
    }
}

/** copies a char[] subarray to short[] another array.
    @param arr0 - the short[] array to be copied into.
    @param arr1 - the array to copy into arr0.
    @param length - number of chars to copy.
*/
public static void copyArray( short[] arr0, char[] arr1, int length ) {

    for( int ndx = 0 ; ndx < length ; ndx++ ) {
        arr0[ ndx ] = (short)arr1[ ndx ];
    }
}

/** copies a int[] subarray to short[] another array.
    @param arr0 - the short[] array to be copied into.
    @param arr1 - the array to copy into arr0.
    @param length - number of bytes to copy (number of ints * 4).
*/
public static void copyArray( short[] arr0, int[] arr1, int length ) {

    int nInt = length / 4;

    for( int ndx = 0 ; ndx < nInt ; ndx++ ) {
        int idx2 = ndx * 2;
        arr0[ idx2 ] = (short)(arr1[ ndx ] >> 16);
        arr0[ idx2 + 1 ] = (short)(arr1[ ndx ]);
    }
}

/** copies a short[] subarray to short[] another array.
    @param arr0 - the short[] array to be copied into.
    @param arr1 - the array to copy into arr0.
    @param length - number of shorts to copy.
*/
public static void copyArray( short[] arr0, short[] arr1, int length ) {

    for( int ndx = 0 ; ndx < length ; ndx++ ) {
        arr0[ ndx ] = arr1[ ndx ];
    }
}

/** rotates bits left within byte , bit rotation is done by using the
    Java shift operation.
    @param s the value to rotate.
    @param bits the number of bits to rotate by.
*/
public static byte rotateLeftBits( byte s, int bits ) {

    bits &= BYTE_ROTATE_MASK;

    return  (byte)((( s & 0xFF ) >>> (8 - bits ))
                  | (s << bits ));
}

/** rotates bits left within char, bit rotation is done by using the
    Java shift operation.
    @param s the value to rotate.
    @param bits the number of bits to rotate by.
*/
public static char rotateLeftBits( char s, int bits ) {

    bits &= CHAR_ROTATE_MASK;

    return (char)(( s >>> (16 - bits ))
                 | (s << bits ));
}

/** rotates bits left within int, bit rotation is done by using the
    Java shift operation.
    @param r the value to rotate.
    @param bits the number of bits to rotate by.
*/
public static int rotateLeftBits( int r, int bits ) {

    bits &= INT_ROTATE_MASK;

    return (r >>> (32 - bits))
                | (r << bits );
}

/** rotates bits left within short, bit rotation is done by using the
    Java shift operation.
    @param s the value to rotate.
    @param bits the number of bits to rotate by.
*/
public static short rotateLeftBits( short s, int bits ) {

    bits &= SHORT_ROTATE_MASK;

    return (short)((( s & 0xFFFF ) >>> (16 - bits))
                 | (s << bits ));
}

/** rotates bits right within byte, bit rotation is done by using the
    Java shift operation.
    @param s the value to rotate.
    @param bits the number of bits to rotate by.
*/
public static byte rotateRightBits( byte s, int bits ) {

    bits &= BYTE_ROTATE_MASK;

    return (byte)((s << (8 - bits )) | (( s & 0xFF ) >>> bits ));
}

/** rotates bits right within char, bit rotation is done by using the
    Java shift operation.
    @param s the value to rotate.
    @param bits the number of bits to rotate by.
*/
public static char rotateRightBits( char s, int bits ) {

    bits &= CHAR_ROTATE_MASK;

    return (char)((s << (16 - bits )) | ( s >>> bits ));
}

/** rotates bits right within int, bit rotation is done by using the
    Java shift operation.
    @param r the value to rotate.
    @param bits the number of bits to rotate by.
*/
public static int rotateRightBits( int r, int bits ) {

    return (r << (32 - bits)) | ( r >>> bits);
}

/** rotates bits right within short, bit rotation is done by using the
    Java shift operation.
    @param s the value to rotate.
    @param bits the number of bits to rotate by.
*/
public static short rotateRightBits( short s, int bits ) {

    bits &= SHORT_ROTATE_MASK;

    return (short)((s << (16 - bits )) | (( s & 0xFFFF ) >>> bits ));
}

/** the maximum number of bits for short rotation...used to prevent
    invalid shift values. */
static final int SHORT_ROTATE_MASK = 0x000F;

/** the maximum number of bits for byte rotation...used to prevent
    invalid shift values. */
static final int BYTE_ROTATE_MASK = 0x0007;

/** the maximum number of bits for int rotation...used to prevent
    invalid shift values.
*/
static final int INT_ROTATE_MASK = 0x001F;

/** the maximum number of bits for char rotation...used to prevent
    invalid shift values.
*/
static final int CHAR_ROTATE_MASK = 0x000F;

}
