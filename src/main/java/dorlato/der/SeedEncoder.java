/*
 * Builds DER byte structures for SEED-encrypted data, key blocks and public-key envelopes from
 * tags, lengths and caller-supplied encoded parts. Each instance method computes content lengths
 * from the innermost element outward, then writes headers and bodies from the outside in, so every
 * header already knows its length. A nested element is counted as lengthFieldSize of its content
 * length, which the sums treat as that element's whole encoded size. encodeIasn is static and
 * writes into its own DerOutputStream.
 */
package dorlato.der;

import java.io.IOException;

public class SeedEncoder extends DerOutputStream {

    /**
     * Fixed DerOutputStream constants that the encode methods write verbatim; _algorithmBytes is
     * the same array as _paramBytes.
     */
    private byte[] _versionBytes = DerOutputStream.OID_DATA;
    private byte[] _keyIdBytes = DerOutputStream.SEED_CBC_ALGORITHM_ID;
    private byte[] _paramBytes = DerOutputStream.RSA_ALGORITHM_ID;
    private byte[] _algorithmBytes = _paramBytes;
    private byte[] _nullBytes = DerOutputStream.SHA1_ALGORITHM_ID;

    public SeedEncoder() {
    }

    public SeedEncoder(int size) {
        super(size);
    }


    /**
     * Wraps two already-encoded parts in one SEQUENCE: a 50-byte issuer and a 12-byte serial give
     * a header with length 62, followed by both arrays unchanged. Failures are printed to standard
     * error and rethrown as a RuntimeException carrying only the message.
     */
    public static byte[] encodeIasn(byte[] issuer, byte[] serial) {
        try {
            DerOutputStream der = new DerOutputStream();

            int length = issuer.length + serial.length;
            der.writeTagAndLength(0x30, length);
            der.write(issuer);
            der.write(serial);

            return der.toByteArray();
        } catch (Exception e) {
            System.err.println("iasn encoding failed : " + e);
            throw new RuntimeException(e.getMessage());
        }
    }

    public byte[] encodeSeedInfo(byte[] encdata, String encAlgoOid, byte[] seedIv) throws IOException {
        byte[] oidBytes;
        // Only the exact string seedCBC selects an algorithm identifier; any other value leaves
        // oidBytes empty, so that element is omitted and the lengths still agree.
        if (encAlgoOid.equals("seedCBC")) {
            oidBytes = DerOutputStream.SEED_CBC_ALGORITHM_ID;
        } else {
            oidBytes = new byte[0];
        }
        int seedlength = encdata.length;
        int version_len = _versionBytes.length;
        int oid_len = oidBytes.length;
        // seedIv is counted as already encoded, while encdata gets its header at the -128 write
        // below.
        int randiv_len = seedIv.length + DerOutputStream.lengthFieldSize(seedlength);
        int contents_len = version_len + oid_len + randiv_len;
        int contents_len1 = INTEGER_ZERO.length + lengthFieldSize(contents_len);
        int algo_len = lengthFieldSize(contents_len1);
        int algo_len1 = DerOutputStream.OID_ENCRYPTED_DATA.length + lengthFieldSize(algo_len);

        // Written outside in: SEQUENCE, OID_ENCRYPTED_DATA, a -96 tag (0xA0 as a signed byte), a
        // SEQUENCE with INTEGER_ZERO, then the inner SEQUENCE ending in encdata under -128 (0x80).
        // Changing a write here requires changing its length term above.
        writeTagAndLength(0x30, algo_len1);
        write(DerOutputStream.OID_ENCRYPTED_DATA);
        writeTagAndLength(-96, algo_len);
        writeTagAndLength(0x30, contents_len1);
        write(INTEGER_ZERO);
        writeTagAndLength(0x30, contents_len);
        write(_versionBytes);
        write(oidBytes);
        write(seedIv);
        writeTagAndLength(-128, seedlength);
        write(encdata);

        return toByteArray();
    }


