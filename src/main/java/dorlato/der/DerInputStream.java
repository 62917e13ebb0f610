/*
 * Reads DER elements one after the other from a byte array.
 */
package dorlato.der;

public class DerInputStream {
    private final byte[] data;
    private int pos;

    public DerInputStream(byte[] data) {
        this.data = data;
    }

    /**
     * Skips the tag and length field of the element at the current position, so the next read
     * enters its content; returns the content length.
     */
    public int readLength() {
        pos++;
        int len = data[pos++] & 0xff;
        if ((len & 0x80) != 0) {
            int n = len & 0x7f;
            len = 0;
            for (int i = 0; i < n; i++) {
                len = (len << 8) | (data[pos++] & 0xff);
            }
        }
        return len;
    }

    /** Returns the content bytes of the element at the current position and moves past it. */
    public byte[] readValue() {
        int len = readLength();
        byte[] value = new byte[len];
        System.arraycopy(data, pos, value, 0, len);
        pos += len;
        return value;
    }
}
