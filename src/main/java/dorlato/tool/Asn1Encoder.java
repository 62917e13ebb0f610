/*
 * Builds ASN.1 DER encodings in memory by inheriting ByteArrayOutputStream's growable buffer, so
 * every write appends to one byte array. writeTagAndLength emits a tag followed by a DER length
 * header, and getTlvSize predicts the total size of such an element. Because each length header
 * comes before its content, callers size the inner elements with getTlvSize first and then write
 * the outer headers. The static byte arrays are complete pre-encoded elements that can be copied
 * into the stream as they are.
 */
package dorlato.tool;

import java.io.ByteArrayOutputStream;

/**
 * ASN.1 DER encoder (limited usable area of data structure).
 */
public class Asn1Encoder extends ByteArrayOutputStream {

    static final int TAG_SEQUENCE = 0x30;
    static final int TAG_SET = 0x31;
    static final int TAG_INTEGER = 0x02;
    static final int TAG_OCTET_STRING = 0x04;

    /**
     * Casting to byte makes these ints negative (0x81 becomes -127), but write(int) keeps only the
     * low 8 bits, so the byte written is still 0x81.
     */
    static final int LENGTH_FORM_INDEFINITE = (byte) 0x80;
    static final int LENGTH_FORM_1_BYTE = (byte) 0x81;
    static final int LENGTH_FORM_2_BYTES = (byte) 0x82;
    static final int LENGTH_FORM_3_BYTES = (byte) 0x83;
    static final int LENGTH_FORM_4_BYTES = (byte) 0x84;

    static final int TAG_CONTEXT_0_CONSTRUCTED = (byte) 0xA0;

    public Asn1Encoder() {
        super();
    }

    /**
     * The size is only the starting buffer capacity, because the inherited buffer grows as needed.
     */
    public Asn1Encoder(final int size) {
        super(size);
    }

    /**
     * Get T,L + V size with specific L values.
     * @param expectedVSize size of V for determining L.
     * @return size of T,L + V
     */
    static int getTlvSize(final int expectedVSize) {
        // These thresholds must match the ones in writeTagAndLength, or the sizes computed for
        // outer elements will disagree with the bytes actually written. For example, a value of
        // 200 bytes gives 203: one tag byte, 0x81, one length byte, then the 200 content bytes.
        if (expectedVSize < 128) {
            // L is 1 byte
            return expectedVSize + 2;
        }
        else if (expectedVSize < 256) {
            // L is 2 bytes
            return expectedVSize + 3;
        }
        else if (expectedVSize < 65536) {
            // L is 3 bytes
            return expectedVSize + 4;
        }
        else if (expectedVSize < 16777216) {
            // L is 4 bytes
            return expectedVSize + 5;
        }
        else {
            // L is 5 bytes
            return expectedVSize + 6;
        }
    }

    /**
     * Write T,L value to stream.
     * @param tag tag value
     * @param length value length for V
     */
    void writeTagAndLength(final int tag, final int length) {
        // write(int) stores only the low 8 bits of its argument, so tag and length values above
        // 0x7F come out as single bytes.
        write(tag);
        // This is the short form, where a length of 0 to 127 fits in the single length byte
        // itself.
        if (length < 128) {
            write(length);
        }
        else if (length < 256) {
            // L is 1 byte
            write(LENGTH_FORM_1_BYTE);
            write(length);
        }
        else if (length < 65536) {
            // L is 2 bytes
            write(LENGTH_FORM_2_BYTES);
            // Writing the shifted values one after another, each cut to 8 bits, gives big-endian
            // order. For example, 300 is written as 0x82, 0x01, 0x2C.
            write(length >>> 8);
            write(length);
        }
        else if (length < 16777216) {
            // L is 3 bytes
            write(LENGTH_FORM_3_BYTES);
            write(length >>> 16);
            write(length >>> 8);
            write(length);
        }
        else {
            // L is 4 bytes
            write(LENGTH_FORM_4_BYTES);
            // This branch also receives any length of 2^24 or more, which takes four length bytes
            // after the 0x84 marker.
            write(length >>> 24);
            write(length >>> 16);
            write(length >>> 8);
            write(length);
        }
    }

    static final byte[] INTEGER_HEADER = { TAG_INTEGER, 0x01, 0x00 };
    static final byte[] INTEGER_ONE = { TAG_INTEGER, 0x01, 0x01 };
    static final byte[] OID_DATA = { 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x07, 0x01 };
    static final byte[] OID_SIGNED_AND_ENVELOPED_DATA = { 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x07, 0x04 };
    static final byte[] OID_ENCRYPTED_DATA = { 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x07, 0x06 };

    public static final String OIDName_id_data = "id-data";
    public static final String OIDName_id_signAndEnvelopedData = "id-signAndEnvelopedData";
    static final String OIDName_id_encryptedData = "id-encryptedData";

    public static final String ENCALG_seedCBC = "seedCBC";
    public static final String ENCALG_sha1WithRSAEncryption = "sha1WithRSAEncryption";
    public static final String ENCALG_rsaEncryption = "rsaEncryption";
    public static final String ENCALG_sha1 = "sha-1";

    static final byte[] ALGORITHM_SEQUENCE_PREFIX = { TAG_SEQUENCE, 28, 0x06, 0x08, 0x2a, (byte) 0x83, 0x1a, (byte) 0x8c, (byte) 0x9a, 0x44, 0x01, 0x04, TAG_OCTET_STRING, 16 };

    static final byte[] RSA_ENCRYPTION_ALGID = { TAG_SEQUENCE, 13, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00 };
    static final byte[] SHA1_WITH_RSA_ALGID = { TAG_SEQUENCE, 13, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x01, 0x05, 0x05, 0x00 };

    static final byte[] SHA1_ALGID = { (byte) 0x30, (byte) 0x09, (byte) 0x06, (byte) 0x05, (byte) 0x2b, (byte) 0x0e, (byte) 0x03, (byte) 0x02, (byte) 0x1a, (byte) 0x05, (byte) 0x00 };
    static final byte[] SHA1_DIGEST_SET = { 0x31, (byte) 0x0b, (byte) 0x30, (byte) 0x09, (byte) 0x06, (byte) 0x05, (byte) 0x2b, (byte) 0x0e, (byte) 0x03, (byte) 0x02, (byte) 0x1a, (byte) 0x05, (byte) 0x00 };
}
