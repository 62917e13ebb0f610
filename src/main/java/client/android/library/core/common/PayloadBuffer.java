/*
 * Wraps a Mina IoBuffer that holds the bytes of a string, JSON text or raw byte array, and decodes
 * those bytes back to text. Each setter replaces the buffer with a new one sized exactly to its
 * input, then writes the bytes, which leaves the position at the limit. decode rewinds before
 * reading, so reads never depend on the position that writes left behind.
 */
package client.android.library.core.common;

import java.io.Serializable;

import app.client.android.library.core.utils.Logger2;

import org.apache.mina.core.buffer.IoBuffer;
import org.json.JSONObject;

public class PayloadBuffer implements Cloneable, Serializable {

    private String charset = "UTF-8";
    private IoBuffer buffer = null;
    private int offset = 0x0000;
    private byte padding = 0x20;

    public PayloadBuffer(String str) {
        // For an empty string, a zero-length buffer is allocated here. This matters because
        // setString ignores empty input and would otherwise leave the buffer null.
        int length = str.getBytes().length;
        if ( length >= 0x0000) {
            buffer = IoBuffer.allocate(length);
        }
        setString(str);
    }

    public PayloadBuffer(JSONObject json) {
        int length = json.toString().getBytes().length;
        // This check allocates only for non-empty text. JSONObject.toString returns at least "{}",
        // so the buffer still gets set.
        if ( length > 0x0000) {
            buffer = IoBuffer.allocate(length);
        }
        setString(json.toString());
    }

    public PayloadBuffer(byte[] bytes) {
        int length = bytes.length;
        if ( length >= 0x0000) {
            buffer = IoBuffer.allocate(length);
        }
        setBytes(bytes);
    }

    public byte[] toByteArray() {
        return buffer.array();
    }

    public String asString() {
        return decode(charset);
    }

    public String decode(String enc) {
        String s = "";

        // The limit equals the allocated size, for example 5 for "hello". The whole payload is
        // therefore copied, whatever the current position is.
        byte[] str = new byte[buffer.limit()];

        buffer.rewind();
        buffer.get(str);

        try {
            s = new String(str, enc);
        } catch(Exception ex) {
            Logger2.printException(ex);
        }

        return s;
    }

    public int length() {
        return buffer.limit();
    }

    public void rewind() {
        buffer.rewind();
    }

    public void setBytes(byte[] buf) {
        int len = buf.length;

        // Empty input is ignored, so the previous buffer and its contents stay in place.
        if (len > 0x0000) {
            if (buffer != null) {
                buffer = null;
            }

            buffer = IoBuffer.allocate(len);

            buffer.put(buf);

        }
    }

    public void setString(String str) {
        byte[] buf = str.getBytes();

        if (buf.length > 0x0000) {
            if (buffer != null) {
                buffer = null;
            }

            buffer = IoBuffer.allocate(buf.length);

            buffer.put(buf);

        }

    }

    @Override
    public String toString() {
        return asString();
    }

}
