/*
 * Implements RSA encryption with OAEP padding. SHA-1 serves both as the label hash and inside the
 * mask generation function, and the label is always empty. An init call picks public mode for
 * encryption or private mode for decryption and loads the key numbers into fields. update and
 * doFinal then gather input into a buffer sized for that mode, and only doFinal produces output:
 * encryption runs encodeOaep then the public RSA operation, decryption runs the private operation
 * then decodeOaep. Key wrap and unwrap just run doFinal in whatever mode was initialised, and each
 * doFinal clears the buffer for the next message.
 */
package dorlato.jce.provider.rsa;

import dorlato.crypto.pkc.rsa.RsaPrimitive;
import dorlato.util.BytesUtil;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

public class OaepRsaCipher extends dorlato.xcrypto.CipherBase {

	/**
	 * Key-type codes compared with the keyType argument of unwrapKey; only SECRET_KEY_TYPE yields
	 * a key.
	 */
	public static final int SECRET_KEY_TYPE = 1;
	public static final int PUBLIC_KEY_TYPE = 2;
	public static final int PRIVATE_KEY_TYPE = 3;


	/**
	 * Set by initKey: PUBLIC_MODE for Cipher.ENCRYPT_MODE, PRIVATE_MODE for DECRYPT_MODE; in
	 * NO_MODE bufferInput rejects all input.
	 */
	private static final int NO_MODE = 0;
	private static final int PUBLIC_MODE = 1;
	private static final int PRIVATE_MODE = 2;

	private BigInteger modulus;
	private BigInteger publicExponent;
	private BigInteger privateExponent;

	/**
	 * CRT components, cleared to null when the key is a plain RSAPrivateKey.
	 */
	private BigInteger primeP;
	private BigInteger primeQ;
	private BigInteger crtCoefficient;

	private int opMode = NO_MODE;

	/**
	 * Accumulates input across update and doFinal; bufferLength counts filled bytes and the array
	 * length is the mode's limit set by resetBuffer.
	 */
	private byte[] buffer;
	private int bufferLength;
	/**
	 * Nothing shown sets the label, so the SHA-1 hash of empty input is what encoding writes and
	 * decoding expects.
	 */
	private byte[] label = new byte[0];


	private MessageDigest digest;

	private Random random;


	public OaepRsaCipher() {
		try {
			// The cipher cannot work without SHA-1, so its absence becomes an InternalError.
			digest = MessageDigest.getInstance("SHA1");
			random = new SecureRandom();
		} catch (Exception e) {
			throw new InternalError("Unable to instantiate messagedigest:SHA1");
		}
	}


	/**
	 * Modulus length in whole bytes, rounded up: 2048 bits gives 256, and so does 2047.
	 */
	private int getModulusSize() {
		return (modulus.bitLength() + 7) / 8;
	}

	private void resetBuffer() {
		int natLength = getModulusSize();
		int hLength = digest.getDigestLength();
		// Encryption caps the message at k - 2h - 2 bytes, the most OAEP can pad: a 256-byte
		// modulus with 20-byte SHA-1 gives 214. Decryption needs room for one whole k-byte
		// ciphertext.
		if (opMode == PUBLIC_MODE) {
			buffer = new byte[natLength - hLength * 2 - 2];
		} else {
			buffer = new byte[natLength];
		}
		bufferLength = 0;
	}


	@Override
	protected int getBlockSize() {
		return 0;
	}

	@Override
	protected int getOutputSize(int inputLength) {
		// Always k bytes, even for decryption where the message is shorter, so it is an upper
		// bound.
		return getModulusSize();
	}

	@Override
	protected int doFinalInto(byte[] input, int inputOffset, int inputLength,
							 byte[] output, int outputOffset) throws ShortBufferException {

		// The result is computed and the buffer reset before the space check, so a
		// ShortBufferException still consumes the input.
		byte[] result = doFinal(input, inputOffset, inputLength);
		if (result.length + outputOffset > output.length) {
			throw new ShortBufferException("output-buffer too small");
		}
		System.arraycopy(result, 0, output, outputOffset, result.length);
		return result.length;
	}


