/*
 * Parses a DER-encoded SEQUENCE of attribute entries at a given offset and sorts each entry by its
 * leading key bytes into a label, a version, a digest or a list of repeated entries, then joins
 * them as comma-separated text in encoded. The constructor reads the outer sequence header and
 * passes its content span to scanEntries, which calls parseEntry until the content length is used
 * up. It then stores the bytes used through setLength and calls buildEncoded. The single AsnReader
 * serves every parsing step, and parseEntry fills label, version, digest, entries and entryCount
 * in place.
 */
package com.dalleria.mvaccine.crypto;

// 인증서 레코드 처리
public final class CertificateRecord {
    int length;
    AsnReader reader;
    byte[] encoded;
    byte[] label;
    byte[][] entries;
    byte[] version;
    byte[] digest;
    int entryCount;

    public CertificateRecord(byte[] data, int offset) throws DerParseException {
        this.reader = new AsnReader();
        this.encoded = null;
        this.label = null;
        // Room for ten entries; parseEntry throws as soon as the count reaches ten, so a record
        // that parses keeps at most nine.
        this.entries = new byte[10][];

        this.version = null;
        this.digest = null;
        this.entryCount = 0;
        TlvResult tag = this.reader.readSequence(data, offset);
        int length = tag.contentLength;
        int si = tag.headerLength + offset; // start index
        length = this.scanEntries(data, si, length);
        // The stored length covers the outer header plus the consumed content: a 2-byte header at
        // offset 100 with 40 content bytes gives si 102 and length 42.
        this.setLength(si + length - offset);
        this.buildEncoded();
    }

    public int getLength() {
        return this.length;
    }

    public void buildEncoded() {
        StringBuffer sb = new StringBuffer();
        // Fields go out in a fixed order (label, each entry, version, digest), each after a
        // decoder-produced prefix; a field never seen stays null, and StringBuffer appends it as
        // the text null.
        sb.append(ReverseXorDecoder.decode(""));
        sb.append(text(this.label));
        sb.append(',');

        int i = 0;
        while (i < this.entryCount) {
            sb.append(XorDecoder.decode(""));
            sb.append(text(this.entries[i]));
            sb.append(',');
            i++;
        }
        sb.append(ReverseXorDecoder.decode(""));
        sb.append(text(this.version));
        sb.append(',');
        sb.append(XorDecoder.decode(""));
        sb.append(text(this.digest));
        // getBytes uses the platform default charset.
        this.encoded = sb.toString().getBytes();
    }

    private static String text(byte[] value) {
        return value == null ? null : new String(value);
    }

    public int scanEntries(byte[] data, int offset, int totalLength) throws DerParseException {
        int geop = 0;
        // The do-while parses at least one entry even when the content length is zero, and it
        // stops once the consumed count reaches or passes totalLength.
        do geop += this.parseEntry(data, offset + geop);
        while (geop < totalLength && geop >= 0);
        return geop;
    }

    public void setLength(int param) {
        this.length = param;
    }

    public byte[] readOctets(byte[] data, int offset) throws DerParseException {
        // Accepts only ASN.1 tags 19 (PrintableString) and 12 (UTF8String) with a one-byte
        // short-form length, and returns just the content bytes, so callers add 2 to step past the
        // tag and length.
        byte tag = data[offset++];
        if (tag != 19 && tag != 12) throw new DerParseException(ReverseXorDecoder.decode(""));
        byte len = data[offset++];
        byte[] buf = new byte[len];
        System.arraycopy(data, offset, buf, 0, len);
        return buf;
    }

    public int parseEntry(byte[] data, int offset) throws DerParseException {
        // The SET end is kept so that an entry with an unknown key can be skipped whole; the inner
        // SEQUENCE header is stepped over to reach the key bytes.
        TlvResult tag = this.reader.readSet(data, offset);
        int bufStart = offset + tag.headerLength;
        int bufEnd = bufStart + tag.contentLength;

        tag = this.reader.readSequence(data, bufStart);
        bufStart += tag.headerLength;

        byte[] keyBuffer = DerConstants.EMPTY_BYTES_1;
        // The key at bufStart is tested against four constant prefixes in turn, and the first
        // match decides which field receives the string that follows.
        int cmpResult = this.reader.compareRange(keyBuffer, 0, data, bufStart, keyBuffer.length);
        if (cmpResult == 0) {
            bufStart += keyBuffer.length;
            this.digest = this.readOctets(data, bufStart);
            bufStart += this.digest.length + 2;
        } else {
            keyBuffer = DerConstants.EMPTY_BYTES_2;
            cmpResult = this.reader.compareRange(keyBuffer, 0, data, bufStart, keyBuffer.length);
            if (cmpResult == 0) {
                bufStart += keyBuffer.length;
                this.version = this.readOctets(data, bufStart);
                bufStart += this.version.length + 2;
            } else {
                keyBuffer = DerConstants.EMPTY_BYTES_3;
                cmpResult = this.reader.compareRange(keyBuffer, 0, data, bufStart, keyBuffer.length);
                if (cmpResult == 0) {
                    bufStart += keyBuffer.length;
                    this.entries[this.entryCount] = this.readOctets(data, bufStart);
                    bufStart += this.entries[this.entryCount].length + 2;
                    this.entryCount++;
                    if (this.entryCount >= 10)
                        throw new DerParseException(XorDecoder.decode(""));
                } else {
                    keyBuffer = DerConstants.EMPTY_BYTES_4;
                    cmpResult = this.reader.compareRange(keyBuffer, 0, data, bufStart, keyBuffer.length);
                    if (cmpResult == 0) {
                        bufStart += keyBuffer.length;
                        this.label = this.readOctets(data, bufStart);
                        bufStart += this.label.length + 2;
                    } else {
                        // No key matched, so skip to the end of the SET.
                        bufStart = bufEnd;
                    }
                }
            }
        }

        // Bytes consumed from offset, counted to the end of the string value for a known key or to
        // the SET end otherwise.
        return bufStart - offset;
    }
}
