/*
 * Converts between int values and big-endian four-byte arrays through ByteBuffer.
 */
package dorlato.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
 * byte配列からint型の変換などを行うクラスです。
 */
public class ByteToIntUtil {
	/*
	 * byte配列を数値に変換する
	 */
	public static int byteArrayToInt(byte[] bytes) {
	    ByteBuffer buffer = ByteBuffer.allocate(Integer.SIZE / 8);

	    //バイト配列がbufferのintのバイトサイズよりも小さい場合は、配列の末端から4バイト数を算出して
	    //配列の創出をサポートする
	    byte[] buf = bytes;

	    byte[] tmp = new byte[Integer.SIZE / 8];
	    // Right-aligns the input into four bytes. Shorter arrays get leading zeros, so {0x01,
	    // 0x02} becomes 00 00 01 02 = 258, and longer arrays keep only their last four bytes.
	    for(int i = 0;i < Integer.SIZE / 8;i++) {
			if(buf.length + i < Integer.SIZE / 8) {
				tmp[i] = 0;
			}
			else {
				tmp[i] = buf[buf.length + i  - Integer.SIZE / 8];
			}
		}
	    //これまでのbufにtmpからの配列をコピーする。
	    buf = tmp;

	    //BEはネットワークデータのデフォルト
	    buffer = ByteBuffer.wrap(buf);
	    buffer.order(ByteOrder.BIG_ENDIAN);

	    return buffer.getInt();
	}

	/**
	 * int値をbyte配列に変換する
	 * @param src 変換する値
	 * @return ビッグエンディアンの4バイト配列
	 */
	public static byte[] intToByteArray(int src) {
		byte[] dst;
		ByteBuffer buf = ByteBuffer.allocate(Integer.SIZE / 8);
		buf.putInt(src);

		// A new ByteBuffer is already big-endian, so putInt above wrote the bytes highest first.
		buf.order(ByteOrder.BIG_ENDIAN);

		dst = buf.array();

	    return dst;
	}
}