	@Override
	protected Key unwrapKey(byte[] encodedKey, String algorithm, int keyType) {
		byte[] key = null;
		try {
			// Decrypts with the current key; any failure, including a decryption error, surfaces
			// as this RuntimeException.
			key = doFinal(encodedKey, 0, encodedKey.length);
		} catch (Exception e) {
			throw new RuntimeException("PANIC: Unreachable code reached.");
		}
		if (keyType == SECRET_KEY_TYPE) {
			// SEED and ARIA get the provider's own key class; any other algorithm name gets a
			// SecretKeySpec over the raw bytes.
			if (algorithm.equals("SEED") || algorithm.equals("ARIA")) {
				return new dorlato.jce.provider.symmetric.BlockCipherSecretKey(algorithm, key);
			} else {
				return new SecretKeySpec(key, algorithm);
			}
		} else if (keyType == PUBLIC_KEY_TYPE) {
			throw new IllegalArgumentException("not supported PublicKey UnWrapping");
		} else if (keyType == PRIVATE_KEY_TYPE) {
			throw new IllegalArgumentException("not supported PrivateKey UnWrapping");
		}

		// Reached for any keyType other than the three constants.
		throw new RuntimeException("PANIC: Unreachable code reached.");
	}


	@Override
	protected void initWithParams(int opmode, Key key, AlgorithmParameters params,
								  SecureRandom random)
			throws InvalidKeyException {

		// Parameters are ignored, as in initWithSpec; the label stays empty and the hash stays
		// SHA-1.
		initKey(opmode, key, random);
	}



	@Override
	protected void initKey(int opmode, Key key, SecureRandom random) throws InvalidKeyException {

		if (opmode == Cipher.ENCRYPT_MODE) {
			try {
				opMode = PUBLIC_MODE;
				// A key that is not an RSAPublicKey fails the cast and is reported as
				// InvalidKeyException naming its class.
				RSAPublicKey publicKey = (RSAPublicKey) key;
				modulus = publicKey.getModulus();
				publicExponent = publicKey.getPublicExponent();
			} catch (Exception e) {
				throw new InvalidKeyException("unsupported key format : " + key.getClass());
			}

		} else if (opmode == Cipher.DECRYPT_MODE) {

			try {
				opMode = PRIVATE_MODE;
				// The provider's extended key is tested before the standard CRT interface;
				// anything else must at least be an RSAPrivateKey.
				if (key instanceof ExtendedRsaPrivateCrtKey) {
					ExtendedRsaPrivateCrtKey extKey = (ExtendedRsaPrivateCrtKey) key;
					modulus = extKey.getModulus();
					publicExponent = extKey.getPublicExponent();
					privateExponent = extKey.privateExponent();
					primeP = extKey.primeP();
					primeQ = extKey.primeQ();
					crtCoefficient = extKey.crtCoefficient();

				} else if (key instanceof RSAPrivateCrtKey) {
					RSAPrivateCrtKey crtKey = (RSAPrivateCrtKey) key;
					modulus = crtKey.getModulus();
					privateExponent = crtKey.getPrivateExponent();
					publicExponent = crtKey.getPublicExponent();
					primeP = crtKey.getPrimeP();
					primeQ = crtKey.getPrimeQ();
					crtCoefficient = crtKey.getCrtCoefficient();

				} else {
					RSAPrivateKey privKey = (RSAPrivateKey) key;
					modulus = privKey.getModulus();
					privateExponent = privKey.getPrivateExponent();
					// Clearing these keeps CRT values of an earlier key from reaching
					// privateOperation.
					primeP = primeQ = crtCoefficient = null;
				}
			} catch (Exception e) {
				throw new InvalidKeyException("unsupported key format : " + key.getClass());
			}
		} else {
			throw new UnsupportedOperationException("unsupported mode : " + opmode);
		}

		// May store null; encodeOaep then creates a SecureRandom on first use.
		this.random = random;
		// Buffer size depends on both the new mode and the modulus, so it is rebuilt only after
		// both are set.
		resetBuffer();
	}

	@Override
	protected void initWithSpec(int opmode, Key key, AlgorithmParameterSpec params,
								SecureRandom random) throws InvalidKeyException {
		initKey(opmode, key, random);
	}

	@Override
	protected void setPadding(String paddingModes) {
		// ignore
	}



	@Override
	protected byte[] wrapKey(Key key) {
		byte[] encodedKey = null;
		if (key instanceof dorlato.jce.provider.symmetric.BlockCipherSecretKey) {
			// Provider block-cipher keys are serialised through KeyEncoder, others use getEncoded.
			encodedKey = new KeyEncoder((dorlato.jce.provider.symmetric.BlockCipherSecretKey) key).encode();
		} else {
			encodedKey = key.getEncoded();
		}
		return doFinal(encodedKey, 0, encodedKey.length);
	}



