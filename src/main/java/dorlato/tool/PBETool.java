/*
 * Encrypts and decrypts data under a password with password-based schemes looked up by OID in a
 * static table, and produces or reads PKCS#8 EncryptedPrivateKeyInfo, CMS EncryptedContentInfo or
 * EncryptedData, or bare ciphertext. On encryption, engineEncrypt draws a random salt and derives
 * key and IV through kdf2 (PBKDF2), pkcs12Kdf (PKCS#12) or deriveKeyIv (iterated SHA-1). It then
 * runs the cipher and wraps the result with buildEncryptedStructure. On decryption, a decode
 * method turns the DER input into a PBEContext, and decrypt re-derives key and IV the same way and
 * checks that the plaintext is one DER SEQUENCE. The stored password is handed to ArrayUtil.clear0
 * during each encrypt or decrypt, so a new instance should be made for each operation.
 */
package dorlato.tool;

import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.Asn1AttributeSet;
import dorlato.asn1.x509.Asn1OidAttribute;
import dorlato.asn12.Asn1Any;
import dorlato.asn12.BitString;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.OctetString;
import dorlato.asn12.SequenceOf;
import dorlato.algparams.PbesParams;
import dorlato.algparams.Pbkdf2Params;
import dorlato.algparams.PbkdfParams;
import dorlato.request.Asn1AttributeCollection;
import dorlato.privatekey.EncryptedPrivateKeyInfo;
import dorlato.privatekey.PrivateKeyInfo;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import dorlato.cms.ContentTypeId;
import dorlato.cms.EncryptedContentInfo;
import dorlato.cms.EncryptedData;
import dorlato.crypto.util.SecretKeySpec;
import dorlato.util.ArrayUtil;
import dorlato.util.Base64;
import dorlato.util.HexUtil;
import dorlato.xcrypto.Cipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;

public class PBETool {
	/**
	 * OID used by encrypt and encryptRSAPrivateKey when no scheme is given; it maps to SHA-1 with
	 * SEED in CBC mode and takes the deriveKeyIv path.
	 */
	private static String defaultScheme = "1.2.410.200004.1.15";

	/**
	 * Salt length in bytes written into every structure that engineEncrypt builds; decryption uses
	 * the salt stored in the input instead.
	 */
	private static int saltLength = 8;
	/**
	 * Iteration count recorded by every encryption; decryption reads the count back from the
	 * parameters.
	 */
	private static int iterationCount = 1024;

	/**
	 * Maps each supported scheme OID to {hash name, cipher transformation}. decrypt and
	 * engineEncrypt reject any OID that is absent, and take the cipher name as the text before the
	 * first '/', e.g. "SEED" from "SEED/CBC/PKCS5Padding".
	 */
	private static Hashtable algorithms = new Hashtable();

	static {
		algorithms.put(defaultScheme, new String[] { "SHA-1",
				"SEED/CBC/PKCS5Padding" });
		algorithms.put("1.2.410.200004.1.4", new String[] { "SHA-1",
				"SEED/CBC/PKCS5Padding" });
		// This OID and the two below are the ones decrypt and engineEncrypt send to pkcs12Kdf; the
		// other SEED entries go through deriveKeyIv.
		algorithms.put("1.2.410.200004.1.4.2", new String[] { "SHA-1",
				"SEED/CBC/PKCS5Padding" });

		algorithms.put("1.2.840.113549.1.12.1.3", new String[] { "SHA-1",
				"TripleDES/CBC/PKCS5Padding" });
		algorithms.put("1.2.840.113549.1.12.1.6", new String[] { "SHA-1",
				"RC2/CBC/PKCS5Padding" });
	}

	/**
	 * Values for engineEncrypt's dataType; buildEncryptedStructure uses them to choose the wrapper
	 * placed around the ciphertext.
	 */
	public static final int ENCRYPTED_CONTENT = 0x02;
	public static final int ENCRYPTED_INFO = 0x03;
	public static final int PKCS8_PRIVATE_KEY = 0x00;
	public static final int PKCS8_PRIVATE_KEY_INFO = 0x01;
	private byte[] password = null;

