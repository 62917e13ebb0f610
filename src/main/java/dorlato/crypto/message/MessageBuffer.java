package dorlato.crypto.message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A message of the remote-crypto protocol: an int operation code, an int payload length and the
 * payload. putBytes writes a length-prefixed field; readFrom reads a whole message.
 */
public class MessageBuffer {

    private int code;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(body);
    private byte[] payload = new byte[0];
    private boolean verified;

    public MessageBuffer() {
        this(0);
    }

    public MessageBuffer(int code) {
        this.code = code;
    }

    public void putInt(int v) {
        try {
            out.writeInt(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void putByte(int v) {
        body.write(v);
    }

    public void putBytes(byte[] data) {
        putInt(data.length);
        body.write(data, 0, data.length);
    }

    public byte[] toByteArray() {
        byte[] b = body.toByteArray();
        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(msg);
        try {
            d.writeInt(code);
            d.writeInt(b.length);
            d.write(b);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return msg.toByteArray();
    }

    /** Reads one message; it is verified when its code is the one this buffer expects (0: any). */
    public void readFrom(InputStream in) throws IOException {
        DataInputStream d = new DataInputStream(in);
        int got = d.readInt();
        int len = d.readInt();
        payload = new byte[len];
        d.readFully(payload);
        verified = code == 0 || got == code;
        code = got;
    }

    public byte[] getPayload() {
        return payload;
    }

    public boolean isVerified() {
        return verified;
    }
}
