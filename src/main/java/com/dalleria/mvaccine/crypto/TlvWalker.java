/*
 * Walks a fixed DER layout: an outer SEQUENCE of SEQUENCEs, each holding an OID and optionally a
 * SEQUENCE of records. A record is a SEQUENCE of an OID followed by an IA5String or a nested
 * SEQUENCE. The constructor starts the walk at offset 0 and stores the bytes consumed in
 * totalLength. Each helper returns the bytes it consumed, and its caller adds that to a running
 * position. The OID and string fields are overwritten for each element, so after the walk they
 * hold the values last read.
 */
package com.dalleria.mvaccine.crypto;

public final class TlvWalker {
    public AsnReader reader = new AsnReader();

    byte[] secondOid = null;
    byte[] firstOid = null;
    byte[] textValue = null;
    int totalLength;

    public TlvWalker(byte[] data) throws DerParseException {
        int pos = 0;
        pos += skipSequence(data, pos);
        totalLength = pos;
    }

    /**
     * Copies the OID content into firstOid and returns the whole element size, because
     * readObjectId reports tag, length and content in headerLength.
     */
    public int readFirstOid(byte[] data, int start) throws DerParseException {
        TlvResult res = this.reader.readObjectId(data, start);
        this.firstOid = new byte[res.contentLength];
        System.arraycopy(res.value, 0, this.firstOid, 0, res.contentLength);
        return res.headerLength;
    }

    // Reads an IA5String value or skips a nested SEQUENCE; returns the bytes consumed.
    public int readStringField(byte[] data, int pos) throws DerParseException {
        int tag = this.reader.toUnsigned(data[pos]);
        int end;

        if (tag == 0x16) {
            TlvResult res = this.reader.readIa5String(data, pos);
            this.textValue = new byte[res.contentLength];
            System.arraycopy(res.value, 0, this.textValue, 0, res.contentLength);
            end = res.headerLength + pos;
        } else if (tag == 0x30) {
            TlvResult seq = this.reader.readSequence(data, pos);
            // The nested SEQUENCE is skipped whole, counting its tag, length and content.
            end = seq.headerLength + pos + seq.contentLength;
        } else {
            throw new DerParseException(ReverseXorDecoder.decode(""));
        }

        return end - pos;
    }

    public int skipSequence(byte[] data, int start) throws DerParseException {
        TlvResult dataSequence = this.reader.readSequence(data, start);
        int pos = start + dataSequence.headerLength;
        int consumed;

        // Consumes inner elements until the running count reaches the outer sequence's tag, length
        // and content size; a negative position raises DerParseException.
        do {
            pos += this.skipOidSequence(data, pos);
            if (pos < 0) {
                throw new DerParseException(MessageDecoderA.unscramble(""));
            }
            consumed = pos - start;
        } while (consumed < dataSequence.headerLength + dataSequence.contentLength);

        return consumed;
    }

    public int readSecondOid(byte[] data, int start) throws DerParseException {
        TlvResult res = this.reader.readObjectId(data, start);
        this.secondOid = new byte[res.contentLength];
        System.arraycopy(res.value, 0, this.secondOid, 0, res.contentLength);
        return res.headerLength;
    }

    // Reads a SEQUENCE holding an OID and, optionally, a nested SEQUENCE of records; returns the bytes consumed.
    public int skipOidSequence(byte[] data, int start) throws DerParseException {
        TlvResult res = this.reader.readSequence(data, start);
        int pos = start + res.headerLength;

        pos += this.readSecondOid(data, pos);
        int consumed = pos - start;
        // When the OID fills the sequence there is no record list, and the method returns early.
        if (consumed >= res.headerLength + res.contentLength) {
            return consumed;
        }

        TlvResult set = this.reader.readSequence(data, pos);
        pos += set.headerLength;

        do {
            pos += this.skipRecord(data, pos);
            if (pos < 0) {
                throw new DerParseException(ReverseXorDecoder.decode(""));
            }
            consumed = pos - start;
        } while (consumed < set.headerLength + res.contentLength);

        return consumed;
    }

    public int skipRecord(byte[] data, int start) throws DerParseException {
        TlvResult dataSequence = this.reader.readSequence(data, start);
        int pos = start + dataSequence.headerLength;
        pos += this.readFirstOid(data, pos);
        pos += this.readStringField(data, pos);
        return pos - start;
    }
}
