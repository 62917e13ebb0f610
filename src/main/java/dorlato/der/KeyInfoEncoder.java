/*
 * Static helpers that assemble DER encodings of a SHA-1 DigestInfo, key-info wrappers for SEED and
 * RSA private keys, and RSA private and public key SEQUENCEs, each in a fresh DerOutputStream.
 * Each helper sums the sizes of the elements it will write, writes the outer SEQUENCE header with
 * that sum, then writes the elements in the same order. Any exception, including the
 * IllegalArgumentException thrown for an unsupported algorithm name, is printed to standard error
 * and rethrown as a RuntimeException carrying only its message.
 */
package dorlato.der;

public class KeyInfoEncoder extends DerOutputStream {

	public KeyInfoEncoder() {
		
	}
	public KeyInfoEncoder(int size) {
		super(size);
	}

	private static final byte[] SHA1_DIGEST_ALGORITHM_ID = {
		0x30, 0x09, 0x06, 0x05, 0x2B, 0x0E, 0x03, 0x02, 0x1A, 0x05, 0x00
	};
	
	public static byte[] encodeDigestInfo(String alForSigning, byte[] signature) {
        try {
            byte[] algid;
            // Only SHA1 or SHA-1, in any letter case, is accepted.
            if (alForSigning.equalsIgnoreCase("SHA1") || alForSigning.equalsIgnoreCase("SHA-1"))
                algid = SHA1_DIGEST_ALGORITHM_ID;
            else
                throw new IllegalArgumentException("unsupported algorithm: " + alForSigning);

            int octetLen = signature.length;
            // For a 20-byte signature the body is algid plus an OCTET STRING of 20 content bytes,
            // with lengthFieldSize counting that string's whole size.
            int digestInfoLen = algid.length + DerOutputStream.lengthFieldSize(octetLen);
            DerOutputStream der = new DerOutputStream();
            der.writeTagAndLength(0x30, digestInfoLen);
            der.write(algid);
            der.writeTagAndLength(0x04, octetLen);
            der.write(signature);

            return der.toByteArray();
        } catch (Exception e) {
            System.err.println("digest-info encoding failed : " + e);
            throw new RuntimeException(e.getMessage());
        }
    }

    public static byte[] encodeSeedPrivateKeyInfo(String keyAlgorithm, byte[] pvk, int version, byte[] attr) {
        try {
            byte[] algid;
            // keyAlgorithm must be this dotted OID string; the comparison ignores case.
            if (keyAlgorithm.equalsIgnoreCase("1.2.410.200004.1.15"))
                algid = SEED_KEY_ALGORITHM_ID;
            else
                throw new IllegalArgumentException("unsupported algorithm: " + keyAlgorithm);

            // INTEGER tag and a two-byte length in front of the version value
            byte[] version_s = dorlato.util.ByteToIntUtil.intToByteArray(version);
            // Whatever intToByteArray returns has its first two bytes replaced, so only the bytes
            // after them carry the version value.
            version_s[0] = 0x02;
            version_s[1] = 0x02;
            byte[] seedPvk = dorlato.util.BytesUtil.add(pvk, version_s);
            byte[] octetpvk = dorlato.util.BytesUtil.add(new byte[]{0x04, 8}, seedPvk);


            // The body counts algid, a SEQUENCE around octetpvk and an OCTET STRING around attr,
            // matching the three writes below; a null attr throws and is rethrown.
            int pkcs8Len = algid.length + DerOutputStream.lengthFieldSize(octetpvk.length) + DerOutputStream.lengthFieldSize(attr.length);
            DerOutputStream der = new DerOutputStream();
            der.writeTagAndLength(0x30, pkcs8Len);
            der.write(algid);           //1. Algorithm Identifier
            der.writeTagAndLength(0x30, octetpvk.length);
            der.write(octetpvk);          //3. PrivateKey Octect
            der.writeTagAndLength(0x04, attr.length);
            der.write(attr);
            return der.toByteArray();
        } catch (Exception e) {
            System.err.println("PravateKey-info encoding failed : " + e);
            throw new RuntimeException(e.getMessage());
        }
    }

