package com.dalleria.mvaccine.crypto;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

// Reads an X.509 certificate; extensionBytes holds its public key info.
public class CertificateParser {
    public byte[] extensionBytes;

    public CertificateParser(byte[] data) throws DerParseException {
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(data));
            extensionBytes = cert.getPublicKey().getEncoded();
        } catch (Exception e) {
            throw new DerParseException(e.getMessage());
        }
    }
}
