package dorlato.tool;

import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.Certificate2;
import dorlato.asn12.Asn1Any;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.OctetString;
import dorlato.privatekey.PrivateKeyInfo;
import dorlato.cms.ContentInfo;
import dorlato.cms.ContentTypeId;
import dorlato.cms.EncryptedContentInfo;
import dorlato.cms.EncryptedData;
import dorlato.cms.EnvelopedData;
import dorlato.cms.IssuerAndSerial;
import dorlato.cms.KeyTransRecipientInfo;
import dorlato.cms.RecipientInfo;
import dorlato.cms.RecipientInfos;
import dorlato.jce.provider.rsa.RSAPublicKeyDorlato;
import dorlato.jce.provider.rsa.RsaPrivateCrtKeyImpl;
import dorlato.util.BytesUtil;
import dorlato.util.HexUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Hashtable;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** 
 * EnvelopTool4cms
 *
 * Purpose : 
 *  - It provides the utils routine for enveloping and opening according to PKCS#7 document format(enveloped-data).
 */
public class EnvelopTool4cms implements Cloneable {

	/*
	 * names of the supported algorithms
	 */
	public static final String DES_EDE_CBC = "des-ede3-cbc";
	public static final String RSA_ENCRYPTION = "rsaEncryption";
	public static final String SEED_CBC = "seedCBC";
	
	/*
	 * Default ciphers
	 */
	public static String DEFAULT_CES = SEED_CBC;
	public static String DEFAULT_KES = RSA_ENCRYPTION;

	/*
	 * static hashtables for implements.
	 */
	private static Object lock = new Object();
	private static Hashtable enrolledTools = new Hashtable();
	private static Hashtable algorithmTable ;

	/*
	 * init statically the 'algorithmTable' 
	 */
	static {
		algorithmTable = new Hashtable();
		algorithmTable.put(DES_EDE_CBC, new String[]{"DES-EDE", "DES-EDE/CBC/PKCS5Padding"});
		algorithmTable.put(SEED_CBC, new String[]{"SEED", "SEED/CBC/PKCS5Padding"});
		algorithmTable.put(RSA_ENCRYPTION, new String[]{"RSA", "RSA/PKCS#1"});
	}

	/*
	 * mapping between(es-oid, algstring)
	 */
	private static Hashtable oidToAlgorithm = new Hashtable();
	static { 
		oidToAlgorithm.put("1.2.840.113549.3.7", DES_EDE_CBC);
		oidToAlgorithm.put("1.2.410.200004.1.4", SEED_CBC);
		oidToAlgorithm.put("1.2.840.113549.1.1.1", RSA_ENCRYPTION);
	}
	
	/**debug flag, disabled.*/
	static final boolean DEBUG = false;

	
	/**
	 * parse the content-info and build a enveloped-data.
	 * 
	 * 1. [check] : content-info's type should be 'id-envelopedData' 
	 * 2. build a enveloped-data from the content-info.
	 * 
	 * @param derEncoding
	 */
	private void parseContentInfo(byte[] derEncoding) {
		// 1. [check] : content-info's type should be 'id-envelopedData' 
		ContentInfo ci = new ContentInfo("contentInfo");
		ci.decode(derEncoding);
		String contentTypeString = (String)ci.getContentType().getValue();
		if (!contentTypeString.equals("1.2.840.113549.1.7.3")) {
			throw new  IllegalArgumentException(
				"content-type should be 'id-envelopedData' : " + contentTypeString
			);
		} //if

		// 2. build a enveloped-data from the content-info.
		this.envelopedData.decode(
			(byte[])ci.getContent().getValue()
		);
	} //parseContentInfo(byte[])

	/**
	 * build the 'encrypted content info' of the enveloped-data.
	 * 
	 *   - 1.1 * encryptedContentInfo.setContentType(id-valData)
	 *   - 1.2 * encryptedContentInfo.setContentEncryptionAlgorithm(...)
	 *   - 1.3 * encryptedContentInfo.setEncryptedContent(...)
	 * 
	 * @param enc encrypted content(ciphertext + padding)
	 */
	private void buildEnvelopedData(byte[] seed_cbc_iv, byte[] enc) {
		//1. build the 'encrypted content info' 
	  EncryptedContentInfo eci = this.envelopedData.getEncryptedContentInfo();
		//*1 - 1.1 * encryptedContentInfo.setContentType(id-valData)
	  eci.setContentType(new ContentTypeId("ct", this.settings.contentType));
		//*1 - 1.2 * contentEncryptionAlgorithm.setAlgorithm(OID, ASN1ANY)
	  AlgorithmIdentifier cea = null;
	  String cid = null;
	  if (this.settings.contentEncryptionAlgorithm.equals(DES_EDE_CBC) ){
	  	cid = "1.2.840.113549.3.7"; //"des-ede3-cbc"
			cea = AlgorithmIdentifier.create("cencAlg", cid);
	  }else if (this.settings.contentEncryptionAlgorithm.equals(SEED_CBC) ){
	  	cid = "1.2.410.200004.1.4"; //"seedCBC"
			cea = AlgorithmIdentifier.create("cencAlg", cid);
	  } //if (...)
	  OctetString c_p = new OctetString("cbc_params", seed_cbc_iv);
	  cea.setParameters(new Asn1Any("params", c_p.getEncoded()));
	  eci.setContentEncryptionAlgorithm(cea);
		//*1 - 1.3 * encryptedContentInfo.setEncryptedContent(...)
	  eci.setEncryptedContent(new OctetString("cenc", enc));
	} //buildEnvelopedData(byte[])
	
	
	
