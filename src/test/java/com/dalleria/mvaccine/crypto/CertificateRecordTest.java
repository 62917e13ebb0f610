package com.dalleria.mvaccine.crypto;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CertificateRecordTest {

    // A name of one attribute, the text "Kim" as a PrintableString: its encoded form carries that text.
    @Test
    public void encodedFormHoldsTheFieldText() throws Exception {
        byte[] name = {0x30, 0x09, 0x31, 0x07, 0x30, 0x05, 0x13, 0x03, 'K', 'i', 'm'};
        CertificateRecord record = new CertificateRecord(name, 0);
        assertTrue(new String(record.encoded).endsWith("Kim"));
    }
}
