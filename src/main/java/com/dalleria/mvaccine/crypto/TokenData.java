/*
 * Certificate parser subclass whose toPayload wraps the inherited extensionBytes in an
 * RsaPublicKey; label starts empty.
 */
package com.dalleria.mvaccine.crypto;

public class TokenData extends CertificateParser {
    public String label = "";

    public TokenData(byte[] data) throws DerParseException {
        super(data);
    }

    public RsaPublicKey toPayload() throws DerParseException {
        byte[] spki = extensionBytes;
        return new RsaPublicKey(spki);
    }

}