	/**
	 * tripleDES-EDE-CBC encryption/decryption.
	 * 
	 * @param  opmode        cipher-mode, E|D 
	 * @param  transformation "DES-EDE/CBC/PKCS5Padding"
	 * @param  key           192-bits key
	 * @param  iv            8-bytes IV
	 * @param  data          input data
	 * @return result of the cipher
	 */
	private static byte[] tripleDesCrypt(
		int opmode, String transformation, byte[] key, byte[] iv, byte[] data
	) throws
		InvalidAlgorithmParameterException,
		InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException  {
		
			// input various parameters.
  		SecretKey skey = new SecretKeySpec(key, "DES-EDE");
  		AlgorithmParameterSpec params = new IvParameterSpec(iv);
  		// invoke the cipher.
  		Cipher cipher = Cipher.getInstance(transformation);
  		cipher.init(opmode, skey, params);
  		return cipher.doFinal(data);
	}

	/**
	 * generate random session-key, which depends on the 'CES'.
	 * @param CES one of choices, [DES-EDE, SEED]
	 * @return session-key, 24-bytes for DES-EDE or 16-bytes for SEED, 
	 */
	private static byte[] generateRandomKey(String CES) {
		// _genRandKey(CES)
		byte[] ret;
		try {
  	  SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
	  	// generate session-key.
			ret = null;
			if (CES.equals("DES-EDE") ) ret = new byte[24]; 
			else if (CES.equals("SEED")) ret = new byte[16]; 
		  sr.nextBytes(ret);
	  } catch (Exception e) {
	  	System.err.println("<!> in _genRandKey(), exception occurs.");
	  	e.printStackTrace();
	  	throw new IllegalArgumentException(e.toString());
	  } //try~catch
		return ret;
	}

	/**
	 * decrypt data, according to the <code>seedmode</code>.
	 * 
	 * use <code>dorlato.xcrypto.*</code> for SEED algorithm.
	 * 
	 * @param seedmode one of DES-EDE, SEED, DES according to the 'cipher-algorithm'
	 * @param transformation mode string, "-EDE3CBC/PKCS5Padding", etc.
	 */
	private static byte[] decryptContent(
		String seedmode, String transformation, byte[] DEK, byte[] iv, byte[] dataToDecrypt
	) {
		byte[] c = null;
		try {
	  	// decrypt the data according to the mode
			if (seedmode.equals("DES-EDE")) {
	  		c = tripleDesCrypt(
	  			Cipher.DECRYPT_MODE, transformation,
	  			DEK, iv, dataToDecrypt
	  		);
	  	} else if (seedmode.equals("SEED")) {
	  		c = seedCrypt(
	  			Cipher.DECRYPT_MODE, transformation,
	  			DEK, iv, dataToDecrypt
	  		);
	  	} else if (seedmode.equals("DES")) {
	  		c = desCrypt(
	  			Cipher.DECRYPT_MODE, transformation,
	  			DEK, iv, dataToDecrypt
	  		);
	  	}
		} catch (Exception e) {
	  	System.err.println("<!> in _decrypt(), exception occurs.");
	  	e.printStackTrace();
	  	throw new IllegalArgumentException(e.toString());
		}
		return c;
	}

	/**
	 * decrypt-session-key, according to the <code>alg</code>.
	 */
	private static byte[] rsaDecryptKey(
		String alg, PrivateKey prvKey, byte[] sessionKey
	){
		// _open() : using RSA decryption.
		if (!alg.equals("RSA/PKCS#1") )
			throw new UnsupportedOperationException("invalid cipher : " + alg);
		if (! (prvKey instanceof RSAPrivateKey) ) 
			throw new UnsupportedOperationException(
				"invalid rsa private key : " + prvKey.getAlgorithm() 
			);
		
	  try {
	  	BigInteger prKey = new BigInteger(1,sessionKey);
		  BigInteger res2 = RSA.decrypt((RSAPrivateKey)prvKey, prKey);
		  //throws an exception if failed.
		  EME_PKCS1_V1_5 pkcs15 = EME_PKCS1_V1_5.getInstance((RSAKey)prvKey);
		  // prepend a zero byte to the decrypted value.
		  byte[] sessionKey2 = BytesUtil.add(new byte[1], res2.toByteArray());
		  return pkcs15.decode(sessionKey2);
	  } //try 
	  catch (Exception e) {
	  	System.err.println("<!> in _open(), exception occurs.");
	  	e.printStackTrace();
	  	throw new RuntimeException(e.toString());
	  }
	}