    public static byte[] encodeRsaKeyInfo(String keyAlgorithm, byte[] attr, byte[] pvk) {
        try {
            byte[] algid;
            if (keyAlgorithm.equalsIgnoreCase("RSA"))
                algid = RSA_ALGORITHM_ID;
            else
                throw new IllegalArgumentException("unsupported algorithm: " + keyAlgorithm);

            // Version zero comes first; attr is optional, and its -96 element is added to the
            // length and to the writes only when non-null, so the two stay in step.
            int pkcs8Len = INTEGER_ZERO.length + algid.length + DerOutputStream.lengthFieldSize(pvk.length);
            if (attr != null)
                pkcs8Len += DerOutputStream.lengthFieldSize(attr.length);
            DerOutputStream der = new DerOutputStream();
            der.writeTagAndLength(0x30, pkcs8Len);
            der.write(INTEGER_ZERO);
            der.write(algid);           //1. Algorithm Identifier
            der.writeTagAndLength(0x04, pvk.length);
            der.write(pvk);          //3. PrivateKey Octect
            if (attr != null) {
                der.writeTagAndLength(-96, attr.length);
                der.write(attr);
            }
            return der.toByteArray();
        } catch (Exception e) {
            System.err.println("PravateKey-info encoding failed : " + e);
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Builds a SEQUENCE of INTEGER_ZERO followed by eight INTEGERs in the order modulus, e, d, p,
     * q, the two exponents and the coefficient, the same order in which parseRsaPrivateKey reads
     * them back. Each value's bytes are written as given, so any leading sign byte must already be
     * present.
     */
    public static byte[] encodeRsaPrivateKey(byte[] modulus, byte[] exponent_e,
                                             byte[] exponent_d, byte[] prime_p,
                                             byte[] prime_q, byte[] exponent_p,
                                             byte[] exponent_q, byte[] crt_coeff) {
        try {
            DerOutputStream der = new DerOutputStream();

            der.writeTagAndLength(0x30,
                                  INTEGER_ZERO.length + DerOutputStream.lengthFieldSize(modulus.length)
                    + DerOutputStream.lengthFieldSize(exponent_e.length)
                    + DerOutputStream.lengthFieldSize(exponent_d.length)
                    + DerOutputStream.lengthFieldSize(prime_p.length)
                    + DerOutputStream.lengthFieldSize(prime_q.length)
                    + DerOutputStream.lengthFieldSize(exponent_p.length)
                    + DerOutputStream.lengthFieldSize(exponent_q.length)
                    + DerOutputStream.lengthFieldSize(crt_coeff.length));
            der.write(INTEGER_ZERO);

            der.writeTagAndLength(0x02, modulus.length);
            der.write(modulus);

            der.writeTagAndLength(0x02, exponent_e.length);
            der.write(exponent_e);

            der.writeTagAndLength(0x02, exponent_d.length);
            der.write(exponent_d);

            der.writeTagAndLength(0x02, prime_p.length);
            der.write(prime_p);

            der.writeTagAndLength(0x02, prime_q.length);
            der.write(prime_q);

            der.writeTagAndLength(0x02, exponent_p.length);
            der.write(exponent_p);

            der.writeTagAndLength(0x02, exponent_q.length);
            der.write(exponent_q);

            der.writeTagAndLength(0x02, crt_coeff.length);
            der.write(crt_coeff);

            return der.toByteArray();
        } catch (Exception e) {
            System.err.println("rsa-privatekey encoding failed : " + e);
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Holds only two INTEGERs, modulus then exponent, with no version element; parsePublicKey
     * reads them in that order.
     */
    public static byte[] encodeRsaPublicKey(byte[] modulus, byte[] exponent_e) {
        try {

            DerOutputStream der = new DerOutputStream();

            der.writeTagAndLength(0x30, DerOutputStream.lengthFieldSize(modulus.length) + DerOutputStream.lengthFieldSize(exponent_e.length));

            der.writeTagAndLength(0x02, modulus.length);
            der.write(modulus);

            der.writeTagAndLength(0x02, exponent_e.length);
            der.write(exponent_e);

            return der.toByteArray();
        } catch (Exception e) {
            System.err.println("rsa-publickey encoding failed : " + e);
            throw new RuntimeException(e.getMessage());
        }
    }
}
