/*
 * Builds a signed and enveloped PKCS#7 message, either from the command line or through
 * signAndEnvelop. main loads the signer certificate, a password-protected PKCS#8 RSA private key,
 * the recipient certificate and the input file, then writes the result next to the input file.
 * signAndEnvelop draws a fresh 16-byte SEED key and IV from the shared static random, RSA-encrypts
 * the key for the recipient, and signs the data with SHA1withRSA. It then SEED-CBC-encrypts both
 * the signature and the data under that one key and IV, and hands these pieces and both parties'
 * issuer-and-serial encodings to PKCS7Encoder.
 */
package dorlato.tool;

import dorlato.jce.provider.rsa.Config;
import dorlato.xcrypto.Cipher;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * <p>
 * PKCS7Tool provides utility functions for PKCS#7-based cryptographic messaging. <br>
 */
public class PKCS7Tool {

	/**
	 * Set once by the static initializer below; every signAndEnvelop call draws its key and IV
	 * from this shared instance.
	 */
	static SecureRandom random ;
	
	static{
		try{
			random = SecureRandom.getInstance("SHA1PRNG");
		}catch(Exception e){}
	}
	
	/**
	 * SEED cipher for decryption/encryption.
	 * 
	 * @param mode 1 to encrypt, 2 to decrypt
	 * @param key data encryption key 
	 * @param iv initialization vector
	 * @param data data to work on
	 */
	private static byte[] seedCipher(int mode, byte[] key, byte[] iv, byte[] data) 
	throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException{
		// The key bytes go in unchanged; signAndEnvelop passes 16 bytes, the SEED key size.
		SecretKeySpec dek = new SecretKeySpec(key, "SEED");
		IvParameterSpec seedParam = new IvParameterSpec(iv);
		Cipher seedCipher = Cipher.getInstance("SEED/CBC/PKCS5Padding");
		// mode goes straight to Cipher.init, so the 1 passed in this file selects encryption.
		seedCipher.init(mode, dek, seedParam);
		// PKCS5 padding always adds 1 to 16 bytes, so 100 input bytes give 112 and 16 give 32.
		return seedCipher.doFinal(data);
	}
	
	/**
	 * RSA encryption (padding mode 2).
	 */
	private static byte[] rsaEncryptBlock(PublicKey pubkey, byte[] data){
		// Modulus size in whole bytes, rounded up: a 2048-bit modulus gives 256, and a 2047-bit
		// one also gives 256.
		int len = (((RSAPublicKey)pubkey).getModulus().bitLength() + 7) / 8;
		// Config.pad is asked for a len-byte block of type 0x02 around the key, so the block fits
		// under the modulus.
		byte[] kdata = Config.pad(len, data, (byte)0x02, true);
		// Signum 1 makes a leading byte of 0x80 or more count as unsigned, not negative.
		BigInteger k = new BigInteger(1, kdata);
		// toByteArray gives a minimal two's-complement form, which can be one byte longer or a few
		// bytes shorter than len.
		byte[] dataEnc = RSA.encrypt((RSAPublicKey)pubkey, k).toByteArray();
		
		// A 257-byte result for a 256-byte modulus carries only a zero sign byte; it is dropped.
		if(dataEnc.length == len + 1 && dataEnc[0] == 0){
			byte[] dataEnc1 = new byte[dataEnc.length - 1];
			System.arraycopy(dataEnc, 1, dataEnc1, 0, dataEnc1.length);
			dataEnc = dataEnc1;
		}else if(dataEnc.length < len){
			byte[] dataEnc1 = new byte[len];
			System.arraycopy(dataEnc, 0, dataEnc1, len - dataEnc.length, dataEnc.length);
			dataEnc = dataEnc1;
		}
		return dataEnc;
	}
	
	
	/**
	 * Encode X500Principal and BigInteger to ASN.1 blob.
	 */
	static byte[] encodeIssuerSerial(X500Principal issuer, BigInteger serial) {

		try {
			Asn1Encoder p7iasn = new Asn1Encoder();
			
			byte[] issuerEnc = issuer.getEncoded();
			// Two's-complement minimal bytes match DER INTEGER content, so a serial of 0x80
			// becomes 00 80.
			byte[] serialEnc = serial.toByteArray();
			
			// 48: SEQUENCE, 2: INTEGER
			p7iasn.writeTagAndLength(48, 
					issuerEnc.length + Asn1Encoder.getTlvSize(serialEnc.length));
			// The issuer encoding is already a complete DER Name, so it is written as is, with no
			// tag of its own.
			p7iasn.write(issuerEnc);
			p7iasn.writeTagAndLength(2, serialEnc.length);
			p7iasn.write(serialEnc);
			
			return p7iasn.toByteArray();
			
		}catch(Exception e){
			System.err.println("p7-iasn encoding failed : " + e);
			e.printStackTrace();
			// Every encoding failure reaches the caller as an unchecked exception carrying only
			// the message.
			throw new RuntimeException(e.getMessage());
		}
	}
	
	
	/**
	 * Sign data.
	 */
	private static byte[] signData(byte[] data, PrivateKey prik) 
	throws InvalidKeyException, NoSuchAlgorithmException, SignatureException{
		Signature sign = Signature.getInstance("SHA1withRSA");
		sign.initSign(prik);
		sign.update(data);
		// The result is as long as the signer's modulus in bytes.
		return sign.sign();
	}
	