	/**
	 * encrypt-session-key, according to the <code>alg</code>.
	 */
	private static byte[] rsaEncryptKey(
		String alg, PublicKey pubKey, byte[] sessionKey
	){
			// _envelop(...) : using RSA-EP.
			if (!alg.equals("RSA/PKCS#1") )
				throw new UnsupportedOperationException("invalid cipher : " + alg);
			if (! (pubKey instanceof RSAPublicKey) ) 
				throw new UnsupportedOperationException(
					"invalid rsa public key : " + HexUtil.dumpString(pubKey.getEncoded()) 
				);

			try {
		    EME_PKCS1_V1_5 pkcs15 = EME_PKCS1_V1_5.getInstance((RSAKey)pubKey);
		    byte[] k = pkcs15.encode(sessionKey, new SecureRandom());
		    // check if '0x00' is required or not. 
		    BigInteger bigk = new BigInteger(1, k);
		    BigInteger bigres = RSA.encrypt((RSAPublicKey)pubKey, bigk);
		    byte[] res = bigres.toByteArray();
		    if (res[0] == 0x00) {
		    	if (bigres.equals(BigInteger.ZERO)) {
		    		// 0 itself. 
		    	} else {
		    		// the first byte is a sign-byte. 
		    		res = new byte[res.length - 1];
		    		System.arraycopy(bigres.toByteArray(), 1, res, 0, res.length);
		    	} //if (bigres.equals(BigInteger.ZERO))
		    } //if (res[0] == 0x00) 
		    int len = (((RSAPublicKey)pubKey).getModulus().bitLength() + 7) / 8;
		    if (res.length < len) {
		    	byte[] res1 = new byte[len];
		    	System.arraycopy(res, 0, res1, len - res.length, res.length);
		    	res = res1;
		    }
		    return res;
			} catch (Exception e) {
				System.err.println("<!> in _envelop(), exception occurs.");
		  	e.printStackTrace();
		  	throw new RuntimeException(e.toString());
			}
		}
	
	/**
	 * retrieve <code>X509Certificate</code> from byte[].
	 * 
	 * @param certeq formatted byte-array
	 */
	private static X509Certificate parseCertificate(byte[] certeq) {
		  // parse the certificate.
		  X509Certificate myCert;
		  CertificateFactory cf;
			try {
	  		cf = CertificateFactory.getInstance("X.509","BC");
	  		myCert = (X509Certificate) cf.generateCertificate(
	  			new ByteArrayInputStream(certeq)
	  		);
			} catch (Exception e) {
	  		System.err.println("<!> getX509cert() failed.");
	  		e.printStackTrace();
	  		throw new IllegalArgumentException(e.toString());
			}
			return myCert;		
	} //parseCertificate(...)

	/**
	 * DES/CBC/PKCS#5 encryption/decryption.
	 * 
	 * @param  opmode          'cipher-mode', E|D
	 * @param  transformation  "DES/CBC/PKCS5Padding", etc.
	 * @param  DEK             'DEK'
	 * @param  iv              'IV'
	 * @param  data            input data
	 * @return result result of data-crypt
	 */
	private static byte[] desCrypt(
		int opmode, String transformation, byte[] DEK, byte[] iv, byte[] data
	) throws 
		InvalidAlgorithmParameterException,
		InvalidKeyException, NoSuchAlgorithmException, 
		InvalidKeySpecException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{

  		//input various parameters.
  		SecretKey skey = null;
  	
  		KeySpec keySpec = new DESKeySpec(DEK);
  		SecretKeyFactory skeyFactory = SecretKeyFactory.getInstance("DES");
  		skey = skeyFactory.generateSecret(keySpec);

  		AlgorithmParameterSpec params = new IvParameterSpec(iv);
  	
  		// invoke the cipher.
  		Cipher cipher = Cipher.getInstance(transformation);
	  	cipher.init(opmode, skey, params);

	  	return cipher.doFinal(data);
	}

/**
	 * generate random IV, which depends on the 'CES'.
	 * 
	 * @param  CES      one of choices, [DES-EDE, SEED]
	 * @return iv       IV, 8-bytes for DES-EDE or 16-bytes for SEED, 
	 */
	private static byte[] generateRandomIv(String CES) {
		// _genRandIV(CES)
		byte[] ret;
		try {
  		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
	  	// generate IV.
			ret = null;
			if (CES.equals("DES-EDE") ) ret = new byte[8]; 
			else if (CES.equals("SEED")) ret = new byte[16]; 
  		sr.nextBytes(ret);
	  } catch (Exception e) {
	  	System.err.println("<!> in _genRandIV(), exception occurs.");
	  	e.printStackTrace();
	  	throw new IllegalArgumentException(e.toString());
	  } //try~catch
		return ret;
	}

