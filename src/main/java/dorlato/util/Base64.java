/*
 * Converts bytes to and from base64 text using the A-Z, a-z, 0-9, '+', '/' alphabet with '='
 * padding. encode packs each three input bytes into four 6-bit values and maps each one through
 * change, which indexes ALPHABET. decode reverses this by mapping characters back to 6-bit values
 * with the isdigit, isupper and islower range checks, then unpacking each 24-bit group into three
 * bytes. No state is kept besides the fixed alphabet table.
 */
package dorlato.util;

/**
 * base64 の符号化と復号を行うクラスです。
 *
 */
public class Base64
{
    /** A-Za-z0-9+/ という順番を意味する byte 配列です
     */
    private static byte[] ALPHABET = {
        /* 0-25  */ (byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G', (byte)'H',
                    (byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M', (byte)'N', (byte)'O', (byte)'P',
                    (byte)'Q', (byte)'R', (byte)'S', (byte)'T', (byte)'U', (byte)'V', (byte)'W', (byte)'X',
                    (byte)'Y', (byte)'Z',
        /* 26-51 */ (byte)'a', (byte)'b', (byte)'c', (byte)'d', (byte)'e', (byte)'f', (byte)'g', (byte)'h',
                    (byte)'i', (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n', (byte)'o', (byte)'p',
                    (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u', (byte)'v', (byte)'w', (byte)'x',
                    (byte)'y', (byte)'z',
        /* 52-61 */ (byte)'0', (byte)'1', (byte)'2', (byte)'3', (byte)'4', (byte)'5', (byte)'6', (byte)'7', (byte)'8', (byte)'9',
        /* 62-63 */ (byte)'+', (byte)'/'
    };

    /**
     * 6 ビットの数値を base64 の文字に変換します。
     * @param src 変換する元の数値
     * @return 変換先の数値
     */
    public static byte change(byte src) {
        // src must be 0 to 63; encode keeps it there by masking every value with 0x3f or a
        // narrower mask before the call, and any larger or negative value throws
        // ArrayIndexOutOfBoundsException.
        return ALPHABET[(int)src];
    }

    /**
     * Base64 経由で文字列を復号化します。
     * @param in base64 で与えられる文字列
     * @return デコード後の byte 配列 (長さが 0 または 4 の倍数でない場合は null)
     */
    public static byte[] decode(String in){

        // Characters become bytes through the platform default charset, and in must not be null.
        byte[] alph = in.getBytes();
        int sourceLen = alph.length;

        if ((sourceLen == 0) || (sourceLen % 4 != 0)) return null;

        // トータル４バイトがひとまとまり 11 111111 11 1111 11 111111 でひとかたまり (byte)
        // ４つになって 111111 111111 111111 111111 一つの数字 (int) = 24bit ^^;
        int target = sourceLen / 4 * 3;
        // Output is three bytes per four characters, minus one for each trailing '='. For example,
        // 8 characters ending in "==" give 6 - 2 = 4 bytes. tailPad records how many of the final
        // group's three bytes are dropped.
        int tailPad = 0;
        if(alph[sourceLen - 1] == '=') {
            target--;
            if(alph[sourceLen - 2] == '=') {
                target--;
                tailPad = 2;
            } else {
                tailPad = 1;
            }
        }

        // The last four characters are held back from the main loop because they may hold padding;
        // they are decoded separately below.
        int imax = sourceLen - 4;
        byte[] byteBuffer = new byte[target];

        // 24 ビットずつ処理します。
        int from, to, temp;
        int cnt = 0;
        // temp collects 6 bits per character; after four characters it holds 24 bits, which are
        // split into three bytes, highest first, before temp and cnt are reset.
        for(from = 0, to = 0, temp = 0; from < imax; from++) {

            if(alph[from] == '+') {
                temp = (temp << 6) | 62;
            } else if(alph[from] == '/') {
                 temp = (temp << 6) | 63;
            } else if(isdigit(alph[from])) {
                 temp = (temp << 6) | (alph[from] - '0' + 52);
            } else if(isupper(alph[from])) {
                temp = (temp << 6) | (alph[from] - 'A');
            } else if(islower(alph[from])) {
                temp = (temp << 6) | (alph[from] - 'a' + 26);
            } else {
                // Any character outside the alphabet, '=' included, adds six zero bits.
                temp = (temp << 6);
            }

            if(++cnt < 4) continue;

            byteBuffer[to++] = (byte)((temp & (255 << 16)) >>> 16);
            byteBuffer[to++] = (byte)((temp & (255 << 8)) >>> 8);
            byteBuffer[to++] = (byte)(temp & (255));

            cnt = 0;
            temp = 0;
        }

        // 最後の部分を取り出す。
        for(from = sourceLen - 4, temp = 0; from < sourceLen; from++) {
            if(alph[from] == '+') {
                temp = (temp << 6) | 62;
            } else if(alph[from] == '/') {
                temp = (temp << 6) | 63;
            } else if(isdigit(alph[from])) {
                temp = (temp << 6) | (alph[from] - '0' + 52);
            } else if(isupper(alph[from])) {
                temp = (temp << 6) | (alph[from] - 'A');
            } else if(islower(alph[from])) {
                temp = (temp << 6) | (alph[from] - 'a' + 26);
            } else {
                temp = (temp << 6);
            }
        }

        // The final group is always built as 24 bits with padding counted as zeros, and the switch
        // keeps 3, 2 or 1 leading bytes. A 4-character input with one '=' has imax 0, so the main
        // loop is skipped and only the two bytes written here are returned.
        switch(tailPad) {
            case 0:
                byteBuffer[to++] = (byte)((temp & (255 << 16)) >>> 16);
                byteBuffer[to++] = (byte)((temp & (255 << 8)) >>> 8);
                byteBuffer[to++] = (byte)(temp & (255));
                break;

            case 1:
                byteBuffer[to++] = (byte)((temp & (255 << 16)) >>> 16);
                byteBuffer[to++] = (byte)((temp & (255 << 8)) >>> 8);
                break;

            case 2:
                byteBuffer[to++] = (byte)((temp & (255 << 16)) >>> 16);
                break;
        }

        return byteBuffer;
    }

    /**
     * byte 配列を base64 文字列に変換します。
     * */
    public static String encode(byte[] src){
        if (src == null) return null;
        if (src.length == 0) return "";

        // Four characters per started group of three bytes: 5 input bytes give 5/3+1 = 2 groups,
        // so 8 characters.
        byte[] buf = new byte[(src.length%3 != 0 ? src.length/3+1 : src.length/3)*4];
        int fromIndex = 0;
        int toIndex = 0;

        if (src.length >= 3) {
            for(; fromIndex <= (src.length-3) ; fromIndex+=3) {
                // Bytes a, b, c become four 6-bit values: the top 6 bits of a; the low 2 of a with
                // the top 4 of b; the low 4 of b with the top 2 of c; the low 6 of c. The masks
                // strip the sign bits that shifting a promoted negative byte carries in.
                buf[toIndex++] = change((byte)( (src[fromIndex] >>> 2) & 0x3f) );
                buf[toIndex++] = change((byte)( (src[fromIndex] << 4  & 0x30) | ((src[fromIndex+1] >>> 4) & 0x0f)));
                buf[toIndex++] = change((byte)( (src[fromIndex+1] << 2 & 0x3c) | ((src[fromIndex+2] >>> 6) & 0x03)));
                buf[toIndex++] = change((byte)( (src[fromIndex+2] & 0x3f) ));
            }
        }

        // One or two leftover bytes are padded with zero bits to two or three characters and
        // filled out to four with '='. So 5 bytes end in one '=' and 4 bytes end in two.
        switch(src.length-fromIndex){
        case 1:
            buf[toIndex++] = change((byte)( (src[fromIndex] >>> 2) & 0x3f) );
            buf[toIndex++] = change((byte)( (src[fromIndex] << 4  & 0x30) ));
            buf[toIndex++] = '=';
            buf[toIndex++] = '=';
            break;
        case 2:
            buf[toIndex++] = change((byte)( (src[fromIndex] >>> 2) & 0x3f) );
            buf[toIndex++] = change((byte)( (src[fromIndex] << 4  & 0x30) | ((src[fromIndex+1] >>> 4) & 0x0f)));
            buf[toIndex++] = change((byte)( (src[fromIndex+1] << 2 & 0x3c) ));
            buf[toIndex++] = '=';
            break;
        }

        return new String(buf);
    }

    /**
     * 指定した文字が数字であるかどうかを検査します。
     * @param src 判定する文字
     * @return 文字が数字ならば true, そうでなければ false
     */
    public static boolean isdigit(byte src) {
        // Bytes above 127 are negative in Java, so they fall outside each of these ASCII ranges
        // and decode treats them as non-alphabet characters.
        if(src < '0' || src > '9') return false;
        return true;
    }

    /**
     * 指定した文字が小文字であるかどうかを検査します。
     * @param src 判定する文字
     * @return 文字が小文字ならば true, そうでなければ false
     */
    public static boolean islower(byte src) {
        if(src < 'a' || src > 'z') return false;
        return true;
    }

    /**
     * 指定した文字が大文字であるかどうかを検査します。
     * @param src 判定する文字
     * @return 文字が大文字ならば true, そうでなければ false
     */
    public static boolean isupper(byte src) {
        if(src < 'A' || src > 'Z') return false;
        return true;
    }

    /**
     * Round-trips the first 1 to 7 characters of a fixed string through encode and decode,
     * covering inputs that leave 0, 1 and 2 leftover bytes; only matches are printed.
     */
    public static void main(String[] args){
        for(int i=1;i<8;i++){
            String test = "TEST..! ".substring(0, i);
            byte[] input = test.getBytes();
            byte[] decode = Base64.decode(Base64.encode(input));
            String result = new String(decode);

            if(result.equals(test)){
                System.out.println("same ... [OK]");
            }
        }
    }
}