	public PBETool(byte[] password) {
		if (password == null)
			throw new IllegalArgumentException("Invalid password : null");
		// Copies the array, so clearing the instance's password later does not touch the caller's
		// array.
		this.password = password.clone();
	}
	public PBETool(char[] password) {
		if(password == null) {
			throw new IllegalArgumentException("Invalid password : null");
		}
		Charset cs = Charset.forName ("UTF-8");
		// Encodes the characters as UTF-8, so a non-ASCII character becomes several bytes of
		// key-derivation input.
		ByteBuffer bb = cs.encode ( CharBuffer.wrap(password));
		this.password = new byte[bb.remaining()];	
		bb.get(this.password);
	}
	/**
	 * Integer ceiling of a/b for positive b, e.g. ceilDiv(24, 20) = 2 and ceilDiv(0, 64) = 0.
	 */
	private int ceilDiv(int a, int b) {
		return (a + b - 1) / b;
	}
	/**
	 * Builds a PBEContext from an AlgorithmIdentifier and ciphertext, choosing one of three
	 * parameter layouts by the algorithm OID; returns null when the OID value is null.
	 */
	private PBEContext parseContext(AlgorithmIdentifier ids, byte[] encData) {
		PBEContext context = new PBEContext();
		String alg = (String) ids.getAlgorithm().getValue();
		context.encryptedData = encData;

		// PBES2 parameters hold a key-derivation AlgorithmIdentifier, which must be PBKDF2
		// (1.2.840.113549.1.5.12), and an encryption scheme.
		if ("1.2.840.113549.1.5.13".equals(alg)) {
			context.pbes2 = true;
			PbesParams pbesParams = new PbesParams("pbes2-params");
			pbesParams.decode((byte[]) ids.getParameters().getValue());
			AlgorithmIdentifier keyDerivAlg = pbesParams
					.getKeyDerivationFunc();
			context.kdfAlgorithm = (String) keyDerivAlg.getAlgorithm().getValue();
			if (!context.kdfAlgorithm.equals("1.2.840.113549.1.5.12")) {
				throw new IllegalArgumentException("unsupported pbkdf alg : "
						+ context.kdfAlgorithm);
			}

			Pbkdf2Params params = new Pbkdf2Params("pbkdf2-params");
			params.decode((byte[]) keyDerivAlg.getParameters().getValue());

			context.salt = (byte[]) params.getSalt().getValue();
			context.iterationCount = ((BigInteger) params.getIterationCount().getValue())
					.intValue();

			ExtendedInteger keyLen = params.getKeyLength();
			// When keyLength is absent the context field is not set, so decrypt falls back to the
			// cipher's standard key size.
			if (keyLen.getValue() != null) {
				context.keyLength = ((BigInteger) keyLen.getValue()).intValue();
			}
			AlgorithmIdentifier prf = params.getPrf();
			// An absent PRF counts as HMAC-SHA1, the only PRF accepted; kdf2 always uses
			// HMAC-SHA1.
			if (prf.getAlgorithm().getValue() == null) {
				context.prfAlgorithm = "1.2.840.113549.2.7";
			} else {
				context.prfAlgorithm = (String) prf.getAlgorithm().getValue();
				if (!context.prfAlgorithm.equals("1.2.840.113549.2.7"))
					throw new IllegalArgumentException("unsupported prf alg : "
							+ context.prfAlgorithm);
			}

			AlgorithmIdentifier encScheme = pbesParams.getEncryptionScheme();
			context.encryptionAlgorithm = (String) encScheme.getAlgorithm().getValue();
			// The IV is read only for the SEED-CBC scheme; for any other scheme context.iv stays
			// unset, and decrypt rejects a PBES2 context without an IV.
			if (context.encryptionAlgorithm.equals("1.2.410.200004.1.4")) {
				OctetString param = new OctetString("cbc-params");
				param.decode((byte[]) encScheme.getParameters().getValue());
				context.iv = (byte[]) param.getValue();
			}

		} else if ("1.2.410.200004.1.4".equals(alg)) {
			// seedKisaCbc makes deriveKeyIv use a fixed IV instead of deriving one.
			context.seedKisaCbc = true;
			context.encryptionAlgorithm = alg;
			// The parameter octets are read by position: 8 salt bytes from offset 2, then
			// everything from offset 12 as a signed big-endian iteration count; bytes 0-1 and
			// 10-11 are skipped. With 14 octets, cb holds bytes 12-13, and 0x04 0x00 gives 1024.
			// Fewer than 12 octets makes the array size negative and throws.
			OctetString salt = new OctetString("salt-c-params");
			salt.decode((byte[]) ids.getParameters().getValue());
			byte[] cParams = (byte[]) salt.getValue();
			context.salt = new byte[8];
			System
					.arraycopy(cParams, 2, context.salt, 0,
							context.salt.length);
			BigInteger c;

			byte[] cb = new byte[cParams.length - context.salt.length - 4];
			System.arraycopy(cParams, context.salt.length + 4, cb, 0,
					cb.length);
			c = new BigInteger(cb);
			context.iterationCount = c.intValue();
		} else if (alg != null) {
			// Any other non-null OID is parsed as salt-and-count PBE parameters; decrypt checks
			// later whether the OID is supported.
			context.encryptionAlgorithm = alg;
			PbkdfParams pbeParams = new PbkdfParams("pbe-params");
			pbeParams.decode((byte[]) ids.getParameters().getValue());
			context.salt = (byte[]) pbeParams.getSalt().getValue();
			BigInteger c = (BigInteger) pbeParams.getIterationCount().getValue();
			context.iterationCount = c.intValue();
		} else {
			return null;
		}

		return context;
	}

	private void fill(byte[] data, byte value) {
		for (int i = 0; i < data.length; i++)
			data[i] = value;
	}

	private byte[] pkcs12Generate(String alg, int iteration, byte[] diversif,
			byte[] salt, int r, int k, int keyLen, int u, int v) {
		int m, p;
		int dlen = diversif.length;

		m = salt.length;
		// Works on a copy because each round rewrites I, and pkcs12Kdf passes the same buffer to
		// its second call.
		byte bakSalt[] = new byte[m];
		for (int i = 0; i < m; i++)
			bakSalt[i] = salt[i];

		byte[][] AA = new byte[r + 1][];
		for (p = 1; p <= r; p++) {
			byte[] A = new byte[dlen + m];
			System.arraycopy(diversif, 0, A, 0, dlen);
			System.arraycopy(bakSalt, 0, A, dlen, m);

			AA[p] = iteratedHash(alg, A, iteration);

			// B is A_p repeated to v bytes; with u = 20 and v = 64 the loop copies at offsets 0,
			// 20 and 40, and the tail copy puts the first 4 bytes at 60.
			byte[] B = new byte[v];
			int i;
			for (i = 0; i < (v - 1) / u; i++)
				System.arraycopy(AA[p], 0, B, i * u, u);
			System.arraycopy(AA[p], 0, B, i * u, v - (i * u));

			byte bak[][] = new byte[k][v];

			for (int j = 0; j < k; j++) {
				System.arraycopy(bakSalt, j * v, bak[j], 0, v);

				BigInteger bi1 = new BigInteger(1, bak[j]);
				BigInteger bi2 = new BigInteger(1, B);
				BigInteger bi = bi1.add(bi2).add(BigInteger.ONE);

				byte[] baI = bi.toByteArray();
				int baILen = baI.length;

				// toByteArray can give v+1 bytes on a carry or sign byte, so only the low v bytes
				// are kept; a shorter result is right-aligned over zeros.
				fill(bak[j], (byte) 0);
				if (baILen > v) {
					System.arraycopy(baI, baILen - v, bak[j], 0, v);
				} else {
					System.arraycopy(baI, 0, bak[j], v - baILen, baILen);
				}

				System.arraycopy(bak[j], 0, bakSalt, j * v, v);
			}
		}

		// The output is A_1..A_{r-1} in full plus the head of A_r, e.g. keyLen 24 with u 20 gives
		// 20 bytes of A_1, then 4 of A_2.
		byte[] ret = new byte[keyLen];
		for (p = 1; p < r; p++)
			System.arraycopy(AA[p], 0, ret, (p - 1) * u, u);
		System.arraycopy(AA[r], 0, ret, (r - 1) * u, keyLen - ((r - 1) * u));

		return ret;
	}

