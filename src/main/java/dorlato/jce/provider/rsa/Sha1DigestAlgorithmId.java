/*
 * Ties the name "SHA-1" to a fixed byte prefix, returned by getDigestInfoPrefix for the
 * DigestAlgorithmIdBase logic.
 */
package dorlato.jce.provider.rsa;

public class Sha1DigestAlgorithmId extends DigestAlgorithmIdBase {
	 private static final byte[] DIGEST_INFO_PREFIX = new byte[]
			 {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2B, 0x0E,
					0x03, 0x02, 0x1A, 0x05, 0x00, 0x04, 0x14};

	 public Sha1DigestAlgorithmId() { super("SHA-1"); }

	 @Override
	 protected byte[] getDigestInfoPrefix() { return DIGEST_INFO_PREFIX; }

}
