/*
 * Reads one DER SEQUENCE whose elements each begin with an identifier prefix, and copies the value
 * of each recognised element into a public field. The constructor calls parse, which repeatedly
 * calls parseElement until the bytes consumed reach the sequence's header plus content length.
 * parseElement matches the prefix against the DerConstants byte arrays, optionally skips a BOOLEAN
 * flag, reads an OCTET STRING through the shared AsnReader and returns how far it advanced. Fields
 * stay null until their element is seen, and a later element with the same prefix replaces an
 * earlier value.
 */
package com.dalleria.mvaccine.crypto;

public final class DerParser {
    /**
     * Shared reader used for every header and value read in this parser.
     */
    public AsnReader reader = new AsnReader();
    /**
     * Set only by the branch whose value is wrapped in a TlvWalker rather than copied into an
     * array.
     */
    TlvWalker name = null;
    public byte[] algorithmParams = null;
    public byte[] signature = null;
    public byte[] subjectKey = null;
    public byte[] issuer = null;
    public byte[] extensions = null;
    public byte[] additionalData = null;
    public byte[] trailingData = null;
    /**
     * Hold the constructed bit of an optional BOOLEAN read before the subjectKey and name values;
     * they stay false when no flag precedes them.
     */
    boolean critical = false;
    boolean nameCritical = false;
    /**
     * Bytes consumed by the constructor's parse call, outer header included.
     */
    int totalLength;

    public DerParser(byte[] data, int index) throws DerParseException {
        totalLength = parse(data, index);
    }

    // Walks the elements of the SEQUENCE at index and returns the number of bytes consumed.
    public int parse(byte[] data, int index) throws DerParseException {
        // The outer header supplies both its own length and the content length, which together
        // bound the loop below.
        TlvResult header = reader.readSequence(data, index);
        int contentLength = header.contentLength;
        int position = header.headerLength + index;
        int consumed;
        // A do-while parses at least one element even when the content length is zero. For
        // example, header 2, content 10 and elements of 4 and 6 bytes end the loop at consumed 12.
        do {
            position += parseElement(data, position);
            // A step from parseElement that drives position negative ends the walk with an
            // exception.
            if (position < 0) {
                throw new DerParseException(ErrorMessageDecoder.decode(""));
            }
            consumed = position - index;
        } while (consumed < header.headerLength + contentLength);
        return consumed;
    }

