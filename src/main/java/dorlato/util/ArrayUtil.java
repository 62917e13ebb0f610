package dorlato.util;

import java.util.Arrays;

/**
 *
 * バイト配列をクリアするための小物クラス
 */
public class ArrayUtil {
    /** 一度にコピーするゼロ配列の長さ */
    private static final int BUFFER_SIZE = 500;

    /** バイトデータをクリアする配列 */
    private static byte[] ZEROS = new byte[BUFFER_SIZE];


    /**
     * 配列の要素を 0 でクリアします。
     *
     * @param array __in_out__ 配列
     */
    public static void clear(byte[] array) {
        clear0(array);
    }


    /**
     * 配列の指定されたオフセット以降、与えらえた長さだけクリアします。
     *
     * @param array __in_out__ 配列
     * @param offset    オフセット
     * @param length クリアする長さ
     */
    public static void clear(byte[] array, int offset, int length) {
        if (array == null) return;

        if (length > BUFFER_SIZE) {
        	System.arraycopy(ZEROS, 0, array, offset, BUFFER_SIZE);
        	// クリア済みの先頭部分を倍々にコピーして残りを埋める
        	int halfLength = ( length / 2 );
        	for (int i = BUFFER_SIZE; i < length; i += i) {
        		System.arraycopy(
        				array,
        				offset,
        				array,
        				offset + i,
        				(i <= halfLength) ? i : (length - i));
        	}
        } else {
        	//0で初期化された配列に上書き
        	System.arraycopy(ZEROS, 0, array, offset, length);
        }
    }


    /**
     * 配列の要素を 0 でクリアします。
     *
     * @param array __in_out__ 配列
     */
    public static void clear0(byte[] array) {
        Arrays.fill(array, (byte)0);
    }
}