	/**
	 * encrypt content, according to the <code>seedmode</code>.
	 * 
	 * @param seedmode one of DES-EDE, SEED, DES according to the 'cipher-algorithm'
	 * @param transformation mode string, "-EDE3CBC/PKCS5Padding", etc.
	 */
	private static byte[] encryptContent(
		String seedmode, String transformation, byte[] DEK, byte[] iv, byte[] dataToEncrypt
	) {
		byte[] c = null;
		try {
			// encrypt the data according to the mode
			if (seedmode.equals("DES-EDE")) {
	  		c = tripleDesCrypt(
	  			Cipher.ENCRYPT_MODE, transformation,
	  			DEK, iv, dataToEncrypt
	  		);
	  	} else if (seedmode.equals("SEED")) {
	  		c = seedCrypt(
	  			Cipher.ENCRYPT_MODE, transformation,
	  			DEK, iv, dataToEncrypt
	  		);
	  	} else if (seedmode.equals("DES")) {
	  		c = desCrypt(
	  			Cipher.ENCRYPT_MODE, transformation,
	  			DEK, iv, dataToEncrypt
	  		);
	  	}
		} catch (Exception e) {
	  	System.err.println("<!> in _encrypt(), exception occurs.");
	  	e.printStackTrace();
	  	throw new IllegalArgumentException(e.toString());
		} //try~catch 

		return c;
	}

	/**
	 * SEED/CBC/PKCS5Padding encryption/decryption.
	 * 
	 * @param  opmode          'cipher-mode', E|D
	 * @param  transformation  not used, "SEED/CBC/PKCS5Padding" is always applied
	 * @param  DEK             'DEK'
	 * @param  iv              'IV'
	 * @param  data            input data
	 * @return result result of data-crypt
	 */
	private static byte[] seedCrypt(
		int opmode, String transformation, byte[] DEK, byte[] iv, byte[] data
	) throws
		InvalidAlgorithmParameterException, InvalidKeyException,
		BadPaddingException, IllegalBlockSizeException
	{
  	/*
  	 * Initialize the parameters 
  	 */
		SecretKeySpec keySpec = new SecretKeySpec(DEK, "SEED");
  		
  	IvParameterSpec params= new IvParameterSpec(iv);
  	
  	/*
  	 * Invoke the cipher, using dorlato.xcrypto
  	 */
  	dorlato.xcrypto.Cipher cipher= dorlato.xcrypto.Cipher.getInstance("SEED/CBC/PKCS5Padding"); 
	  cipher.init(opmode, keySpec, params);
  	return cipher.doFinal(data);
	}

	/**
	 * *CAUTION* it is dependent to the specified cipher/padding.
	 */
	public static byte[] decrypt4BT(
		String transformation, byte[] bckey, byte[] iv, byte[] eq
	) {
		try {
			/*
			 * 1. build an 'EncryptedData' from the value of the encoding.
			 */
			ContentInfo ci = new ContentInfo("contentInfo");
			ci.decode(eq);
			EncryptedData encData = new EncryptedData("encData");
			encData.decode((byte[])ci.getContent().getValue());
			
			byte[] c = null, p = null;
			// obtain a cipher-text
			c = (byte[])encData.getEncryptedContentInfo().getEncryptedContent().getValue();

			/*
			 * 2. select the cipher according to the 'transformation'
			 */
			String CES = null, ES = null;
			if (transformation.equals("DES-EDE3-CBC")) {
				CES = "DES-EDE";
				ES = "DES-EDE/CBC/PKCS5Padding";
			} else if (transformation.equals("SEED-CBC")) { 
				CES = "SEED";
				ES = "SEED/CBC/PKCS#7";
			} else if (transformation.equals("DES-CBC")) {
				CES = "DES";
				ES = "DES/CBC/PKCS5Padding";
			} else {
				return p;
			} //if
			
			p = decryptContent( CES, ES, bckey, iv, c);
			return p;
		} catch (Exception e) {
			System.err.println("<!> decrypted4BT failed : ");
			e.printStackTrace();
			return null;
		}
	} //decrypt4BT(Ces, DEK, IV, CT)

