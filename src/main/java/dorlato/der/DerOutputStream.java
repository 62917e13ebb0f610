/*
 * A byte buffer that writes DER tags and lengths, with the DER encodings of the standard object
 * identifiers and algorithm identifiers that KeyInfoEncoder and SeedEncoder write verbatim.
 */
package dorlato.der;

import java.io.ByteArrayOutputStream;

public class DerOutputStream extends ByteArrayOutputStream {

    /** INTEGER 0 */
    public static final byte[] INTEGER_ZERO = { 0x02, 0x01, 0x00 };
    /** INTEGER 1 */
    public static final byte[] INTEGER_ONE = { 0x02, 0x01, 0x01 };
    /** OID 1.2.840.113549.1.7.1 (data) */
    public static final byte[] OID_DATA = { 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x07, 0x01 };
    /** OID 1.2.840.113549.1.7.3 (envelopedData) */
    public static final byte[] OID_ENVELOPED_DATA = { 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x07, 0x03 };
    /** OID 1.2.840.113549.1.7.4 (signedAndEnvelopedData) */
    public static final byte[] OID_SIGNED_AND_ENVELOPED_DATA = { 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x07, 0x04 };
    /** OID 1.2.840.113549.1.7.6 (encryptedData) */
    public static final byte[] OID_ENCRYPTED_DATA = { 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x07, 0x06 };
    /** AlgorithmIdentifier { 1.2.410.200004.1.4 (seedCBC) } */
    public static final byte[] SEED_CBC_ALGORITHM_ID = { 0x30, 0x0a, 0x06, 0x08, 0x2a, (byte) 0x83, 0x1a, (byte) 0x8c, (byte) 0x9a, 0x44, 0x01, 0x04 };
    /** AlgorithmIdentifier { 1.2.410.200004.1.15 } */
    public static final byte[] SEED_KEY_ALGORITHM_ID = { 0x30, 0x0a, 0x06, 0x08, 0x2a, (byte) 0x83, 0x1a, (byte) 0x8c, (byte) 0x9a, 0x44, 0x01, 0x0f };
    /** AlgorithmIdentifier { 1.2.840.113549.1.1.1 (rsaEncryption), NULL } */
    public static final byte[] RSA_ALGORITHM_ID = { 0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00 };
    /** AlgorithmIdentifier { 1.3.14.3.2.26 (sha1), NULL } */
    public static final byte[] SHA1_ALGORITHM_ID = { 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00 };
    /** AlgorithmIdentifier { 1.2.840.113549.1.1.5 (sha1WithRSAEncryption), NULL } */
    public static final byte[] SHA1_RSA_ALGORITHM_ID = { 0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x01, 0x05, 0x05, 0x00 };
    /** SET { AlgorithmIdentifier { sha1, NULL } } */
    public static final byte[] DIGEST_ALGORITHM_SET = { 0x31, 0x0b, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00 };

    public DerOutputStream() {
    }

    public DerOutputStream(int size) {
        super(size);
    }

    /**
     * Returns the size of a whole element (tag, length field and content) whose content is
     * contentLength bytes long.
     */
    public static int lengthFieldSize(int contentLength) {
        return 1 + lengthBytes(contentLength).length + contentLength;
    }

    /** Writes one tag byte and the DER length field for length content bytes. */
    public void writeTagAndLength(int tag, int length) {
        write(tag);
        byte[] l = lengthBytes(length);
        write(l, 0, l.length);
    }

    private static byte[] lengthBytes(int length) {
        if (length < 0x80) {
            return new byte[] { (byte) length };
        }
        int n = 0;
        for (int v = length; v != 0; v >>>= 8) {
            n++;
        }
        byte[] b = new byte[n + 1];
        b[0] = (byte) (0x80 | n);
        for (int i = n; i > 0; i--, length >>>= 8) {
            b[i] = (byte) length;
        }
        return b;
    }
}