	private byte[] hash(String alg, byte[] data) {
		return iteratedHash(alg, data, 1);
	}

	/**
	 * Hashes data, then hashes the digest iteration-1 more times; an iteration of 0 returns data
	 * itself and a negative one returns null. alg is not consulted: the digest is always SHA-1,
	 * giving 20 bytes.
	 */
	private byte[] iteratedHash(String alg, byte[] data, int iteration) {
		if (iteration < 0)
			return null;
		else if (iteration == 0)
			return data;
		
		"KEY2222".getBytes();
		
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-1");
		} catch (Exception e) {
			throw new IllegalArgumentException("illegal algorithm : " + e);
		}
		byte[] hash = digest.digest(data);
		for (int i = 1; i < iteration; i++) {
			digest.update(hash);
			hash = digest.digest();
		}
		digest.reset();
		return hash;
	}

	/**
	 * One-shot MAC of message under key with the JCE algorithm name; any failure, including an
	 * unknown algorithm, becomes IllegalArgumentException.
	 */
	private static byte[] hmac(String alg, byte[] key, byte[] message) {
		Mac mac;
		byte[] result;
		byte[] keyBak = key.clone();
		
		try {
			mac = Mac.getInstance(alg);
			SecretKeySpec keyspec = new SecretKeySpec (key, alg);
			mac.init(keyspec);
			result = mac.doFinal(message);
			keyspec.close();
			ArrayUtil.clear(keyBak);
			
		} catch (Exception e) {
			throw new IllegalArgumentException("illegal algorithm : " + e);
		}

		return result;
	}

	/**
	 * SEED is the salt and count the iteration count recorded in the parameters. IV is written
	 * only in the PBES2 form, because the other schemes derive it again from the password.
	 */
	private byte[] buildEncryptedStructure(boolean pbes2, String encAlg,
			byte[] SEED, int count, byte[] IV, byte[] encryptedData, int dataType) {

		byte[] ret = null;

		AlgorithmIdentifier enc, kdf, encScheme;
		// The PBES2 form records only salt and count for PBKDF2, so parseContext falls back to
		// HMAC-SHA1 and decrypt to the cipher's default key length.
		if (pbes2) {
			enc = AlgorithmIdentifier.create("encAlg", "1.2.840.113549.1.5.13");
			PbesParams pbesParams = new PbesParams("pbes2-params");

			kdf = AlgorithmIdentifier.create("encAlg", "1.2.840.113549.1.5.12");
			Pbkdf2Params pbkdfParams = new Pbkdf2Params("pbkdf2-params");
			pbkdfParams.setSalt(new OctetString("salt", SEED));

			BigInteger bc = BigInteger.valueOf(count);
			pbkdfParams.setIterationCount(new ExtendedInteger("c", bc));
			Asn1Any kdfAlgParams = new Asn1Any("parameters");
			kdfAlgParams.setValue(pbkdfParams.encode());
			kdf.setParameters(kdfAlgParams);

			encScheme = AlgorithmIdentifier.create("encAlg", encAlg);
			OctetString iv = new OctetString("cbc-params", IV);
			Asn1Any encAlgAny = new Asn1Any("parameters");
			encAlgAny.setValue(iv.encode());
			encScheme.setParameters(encAlgAny);

			pbesParams.setKeyDerivationFunc(kdf);
			pbesParams.setEncryptionScheme(encScheme);

			Asn1Any args = new Asn1Any("parameters");
			args.setValue(pbesParams.encode());

			enc.setParameters(args);
		} else {
			enc = AlgorithmIdentifier.create("encAlg", encAlg);
			PbkdfParams pbeParams = new PbkdfParams("pbe-params");
			pbeParams.setSalt(new OctetString("salt", SEED));
			BigInteger bc = BigInteger.valueOf(count);
			pbeParams.setIterationCount(new ExtendedInteger("c", bc));
			Asn1Any args = new Asn1Any("parameters");
			args.setValue(pbeParams.encode());
			enc.setParameters(args);
		}

		// PKCS8_PRIVATE_KEY returns the bare ciphertext and drops the algorithm identifier; a
		// dataType outside 0-3 returns null.
		switch (dataType) {
		case PKCS8_PRIVATE_KEY:
			ret = encryptedData;
			break;
		case PKCS8_PRIVATE_KEY_INFO:
			EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(
					"encPrivInfo");
			info.setEncryptionAlgorithm(enc);
			info.setEncryptedData(new OctetString("encData",
					encryptedData));
			ret = info.encode();
			break;
		case ENCRYPTED_CONTENT:
		case ENCRYPTED_INFO:
			EncryptedContentInfo content = new EncryptedContentInfo("EncCon");
			content.setContentType(new ContentTypeId("ct",
					"1.2.840.113549.1.7.6"));
			content.setContentEncryptionAlgorithm(enc);
			content.setEncryptedContent(new OctetString("encData",
					encryptedData));
			// ENCRYPTED_INFO puts a version-0 EncryptedData around the content info;
			// ENCRYPTED_CONTENT returns the content info alone.
			if (dataType != ENCRYPTED_CONTENT) {
				EncryptedData ed = new EncryptedData("encData");
				ed.setVersion(new ExtendedInteger("ver", "0"));
				ed.setEncryptedContentInfo(content);
				ret = ed.encode();
			} else {
				ret = content.encode();
			}
			break;
		}

		return ret;
	}

	/**
	 * Wraps a raw RSA private key in a version-0 PrivateKeyInfo with the rsaEncryption algorithm.
	 * A non-null attribute is stored as a BIT STRING value of attribute type
	 * 1.2.410.200004.10.1.1.3, which decryptRSAPrivateKey reads back.
	 */
	private byte[] buildPrivateKeyInfo(byte[] RSA, byte[] attribute) {
		PrivateKeyInfo pki = new PrivateKeyInfo("prvInfo");
		pki.setVersion(new ExtendedInteger("ver", BigInteger.ZERO));
		pki.setPrivateKeyAlgorithm(AlgorithmIdentifier.create("privAlg",
				"1.2.840.113549.1.1.1"));
		pki.setPrivateKey(new OctetString("priv", RSA));
		if (attribute != null) {
			SequenceOf attrs = new Asn1AttributeCollection("attrs");
			Asn1AttributeSet acs = new Asn1AttributeSet("attr");
			acs.setAttributeType(new Asn1OidAttribute("attr_type",
					"1.2.410.200004.10.1.1.3"));
			((Vector)acs.getAttributeValues().getValue()).addElement(new BitString("bs", attribute));

			attrs.addComponent(acs);
			// The attributes are encoded separately, then decoded into the field with their first
			// byte rewritten; decryptRSAPrivateKey turns that byte into 0x30 before decoding.
			byte[] attrsB = attrs.encode();
			// implicit [0] tag in place of the SET tag
			attrsB[0] = (byte) 0xa0;
			pki.getAttributes().decode(attrsB);
		}
		return pki.encode();
	}

	private byte[] saltedHash(byte[] passwd, byte[] data, int saltlength) {
		byte[] dat = new byte[passwd.length + data.length];
		System.arraycopy(passwd, 0, dat, 0, passwd.length);
		System.arraycopy(data, 0, dat, passwd.length, data.length);
		byte[] t = iteratedHash("sha-1", dat, (int) (new Random().nextFloat() * 10) + 2); // count
		byte[] ret = new byte[saltlength];
		System.arraycopy(t, 0, ret, 0, saltlength);
		return ret;
	}

	/**
	 * Fresh salt from SecureRandom for each encryption.
	 */
	private byte[] randomSalt(int saltlength) {
		byte[] ret = new byte[saltlength];
		new SecureRandom().nextBytes(ret);
		return ret;
	}

	/**
	 * Derives key and IV from one iterated SHA-1 hash of password || salt; because the hash is 20
	 * bytes, keyByte can be at most 20.
	 */
	private byte[][] deriveKeyIv(String alg, String enc, byte[] SEED,
			int iterationCount, int keyByte, int IVLength,
			boolean isSEED_KEISA_CBC) {
		byte[] hash = null, key;

		byte[] dat = new byte[this.password.length + SEED.length];
		System.arraycopy(this.password, 0, dat, 0, this.password.length);
		System.arraycopy(SEED, 0, dat, this.password.length, SEED.length);

		boolean seedCipher = enc.equals("SEED") ? true : false;

		hash = iteratedHash(alg, dat, iterationCount);
		ArrayUtil.clear0(dat);
		// The instance password is passed to clear0 here, before any cipher runs, so it is not
		// kept for a second derivation.
		ArrayUtil.clear0(this.password);

		key = new byte[keyByte];
		System.arraycopy(hash, 0, key, 0, keyByte);

		byte[] IV = null;

		// For SEED the IV is a fixed 16-byte ASCII value under seedKisaCbc. Otherwise it comes
		// from a SHA-1 of the hash bytes after the key: with a 16-byte key, the last 4 hash bytes
		// are hashed and the first 16 bytes of that digest become the IV.
		if (seedCipher) {
			if (isSEED_KEISA_CBC) {
				IV = ("0123456789012345").getBytes();
			} else {
				dat = new byte[hash.length - keyByte];
				System.arraycopy(hash, keyByte, dat, 0, dat.length);
				hash = hash(alg, dat);
				IV = new byte[IVLength];
				System.arraycopy(hash, 0, IV, 0, IVLength);
			}
		} else {
			// Other ciphers take the IV from the last IVLength bytes of the hash, e.g. bytes 12-19
			// for an 8-byte IV.
			IV = new byte[IVLength];
			System.arraycopy(hash, hash.length - IVLength, IV, 0, IVLength);
		}
		ArrayUtil.clear0(hash);
		return new byte[][] { key, IV };
	}

	private byte[][] pkcs12Kdf(String H, byte[] password, byte[] salt,
			int iterationCount, int keyByte, int IVLength) {
		final int blockSize = 64;
		byte id_encryption = 0x01;
		byte id_mac_signature = 0x02;
		// 비밀번호 + 끝과 앞에 한byte씩 더한다.
		int passLen = (password.length * 2) + 2;
		// Each password byte is placed after a zero byte, and two zero bytes end the buffer, e.g.
		// "ab" gives 00 61 00 62 00 00.
		byte[] pass = new byte[passLen];
		fill(pass, (byte) 0); // 0으로 초기화한다.
		for (int i = 0; i < password.length; i++)
			pass[1 + i * 2] = password[i];
		int S = salt.length;

		int u = 0;
		// u is the digest length for the named hash; only the names SHA-1 and MD5 pass, and
		// iteratedHash hashes with SHA-1 either way.
		if (H.equalsIgnoreCase("SHA-1"))
			u = 20;
		else if (H.equalsIgnoreCase("MD5"))
			u = 16;
		else
			throw new IllegalArgumentException(
					"unsupported hash-alg in pkcs12-kdf : " + H);
		// u : output length of the hash function

		byte[] D1 = new byte[64];
		byte[] D2 = new byte[64];
		fill(D1, id_encryption);
		fill(D2, id_mac_signature);

		// An 8-byte salt gives p = 64 and is copied 8 times. An empty salt makes S zero, and the
		// division in the loop below throws ArithmeticException.
		int p = ceilDiv(S, 64) * blockSize, P = ceilDiv(passLen, 64) * blockSize;
		// p, P : salt and password lengths rounded up to whole blocks

		byte[] slt = new byte[p];
		int i = 0;
		for (i = 0; i < (p - 1) / S; i++)
			System.arraycopy(salt, 0, slt, i * S, S);
		System.arraycopy(salt, 0, slt, i * S, p - (i * S));

		// password
		byte[] pwd = new byte[P];
		for (i = 0; i < (P - 1) / passLen; i++)
			System.arraycopy(pass, 0, pwd, i * passLen, passLen);
		System.arraycopy(pass, 0, pwd, i * passLen, P - (i * passLen));

		byte[] saltAndPwd = new byte[p + P];

		System.arraycopy(slt, 0, saltAndPwd, 0, p);
		System.arraycopy(pwd, 0, saltAndPwd, p, P);

		// C and R count hash outputs: a 24-byte TripleDES key with u = 20 needs 2, and an 8-byte
		// IV needs 1. k is the number of 64-byte blocks in I: 2 when the salt and the expanded
		// password are each at most 64 bytes.
		int C = ceilDiv(keyByte, u), R = ceilDiv(IVLength, u); // number of hash blocks for key and IV
		int k = ceilDiv(S, 64) + ceilDiv(passLen, 64);

		byte[] ID = pkcs12Generate(H, iterationCount, D1, saltAndPwd, C, k,
				keyByte, u, blockSize);
		byte[] IV = pkcs12Generate(H, iterationCount, D2, saltAndPwd, R, k,
				IVLength, u, blockSize);

		ArrayUtil.clear0(pass);
		ArrayUtil.clear0(pwd);
		// Callers pass this.password, so the instance password goes to clear0 here as well.
		ArrayUtil.clear0(password);
		return new byte[][] { ID, IV };
	}

	/**
	 * Turns a fixed Base64 value into hex and parses fixed slices of it as hexadecimal longs; the
	 * results are discarded and nothing is printed.
	 */
	public static void main(String[] args) {
		String UUIDString = HexUtil.toString(Base64.decode("dt4nhf+ARRSvwTvJMWBfgw=="));

		String UUIDSPLIT[] = new String[5];
		try {
			UUIDSPLIT[0] = UUIDString.substring(0, 8);
			UUIDSPLIT[1] = UUIDString.substring(8, 12);
			UUIDSPLIT[2] = UUIDString.substring(8, 16);
			UUIDSPLIT[3] = UUIDString.substring(16, 20);
			UUIDSPLIT[4] = UUIDString.substring(20, 32);
		} catch (Exception e) {
			throw new IllegalArgumentException("Invalid UUID string: "
					+ UUIDString);
		}
		for (int i = 0; i < UUIDSPLIT.length; i++) {
			UUIDSPLIT[i] = "0x" + UUIDSPLIT[i];
		}
		long msb = Long.decode(UUIDSPLIT[0]).longValue();
		msb <<= 16;
		msb |= Long.decode(UUIDSPLIT[1]).longValue();
		msb <<= 16;
		msb |= Long.decode(UUIDSPLIT[2]).longValue();
		Long.decode(UUIDSPLIT[3]).longValue();
		Long.decode(UUIDSPLIT[4]).longValue();
		Long.toHexString(0x100000000L | msb & 0xFFFFFFFFL).substring(1);
	}

	/**
	 * Passes the stored password to clear0, for callers that finish without encrypting or
	 * decrypting.
	 */
	public void clear() {
		ArrayUtil.clear0(this.password);
	}

	/**
	 * Decodes a CMS EncryptedData and returns its PBE context; any failure is rethrown as
	 * IllegalArgumentException.
	 */
	public PBEContext decodeEncryptedData(byte[] encryptedData) {
		try {
			EncryptedData ed = new EncryptedData("encData");

			ASN1InputStream ais = new ASN1InputStream(
					new ByteArrayInputStream(encryptedData));
			ASN1Sequence seq = (ASN1Sequence) ais.readObject();
			ed.decode(seq.getEncoded());

			EncryptedContentInfo enc = ed.getEncryptedContentInfo();

			AlgorithmIdentifier ids = enc.getContentEncryptionAlgorithm();
			byte[] encData = (byte[]) enc.getEncryptedContent().getValue();

			// The ciphertext is read again from the raw tree: element 1 of EncryptedData is the
			// EncryptedContentInfo, and its element 2 is the [0] encrypted content. A missing
			// element throws and is reported as invalid input.
			ASN1TaggedObject to = (ASN1TaggedObject) ((ASN1Sequence) seq
					.getObjectAt(1)).getObjectAt(2);
			// a constructed [0] IMPLICIT OCTET STRING reads back as a sequence of its segments
			if (to.getBaseObject() instanceof ASN1Sequence) {
				ASN1Sequence os = (ASN1Sequence) to
						.getBaseObject();
				Enumeration enumer = os.getObjects();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while (enumer.hasMoreElements()) {
					// Each segment must be a DEROctetString; the segments are joined in order to
					// form the ciphertext.
					ASN1Primitive obj = (DEROctetString) enumer.nextElement();
					OctetString s = new OctetString("aa");
					s.decode(obj.getEncoded());
					baos.write((byte[]) s.getValue());
				}
				encData = baos.toByteArray();
			}

			return parseContext(ids, encData);
		} catch (Exception e) {
			throw new IllegalArgumentException("invalid encrypted-data : " + e);
		}
	}

	/**
	 * Decodes a PKCS#8 EncryptedPrivateKeyInfo into a PBE context; unlike decodeEncryptedData,
	 * this method does not wrap decoding errors.
	 */
	public PBEContext decodeEncryptedPrivKeyInfo(byte[] encryptedPrivKeyInfo) {
		EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo("pbe");
		info.decode(encryptedPrivKeyInfo);

		return parseContext(info.getEncryptionAlgorithm(), (byte[]) info.getEncryptedData().getValue());
	}

	/**
	 * Re-derives key and IV the way engineEncrypt does, decrypts, and checks that the plaintext is
	 * exactly one DER SEQUENCE.
	 */
	public byte[] decrypt(PBEContext context) {
		if (!algorithms.containsKey(context.encryptionAlgorithm)) {
			throw new IllegalArgumentException("Unsupported pbe alg : "
					+ context.encryptionAlgorithm);
		}

		String hashAlgorithm = ((String[]) algorithms.get(context.encryptionAlgorithm))[0];
		String encAlgorithm = ((String[]) algorithms.get(context.encryptionAlgorithm))[1];
		// ea is the cipher name before the first '/', e.g. "TripleDES".
		String ea = ((String[]) algorithms.get(context.encryptionAlgorithm))[1]
				.substring(
						0,
						((String[]) algorithms
								.get(context.encryptionAlgorithm))[1].indexOf("/"));

		byte[] SEED = context.salt;
		int iterationCount = context.iterationCount;
		byte[] encryptedData = context.encryptedData;

		if (SEED == null)
			throw new IllegalArgumentException("invalid salt : " + SEED);
		if (iterationCount < 1)
			throw new IllegalArgumentException("invalid iteration-count : "
					+ iterationCount);
		if (context.pbes2 && context.iv == null) {
			throw new IllegalArgumentException("iv is null in pbes2.");
		}
		if (encryptedData == null)
			throw new IllegalArgumentException("encrypted-data is null.");

		// A keyLength taken from PBES2 parameters overrides the defaults: 16 bytes for SEED, 24
		// for TripleDES, 8 for DES and 5 (40 bits) for RC2.
		int keyLen = 0;
		if (context.keyLength > 0) {
			keyLen = context.keyLength;
		} else {
			if (ea.equals("SEED"))
				keyLen = 16;
			else if (ea.equals("TripleDES"))
				keyLen = 24;
			else if (ea.equals("DES"))
				keyLen = 8;
			else if (ea.equals("RC2"))
				keyLen = 5;
		}

		// IVLen also serves as the block size, so ciphertext that is not a whole number of blocks,
		// such as 33 bytes under SEED, is rejected before any key work.
		int IVLen = ea.equals("SEED") ? 16 : 8;
		if ((encryptedData.length % IVLen) > 0)
			throw new IllegalArgumentException("Invalid decryption-block length : " + encryptedData.length);

		byte[] key = null, IV = null;
		byte[][] data;

		if (context.pbes2) { // PBES2?
			"KEY3333".getBytes();
			
			// kdf2 is asked only for the key, and it passes the password to clear0; the IV comes
			// from the stored parameters.
			key = this.kdf2(this.password, SEED, iterationCount, keyLen);
			IV = context.iv;
		} else {
			if (context.encryptionAlgorithm.equals("1.2.410.200004.1.4.2")
					|| context.encryptionAlgorithm.equals("1.2.840.113549.1.12.1.3")
					|| context.encryptionAlgorithm.equals("1.2.840.113549.1.12.1.6")) {
				"KEY4444".getBytes();
				
				data = pkcs12Kdf(hashAlgorithm, this.password, SEED, iterationCount, keyLen, IVLen);
			} else {
				"KEY5555".getBytes();
				
				data = deriveKeyIv(hashAlgorithm, ea, SEED, iterationCount, keyLen, IVLen, context.seedKisaCbc);
			}
			key = data[0];
			IV = data[1];
		}

		// Every path that reaches the cipher has now handed the instance password to clear0.
		ArrayUtil.clear0(this.password);

		byte[] ret = null;
		try {
			// cipher mode 2 : decrypt
			if (ea.equals("SEED")) {
				Cipher cipher = Cipher.getInstance(encAlgorithm);
				cipher.init(Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "SEED"),
						new IvParameterSpec(IV));
				ret = cipher.doFinal(encryptedData);
			} else if (ea.equals("TripleDES")) {
				javax.crypto.spec.SecretKeySpec kspec = new javax.crypto.spec.SecretKeySpec(key, "TripleDES");
				IvParameterSpec iv = new IvParameterSpec(IV);

				Cipher cipher = Cipher.getInstance(encAlgorithm);
				cipher.init(Cipher.DECRYPT_MODE, kspec, iv);
				ret = cipher.doFinal(encryptedData);
			} else if (ea.equals("RC2")) {
				javax.crypto.spec.SecretKeySpec kspec = new javax.crypto.spec.SecretKeySpec(key, "RC2");
				// The effective RC2 key bits follow the key length: 40 bits for the default 5-byte
				// key.
				RC2ParameterSpec rspec = new RC2ParameterSpec(key.length * 8, IV);

				Cipher cipher = Cipher.getInstance(encAlgorithm);
				cipher.init(Cipher.DECRYPT_MODE, kspec, rspec);
				ret = cipher.doFinal(encryptedData);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(
					"pbe-decryption failed, check passwd : " + e.getMessage());
		}

		// The plaintext must start with a SEQUENCE tag, and its length octets must account for
		// every byte; a short-form length n needs n + 2 bytes.
		if (ret[0] != 0x30)
			throw new IllegalArgumentException("invalid tag");

		int length = ret[1] & 0xff;
		if (length < 128) {
			if (ret.length != (2 + length))
				throw new IllegalArgumentException(
						"invalid length-octet(s)");
		} else {
			// The long forms 0x81-0x84 carry 1 to 4 length bytes after the first; 0x80 and longer
			// forms are rejected.
			switch (length) {
			case 0x81:
				length = ret[2] & 0xff;
				if (ret.length != (3 + length))
					throw new IllegalArgumentException(
							"invalid length-octet(s)");
				break;
			// Only the two-byte form tolerates leftover padding. If the total is off, the last
			// byte is taken as a pad count and stripped: a length of 0x0100 needs 260 bytes, so
			// 268 bytes ending in 0x08 are cut to 260.
			case 0x82:
				length = ((ret[2] & 0xff) << 8) | (ret[3] & 0xff);

				if (ret.length != 4 + length) {
					// strip trailing padding left after decryption
					int pad = ret[(ret.length - 1)] & 0xff;
					
					int l = ret.length - pad;
										
					byte newRet[] = new byte[l];
					System.arraycopy(ret, 0, newRet, 0, newRet.length);
					
					if (newRet.length != 4 + length)
						throw new IllegalArgumentException("[kica-seedCBC] invalid length-octet(s)");
					
					ret = newRet;
				}
				break;
			case 0x83:
				length = ((ret[2] & 0xff) << 16) | ((ret[3] & 0xff) << 8)
						| (ret[4] & 0xff);
				if (ret.length != 5 + length)
					throw new IllegalArgumentException(
							"invalid length-octet(s)");
				break;
			case 0x84:
				length = ((ret[2] & 0xff) << 24) | ((ret[3] & 0xff) << 16)
						| ((ret[4] & 0xff) << 8) | (ret[5] & 0xff);
				if (ret.length != 6 + length)
					throw new IllegalArgumentException(
							"invalid length-octet(s)");
				break;
			default:
				throw new IllegalArgumentException(
						"illegal length-octet(s)");
			}
		}

		return ret;
	}

	/**
	 * Decrypts a DER EncryptedPrivateKeyInfo and returns the PrivateKeyInfo bytes.
	 */
	public byte[] decrypt(byte[] encryptedPrivKeyInfo) {
		if (encryptedPrivKeyInfo == null)
			throw new IllegalArgumentException("input is null.");

		return decrypt(decodeEncryptedPrivKeyInfo(encryptedPrivKeyInfo));
	}

	/**
	 * Returns {raw private key octets, bit-string bytes of attribute 1.2.410.200004.10.1.1.3 or
	 * null, full PrivateKeyInfo}.
	 */
	public Object[] decryptRSAPrivateKey(byte[] encryptedRSAPrivateKey) {
		byte[] pkcs8 = decrypt(encryptedRSAPrivateKey);

		PrivateKeyInfo info = new PrivateKeyInfo("privInfo");
		info.decode(pkcs8);

		byte[] rsaPrivKey = (byte[]) info.getPrivateKey().getValue();
		byte[] attr = (byte[]) info.getAttributes().getValue();
		byte[] attributeValue = null;

		if (rsaPrivKey != null && attr != null) {
			// Works on a copy of the returned array, turning the stored [0] tag back into a
			// SEQUENCE tag so that Asn1AttributeCollection can decode it; this undoes
			// buildPrivateKeyInfo.
			byte[] attrs = new byte[attr.length];
			System.arraycopy(attr, 0, attrs, 0, attr.length);
			attrs[0] = 0x30;

			Asn1AttributeCollection acs = new Asn1AttributeCollection("attrs");
			acs.decode(attrs);

			Vector attrSequence = (Vector) acs.getValue();
			for (int i = 0; i < attrSequence.size(); i++) {
				Asn1AttributeSet as = (Asn1AttributeSet) attrSequence
						.elementAt(i);
				String oid = (String) as.getAttributeType().getValue();
				Object attributeValueOfAS = ((Vector) as.getAttributeValues().getValue())
						.elementAt(0);

				// Only the first matching attribute, and only its first value, is used.
				if (oid.equals("1.2.410.200004.10.1.1.3")) {
					BitString bs = new BitString("r");
					bs.decode((byte[]) ((Asn1Any) attributeValueOfAS)
							.getValue());
					attributeValue = (byte[]) bs.getValue();
					break;
				}
			}
		}

		return new Object[] { rsaPrivKey, attributeValue, pkcs8 };
	}

	/**
	 * Encrypts under the default scheme and wraps the result as an EncryptedPrivateKeyInfo
	 * (dataType 1).
	 */
	public byte[] encrypt(byte[] byteData) {
		return engineEncrypt(false, defaultScheme, byteData, 1);
	}

	public byte[] encrypt(byte[] byteData, String encryptionScheme) {
		return engineEncrypt(false, encryptionScheme, byteData, 1);
	}

	/**
	 * Builds a PrivateKeyInfo around the key and attribute, then encrypts it into an
	 * EncryptedPrivateKeyInfo.
	 */
	public byte[] encryptRSAPrivateKey(boolean pbes2,
			String encryptionScheme, byte[] RSAPrivateKey, byte[] attribute) {

		if (RSAPrivateKey == null)
			throw new IllegalArgumentException("input is null.");

		byte[] input = buildPrivateKeyInfo(RSAPrivateKey, attribute);
		return engineEncrypt(pbes2, encryptionScheme, input, 1);
	}

	public byte[] encryptRSAPrivateKey(byte[] RSAPrivateKey, byte[] attribute) {
		return encryptRSAPrivateKey(false, defaultScheme, RSAPrivateKey,
				attribute);
	}

	/**
	 * Encrypts byteData under the scheme OID and wraps it as dataType selects. pbes2 is accepted
	 * only with SEED-CBC 1.2.410.200004.1.4, the one scheme whose IV parseContext reads back.
	 */
	public byte[] engineEncrypt(boolean pbes2, String encryptionScheme, byte[] byteData,
			int dataType) {

		if (pbes2 && !encryptionScheme.equals("1.2.410.200004.1.4")) {
			throw new IllegalArgumentException(
					"unsupported encryption-scheme for pbes2 : "
							+ encryptionScheme);
		}

		if (!algorithms.containsKey(encryptionScheme)) {
			throw new IllegalArgumentException(
					"invalid encryption algorithm : " + encryptionScheme);
		}

		String hashAlgorithm = ((String[]) algorithms.get(encryptionScheme))[0];
		String encAlgorithm = ((String[]) algorithms.get(encryptionScheme))[1];
		String ea = ((String[]) algorithms.get(encryptionScheme))[1]
				.substring(0, encAlgorithm.indexOf("/"));

		byte[] key, IV;
		int keyLen = 0;
		if (ea.equals("SEED"))
			keyLen = 16;
		else if (ea.equals("TripleDES"))
			keyLen = 24;
		else if (ea.equals("DES"))
			keyLen = 8;
		else if (ea.equals("RC2"))
			keyLen = 5;
		
		int IVLen = ea.equals("SEED") ? 16 : 8;

		byte[] SEED = randomSalt(this.saltLength);
		int iterationCount = this.iterationCount; // pbe iteration count
		if (pbes2) {
			// PBES2 derives key and IV together from one PBKDF2 output, 16 + 16 = 32 bytes for
			// SEED, and splits it at keyLen. Only the IV is stored; decrypt asks kdf2 for just 16
			// bytes, which equal this first block.
			byte[] dat = kdf2(this.password, SEED, iterationCount, keyLen + IVLen);
			key = new byte[keyLen];
			IV = new byte[IVLen];
			System.arraycopy(dat, 0, key, 0, keyLen);
			System.arraycopy(dat, keyLen, IV, 0, IVLen);
		} else {
			byte[][] data;
			if (encryptionScheme.equals("1.2.410.200004.1.4.2") || encryptionScheme.equals("1.2.840.113549.1.12.1.3")
					|| encryptionScheme.equals("1.2.840.113549.1.12.1.6")) {
				data = pkcs12Kdf(hashAlgorithm, this.password, SEED, iterationCount, keyLen, IVLen);
			} else {
				data = deriveKeyIv(hashAlgorithm, ea, SEED, iterationCount, keyLen, IVLen, false);
			}
			key = data[0];
			IV = data[1];
		}

		byte[] encryptedData = null;
		try {
			// cipher mode 1 : encrypt
			if (ea.equals("SEED")) {
				Cipher cipher = Cipher.getInstance(encAlgorithm);
				cipher.init(Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "SEED"),
						new IvParameterSpec(IV));
				encryptedData = cipher.doFinal(byteData);
			} else if (ea.equals("TripleDES")) {
				// The TripleDES key spec is named "DES-EDE" here, while decrypt names it
				// "TripleDES".
				javax.crypto.spec.SecretKeySpec kspec = new javax.crypto.spec.SecretKeySpec(key, "DES-EDE");
				IvParameterSpec iv = new IvParameterSpec(IV);

				Cipher cipher = Cipher.getInstance(encAlgorithm);
				cipher.init(Cipher.ENCRYPT_MODE, kspec, iv);
				encryptedData = cipher.doFinal(byteData);
			} else if (ea.equals("RC2")) {
				javax.crypto.spec.SecretKeySpec kspec = new javax.crypto.spec.SecretKeySpec(key, "RC2");
				RC2ParameterSpec rspec = new RC2ParameterSpec(key.length * 8, IV);

				Cipher cipher = Cipher.getInstance("RC2/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, kspec, rspec);
				encryptedData = cipher.doFinal(byteData);
			}
		} catch (Exception e) {
			// Failure paths also pass the password to clear0, so a failed call uses it up just as
			// a successful one does.
			ArrayUtil.clear0(password);
			throw new IllegalArgumentException("cipher.init() failed : " + e);
		}

		if (encryptedData == null) {
			ArrayUtil.clear0(this.password);
			throw new IllegalArgumentException(
					"encryption result is null");
		}

		byte[] ret = buildEncryptedStructure(pbes2, encryptionScheme, SEED,
				iterationCount, IV, encryptedData, dataType);

		ArrayUtil.clear0(this.password);
		return ret;
	}

	// PBKDF2 with HMAC-SHA1; clears the given password
	public byte[] kdf2(byte[] password, byte[] salt, int iterationCount, int dkLen) {
		// l is the number of 20-byte HMAC-SHA1 blocks and lastSize the bytes kept from the last
		// one; a dkLen of 32 gives l = 2 and lastSize = 12.
		int u = 20, l = (dkLen - 1) / u + 1;
		int lastSize = dkLen - ((l - 1) * u);

		byte[] ret = new byte[dkLen];
		byte[] mac = new byte[salt.length + 4], T = new byte[u];

		for (int i = 1; i <= l; i++) {
			mac = new byte[salt.length + 4];
			// The first HMAC input is salt || big-endian block index i.
			System.arraycopy(salt, 0, mac, 0, salt.length);
			mac[mac.length - 4] = (byte) ((i >> 24) & 0xff);
			mac[mac.length - 3] = (byte) ((i >> 16) & 0xff);
			mac[mac.length - 2] = (byte) ((i >> 8) & 0xff);
			mac[mac.length - 1] = (byte) (i & 0xff);

			for (int v = 0; v < u; v++) {
				T[v] = 0;
			}

			// Each round MACs the previous output and XORs it into T, so T = U_1 ^ ... ^ U_c; an
			// iteration count of 0 leaves T all zero.
			for (int c = 0; c < iterationCount; c++) {
				mac = hmac("HmacSHA1", password, mac);
				for (int v = 0; v < u; v++)
					T[v] ^= mac[v];
			}

			if (i < l)
				System.arraycopy(T, 0, ret, (i - 1) * u, u);
			else
				System.arraycopy(T, 0, ret, (l - 1) * u, lastSize);
		}

		ArrayUtil.clear0(password);
		ArrayUtil.clear0(mac);

		return ret;
	}

	/**
	 * Returns a CMS EncryptedContentInfo carrying the algorithm parameters.
	 */
	public byte[] makeEncryptedContent(byte[] byteData, String encryptionScheme) {
		return engineEncrypt(false, encryptionScheme, byteData, ENCRYPTED_CONTENT);
	}

	/**
	 * Returns an EncryptedData, version 0, wrapping the EncryptedContentInfo.
	 */
	public byte[] makeEncryptedInfo(byte[] byteData, String encryptionScheme) {
		return engineEncrypt(false, encryptionScheme, byteData, ENCRYPTED_INFO);
	}

	/**
	 * Returns only the ciphertext; the salt and iteration count are not returned with it.
	 */
	public byte[] makeEncryptedPrivateKey(byte[] pkcs8, String encryptionScheme) {
		return engineEncrypt(false, encryptionScheme, pkcs8, PKCS8_PRIVATE_KEY);
	}
}