	/**
	 * MGF1: ceil(maskLength / h) digests, each over mgfSeed followed by a 4-byte big-endian
	 * counter from 0, joined and cut to maskLength; 235 bytes with h = 20 takes 12 blocks, 240
	 * bytes, truncated to 235.
	 */
	byte[] maskGenerationFunction(byte[] mgfSeed, int maskLength) {

		int hLength = digest.getDigestLength();
		byte[] temp = new byte[0];
		int steps = (maskLength + hLength - 1) / hLength;

		for (int i = 0; i < steps; i++) {
			byte[] counter = new byte[]{(byte) (i >>> 24),
					(byte) (i >>> 16), (byte) (i >>> 8), (byte) i};

			byte[] input = BytesUtil.add(mgfSeed, counter);
			temp = BytesUtil.add(temp, digest.digest(input));
		}
		byte[] mask = new byte[maskLength];
		System.arraycopy(temp, 0, mask, 0, maskLength);
		return mask;
	}


	@Override
	protected byte[] bufferInput(byte[] input, int offset, int length) {

		if (opMode == NO_MODE) {
			throw new IllegalArgumentException("key- initialization required");
		}
		// Past the mode's capacity the whole call fails and nothing is copied; output is always
		// deferred to doFinal, hence the null.
		if (bufferLength + length > buffer.length) {

			throw new IllegalArgumentException("message too long");
		}
		System.arraycopy(input, offset, buffer, bufferLength, length);
		bufferLength += length;
		return null;
	}

	byte[] encodeOaep(byte[] M, byte[] L) {
		int natLength = getModulusSize();
		int hLength = digest.getDigestLength();
		int mLength = M.length;
		// Data-block length k - h - 1, leaving one zero byte and h seed bytes in front.
		int emLength = natLength - hLength - 1;

		// L.length == 0

		digest.reset();
		byte[] lHash = digest.digest(L);
		byte[] db = new byte[emLength];
		System.arraycopy(lHash, 0, db, 0, hLength);
		// The index simplifies to emLength - mLength - 1, so 0x01 sits just before M and the bytes
		// between lHash and it stay zero. With k = 256, h = 20 and a 10-byte M: emLength 235,
		// separator at 224, M at 225..234; a 214-byte M puts it at 20, right after lHash.
		db[emLength - hLength - mLength - 1 + hLength] = 0x01;
		System.arraycopy(M, 0, db, emLength - hLength - mLength - 1 + hLength + 1, mLength);
		byte[] seed = new byte[hLength];

		if (random == null) {
			random = new SecureRandom();
		}
		random.nextBytes(seed);

		// The seed masks the data block, then the masked block masks the seed, so decoding undoes
		// them in reverse order.
		byte[] maskedDBMask = maskGenerationFunction(seed, emLength);
		byte[] maskedDB = new byte[emLength];

		for (int i = 0; i < emLength; i++) {
			maskedDB[i] = (byte) (db[i] ^ maskedDBMask[i]);
		}

		byte[] seedMask = maskGenerationFunction(maskedDB, hLength);
		byte[] maskedSeed = new byte[hLength];
		int i;
		for (i = 0; i < hLength; i++) {
			maskedSeed[i] = (byte) (seed[i] ^ seedMask[i]);
		}

		// EM[0] stays zero, keeping the value below the modulus; layout is 0x00, maskedSeed,
		// maskedDB, totalling 1 + h + emLength = k bytes.
		byte[] EM = new byte[natLength];
		System.arraycopy(maskedSeed, 0, EM, 1, hLength);
		System.arraycopy(maskedDB, 0, EM, 1 + hLength, emLength);

		return EM;
	}

	@Override
	protected int updateInto(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) {
		// Returns 0 because nothing is produced until doFinal.
		bufferInput(input, inputOffset, inputLength);
		return 0;
	}


	@Override
	protected void setMode(String mode) {// ignore mode
	}

	@Override
	protected byte[] doFinal(byte[] input, int offset, int length) {
		bufferInput(input, offset, length);
		byte[] result = null;

		// bufferInput already threw for NO_MODE, so the else branch only runs in PRIVATE_MODE.
		if (opMode == PUBLIC_MODE) {
			result = encryptWithPublicKey();
		} else {
			result = decryptWithPrivateKey();
		}
		// Lets the same key handle another message without re-initialising; skipped if encryption
		// or decryption throws.
		resetBuffer();
		return result;
	}