	public static void main(String args[])
	    throws IOException, NoSuchAlgorithmException, CertificateException,  InvalidKeySpecException{
			
		// Only the no-argument case is checked; with arguments, all five positions are read in
		// order.
		if(args.length == 0){
			System.out.println("*usage : java dorlato.tool.PKCS7Tool \\");
			System.out.println("         SIGNER_CERT SIGNER_PBEK SIGNER_PBEK_PWD \\"); 
			System.out.println("         RCPT_CERT IN_FILE");
			System.out.println();
			System.exit(0);
		}
		
		CertificateFactory certfac = CertificateFactory.getInstance("X.509");
		
		FileInputStream scfi = new FileInputStream(args[0]);
		Certificate  scert = certfac.generateCertificate(scfi);
		scfi.close();
		
		FileInputStream spkfi = new FileInputStream(args[1]);
		byte[] spkenc = new byte[spkfi.available()];
		spkfi.read(spkenc);
		spkfi.close();
		// The password bytes from args[2] decrypt the key file into PKCS#8 DER, which the RSA
		// KeyFactory then parses.
		byte[] spkbin = new PBETool(args[2].getBytes()).decrypt(spkenc);
		KeyFactory kfac = KeyFactory.getInstance("RSA");
		PKCS8EncodedKeySpec pkks8 = new PKCS8EncodedKeySpec(spkbin);
		PrivateKey	prik = kfac.generatePrivate(pkks8);	
		
		FileInputStream assfi = new FileInputStream(args[3]);
		Certificate  acert = certfac.generateCertificate(assfi);
		assfi.close();

		FileInputStream ifi = new FileInputStream(args[4]);
		byte[] data = new byte[ifi.available()];
		ifi.read(data);
		ifi.close();
		

		byte[] data2 = signAndEnvelop(scert, prik, acert, data);
		
		
		// The output path is the input path with "_signAndEnveloped" appended.
		FileOutputStream ofi = new FileOutputStream(args[4] + "_signAndEnveloped");
		ofi.write(data2);
		ofi.close();
		
		
	}
	
	/**
	 * Sign data then encrypt with DEK 
	 * 
	 * then pack them into PKCS#7 blob. <br>
	 * 
	 * @param senderCert signer's Certificate
	 * @param senderPrik signer's PrivateKey
	 * @param rcptCert addressee's Certificate
	 * @param data input data to envelop.
	 * @return PKCS#7 blob
	 */
	public static byte[] signAndEnvelop(Certificate senderCert, PrivateKey senderPrik, Certificate rcptCert, byte[] data){
		// Both certificates must be X.509, because issuer and serial come from X509Certificate.
		X509Certificate senderX509Cert = (X509Certificate) senderCert;
		byte[] senderIssuerAndSerial = encodeIssuerSerial(senderX509Cert.getIssuerX500Principal(), senderX509Cert.getSerialNumber());

		// generate data encryption key.
		byte[] dek = new byte[16];
		// 16 random bytes, the 128-bit SEED key.
		random.nextBytes(dek);
		
		// 16 bytes, one SEED block, as CBC needs.
		byte[] iv = new byte[16];
		random.nextBytes(iv);
			
		// prepare RSA encrypted DEK
		byte[] dekEnc;
		try{
			// The recipient key must be an RSA key, since rsaEncryptBlock casts it to
			// RSAPublicKey.
			dekEnc = rsaEncryptBlock(rcptCert.getPublicKey(), dek);
		}catch(Exception e){
			System.err.println("rsa-encryption failed : " + e);
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		
		// prepare signature (1: encrypt mode)
		byte[] signBlinded;
		try{
			// The signature is encrypted with the same key and IV as the data, so the one key
			// recovered with RSA opens both.
			signBlinded = seedCipher(1, dek, iv, signData(data, senderPrik));
		}catch(Exception e){
			System.err.println("rsa-signing and blinding failed : " + e);
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		
		// prepare encrypted data
		byte[] dataEnc;
		try{
			dataEnc = seedCipher(1, dek, iv, data);
		}catch(Exception e){
			System.err.println("seed encryption failed : " + e);
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		
		// recipient's issuerAndSerial
		X509Certificate rcptX509Cert = (X509Certificate) rcptCert;
		// Identifies the recipient whose RSA key wrapped the DEK.
		byte[] rcptIssuerAndSerial = encodeIssuerSerial(rcptX509Cert.getIssuerX500Principal(), rcptX509Cert.getSerialNumber());
		
		// p7-encoding
		try{
			PKCS7Encoder pkcs7Encoder = new PKCS7Encoder();
			// The encoder gets the recipient info, wrapped key, ciphertext and IV, then the signer
			// certificate, signer issuer-and-serial and encrypted signature.
			return pkcs7Encoder.getSignAndEnvelopedData(rcptIssuerAndSerial, dekEnc, dataEnc, iv, senderCert.getEncoded(), senderIssuerAndSerial, signBlinded);
		}catch(Exception e){
			System.err.println("p7 encoding failed : " + e);
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}
	
	
}