    /**
     * Produces OID_SIGNED_AND_ENVELOPED_DATA with a -96 wrapper around version one, a recipient
     * SET, DIGEST_ALGORITHM_SET, the SEED algorithm content with the encrypted key block, the
     * signature under -96, and a signer SET; of the inputs, only rcpSerial and signerCert get
     * OCTET STRING headers added.
     */
    public byte[] encodeSeedKeyBlock(byte[] rcpIssuer, byte[] rcpSerial, byte[] encKeyBlock, byte[] seedIv, byte[] signature, byte[] skeyverData, byte[] signerCert) throws IOException {
        // 4-enc-ver
        int seed_len = INTEGER_ONE.length + skeyverData.length + _nullBytes.length + _paramBytes.length + lengthFieldSize(signerCert.length);
        int seed_len1 = lengthFieldSize(seed_len);

        // 3-alg-content
        int contents_len1 = _versionBytes.length + _keyIdBytes.length + seedIv.length + lengthFieldSize(encKeyBlock.length);

        // 3-rid
        int rid_len = INTEGER_ZERO.length + rcpIssuer.length + _algorithmBytes.length + lengthFieldSize(rcpSerial.length);
        int rid_len1 = lengthFieldSize(rid_len);

        // 2-enveloped-data
        int contents_len = INTEGER_ONE.length + lengthFieldSize(rid_len1) + DerOutputStream.DIGEST_ALGORITHM_SET.length + lengthFieldSize(contents_len1) + lengthFieldSize(signature.length) + lengthFieldSize(seed_len1);
        int contents_len3 = lengthFieldSize(contents_len);

        int algo_len = DerOutputStream.OID_SIGNED_AND_ENVELOPED_DATA.length + lengthFieldSize(contents_len3);


        // 1-algorithm
        writeTagAndLength(0x30, algo_len);
        write(DerOutputStream.OID_SIGNED_AND_ENVELOPED_DATA);
        writeTagAndLength(-96, contents_len3);

        // 2-enveloped-data
        writeTagAndLength(0x30, contents_len);
        write(INTEGER_ONE);           // 2-Version
        writeTagAndLength(0x31, rid_len1);
        writeTagAndLength(0x30, rid_len);  // 3-rid
        write(INTEGER_ZERO);            // 4-Version
        write(rcpIssuer);               // 4-issuer
        write(_algorithmBytes);

        writeTagAndLength(0x04, rcpSerial.length);
        write(rcpSerial);
        write(DerOutputStream.DIGEST_ALGORITHM_SET);                // 3-alg

        writeTagAndLength(0x30, contents_len1);     // 3-alg-content
        write(_versionBytes);               // 4-version OID Content Type
        write(_keyIdBytes); // 4-seed-content-mode
        write(seedIv);              // 4-seed-iv
        writeTagAndLength(-128, encKeyBlock.length);
        write(encKeyBlock);

        // 3-sig
        writeTagAndLength(-96, signature.length);
        write(signature);

        // 3-enc-key
        writeTagAndLength(0x31, seed_len1);
        writeTagAndLength(0x30, seed_len);
        write(INTEGER_ONE);       // 4-Version
        write(skeyverData);       //issue & serial
        write(_nullBytes);
        write(_paramBytes);    // 4-rsa
        writeTagAndLength(0x04, signerCert.length);
        write(signerCert);

        return toByteArray();
    }

    /**
     * Same layout as encodeSeedKeyBlock but under OID_ENVELOPED_DATA, without the digest set,
     * signature and signer SET; seed_key goes under context tag -128.
     */
    public byte[] encodeSeedPublicKey(byte[] iasnissuer, byte[] iasnserial, byte[] seed_key, byte[] seed_key_identifier) throws IOException {
        int contents_len = _versionBytes.length + _keyIdBytes.length + seed_key_identifier.length + lengthFieldSize(seed_key.length);
        int contents_len1 = INTEGER_ZERO.length + iasnissuer.length + _algorithmBytes.length + lengthFieldSize(iasnserial.length);
        int contents_len2 = lengthFieldSize(contents_len1);
        int contents_len4 = INTEGER_ONE.length + lengthFieldSize(contents_len2) + lengthFieldSize(contents_len);
        int contents_len3 = lengthFieldSize(contents_len4);
        int algo_len = DerOutputStream.OID_ENVELOPED_DATA.length + lengthFieldSize(contents_len3);

        // 1-algorithm
        writeTagAndLength(0x30, algo_len);
        write(DerOutputStream.OID_ENVELOPED_DATA);
        writeTagAndLength(-96, contents_len3);

        // 2-enveloped-data
        writeTagAndLength(0x30, contents_len4);
        write(INTEGER_ONE);           // 2-Version

        // 3-rid
        writeTagAndLength(0x31, contents_len2);
        writeTagAndLength(0x30, contents_len1);
        write(INTEGER_ZERO);  // 4-Version
        write(iasnissuer);         // 4-issuer
        write(_algorithmBytes);

        writeTagAndLength(0x04, iasnserial.length);
        write(iasnserial);          // 4-serial

        // 3-alg-content
        writeTagAndLength(0x30, contents_len);
        write(_versionBytes);           // 4-version OID Content Type
        write(_keyIdBytes);    // 4-seed-content-mode
        write(seed_key_identifier);          // seed-skey-ident

        writeTagAndLength(-128, seed_key.length);
        write(seed_key);    // 4-seed-skey

        return toByteArray();
    }
}