	byte[] decodeOaep(byte[] EM, byte[] L) {

		int natLength = getModulusSize();
		int hLength = digest.getDigestLength();
		int dbLength = natLength - hLength - 1;

		digest.reset();
		byte[] lHash = digest.digest(L);

		// Failures are ORed into bad instead of thrown at once, so every check runs; a nonzero
		// leading byte is the first.
		int bad = EM[0] & 0xFF;

		byte[] maskedSeed = new byte[hLength];
		System.arraycopy(EM, 1, maskedSeed, 0, hLength);

		byte[] maskedDB = new byte[dbLength];
		System.arraycopy(EM, 1 + hLength, maskedDB, 0, dbLength);

		byte[] seedMask = maskGenerationFunction(maskedDB, hLength);
		byte[] seed = new byte[hLength];

		int i;
		for (i = 0; i < hLength; i++) {
			seed[i] = (byte) (maskedSeed[i] ^ seedMask[i]);
		}

		byte[] dbMask = maskGenerationFunction(seed, dbLength);

		byte[] DB = new byte[dbLength];

		for (i = 0; i < dbLength; i++) {
			DB[i] = (byte) (maskedDB[i] ^ dbMask[i]);
		}


		byte[] lHashPrime = new byte[hLength];
		System.arraycopy(DB, 0, lHashPrime, 0, hLength);

		bad |= MessageDigest.isEqual(lHash, lHashPrime) ? 0 : 1;

		int sepIndex = 0;
		int found = 0;
		int invalidPs = 0;
		// Scans after lHash without early exit. isZero is 1 only for b == 0, since b - 1 is
		// negative only then; isOne likewise for b == 1. Before the first 0x01, any other nonzero
		// byte marks the padding invalid; that first index enters sepIndex through an all-ones
		// mask, and later ones are ignored because found is 1.
		for (i = hLength; i < dbLength; i++) {
			int b = DB[i] & 0xFF;
			int isZero = ((b - 1) >>> 31) & 1;
			int isOne = (((b ^ 0x01) - 1) >>> 31) & 1;
			int notFound = found ^ 1;
			sepIndex |= (-(notFound & isOne)) & i;
			invalidPs |= notFound & (isZero ^ 1) & (isOne ^ 1);
			found |= isOne;
		}

		// A missing separator also counts, and every failure shares one message.
		bad |= invalidPs | (found ^ 1);

		if (bad != 0) {
			throw new IllegalArgumentException("decryption error");
		}

		// Everything after the separator: dbLength 235 with sepIndex 224 gives 10 bytes; a
		// separator in the last slot gives an empty message.
		byte[] M = new byte[dbLength - sepIndex - 1];
		System.arraycopy(DB, sepIndex + 1, M, 0, dbLength - sepIndex - 1);
		return M;
	}


	protected int getKeySize(Key key) {
		return ((RSAKey) key).getModulus().bitLength();
	}



	byte[] encryptWithPublicKey() {
		int natLength = getModulusSize();

		byte[] plain = new byte[bufferLength];
		System.arraycopy(buffer, 0, plain, 0, bufferLength);
		byte[] encoded = encodeOaep(plain, label);
		BigInteger plainBi = new BigInteger(1, encoded);
		BigInteger ctxBi = RsaPrimitive.publicOperation(plainBi, modulus, publicExponent);

		// Converted to exactly k bytes, the length decryptWithPrivateKey demands.
		return BytesUtil.toFixedLenByteArray(ctxBi, natLength);
	}

	protected AlgorithmParameters getParameters() {
		return null;
	}

	byte[] decryptWithPrivateKey() {
		int natLength = getModulusSize();

		byte[] encoded = new byte[bufferLength];
		System.arraycopy(buffer, 0, encoded, 0, bufferLength);

		// Input must be exactly k bytes; a shorter ciphertext is rejected, not padded.
		if (bufferLength != natLength) {

			throw new IllegalArgumentException("decryption error, invalid length : " + bufferLength);

		}
		byte[] result = null;
		BigInteger encodedBi = new BigInteger(1, encoded);
		BigInteger decryptedBi = RsaPrimitive.privateOperation(encodedBi, modulus, publicExponent, privateExponent, primeP, primeQ, crtCoefficient);
		// The k-byte form keeps the leading byte that decodeOaep checks at index 0.
		byte[] encodedEM = BytesUtil.toFixedLenByteArray(decryptedBi, natLength);

		result = decodeOaep(encodedEM, label);

		return result;
	}

	protected byte[] getIV() {
		return null;
	}

}