	/**
	 * *CAUTION* it is dependent to the specified cipher/padding.
	 */
	public static byte[] encrypt4BT(
		String transformation, byte[] bckey, byte[] iv, byte[] dataToEncrypt
	) {
		try {
			byte[] c = null;
			// 'encrypt' the byte-array according to the 'cipertext-equivalents'.
			String CES = null, ES = null;
			if (transformation.equals("DES-EDE3-CBC")) {
				CES = "DES-EDE";
				ES = "DES-EDE/CBC/PKCS5Padding";
				c = encryptContent( CES, ES, bckey, iv, dataToEncrypt);
			} else if (transformation.equals("SEED-CBC")) { 
				CES = "SEED";
				ES = "SEED/CBC/PKCS#7";
				c = encryptContent( CES, ES, bckey, iv, dataToEncrypt);
			} else if (transformation.equals("DES-CBC")) {
				CES = "DES";
				ES = "DES/CBC/PKCS5Padding";
				c = encryptContent( CES, ES, bckey, iv, dataToEncrypt);
			} //if
			
			/*
			 * 1. build an 'EncryptedContentInfo'
			 */
		  EncryptedContentInfo eci = new EncryptedContentInfo("encInfo");
		  eci.setContentType(new ContentTypeId("ct", "1.2.840.113549.1.7.1"));

  	  AlgorithmIdentifier cea = null;
  	  String cid = null;
  	  if (transformation.equals("DES-EDE3-CBC") ){
  	  	cid = "1.2.840.113549.3.7"; //"des-ede3-cbc"
  			cea = AlgorithmIdentifier.create("encAlg", cid);
  	  }else if (transformation.equals("SEED-CBC") ){
  	  	cid = "1.2.410.200004.1.4"; //"seedCBC"
  			cea = AlgorithmIdentifier.create("encAlg", cid);
  	  } else if (transformation.equals("DES-CBC") ){
	  	  	cid = "1.3.14.3.2.7"; //"des-cbc"
	  			cea = AlgorithmIdentifier.create("encAlg", cid);
   	  } //if (...)
  	  OctetString c_p = new OctetString("cbc_params", iv);
  	  cea.setParameters(new Asn1Any("params", c_p.getEncoded()));
  	  eci.setContentEncryptionAlgorithm(cea);

  		eci.setEncryptedContent(new OctetString("enc", c));

  		/*
  		 * 2. now build 'encrypted-data' by the default settings.
  		 */
  		EncryptedData encData = new EncryptedData("encData");
  		encData.setVersion(new ExtendedInteger("ver", BigInteger.ZERO));
  		encData.setEncryptedContentInfo(eci);
  		
  		/*
  		 * 3. finally build 'content-info-eq'
  		 */
  		ContentInfo ci = new ContentInfo("ci");
  		ci.setContentType(new ContentTypeId("ct", "1.2.840.113549.1.7.6"));
  		Asn1Any content = new Asn1Any("ci");
  		byte[] encData_enc = encData.getEncoded();
  		// explicit [0] tag with a long-form length
  		byte[] len = java.math.BigInteger.valueOf((long)encData_enc.length).toByteArray();
  		content.setValue((Object)
  			BytesUtil.add(
  				BytesUtil.add(new byte[] {(byte)0xa0, (byte)(0x80 | len.length) }, len),
  				encData_enc
  			) );
  		ci.setContent(content);
			
  		return ci.getEncoded();
		} catch (Exception e) {
			System.err.println("<!> encrypt4BT failed : ");
			e.printStackTrace();
			return null;
		}
	} //encrypt4BT(Ces, DEK, IV, PT)
	
	/**
	 * enroll the crypto-settings with its name.
	 * 
	 * @param tool
	 */
	public static void enroll(EnvelopTool4cms tool) {
		synchronized (lock) {
			enrolledTools.put(tool.name, tool.settings);
		} //synchronized
	}	
	