    // Matches the element's identifier against the known prefixes and stores its value.
    public int parseElement(byte[] data, int index) throws DerParseException {
        TlvResult element = this.reader.readSequence(data, index);
        // Identifier prefixes are compared starting right after the element's own header.
        int oidIndex = element.headerLength + index;
        int end;
        if (reader.compareRange(DerConstants.EMPTY_BYTES_5, 0, data, oidIndex, DerConstants.EMPTY_BYTES_5.length) == 0) {
            int valueIndex = oidIndex + DerConstants.EMPTY_BYTES_5.length;
            TlvResult value = reader.readOctetString(data, valueIndex);
            // The element ends at the octet string's start plus the headerLength the reader
            // reports for it.
            end = valueIndex + value.headerLength;
            byte[] content = value.value;
            // A new array is allocated and filled, so the field does not share the reader's value
            // array.
            System.arraycopy(content, 0, algorithmParams = new byte[content.length], 0, content.length);
        } else if (reader.compareRange(DerConstants.EMPTY_BYTES_6, 0, data, oidIndex, DerConstants.EMPTY_BYTES_6.length) == 0) {
            int valueIndex = oidIndex + DerConstants.EMPTY_BYTES_6.length;
            TlvResult value = reader.readOctetString(data, valueIndex);
            end = valueIndex + value.headerLength;
            byte[] content = value.value;
            System.arraycopy(content, 0, signature = new byte[content.length], 0, content.length);
        } else if (reader.compareRange(DerConstants.EMPTY_BYTES_7, 0, data, oidIndex, DerConstants.EMPTY_BYTES_7.length) == 0) {
            int valueIndex = oidIndex + DerConstants.EMPTY_BYTES_7.length;
            // A leading byte of 1 is the BOOLEAN tag; its result sets critical, and valueIndex
            // moves past it by the reported headerLength before the OCTET STRING is read.
            if (data[valueIndex] == 1) {
                TlvResult flag = reader.readBoolean(data, valueIndex);
                critical = flag.constructed;
                valueIndex += flag.headerLength;
            }
            TlvResult value = reader.readOctetString(data, valueIndex);
            end = valueIndex + value.headerLength;
            byte[] content = value.value;
            System.arraycopy(content, 0, subjectKey = new byte[content.length], 0, content.length);
        } else if (reader.compareRange(DerConstants.EMPTY_BYTES_8, 0, data, oidIndex, DerConstants.EMPTY_BYTES_8.length) == 0) {
            int valueIndex = oidIndex + DerConstants.EMPTY_BYTES_8.length;
            if (data[valueIndex] == 1) {
                TlvResult flag = reader.readBoolean(data, valueIndex);
                nameCritical = flag.constructed;
                valueIndex += flag.headerLength;
            }
            TlvResult value = reader.readOctetString(data, valueIndex);
            end = valueIndex + value.headerLength;
            // The value is passed to TlvWalker directly instead of being copied here.
            name = new TlvWalker(value.value);
        } else if (reader.compareRange(DerConstants.EMPTY_BYTES_9, 0, data, oidIndex, DerConstants.EMPTY_BYTES_9.length) == 0) {
            int valueIndex = oidIndex + DerConstants.EMPTY_BYTES_9.length;
            // Same optional BOOLEAN skip as the branches above, but the flag's value is not kept.
            valueIndex += data[valueIndex] == 1 ? reader.readBoolean(data, valueIndex).headerLength : 0;
            TlvResult value = reader.readOctetString(data, valueIndex);
            end = valueIndex + value.headerLength;
            byte[] content = value.value;
            System.arraycopy(content, 0, issuer = new byte[content.length], 0, content.length);
        } else if (reader.compareRange(DerConstants.EMPTY_BYTES_10, 0, data, oidIndex, DerConstants.EMPTY_BYTES_10.length) == 0) {
            int valueIndex = oidIndex + DerConstants.EMPTY_BYTES_10.length;
            valueIndex += data[valueIndex] == 1 ? reader.readBoolean(data, valueIndex).headerLength : 0;
            TlvResult value = reader.readOctetString(data, valueIndex);
            end = valueIndex + value.headerLength;
            byte[] content = value.value;
            System.arraycopy(content, 0, extensions = new byte[content.length], 0, content.length);
        } else if (reader.compareRange(DerConstants.EMPTY_BYTES_11, 0, data, oidIndex, DerConstants.EMPTY_BYTES_11.length) == 0) {
            int valueIndex = oidIndex + DerConstants.EMPTY_BYTES_11.length;
            valueIndex += data[valueIndex] == 1 ? reader.readBoolean(data, valueIndex).headerLength : 0;
            TlvResult value = reader.readOctetString(data, valueIndex);
            end = valueIndex + value.headerLength;
            byte[] content = value.value;
            System.arraycopy(content, 0, additionalData = new byte[content.length], 0, content.length);
        } else if (reader.compareRange(DerConstants.EMPTY_BYTES_12, 0, data, oidIndex, DerConstants.EMPTY_BYTES_12.length) == 0) {
            int valueIndex = oidIndex + DerConstants.EMPTY_BYTES_12.length;
            valueIndex += data[valueIndex] == 1 ? reader.readBoolean(data, valueIndex).headerLength : 0;
            TlvResult value = reader.readOctetString(data, valueIndex);
            end = valueIndex + value.headerLength;
            byte[] content = value.value;
            System.arraycopy(content, 0, trailingData = new byte[content.length], 0, content.length);
        } else {
            // An unrecognised prefix skips the whole element, using its content length measured
            // from the end of its header.
            end = oidIndex + element.contentLength;
        }
        // Returns the bytes consumed from index, which parse adds to its position.
        return end - index;
    }
}
