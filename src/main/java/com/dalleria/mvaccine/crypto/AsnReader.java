/*
 * Parses DER-encoded ASN.1 elements from a byte array at a given offset, with one method per tag
 * type. Each reader checks the expected tag byte, throws DerParseException on a mismatch, decodes
 * the length with readLength and returns a TlvResult. For primitive types, headerLength ends up as
 * the whole element size (tag, length and content), so callers advance by it. readSequence,
 * readSet and readContextTag return only the tag plus length bytes, so callers step into the
 * content. Two helpers report where byte arrays first differ.
 */
package com.dalleria.mvaccine.crypto;

public final class AsnReader {
    /**
     * Returns the length difference when the lengths differ. Otherwise it returns the 1-based
     * index of the first differing byte, or 0 when the arrays are equal; for example, {1,2,3}
     * against {1,9,3} gives 2, so a positive result does not mean a is greater.
     */
    public int compareArrays(byte[] a, byte[] b) {
        if (a.length != b.length) {
            return a.length - b.length;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Gives the same 1-based mismatch position as compareArrays over len bytes from each offset;
     * both ranges must fit, or ArrayIndexOutOfBoundsException is thrown.
     */
    public int compareRange(byte[] a, int aStart, byte[] b, int bStart, int len) {
        for (int i = 0; i < len; i++) {
            if (a[aStart + i] != b[bStart + i]) {
                return i + 1;
            }
        }
        return 0;
    }

    // Undoes an XOR with 0x68 and 0x52, alternating from the last character backwards.
    public static String xorDecode(String input) {
        char[] buf = new char[input.length()];

        int index = input.length() - 1;
        while (index >= 0) {
            buf[index] = (char) (input.charAt(index) ^ 0x68);
            index--;
            if (index < 0) {
                break;
            }
            buf[index] = (char) (input.charAt(index) ^ 0x52);
            index--;
        }
        return new String(buf);
    }

    /**
     * Expects tag 0x01 followed by length byte 0x01, and stores whether the single content byte is
     * nonzero in constructed; headerLength is 3 on success.
     */
    public TlvResult readBoolean(byte[] data, int pos) throws DerParseException {
        TlvResult result = new TlvResult();
        int i = pos;

        if (data[i++] != 0x01) {
            throw new DerParseException(MessageDecoderA.unscramble(""));
        }
        if (data[i++] != 0x01) {
            throw new DerParseException(RsaPublicKey.unscramble(""));
        }
        result.constructed = data[i++] != 0x00;
        result.headerLength = i - pos;

        return result;
    }

    public TlvResult readObjectId(byte[] data, int pos) throws DerParseException {
        int i = pos;
        if (data[i++] != 0x06) {
            throw new DerParseException(MessageDecoderA.unscramble(""));
        }

        TlvResult result = readLength(data, i);
        i += result.headerLength;

        result.value = new byte[result.contentLength];
        System.arraycopy(data, i, result.value, 0, result.contentLength);
        i += result.contentLength;

        result.headerLength = i - pos;
        return result;
    }

    public TlvResult readBitString(byte[] data, int pos) throws DerParseException {
        int i = pos;
        if (data[i++] != 0x03) {
            throw new DerParseException(RsaPublicKey.unscramble(""));
        }

        TlvResult result = readLength(data, i);
        i += result.headerLength;

        // The first BIT STRING content byte counts the unused bits; it is moved into flags and
        // removed from contentLength, so value holds only the bit data.
        result.flags = data[i++];
        result.contentLength--;

        result.value = new byte[result.contentLength];
        System.arraycopy(data, i, result.value, 0, result.contentLength);
        i += result.contentLength;

        result.headerLength = i - pos;
        return result;
    }

    public TlvResult readInteger(byte[] data, int pos) throws DerParseException {
        int i = pos;
        if (data[i++] != 0x02) {
            throw new DerParseException(MessageDecoderA.unscramble(""));
        }

        TlvResult result = readLength(data, i);
        i += result.headerLength;

        result.value = new byte[result.contentLength];
        System.arraycopy(data, i, result.value, 0, result.contentLength);

        // Folds the content bytes big-endian into an int kept in tagClass; for example, 02 01 05
        // gives 5 and 02 02 01 00 gives 256, while value keeps the raw bytes.
        long value = 0;
        for (int j = 1; j <= result.contentLength; j++) {
            value += (data[i++] << ((result.contentLength - j) * 8));
        }
        result.tagClass = (int) value;

        result.headerLength = i - pos;
        return result;
    }

    public TlvResult readSequence(byte[] data, int pos) throws DerParseException {
        int i = pos;
        if (data[i++] != 0x30) {
            throw new DerParseException(RsaPublicKey.unscramble(""));
        }

        // Only the tag and length are consumed: headerLength gains one for the tag byte, and
        // contentLength tells the caller where the sequence ends.
        TlvResult result = readLength(data, i);
        result.headerLength++;

        return result;
    }

    public TlvResult readSet(byte[] data, int pos) throws DerParseException {
        int i = pos;
        if (data[i++] != 0x31) {
            throw new DerParseException(MessageDecoderA.unscramble(""));
        }

        TlvResult result = readLength(data, i);
        result.headerLength++;

        return result;
    }

    public TlvResult readContextTag(byte[] data, int pos) throws DerParseException {
        int i = pos;
        int vClass = toUnsigned(data[i++]);

        // The top two bits must be 10, the context-specific class.
        if ((vClass >>> 6) != 0x02) {
            throw new DerParseException(RsaPublicKey.unscramble(""));
        }

        // A clear bit 5 means primitive (base 0x80) and a set bit means constructed (base 0xA0);
        // subtracting the base leaves the tag number, so 0xA3 gives 3 and 0x81 gives 1.
        if ((vClass >>> 5) == 0x04) {
            vClass -= 0x80;
        } else {
            vClass -= 0xA0;
        }


        TlvResult result = readLength(data, i);
        result.headerLength++;
        result.tagNumber = vClass;

        return result;
    }

    /**
     * Below 0x80 the byte is the length itself, 0x81 takes the next byte, and any other first byte
     * takes the next two bytes big-endian; for example, 82 01 2C gives contentLength 300 and
     * headerLength 3.
     */
    public TlvResult readLength(byte[] data, int pos) {
        TlvResult result = new TlvResult();
        int i = pos;

        if (toUnsigned(data[i]) < 0x80) {
            result.contentLength = toUnsigned(data[i++]);
        } else if (toUnsigned(data[i]) == 0x81) {
            i++;
            result.contentLength = toUnsigned(data[i++]);
        } else {
            i++;
            result.contentLength = toUnsigned(data[i++]) * 256;
            result.contentLength += toUnsigned(data[i++]);
        }
        result.headerLength = i - pos;

        return result;
    }

    public TlvResult readIa5String(byte[] data, int pos) throws DerParseException {
        int i = pos;
        if (data[i++] != 0x16) {
            throw new DerParseException(RsaPublicKey.unscramble(""));
        }

        TlvResult result = readLength(data, i);
        i += result.headerLength;

        result.value = new byte[result.contentLength];
        System.arraycopy(data, i, result.value, 0, result.contentLength);
        i += result.contentLength;

        result.headerLength = i - pos;
        return result;
    }

    public TlvResult readOctetString(byte[] data, int pos) throws DerParseException {
        int i = pos;
        if (data[i++] != 0x04) {
            throw new DerParseException(MessageDecoderA.unscramble(""));
        }

        TlvResult result = readLength(data, i);
        i += result.headerLength;

        result.value = new byte[result.contentLength];
        System.arraycopy(data, i, result.value, 0, result.contentLength);
        i += result.contentLength;

        result.headerLength = i - pos;
        return result;
    }

    /**
     * Widens a signed byte to 0..255 so that comparisons against values such as 0x80 work.
     */
    public int toUnsigned(byte b) {
        return b & 0xFF;
    }
}
