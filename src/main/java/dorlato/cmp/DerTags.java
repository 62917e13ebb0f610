package dorlato.cmp;

/**
 * Byte pieces that CmpClient puts around an encoded PKIMessage by hand: the protection tag
 * ([0] EXPLICIT), SEQUENCE headers with one- and two-byte lengths, and the zero bytes of the
 * TCP transport frame (four-byte length, message type 0 = pkiMsg).
 */
final class DerTags {

    static final byte[] PROTECTION_TAG = {(byte) 0xA0};
    static final byte[] SEQ_SHORT_PREFIX = {0x30, (byte) 0x81};
    static final byte[] SEQ_LONG_PREFIX = {0x30, (byte) 0x82};
    static final byte[] LEN_PREFIX_ONE = {0, 0, 0};
    static final byte[] LEN_PREFIX_TWO = {0, 0};
    static final byte[] SEQ_TAG = {0};

    private DerTags() {
    }
}
