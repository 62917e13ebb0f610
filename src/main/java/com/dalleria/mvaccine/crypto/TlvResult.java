/*
 * Plain holder for one decoded TLV: lengths, tag fields, constructed bit and value bytes.
 */
package com.dalleria.mvaccine.crypto;

public final class TlvResult {
    public int contentLength = 0;
    public boolean constructed = false;
    public int flags = 0;
    public int headerLength = 0;
    public int tagClass = 0;
    public int tagNumber = 0;
    public byte[] value = null;
}