	/**
	 * get an instance according to the name.
	 * 
	 * @param  name  name
	 * @return tool 
	 */
	public static EnvelopTool4cms getInstance(String name) {
		synchronized (lock) {
			EnvelopTool4cms tool = new EnvelopTool4cms(name);
			if (enrolledTools.containsKey(name)) {
				try {
					tool.settings = (CryptoSettings)
						((CryptoSettings)enrolledTools.get(name)).clone();
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e.toString());
				}
			} else {
				tool.settings = tool.new CryptoSettings();
				tool.settings.initDefaults();
			} //if 
			return tool;
		} //synchronized
	}

	/**
	 * a test routine. 
	 */
	public static void main(String args[]) throws IOException {
		if (args.length == 0) {
	  	System.out.println("* Usage : java " + "dorlato.tool.EnvelopTool4cms \\");
	  	System.out.println("                  MODE IN_FILE OUT_FILE CERT [PRVKEY PASSPHRASE]");

	  	System.out.println();
	  	System.out.println("          eg. java." + "dorlato.tool.EnvelopTool4cms \\");
	  	System.out.println("                   envelop data.txt enveloped.der SignCert.der");
	  	System.out.println("          eg. java." + "dorlato.tool.EnvelopTool4cms \\");
	  	System.out.println("                   open enveloped.der open.res SignCert.der SignPri.key passphrase");
			System.exit(0);
	  } //if
	  
	  // 0. parse parameters, proper assignments for MODE, IN_FILE, OUT_FILE, CERT, ...
	  boolean envelop = !(args[0].equalsIgnoreCase("open") );
	
	  File fin = new File(args[1]); 
	  FileInputStream inputStream = new FileInputStream(fin);
	  byte[] msg = new byte[(int)fin.length()];
	  inputStream.read(msg);
	  inputStream.close();
	
	  File out = new File(args[2]);
	
	  File fcert = new File(args[3]);
	  FileInputStream certStream = new FileInputStream(fcert);
	  byte[] cer = new byte[(int)fcert.length()];
	  certStream.read(cer);
	  certStream.close();
	
	  byte[] key = null;
	  String passphrase = null;
	
	  if (args.length > 4) { 
	  	File fkey = new File(args[4]);
	  	FileInputStream keyStream = new FileInputStream(fkey);
	  	key = new byte[(int)fkey.length() ];
	  	keyStream.read(key); 
	  	keyStream.close();
	  	passphrase = args[5];
	  } //if 
	
	  // 1. in both cases [open|envelop], we should assign/retrieve the certificate.
	  EnvelopTool4cms tool = getInstance("dorlato4jce-test");
	  tool.setContentType("1.2.840.113549.1.7.1");
	  tool.setContentEncryptionAlgorithm(SEED_CBC);
	  if (!envelop) {
	  	tool.setOpenerCert(cer);
	  	tool.setOpenerKey(key, passphrase.getBytes() );
	  } //if 
	  
	  // simply register.  
	  enroll(tool);
	
	  if (envelop) {
	  	tool.addRecipientInfo(cer);
	  	byte[] eq = tool.envelop(msg);
	
	  	FileOutputStream os = new FileOutputStream(out);
  	  os.write(eq);
  	  os.close();
	  } else {
	  	byte[] omsg = tool.open(msg);
	  
	  	FileOutputStream os = new FileOutputStream(out);
  	  os.write(omsg);
  	  os.close();
	  } //if (envelop)
	} //main(String[])

	/**
	 * add the issuerAndSerialNumber of the recipient's certificate.
	 *
	 * [*3] : build IssuandSerialNumber and 'RecipientInfo'
	 * 
	 * @param PTReal encoding of Certificate 
	 */
	
	public void addRecipientInfo(byte[] PTReal) {
		Certificate2 cert = new Certificate2("rcptCert");
		cert.decode(PTReal);
		
		//*3 - build IssuandSerialNumber and 'RecipientInfo'
		IssuerAndSerial ias = new IssuerAndSerial("iasn");
		ias.setIssuer(cert.getTbsCertificate().getIssuer()); 
		ias.setSerialNumber(cert.getTbsCertificate().getSerialNumber());

		RecipientInfo recipientInfo = new RecipientInfo("ktri");
		recipientInfo.setVersion(new ExtendedInteger("ver", BigInteger.ZERO));
		recipientInfo.setRid(ias);
		
		RecipientInfos rInfos = new RecipientInfos("ris");
		Vector v = new Vector(1);
		RecipientInfos prevInfos = envelopedData.getRecipientInfos();
		if (prevInfos != null && prevInfos.getValue() != null) {
			v.addAll((Vector)prevInfos.getValue());
		}
		v.addElement(recipientInfo);
		rInfos.setValue(v);
		
		envelopedData.setRecipientInfos(rInfos);
		
		// store the recipient's key for encrypting session-key later.
		RSAPublicKeyDorlato pub = new RSAPublicKeyDorlato((byte[])cert.getTbsCertificate()
			.getSubjectPublicKeyInfo().getSubjectPublicKey().getValue()
		);
		
		this.recipientKeys.add(pub);
	}

	public byte[] envelop(byte[] data) {
		String contentEncryptionAlgorithm_com[] 
			= (String[])algorithmTable.get(settings.contentEncryptionAlgorithm);
	  String keyEncryptionAlgorithm_com[] 
	  	= (String[])algorithmTable.get(settings.keyEncryptionAlgorithm);
	  
	  // 1. initialize the 'enveloped-data' object
	  envelopedData.setVersion(new ExtendedInteger("ver", BigInteger.ZERO));
		byte[] enc = null;
		
	  // 2. generate random session-key and IV, and encrypt the data
	  // according to the 'content-encryption' algorithm.
	  byte[] DEK = generateRandomKey(contentEncryptionAlgorithm_com[0]);
	  	encryptionKey = DEK;
		
	  byte[] iv = generateRandomIv(contentEncryptionAlgorithm_com[0]);
	  encryptionIv = iv;
	  enc = encryptContent( contentEncryptionAlgorithm_com[0], 
	  	contentEncryptionAlgorithm_com[1], DEK, iv, data);
	  // put enc into 'enveloped-data' object. 
	  buildEnvelopedData(iv, enc);

	  // 3. encrypt session-key according to the 'key-encryption' algorithm.
	  Vector v = (Vector)envelopedData.getRecipientInfos().getValue();

	  for (int i=0; i<v.size(); i++) {
	  	KeyTransRecipientInfo tmpRecipientInfo = (KeyTransRecipientInfo)v.elementAt(i);
	  	PublicKey publicKey = (PublicKey)recipientKeys.elementAt(i);
	  	byte[] sk = rsaEncryptKey(
	  		keyEncryptionAlgorithm_com[1], publicKey, DEK
	  	);
		
	  	tmpRecipientInfo.setKeyEncryptionAlgorithm(settings.keyEncryptionAlgId);
	  	tmpRecipientInfo.setEncryptedKey(new OctetString("enckey", sk) );
	  }//for 
		
	  // 4. finally build the result.
	  // wrap into the 'content-info' object (with context-tag)
	  ContentInfo ci = new ContentInfo("contentInfo");
	  ci.setContentType(new ContentTypeId("contentType", "1.2.840.113549.1.7.3"));
	  Asn1Any content = new Asn1Any("ci");
	
	  byte[] edData = envelopedData.getEncoded();
	  byte[] len = java.math.BigInteger.valueOf((long)edData.length).toByteArray();
	  
	  content.setValue((Object)
	  	BytesUtil.add(
	  		BytesUtil.add(new byte[] {(byte)0xa0, (byte)(0x80 | len.length) }, len),
	  		edData
	  	) );
	  ci.setContent(content);
	  
	  return ci.getEncoded();
	}

	public Hashtable getCryptoInfo() {
	  return cryptoInfo;
  }

	public byte[] getEncryptionIv() {
  	return encryptionIv;
  }

  public byte[] getEncryptionKey() {
  	return encryptionKey;
  }

  /**
	 * open 'enveloped-data' with 'key-decryption' algorithm.
	 * 
	 * 1. parse data(content-info) and build an enveloped-data.
	 *   - *1 : [check] : content-info's type should be 'id-envelopedData' 
	 *   - *1 : build a enveloped-data from the content-info.
	 * 2. retrieve session-key for 'decryption'
	 *   - *2-1. retrieve 'enc-alg'
	 *   - *2-2. retrieve 'encrypted-session-key'
	 *   - *2-4. get session-key.
	 * 3. retrieve contentEncryptionAlg, iv, encrypted-content
	 *   - 'decrypt' the byte-array according to the 'algorithm'.
	 * 
	 * @param data
	 * @return the opened byte-array 
	 */
	public byte[] open(byte[] data) {
	  // 1. parse data(content-info) and build an enveloped-data.
	  parseContentInfo(data);
	  
	  // 2. retrieve session-key for 'decryption'
	  Vector v = (Vector)envelopedData.getRecipientInfos().getValue();
	  KeyTransRecipientInfo recInfo = null;
	  for (int i=0; i<v.size(); i++) {
	  	KeyTransRecipientInfo tmpRecipientInfo = (KeyTransRecipientInfo)v.elementAt(i);
	  	IssuerAndSerial ias = tmpRecipientInfo.getRid();
	  	if (
	  		this.settings.openerCertificate.getTbsCertificate().getIssuer()
	  			.matches(ias.getIssuer())
	  		&&
	  		this.settings.openerCertificate.getTbsCertificate().getSerialNumber()
	  			.matches(ias.getSerialNumber())
	  	) {
	  		recInfo = tmpRecipientInfo;
	  		break;
	  	} //if
	  } //for
		
	  if (recInfo == null) {
	  	throw new IllegalArgumentException("cannot find recipient's info");
	  } //if
	  
	  // 2-1. retrieve 'enc-alg'
	  AlgorithmIdentifier algId = recInfo.getKeyEncryptionAlgorithm();
	  String encryption_Oid = (String)algId.getOid().getValue();
	  if (!encryption_Oid.equals("1.2.840.113549.1.1.1")) { //"rsaEncryption"
	  	throw new IllegalArgumentException("unsupported key-encryption algorithm: " + encryption_Oid);
	  } //if
	  String encryptionAlgorithm = (String)oidToAlgorithm.get(encryption_Oid);
		String encryptionAlgorithm_com[] = (String[])algorithmTable.get(encryptionAlgorithm);
	  
	  // 2-2. retrieve 'encrypted-session-key'
	  byte[] enckey = (byte[])recInfo.getEncryptedKey().getValue();
	
	  // 2-4. get session-key with the opener's private-key from the 'settings'.
	  byte[] DEK = rsaDecryptKey(
	  	encryptionAlgorithm_com[1], this.settings.openerKey, enckey
	  );
	
		// 3. retrieve eci
	  EncryptedContentInfo eci = envelopedData.getEncryptedContentInfo();
	  
		// 3-1. retrieve contentEncryptionAlg
	  AlgorithmIdentifier algId2 = eci.getContentEncryptionAlgorithm();
	  String contentEncryption_Oid = (String)algId2.getOid().getValue();
	  if (!oidToAlgorithm.containsKey(contentEncryption_Oid)) {
	  	throw new RuntimeException("unsupported content-encryption alg : " + contentEncryption_Oid);
	  } //if
	  String contentEncryptionAlgorithm = (String) oidToAlgorithm.get(contentEncryption_Oid);
	  String contentEncryptionAlgorithm_com[] 
		  	= (String[])algorithmTable.get(contentEncryptionAlgorithm);
	  OctetString cbc_params = new OctetString("cbc_params");
	  cbc_params.decode((byte[])algId2.getParameters().getValue() );
	  byte[] iv = (byte[])cbc_params.getValue();
		
	  // 3-2. retrieve encrypted-content.
	  byte[] encData = (byte[])eci.getEncryptedContent().getValue();

 	  // 3-3. 'decrypt' the byte-array according to the 'algorithm'.
	  cryptoInfo.put("key", DEK);
	  cryptoInfo.put("iv", iv);

  	return decryptContent( contentEncryptionAlgorithm_com[0], 
  		contentEncryptionAlgorithm_com[1], DEK, iv, encData);
	} //open(byte[])
	
	/**
	 * reset the 'recipient-info' set.
	 */
	public void resetRecipientInfo() {
		envelopedData.setRecipientInfos((RecipientInfos)null);
		recipientKeys.clear();
	}
	
	/**
	 * the mutators for the 'crypto-settings'.
	 */
	public void setContentEncryptionAlgorithm(String value) {
		if (!algorithmTable.containsKey(value)) {
			throw new IllegalArgumentException("unsupported content-encryption alg : " + value);
		}
		settings.contentEncryptionAlgorithm = value; 
	}
	
	public void setContentType(String value) {
		settings.contentType = value; 
	}
	
	public void setOpenerCert(byte[] cert) {
		Certificate2 x = new Certificate2("cert");
		x.decode(cert);
		this.settings.openerCertificate = x;
		this.settings.openerX509Certificate = parseCertificate(cert);
	}
	
	public void setOpenerKey(byte[] encodedPrivateKey, byte[] passwd) {
	  // 2-1. retrieves corresponding 'private-key'
	  byte[] Pri2 = new PBETool(passwd).decrypt(encodedPrivateKey);
	  PrivateKeyInfo pki = new PrivateKeyInfo("prvkeyInfo");
	  pki.decode(Pri2);
	  String algId = (String)pki.getPrivateKeyAlgorithm().getOid().getValue();
	  byte[] prKey = (byte[])pki.getPrivateKey().getValue();
		
	  if (! (algId.equals("1.2.840.113549.1.1.1") ) ) { //"rsaEncryption"
	  	throw new IllegalArgumentException("unsupported private-key alg : " + algId);
	  } //if
	  
	  setOpenerKey_rsa(prKey);
	} //setOpenerKey(...)
	
	public void setOpenerKey_rsa(PrivateKey privateKey) {
  	this.settings.openerKey = privateKey;
  }
	
	public void setOpenerKey_rsa(byte[] encodedPrivateKey) {
	  RsaPrivateCrtKeyImpl privateKey 
	  	= new RsaPrivateCrtKeyImpl(new ByteArrayInputStream(encodedPrivateKey) );
		this.settings.openerKey = privateKey;
	}
	
	/*------------------------------------------------------
	 * This section contains inner-classes.
	 *  
	 * 1. Crypto-Settings.
	 *  - a set of parameters for 'enveloped data'.
	 *------------------------------------------------------*/
	class CryptoSettings implements Cloneable {
		/*
		 * about 'crypto-settings'.
		 */
		String contentType;
	  String contentEncryptionAlgorithm;
	  String keyEncryptionAlgorithm;
	  AlgorithmIdentifier keyEncryptionAlgId;

		/*
		 * about 'the opener'
		 */
	  Certificate2 openerCertificate;
	  X509Certificate openerX509Certificate;
	  PrivateKey openerKey;
	
	  void initDefaults() {
	  	this.contentType = "1.2.840.113549.1.7.1";
	    this.contentEncryptionAlgorithm = DEFAULT_CES;
	    this.keyEncryptionAlgorithm = DEFAULT_KES;
	  	this.keyEncryptionAlgId =
	  		AlgorithmIdentifier.create("kencAlgid", "1.2.840.113549.1.1.1");
	  }

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}
	
	/*------------------------------------------------------
	 * This section defines member-variables.
	 *------------------------------------------------------*/
	private EnvelopedData envelopedData = new EnvelopedData("envelopData");
	private Vector recipientKeys = new Vector();
	private String name;
	private CryptoSettings settings;

	// return var.
	private Hashtable cryptoInfo = new Hashtable();
	private byte[] encryptionIv, encryptionKey;

	/*------------------------------------------------------
	 * This section defines constructors.
	 *------------------------------------------------------*/
	/**
	 * new instance of EnvelopTool4cms(). 
	 */
	private EnvelopTool4cms(
		String name
	)
	{
	  this.name = name;
	}
	
} //class EnvelopTool4cms
