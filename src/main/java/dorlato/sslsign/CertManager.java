/*
 * Keeps one shared instance that holds the currently selected certificate, its password-encrypted
 * private key and an optional KM certificate and key, and moves them between four stores: folders
 * under external storage, a path-keyed map file in app storage (MEDIA_MEM_FILE), app-private PIN
 * files guarded by an AndroidKeyStore key, and an IC card driven through ICCardManager.
 * Certificates arrive by CMP issuance or renewal, by PKCS#12 download or import, or by reading an
 * existing store; issueCert and updateCert fill issuance fields that confirmToCA or confirmPINToCA
 * later save and acknowledge. The loadKeyManager methods decrypt the key and hand key, secret and
 * chain to KeyManagerRegistry. Many methods read loginCertListInfo, so setLoginCertListInfo has to
 * run first, and many of them clear the password array they receive. The AndroidKeyStore alias
 * key1 is shared by every keystore-based PIN path, so creating or deleting it affects all of them.
 */
package dorlato.sslsign;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x509.BasicConstraints;
import dorlato.request.Asn1AttributeCollection;
import dorlato.privatekey.PrivateKeyInfo;
import dorlato.asn12.BitString;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.OctetString;
import dorlato.asn12.PrintableString;
import dorlato.asn12.SequenceOf;
import dorlato.asn1.cmp.Asn1IdSet;
import dorlato.asn1.cmp.Asn1VidHolder;
import dorlato.asn1.vid.VidHashContent;
import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.Asn1AttributeSet;
import dorlato.asn1.x509.Asn1OidAttribute;
import dorlato.asn1.x509.AttributeTypeAndValue2;
import dorlato.asn1.x509.DistinguishedNameBuilder;
import dorlato.cmp.CmpClient;
import dorlato.cmp.SignedDataParser;
import dorlato.crypto.util.BTWCertificate;
import dorlato.crypto.util.CertListLoader;
import dorlato.crypto.util.Util;
import dorlato.jce.provider.keystore.BTWPKCS12KeyStore;
import dorlato.jce.provider.rsa.RsaKeyPairGenerator;
import dorlato.jce.provider.rsa.RsaPrivateKey;
import dorlato.manifest.OpenSignRequest;
import dorlato.cert.Certificate2;
import dorlato.codec.KeyManagerRegistry;
import dorlato.codec.PrivateKeyHolder;
import dorlato.tool.EncryptionManager;
import dorlato.tool.PBETool;
import dorlato.util.ArrayUtil;
import dorlato.util.BytesUtil;
import dorlato.util.HexUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.security.auth.x500.X500Principal;

/**
 * @brief 
 *	"This class <i>CertManager</i> is container for information of user certificate."
 *
 */
public class CertManager
{
	/*
	 * Private Variable
	 */
	private static CertManager	sInstance;
	/**
	 * Metadata of the certificate chosen by the caller; szBasePath is both a directory and the key
	 * prefix in the app-memory map, and szCertStore decides which of the two is read. Many methods
	 * return false or null right away while it is null.
	 */
	private CertListLoader.CertListInfo	loginCertListInfo;
	/**
	 * Signing certificate currently loaded; set by the loaders, PKCS#12 import and download paths,
	 * and read by export, IC writing, renewal and the moveTo methods.
	 */
	private X509Certificate	userCert;
	/**
	 * KM certificate that accompanies userCert when the source holds a second certificate;
	 * loadKeyManagerExt and the moveTo loaders reset it to null before reading.
	 */
	private X509Certificate kmCert;
	/**
	 * CA certificates picked out of the last downloaded PKCS#12 chain by isCa;
	 * downloadAndSaveFileExt writes these into CA folders.
	 */
	private List<X509Certificate> caCerts = new ArrayList<X509Certificate>();
	/**
	 * Private key exactly as stored, still encrypted under the user's password; callers decrypt it
	 * with PBETool.decryptRSAPrivateKey when they need key material.
	 */
	private byte[]	privateKeyBytes;
	/**
	 * KM private key in the same encrypted form as privateKeyBytes, or null when no KM pair is
	 * loaded.
	 */
	private byte[]	kmPrivateKeyBytes;

	/*
	 * Issue/Update CA information
	 */
	public static String	CA_IP	= "203.0.113.10";
	/**
	 * Port used with CA_IP for every CMP exchange in issueCert, updateCert and TestIssueCert; both
	 * are public and mutable, so callers can change the target before issuing.
	 */
	public static int		CA_PORT	= 4512;
	public static final int CA_TYPE_UNKNOWN   = -1;		// CA를 알 수 없는 경우
	public static final int CA_TYPE_YESSIGN   = 0;		// yessign CA
	public static final int CA_TYPE_KOSCOM    = 1;		// 코스콤 CA
	public static final int CA_TYPE_SIGNGATE  = 2;
	public static final int CA_TYPE_CROSSCERT = 3;		// 크로스 CA
	/**
	 * Written by updateCert from getCaType applied to the current issuer DN; holds one of the
	 * CA_TYPE_* values.
	 */
	public static int CA_TYPE;
	
	public static final String CM_INIT		= "[SSLSIGN:CM:INIT]";
	public static final String CM_TBSDATA	= "[SSLSIGN:CM:MSG]";
	public static final String CM_MODE		= "[SSLSIGN:CM:MNGMODE]";
	
	/*
	 * Debug Log Flag
	 */
	public static boolean	LOG		= false;
	/*
	 * Log Tag for Log
	 */
	private static final String LOG_TAG	= "[CertManager]";

	/**
	 * Extra HTTP headers copied onto each connection opened by checkUpload, the two download
	 * methods, getAuthCode and uploadP12Ext; null or empty adds nothing. The caller's map
	 * reference itself is stored, so later changes by the caller show up here.
	 */
	private Map<String, String> requestProperties;
	
	
	/**
	 * The encrypted password to save in secure storage
	 */
	private String encryptedPass;
	
	/*
	 * Path & MediaType for cert & key
	 */
	public static final int	MEDIA_SD		= 10;
	public static final int	MEDIA_MEM		= 11;
	public static final int	MEDIA_IC		= 12;
	/**
	 * Name of the app-memory map file passed to every Util AndroidMem call; entries in that map
	 * are keyed by full external-style paths such as base + "/signCert.der", so disk and memory
	 * copies share one naming scheme.
	 */
	public static final String	MEDIA_MEM_FILE		= "NPKI";
	/**
	 * Media chosen during issuance or IC copying and read back by confirmToCA; package-visible
	 * rather than private.
	 */
	int					mediaType;

	/**
	 * Folder of the last certificate saved by a download or confirmToCA, ending with a slash;
	 * resetLastSavePath clears it.
	 */
	private String lastSavePath = null;

	/**
	 * media type used first when a certificate is saved
	 */
	private int saveCertPriority = MEDIA_MEM;

	/**
	 * Creates the instance on the first call and returns the same object afterwards, so all the
	 * state in this class is shared by every caller in the process.
	 */
	public static CertManager getInstance()
	{
		if( sInstance == null )
			sInstance = new CertManager();

		return sInstance;
	}

	private String issueRefNumber;
	private String issuePassword;
	/**
	 * Value handed to setSigningCert together with the nonce during issuance and renewal;
	 * setRegNumber replaces it.
	 */
	private String regNumber = "1234561234567";

	/**
	 * Chooses between first issuance and reissue in issueCert: it picks the configure mode,
	 * whether the new certificate is read with getCertificate(0) or getPublicKey, and which KM
	 * decrypt call is used.
	 */
	private boolean initialIssue = true;

	/**
	 * Compares with 0, the value of PackageManager.PERMISSION_GRANTED, so this is true when the
	 * caller or this app holds external-storage write permission.
	 */
	public static boolean CHECKPERMISSION(Context context)
	{
		return context.checkCallingOrSelfPermission( "android.permission.WRITE_EXTERNAL_STORAGE" ) == 0;
	}

	/**
	 * This Method is cleaning png key.
	 */
	public void clear()
	{
		// Drops the key and chain from the shared registry and forgets the selected certificate;
		// privateKeyBytes, kmCert and the issuance fields are left as they are.
		KeyManagerRegistry km = KeyManagerRegistry.getInstance();
		km.setPrivateKey( (PrivateKey) null );
		km.setCertificateChain( (X509Certificate[]) null );

		userCert = null;
		loginCertListInfo = null;
	}

	// 경로 끝의 "/" 제거
	private String trimTrailingSlash(String certPath)
	{
		try{
			// Removes one trailing slash: "/a/b/" becomes "/a/b" and "/a//" becomes "/a/". An
			// empty string throws inside the try and comes back unchanged, as does null.
			String lastStr = String.valueOf( certPath.charAt( certPath.length() - 1 ) );
			if( lastStr.equals( "/" ) )
				certPath = certPath.substring( 0, certPath.length() - 1 );
		} catch( Exception e ){

		}

		return certPath;
	}

	// 경로가 기준 디렉토리 하위에 있는지 확인
	private static boolean isInsideDir(String baseDir, String path)
	{
		try {
			// Canonical paths resolve ".." segments and symbolic links before comparing, and the
			// added separator keeps the base itself or a sibling such as base + "X" from matching.
			// With base "/s/NPKI", "/s/NPKI/CA/USER/x/" passes while "/s/NPKI/../x/" resolves to
			// "/s/x" and fails; an IOException counts as outside.
			String base = new File( baseDir ).getCanonicalPath();
			String target = new File( path ).getCanonicalPath();
			return target.startsWith( base + File.separator );
		} catch( IOException e ){
			return false;
		}
	}

	// 디렉토리에서 경로에 지정 문자열이 포함된 파일 탐색
	private String findFileContaining(String path, String arryString)
	{
		try{
			// Searches one directory level, skips subdirectories and matches the text anywhere in
			// the absolute path, not just the file name. It returns the first hit in listFiles
			// order, or null when nothing matches, the path is not a directory or an exception
			// occurs.
			File dir = new File( path );

			if( dir.isDirectory() ){
				File[] files = dir.listFiles();

				if( files != null ){
					for( int i = 0; i < files.length; i++ ){
						if( !files[i].isDirectory() ){
							if( files[i].getAbsolutePath().indexOf( arryString ) != -1 ){
								return files[i].getAbsolutePath();
							}
						}

					}
				}
			}
		}catch(Exception e){

		}
		return null;
	}

	/**
	 * Removes the sign and KM certificate and key entries under basePath from the app-memory map
	 * and writes the map back. The sign entry names come from loginCertListInfo, so with no login
	 * info the NullPointerException is caught and false is returned.
	 */
	boolean removeCertFromMemory(Context context, String basePath)
	{
		boolean	bRemoveCert = false;

		try {
			HashMap<String, byte[]> list = Util.loadListAndroidMem(context, MEDIA_MEM_FILE);
			if (list != null) {
				list.remove( basePath + "/" + loginCertListInfo.szCertName);
				list.remove( basePath + "/" + loginCertListInfo.szKeyName );
				list.remove( basePath + "/kmCert.der" );
				list.remove( basePath + "/kmPri.key" );
			}

			bRemoveCert = Util.writeListAndroidMem(context, list, MEDIA_MEM_FILE);

		} catch(Exception e){
			e.printStackTrace();
			bRemoveCert = false;
		}

		return bRemoveCert;
	}

	// 사용자 인증서가 저장된 디렉토리 삭제(하위디렉토리 포함)
	public static boolean removeDir(String dirPath)
	{
		// Deletes depth first: subdirectories are emptied by recursion before each child is
		// deleted, then the directory itself. The result only says whether the top directory was
		// deleted; it is false when the path does not exist.
		File	dirRtn = new File( dirPath );

		if( !dirRtn.exists() )
			return false;

		if( dirRtn.isDirectory() ){
			File[] files = dirRtn.listFiles();

			if( files != null ){
				for( int i = 0; i < files.length; i++ ){
					if( files[i].isDirectory() ){
						removeDir( files[i].getAbsolutePath() );
					}
					files[i].delete();
				}
			}
		}
		return dirRtn.delete();
	}

	public static boolean isCa(X509Certificate cert)
	{
		// The basic constraints value arrives DER-wrapped in an OCTET STRING, so it is read once
		// to get the octets and parsed again to reach the BasicConstraints structure. A missing
		// extension gives null, which throws and yields false, so certificates without the
		// extension count as non-CA.
		try {
			// basic constraints extension
			byte[] extensionValue = cert.getExtensionValue( "2.5.29.19" );
			byte[] octets = ((ASN1OctetString) new ASN1InputStream( extensionValue ).readObject()).getOctets();
			ASN1Primitive constraints = new ASN1InputStream( octets ).readObject();
			return BasicConstraints.getInstance( constraints ).isCA();
		} catch( Exception e ){
			return false;
		}
	}

	/**
	 * Removes whatever entry sits under key1; that alias holds the RSA key pair on API 18 to 22
	 * and the AES key on API 23 and up, so this clears either form. Failures are only printed.
	 */
	private void deleteAndroidKey()
	{
		try {
			KeyStore mKeyStore = KeyStore.getInstance("AndroidKeyStore");
			mKeyStore.load(null);
			final String alias = "key1";
			if (mKeyStore.containsAlias(alias)) {
				mKeyStore.deleteEntry(alias);
			}
		} catch( Exception e ){
			e.printStackTrace();
		}
	}

	/**
	 * Looks for the certificate in two places. First it scans each subfolder of
	 * /NPKI/<caName>/USER/ on external storage for a signCert.der whose serial equals the hex
	 * serial, and removes that folder from the map and disk. Then it scans the app-memory map; a
	 * match there removes four entries and returns the write result at once, otherwise the result
	 * of the first pass is returned. Null serial or caName, or a missing USER folder, gives false.
	 */
	private boolean removeCertBySerial(Context context, String serial, String caName)
	{
		if( serial == null || caName == null )
			return false;

		String userPath = "/NPKI/" + caName + "/USER/";
		String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File	dirRtn = new File(rootPath + userPath );

		if( !dirRtn.exists() )
			return false;

		String [] subFolderList = dirRtn.list();
		String basePath = null;

		for( int i = 0; i < subFolderList.length; i++ ){
			String subFolderPath = rootPath + userPath + subFolderList[i];
			X509Certificate subCert = Util.loadCert( subFolderPath + "/" + "signCert.der" );

			// The serial text is read as base 16, so "0A1B" matches serial 2587.
			if( subCert != null && subCert.getSerialNumber().equals( new BigInteger( serial, 16 ) ) ){
				basePath = subFolderPath;
				break;
			}
		}

		boolean	bRemoveCert = false;
		if( basePath != null ) {
			boolean bRemoveMem = removeCertFromMemory(context, basePath);
			boolean bRemoveDir = removeDir( basePath );
			bRemoveCert = bRemoveMem || bRemoveDir;
		}

		try {
			HashMap<String, byte[]> list = Util.loadListAndroidMem(context, MEDIA_MEM_FILE);
			if (list != null) {
				Iterator<String> it = list.keySet().iterator();
				while( it.hasNext() ) {
					BTWCertificate certInfo = new BTWCertificate();
					String signCertPath = it.next();

					// Each remaining entry is treated as a possible certificate and paired with
					// the signPri.key beside it; entries without such a neighbour are skipped, and
					// ones that fail to parse leave certInfo empty and do not match.
					if( signCertPath.endsWith( "signPri.key" ) )
						continue;

					int index = signCertPath.lastIndexOf("/");
					if( index == -1 ) continue;

					String memBasePath = signCertPath.substring( 0, index);
					String signKeyPath= memBasePath + "/" + "signPri.key";

					byte [] signCert = list.get( signCertPath );
					byte [] signKey = list.get( signKeyPath );

					if( signCert != null && signKey != null ) {
						try {
							certInfo.load( new ByteArrayInputStream(signCert ));
						} catch( CertificateException e) {
						}
						// Here the hex is decoded to bytes and read as a positive number, so a
						// serial whose top bit is set still compares as positive. The entry names
						// to remove come from loginCertListInfo, so it has to be set.
						if( new BigInteger( 1, HexUtil.fromString( serial ) ).equals( certInfo.getSerialNumber() ) ) {
							list.remove( memBasePath + "/" + loginCertListInfo.szCertName );
							list.remove( memBasePath + "/" + loginCertListInfo.szKeyName );
							list.remove( memBasePath + "/kmCert.der" );
							list.remove( memBasePath + "/kmPri.key" );
							return Util.writeListAndroidMem(context, list, MEDIA_MEM_FILE);
						}
					}
				}
			}
		} catch(Exception e){
		}
		return bRemoveCert;
	}

	private boolean removeCertByDn(Context context, String dn)
	{
		if( dn == null )
			return false;

		// Rebuilds the storage path from the DN the same way saving does, spaces trimmed and the
		// CA folder from getCAName, then removes both the memory entries and the folder. True when
		// either removal succeeded.
		String subjectName = Util.trimSpace( dn );
		String userPath = "/NPKI/" + Util.getCAName( dn ) + "/USER/" + subjectName;
		String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String basePath = rootPath + userPath;

		boolean bRemoveMem = removeCertFromMemory(context, basePath);
		boolean bRemoveDir = removeDir( basePath );
		return bRemoveMem || bRemoveDir;
	}

	/**
	 * Wraps raw RSA key bytes in a PKCS#8 PrivateKeyInfo, optionally adding one attribute that
	 * carries priKeyAttr as a BIT STRING, turns it into a PrivateKey with KeyFactory and imports
	 * it into AndroidKeyStore under key1 with the certificate as a one-element chain. A private
	 * key entry needs that chain, and saveRsaWrappedKey later takes the public key from it. Any
	 * failure is rethrown as SecurityException.
	 */
	private boolean loadPrivateKeyIntoKeyStore(byte[] certBytes, byte[] privateKeyBytes, byte[] priKeyAttr)
	{
		try {
			// Clears key1 first so the new RSA entry does not meet an AES secret key left under
			// the same alias by the API 23 path.
			deleteAndroidKey();

			// private key를 AndroidKeyStore에 등록
			PrivateKey prvKey = null;
			PrivateKeyInfo prvInfo = new PrivateKeyInfo("prvInfo");

			// Version 0 and the RSA algorithm identifier form the fixed PKCS#8 header; priv
			// carries the RSA key structure as an OCTET STRING.
			prvInfo.setVersion( new ExtendedInteger("ver", BigInteger.ZERO) );
			prvInfo.setPrivateKeyAlgorithm( AlgorithmIdentifier.create("privAlg", "1.2.840.113549.1.1.1"));
			prvInfo.setPrivateKey( new OctetString("priv", privateKeyBytes ) );
			if(priKeyAttr != null){
				SequenceOf attrs = new Asn1AttributeCollection("attrs");
				Asn1AttributeSet attr = new Asn1AttributeSet("attr");
				attr.addAttribute( new Asn1OidAttribute("attr_type", "1.2.410.200004.10.1.1.3") );
				Vector attrVector = (Vector) attr.getValues().getValue();
				attrVector.addElement( new BitString("bs", priKeyAttr) );
				attrs.addComponent( attr );

				byte [] attrByte = attrs.getEncoded();
				attrByte[0] = (byte)0xA0;	// context-specific [0] tag for the attributes

				// Decoding the re-tagged bytes fills the attributes component, so the getEncoded
				// call below includes them.
				prvInfo.getAttributes().decode( attrByte );
			}

			byte [] tmp = prvInfo.getEncoded();

			PKCS8EncodedKeySpec keySpecPKCS8 = new PKCS8EncodedKeySpec( tmp );
			KeyFactory kf = KeyFactory.getInstance( "RSA" );
			prvKey = kf.generatePrivate( keySpecPKCS8 );

			CertificateFactory cf = CertificateFactory.getInstance( "X.509" );
			X509Certificate[] chain = new X509Certificate[] {
					(X509Certificate) cf.generateCertificate( new ByteArrayInputStream( certBytes ) )
			};

			KeyStore mKeyStore = KeyStore.getInstance("AndroidKeyStore");
			mKeyStore.load( null );
			String alias = "key1";
			KeyStore.PrivateKeyEntry entry = new KeyStore.PrivateKeyEntry(prvKey, chain);
			mKeyStore.setEntry(alias, entry, null);

			// Reloads the keystore before checking the alias, so the result reports whether the
			// entry was actually stored.
			mKeyStore.load( null );
			return mKeyStore.containsAlias( alias );

		}catch( Exception e ){
			e.printStackTrace();
			throw new SecurityException( e.getMessage() );
		}
	}

	/**
	 * Produces a fresh 256-bit AES key as raw bytes; confirmPINToCA stores it wrapped by
	 * saveRsaWrappedKey and clears its own copy.
	 */
	private byte [] generateAesKey() throws NoSuchAlgorithmException{
		// private key를 암호화하여 파일에 저장하기 위해 AES KEY 생성
		KeyGenerator keyGen = KeyGenerator.getInstance("AES");
		keyGen.init(256);
		SecretKey aesKey = keyGen.generateKey();
		return aesKey.getEncoded();
	}

	/**
	 * API 18 to 22 path: encrypts the raw AES key with the public key of the key1 entry made by
	 * loadPrivateKeyIntoKeyStore, using RSA with PKCS#1 padding, and writes the result to the
	 * private file aa.s. A 32-byte key fits in one RSA block. A missing key1 or any other failure
	 * becomes SecurityException.
	 */
	@TargetApi(18)
	private void saveRsaWrappedKey(Context context, byte [] aesKeyByte){
		try {
			// AndroidKeyStore의 RSA 공개키로 AES KEY를 암호화하여 저장
			KeyStore mKeyStore = KeyStore.getInstance("AndroidKeyStore");
			mKeyStore.load( null );
			final String alias = "key1";
			if (!mKeyStore.containsAlias(alias))
				throw new SecurityException( "key is null" );

			PublicKey publicKey = mKeyStore.getCertificate(alias).getPublicKey();
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
			c.init(Cipher.ENCRYPT_MODE, publicKey );

			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, c);
			cipherOutputStream.write(aesKeyByte);
			cipherOutputStream.close();
			final String aeskeyfile = "aa.s";
			FileOutputStream fos = context.openFileOutput( aeskeyfile, Context.MODE_PRIVATE );
			fos.write( outputStream.toByteArray() );
			fos.close();

		}catch( Exception e ){
			e.printStackTrace();
			throw new SecurityException( e.getMessage() );
		}
	}

	/**
	 * Reverses saveRsaWrappedKey: reads aa.s and decrypts it with the key1 private key to recover
	 * the AES key bytes. The cast to PrivateKeyEntry fails if key1 holds a different entry type,
	 * and that is rethrown as SecurityException.
	 */
	@TargetApi(18)
	private byte[] decryptRsaWrappedKey(Context context){
		try {
			KeyStore mKeyStore = KeyStore.getInstance("AndroidKeyStore");
			mKeyStore.load( null );
			final String alias = "key1";
			mKeyStore.containsAlias(alias);
			RSAPrivateKey privateKey = (RSAPrivateKey)((KeyStore.PrivateKeyEntry) mKeyStore.getEntry(alias, null)).getPrivateKey();

			// Encrypted AES KEY data read file
			final String aeskeyfile = "aa.s";

			FileInputStream fos = context.openFileInput( aeskeyfile );
			// The buffer is sized from available() and the loop reads until end of stream, so the
			// code relies on available() giving the file's full length.
			byte[] buf = new byte[fos.available()];

			while( fos.read( buf ) != -1 );
			fos.close();

			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
			// 로딩한 개인키로 키초기화
			c.init(Cipher.DECRYPT_MODE, privateKey);
			// 버퍼로부터 복호화
			CipherInputStream cipherInputStream = new CipherInputStream(
					new ByteArrayInputStream(buf), c);

			// Decrypted bytes are collected one at a time and then copied into an array of exactly
			// the decrypted length.
			ArrayList<Byte> values = new ArrayList<Byte>();
			int nextByte;
			while ((nextByte = cipherInputStream.read()) != -1) {  //EOF is -1
				values.add( (byte) nextByte );
			}

			byte[] bytes = new byte[values.size()];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = values.get( i );
			}
			cipherInputStream.close();
			return bytes;

		}catch( Exception e ){
			e.printStackTrace();
			throw new SecurityException( e.getMessage() );
		}
	}

	/**
	 * Decodes priKeyAttr as a set of identifier attributes, takes the first one and decodes its
	 * value as a VID holder, returning the VID bytes. Only the first attribute is looked at; an
	 * empty set returns null.
	 */
	private static byte[] extractVid( byte[] priKeyAttr ){
		Asn1IdSet ids = new Asn1IdSet("id");
		ids.decode( priKeyAttr );

		Vector attrs = (Vector) ids.getValues().getValue();
		Asn1VidHolder vidHolder = new Asn1VidHolder("vid");
		Enumeration en = attrs.elements();
		if( en.hasMoreElements() ){
			AttributeTypeAndValue2 idAttr = (AttributeTypeAndValue2) en.nextElement();
			vidHolder.decode( (byte[]) idAttr.getValueObject().getValue() );
			return (byte[]) vidHolder.getVid().getValue();
		}
		return null;
	}

	/**
	 * API 23 path for the PIN copy; createAndroidKeyStoreAesKey must have run first, as
	 * confirmPINToCA does. The certificate goes to signCert.der unchanged, while the key is
	 * encrypted twice: under the password by PBETool, then with AES-GCM under the keystore key,
	 * with the 12-byte IV stored Base64 in aa.i and the ciphertext in signPri.key. Without an AES
	 * entry the key is null, Cipher.init throws and SecurityException results.
	 */
	@TargetApi(23)
	private void savePinKeyGcm(Context context, byte[] certBytes, byte[] privateKeyBytes, byte[] priKeyAttr, byte[] password)
	{
		try {
			context.deleteFile( "signCert.der" );
			context.deleteFile( "signPri.key" );

			final String wrappedKeyFile = "aa.i";
			context.deleteFile(wrappedKeyFile);

			// 인증서 파일 및 private key 파일 저장
			FileOutputStream fos = context.openFileOutput( "signCert.der", Context.MODE_PRIVATE );
			fos.write( certBytes );
			fos.close();

			PBETool tool = new PBETool( password );
			byte[] encodeBytes = tool.encryptRSAPrivateKey(privateKeyBytes, priKeyAttr);

			KeyStore mKeyStore = KeyStore.getInstance("AndroidKeyStore");
			mKeyStore.load( null );
			final String alias = "key1";

			SecretKey key = mKeyStore.containsAlias(alias) && mKeyStore.entryInstanceOf(alias, KeyStore.SecretKeyEntry.class)
					? ((KeyStore.SecretKeyEntry) mKeyStore.getEntry(alias, null)).getSecretKey() : null;

			// A new random 96-bit IV per encryption, since GCM requires a distinct IV for each
			// encryption under one key; decryptPinKeyGcm and loadPinKeyGcm read it back from aa.i.
			// The tag length is 128 bits.
			byte[] iv = new byte[12];
			SecureRandom random = new SecureRandom();

			random.nextBytes(iv);

			fos = context.openFileOutput(wrappedKeyFile, Context.MODE_PRIVATE );
			fos.write(Base64.encode( iv,Base64.NO_WRAP));
			fos.close();

			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

			cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec( 128,iv ));
			byte[] finalByte = cipher.doFinal(encodeBytes);
			fos = context.openFileOutput( "signPri.key", Context.MODE_PRIVATE );
			fos.write( finalByte );
			fos.close();
		}catch( Exception e ){
			e.printStackTrace();
			throw new SecurityException( e.getMessage() );
		}
	}

	/**
	 * Strips only the keystore layer from signPri.key using the IV in aa.i and returns the blob
	 * still encrypted under the password; changePasswordPin uses it. A missing AES key, a missing
	 * file or a failed tag check becomes SecurityException.
	 */
	@TargetApi(23)
	private byte[] decryptPinKeyGcm(Context context)
	{
		try {
			KeyStore mKeyStore = KeyStore.getInstance("AndroidKeyStore");
			SecretKey key = null;
			mKeyStore.load( null );

			final String alias = "key1";
			if (mKeyStore.containsAlias(alias) && mKeyStore.entryInstanceOf(alias, KeyStore.SecretKeyEntry.class)) {
				key = ((KeyStore.SecretKeyEntry) mKeyStore.getEntry(alias, null)).getSecretKey();
			}

			if( key == null )
				throw new SecurityException( "android keystore key null" );

			FileInputStream fis = context.openFileInput( "signPri.key" );
			byte[] encodeBytes = new byte[fis.available()];
			while( fis.read( encodeBytes ) != -1 );
			fis.close();

			fis = context.openFileInput( "aa.i" );
			byte[] iv = new byte[fis.available()];
			while( fis.read( iv ) != -1 );
			fis.close();

			byte [] tIv = Base64.decode( iv, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec( 128,tIv ) );
			return cipher.doFinal(encodeBytes);
		}catch( Exception e ){
			e.printStackTrace();
			throw new SecurityException( e.getMessage() );
		}
	}

	/**
	 * Replaces key1 with a new 256-bit AES key limited to GCM without padding. Randomized
	 * encryption is switched off because savePinKeyGcm and changePasswordPin pass their own IV,
	 * which the keystore otherwise refuses when encrypting. Returns false on failure so
	 * confirmPINToCA can stop.
	 */
	@TargetApi(23)
	private boolean createAndroidKeyStoreAesKey(){
		deleteAndroidKey();
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance("AES", "AndroidKeyStore");
			String alias = "key1";

			KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(alias,
					KeyProperties.PURPOSE_ENCRYPT |
					KeyProperties.PURPOSE_DECRYPT)
					.setCertificateSubject( new X500Principal( "CN = PIN CERT, O = Example" ) )
					.setCertificateSerialNumber( BigInteger.ONE )
					.setKeySize(256)
					.setBlockModes(KeyProperties.BLOCK_MODE_GCM)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
					.setRandomizedEncryptionRequired(false)
					.build();

			keyGen.init( spec );
			keyGen.generateKey();
		}catch( Exception e ){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * @brief
	 * after check VID, after load certificate, api level >= 23 (android)
	 * @return
	 * true | false
	 */
	@TargetApi(23)
	private boolean loadPinKeyGcm(Context context, byte[] pi){
		// Unwraps the PIN key as decryptPinKeyGcm does, reads the app-private certificate and lets
		// loadKeyManagerByByte remove the password layer with pi and fill the registry. Returns
		// false when no AES key exists; later errors become SecurityException, including a GCM tag
		// mismatch when the files and key do not belong together.
		try {
			// load private key
			KeyStore mKeyStore = KeyStore.getInstance("AndroidKeyStore");
			SecretKey key = null;
			mKeyStore.load( null );

			final String alias = "key1";
			if (mKeyStore.containsAlias(alias) && mKeyStore.entryInstanceOf(alias, KeyStore.SecretKeyEntry.class)) {
				KeyStore.Entry entry = mKeyStore.getEntry(alias, null);
				KeyStore.SecretKeyEntry secreEntry = (KeyStore.SecretKeyEntry) entry;
				key = secreEntry.getSecretKey();
			}

			if( key == null )
				return false;

			final String keyFile = "signPri.key";
			FileInputStream fis = context.openFileInput( keyFile );
			byte[] encodeBytes = new byte[fis.available()];
			while( fis.read( encodeBytes ) != -1 );
			fis.close();

			final String wrappedKeyFile = "aa.i";
			fis = context.openFileInput( wrappedKeyFile );
			byte[] iv = new byte[fis.available()];
			while( fis.read( iv ) != -1 );
			fis.close();
			byte [] tIv = Base64.decode( iv, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec( 128,tIv ) );
			byte [] transEncodeByte = cipher.doFinal(encodeBytes);

			// load certificate
			final String certFile = "signCert.der";
			fis = context.openFileInput( certFile );
			byte [] cb = new byte[fis.available()];
			while (fis.read(cb) != -1)
				;
			fis.close();

			return loadKeyManagerByByte(cb, transEncodeByte, pi);
		}catch( Exception e ){
			e.printStackTrace();
			throw new SecurityException( e.getMessage() );
		}
	}

	/**
	 * @brief
	 * after check VID, after load certificate
	 * @return
	 * true | false
	 */
	@TargetApi(18)
	private boolean loadKeyManagerFromAesFiles(Context context, byte [] aeskey, byte [] pi){
		// API 18 to 22 loader: removes the AES/ECB layer from signPri.key with the key from
		// decryptRsaWrappedKey, then loads the certificate and the inner blob through
		// loadKeyManagerByByte. The caller's aeskey array is cleared on both the success and the
		// failure path.
		FileInputStream fis;

		try {
			// AES키로 내부에 저장된 개인키 암호 해제
			final String keyFile = "signPri.key";

			fis = context.openFileInput( keyFile );
			byte [] encodeBytes = new byte[ fis.available() ];

			while( fis.read( encodeBytes ) != -1 );
			fis.close();

			dorlato.xcrypto.Cipher cipher = dorlato.xcrypto.Cipher.getInstance("AES/ECB/PKCS5Padding");

			SecretKeySpec keySpec = new SecretKeySpec( aeskey,"AES");
			cipher.init( Cipher.DECRYPT_MODE, keySpec );
			byte[] transEncodeByte = cipher.doFinal(encodeBytes);

			final String certFile = "signCert.der";
			fis = context.openFileInput( certFile );

			byte[] cb = new byte[fis.available()];
			while( fis.read( cb ) != -1 );
			fis.close();

			ArrayUtil.clear( aeskey );
			return loadKeyManagerByByte( cb, transEncodeByte, pi );

		} catch( Exception e ){
			e.printStackTrace();
			ArrayUtil.clear( aeskey );
			throw new SecurityException( e.getMessage() );
		}
	}

	/**
	 * @brief
	 * after check VID, after load certificate, api level >= 18 (android)
	 * @return
	 * true | false
	 */
	@TargetApi(18)
	private boolean savePinKeyAes(Context context, byte [] rsa, byte[] certBytes, byte[] privateKeyBytes, byte[] priKeyAttr, byte[] password)
	{
		// API 18 to 22 saver: writes the certificate, then encrypts the key under the password and
		// again under the raw AES key in rsa with AES/ECB/PKCS5Padding. Unlike the GCM saver it
		// reports failure by returning false.
		try {
			context.deleteFile( "signCert.der" );
			context.deleteFile( "signPri.key" );

			// 인증서 파일 및 private key 파일 저장
			FileOutputStream fos = context.openFileOutput( "signCert.der", Context.MODE_PRIVATE );
			fos.write( certBytes );
			fos.close();

			PBETool tool = new PBETool( password );
			byte[] encodeBytes = tool.encryptRSAPrivateKey(privateKeyBytes, priKeyAttr);

			// private key를 AESKEY로 암호화하여 파일에 저장
			dorlato.xcrypto.Cipher enCrypt = dorlato.xcrypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
			SecretKeySpec sks = new SecretKeySpec( rsa,"AES");
			enCrypt.init( Cipher.ENCRYPT_MODE, sks );
			byte[] finalByte = enCrypt.doFinal(encodeBytes);

			fos = context.openFileOutput( "signPri.key", Context.MODE_PRIVATE );
			fos.write( finalByte );
			fos.close();
		}catch( Exception e ){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Pre-API-18 saver: the only protection on signPri.key is the password encryption from
	 * PBETool.
	 */
	private void savePinKeyFiles(Context context, byte[] certBytes, byte[] privateKeyBytes, byte[] priKeyAttr, byte[] password)
	{
		try {
			context.deleteFile( "signCert.der" );
			context.deleteFile( "signPri.key" );

			FileOutputStream fos = context.openFileOutput( "signCert.der", Context.MODE_PRIVATE );
			fos.write( certBytes );
			fos.close();

			byte[] encodeBytes = new PBETool( password ).encryptRSAPrivateKey(privateKeyBytes, priKeyAttr);

			fos = context.openFileOutput( "signPri.key", Context.MODE_PRIVATE );
			fos.write( encodeBytes );
			fos.close();
		}catch( Exception e ){
			e.printStackTrace();
			throw new SecurityException( e.getMessage() );
		}
	}

	/**
	 * @brief
	 * after check VID, after load certificate
	 * @return
	 * true | false
	 */
	private boolean loadPinKeyFromFiles(Context context, byte [] pi){

		// Pre-API-18 loader: reads both private files and passes them straight to
		// loadKeyManagerByByte; any failure returns false.
		FileInputStream fis;

		try{
			final String keyFile = "signPri.key";

			fis = context.openFileInput( keyFile );
			byte [] encodeBytes = new byte[fis.available()];

			while( fis.read( encodeBytes ) != -1 );

			fis.close();

			final String certFile = "signCert.der";

			fis = context.openFileInput( certFile );

			byte [] cb = new byte[ fis.available() ];

			while( fis.read( cb ) != -1 );

			fis.close();

			return loadKeyManagerByByte(cb, encodeBytes, pi );
		}catch( Exception e ){
			e.printStackTrace();
			return false;
		}
	}

	//-----------------------------------------------------------------------------------------
	private boolean checkVidWithPassword(String vid, byte[] pi)
	{
		// Decrypts the external signPri.key under loginCertListInfo.szBasePath with pi and checks
		// the VID against element 1 of the result, the random value stored with the key. Any
		// exception, including a wrong password, gives false, and pi is cleared either way.
		PBETool tool = null;
		byte[]	bytePrivate	= null;
		String keyFile = null;
		boolean rtn = false;

		if( loginCertListInfo == null )
			return rtn;

		try {
			keyFile = loginCertListInfo.szBasePath + "/" + "signPri.key";

			tool = new PBETool( pi );
			Object[] privateKeyArray = tool.decryptRSAPrivateKey( Util.loadFile( keyFile ) );
			bytePrivate	= (byte[]) privateKeyArray[1];

			rtn = verifyVidHash( vid, bytePrivate, loginCertListInfo.certInfo.getVid() );
			tool.clear();
		}catch( Exception e ){
			e.printStackTrace();
		}

		ArrayUtil.clear( pi );

		return rtn;
	}

	//-----------------------------------------------------------------------------------------
	private boolean checkVidWithKeyFile(byte[] vid, byte[] pi)
	{
		// Same as checkVidWithPassword but takes the VID as bytes and checks it with
		// verifyVidHashBytes.
		PBETool tool = null;
		byte[]	bytePrivate	= null;
		String keyFile = null;
		boolean rtn = false;

		if( loginCertListInfo == null )
			return rtn;

		try {
			keyFile = loginCertListInfo.szBasePath + "/" + "signPri.key";

			tool = new PBETool( pi );
			Object[] privateKeyArray = tool.decryptRSAPrivateKey( Util.loadFile( keyFile ) );
			bytePrivate	= (byte[]) privateKeyArray[1];

			rtn = verifyVidHashBytes( vid, bytePrivate, loginCertListInfo.certInfo.getVid() );
			tool.clear();
		}catch( Exception e ){
			e.printStackTrace();
		}

		ArrayUtil.clear( pi );

		return rtn;
	}

	//-----------------------------------------------------------------------------------------
	private boolean verifyVidHash(String vid, byte[] randomNumber, byte[] hashBytes)
	{
		// Picks the hash by the stored hash length: 32 bytes means SHA-256, anything else SHA-1.
		// The DER of the VID structure, the ID as a PrintableString and the random value as a BIT
		// STRING, is hashed twice and compared byte for byte; with a 32-byte stored value the
		// check is SHA-256(SHA-256(encoded)). digest() resets the MessageDigest, so md can be
		// reused for the second round.
		MessageDigest	md = null;

		try {
			String	hashName = hashBytes.length == 32 ? "SHA256" : "SHA1";
			md = MessageDigest.getInstance( hashName );
		}catch( Exception e ){
			return false;
		}

		PrintableString idn = new PrintableString("idn", vid );
		VidHashContent hc = new VidHashContent( "HashContent");
		hc.setIdn( idn );
		hc.setRandomNum( new BitString("bs", randomNumber ) );

		if( BytesUtil.equals( md.digest( md.digest( hc.getEncoded())), hashBytes )){
			return true;
		}else
			return false;
	}

	/**
	 * Byte variant of verifyVidHash; the VID bytes become a String through the platform default
	 * charset before encoding.
	 */
	private boolean verifyVidHashBytes(byte[] vid, byte[] randomNumber, byte[] hashBytes)
	{
		MessageDigest	md = null;

		try {
			String	hashName = hashBytes.length == 32 ? "SHA256" : "SHA1";
			md = MessageDigest.getInstance( hashName );
		}catch( Exception e ){
			return false;
		}

		PrintableString idn = new PrintableString("idn", new String( vid ) );
		VidHashContent hc = new VidHashContent( "HashContent");
		hc.setIdn( idn );
		hc.setRandomNum( new BitString("bs", randomNumber ) );

		if( BytesUtil.equals( md.digest( md.digest( hc.getEncoded())), hashBytes )){
			return true;
		}else
			return false;
	}

	/*!
	 * \brief
	 *	pin 번호 변경 및 추가 옵션(KM) 생성
	 *  
	 * \param oldPin
	 *			기존 PIN 번호
	 * \param pin
	 *			신규 PIN 번호
	 * \return
	 *	true | false
	 */
	public boolean changePasswordExt(Context context, byte[] oldPin, byte[] pin)
	{
		// Re-encrypts the selected certificate's sign key, and its KM key if present, under a new
		// password, reading and writing the app-memory map or files according to szCertStore. The
		// sign key keeps element 1 as its attribute; the KM key is re-encrypted from element 2
		// with tool.encrypt, and if that fails the old KM blob is written back. The value returned
		// is that of the last save, the sign key's. Both password arrays are cleared.
		String keyFile = null;
		String kmKeyFile = null;
		PBETool			tool = null;
		boolean rtn = false;

		if( loginCertListInfo == null )
			return rtn;

		try{
			keyFile = loginCertListInfo.szBasePath + "/" + "signPri.key";
			kmKeyFile = loginCertListInfo.szBasePath + "/" + "kmPri.key";
			byte [] oldKey = null;
			byte [] oldKmKey = null;
			byte[] newKey = null;
			byte[]			privateKey = null;
			byte[]			kmKey = null;
			Object[]		privateKeyArray = null;

			if( loginCertListInfo.szCertStore == MEDIA_MEM){
				HashMap<String, byte[]> list = Util.loadListAndroidMem(context, MEDIA_MEM_FILE);
				if( list != null ) {
					 oldKey = list.get( keyFile );
					 oldKmKey = list.get(kmKeyFile);
				}
			} else {
				oldKey = Util.loadFile( keyFile );
				try{
					oldKmKey = Util.loadFile( kmKeyFile );
				} catch( Exception e ){

				}
			}

			// A wrong old password throws here, which skips every save and returns false.
			tool = new PBETool( oldPin );
			privateKeyArray = tool.decryptRSAPrivateKey( oldKey );
			privateKey = (byte[]) privateKeyArray[0];

			tool = new PBETool( pin );
			newKey = tool.encryptRSAPrivateKey( privateKey, (byte[]) privateKeyArray[1] );

			if( oldKmKey != null ){
				try{
					tool = new PBETool( oldPin );
					privateKeyArray = tool.decryptRSAPrivateKey( oldKmKey );
					kmKey = (byte[]) privateKeyArray[2];

					tool = new PBETool( pin );
					kmKey = tool.encrypt( kmKey );
				}catch(Exception e) {
					e.printStackTrace();

					kmKey = oldKmKey;
				}
			}

			if( loginCertListInfo.szCertStore == MEDIA_MEM){
				if( kmKey != null )
					rtn = Util.saveFileAndroidMem( context, MEDIA_MEM_FILE, kmKeyFile, kmKey );

				rtn = Util.saveFileAndroidMem( context, MEDIA_MEM_FILE, keyFile, newKey );
			}else {
				if( kmKey != null ){
					rtn = Util.saveFile( kmKeyFile, kmKey, false );
				}else
					rtn = false;

				rtn = Util.saveFile( keyFile, newKey, false );
			}

			if( tool != null )
				tool.clear();

		}catch( Exception e ){
			e.printStackTrace();
		}

		ArrayUtil.clear( oldPin );
		ArrayUtil.clear( pin );

		return rtn;		
	}

	/**
	 * Changes the password of the card key for selectedOid, reading the sign key after
	 * reset(true). 2048-capable cards get one blob holding the key, element 1 and an OID; others
	 * get the bare key plus element 1 through writeRandom. When reset(false) returns true, the key
	 * read for the same OID is redone the same way, and an empty one ends with true. A wrong old
	 * password on the first key returns false, an empty first key throws IOException, and the read
	 * blob is kept in privateKeyBytes.
	 */
	public boolean changePasswordFromIC(ICCardManager ic, String selectedOid, byte[] oldPin, byte[] pin) throws IOException {		
		PBETool			tool = null;
		byte[]			privateKey = null;	
		Object[]		privateKeyArray = null;
		ic.reset( true );
		tool = new PBETool( oldPin );				
		this.privateKeyBytes =  ic.readPrivateKey(selectedOid);
		if( this.privateKeyBytes == null || privateKeyBytes.length == 0 )
			throw new IOException( "Load ICCard Key failed" );
		try {			
			privateKeyArray = tool.decryptRSAPrivateKey( privateKeyBytes );
		} catch (Exception e) {			
			return false;
		}
		privateKey = (byte[]) privateKeyArray[0];					
		tool = new PBETool( pin );
		byte[] newKey = null;
		// 2k 지원여부 판단
		if (ic.support2048(selectedOid)) {
			newKey = tool.encryptRSAPrivateKey(true, "1.2.410.200004.1.4", privateKey, (byte[]) privateKeyArray[1]  );		
		}
		else {
			newKey = tool.encryptRSAPrivateKey(privateKey, null);
			ic.writeRandom((byte[]) privateKeyArray[1], selectedOid);
		}				

		ic.writePrivateKey(newKey, selectedOid);
		if( ic.reset( false ) ){
			byte[] oldKmKey = ic.readPrivateKey(selectedOid);
			if( oldKmKey == null || oldKmKey.length == 0)
				return true;
			else{
				/*
				 * 변경할 KM
				 */
				tool = new PBETool( oldPin );
				privateKeyArray = tool.decryptRSAPrivateKey( oldKmKey );
				privateKey = (byte[]) privateKeyArray[0];

				tool = new PBETool( pin );
				if (ic.support2048(selectedOid)) {					
					newKey = tool.encryptRSAPrivateKey(true, "1.2.410.200004.1.4", privateKey, (byte[]) privateKeyArray[1]);	
				}
				else
					newKey = tool.encryptRSAPrivateKey(privateKey, (byte[]) privateKeyArray[1]);
				ic.writePrivateKey(newKey, selectedOid );
				tool.clear();	
			}
		}		
		ArrayUtil.clear( oldPin );
		ArrayUtil.clear( pin );
		return true;
	}

	/**
	 * Same flow as changePasswordFromIC, except that the current sign key blob is supplied as
	 * oidKey instead of being read from the card; it is also stored in privateKeyBytes.
	 */
	public boolean changePasswordFromIC2(ICCardManager ic, String selectedOid, byte[] oidKey, byte[] oldPin, byte[] pin) throws IOException
	{
		PBETool			tool = null;
		byte[]			privateKey = null;	
		byte[] newKey = null;
		Object[]		privateKeyArray = null;
		ic.reset( true );
		tool = new PBETool( oldPin );				
		this.privateKeyBytes =  oidKey;			
		try {			
			privateKeyArray = tool.decryptRSAPrivateKey( privateKeyBytes );
		} catch (Exception e) {			
			return false;
		}
		privateKey = (byte[]) privateKeyArray[0];					
		tool = new PBETool( pin );
		// 2k 지원여부 판단
		if (ic.support2048(selectedOid)) {
			newKey = tool.encryptRSAPrivateKey(true, "1.2.410.200004.1.4", privateKey, (byte[]) privateKeyArray[1]  );		
		}
		else {
			newKey = tool.encryptRSAPrivateKey(privateKey, null);
			ic.writeRandom((byte[]) privateKeyArray[1], selectedOid);
		}				

		ic.writePrivateKey(newKey, selectedOid);
		if( ic.reset( false ) ){			
			byte[] oldKmKey = ic.readPrivateKey(selectedOid);
			if( oldKmKey == null || oldKmKey.length == 0)
				return true;
			else{
				/*
				 * 변경할 KM
				 */
				privateKeyArray = new PBETool( oldPin ).decryptRSAPrivateKey( oldKmKey );
				privateKey = (byte[]) privateKeyArray[0];

				tool = new PBETool( pin );
				if (ic.support2048(selectedOid)) {					
					newKey = tool.encryptRSAPrivateKey(true, "1.2.410.200004.1.4", privateKey, (byte[]) privateKeyArray[1]);	
				}
				else
					newKey = tool.encryptRSAPrivateKey(privateKey, (byte[]) privateKeyArray[1]);
				ic.writePrivateKey(newKey, selectedOid );
			}		
		}	
		tool.clear();
		ArrayUtil.clear( oldPin );
		ArrayUtil.clear( pin );
		return true;
	}

	/*!
	 * \brief
	 *	pin 번호 변경
	 *  
	 * \param oldPin
	 *			기존 PIN 번호
	 * \param pin
	 *			신규 PIN 번호
	 * \return
	 *	true | false
	 */
	public boolean changePasswordPin(Context context, byte[] oldPin, byte[] pin)
	{
		// Changes the password of the app-private PIN key, branching on API level like the savers.
		// On 23 and up the GCM layer is removed, the password layer swapped and the result
		// re-wrapped with a new IV written to aa.i; on 18 to 22 the same AES key from aa.s removes
		// and re-adds the ECB layer; below 18 only the password layer exists. Each branch
		// re-encrypts element 2 with tool.encrypt. Failures return false and clear both passwords.
		PBETool			tool = null;
		try{
			// 내부저장소의 private key를 기존 password로 복호화한 후
			// 새로운 password로 암호화하여 다시 저장
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				byte [] AESEncPrivateKey = decryptPinKeyGcm(context);

				tool = new PBETool( oldPin );
				Object[] AESDecKeyMap = tool.decryptRSAPrivateKey( AESEncPrivateKey );
				byte[] outputStream = (byte[]) AESDecKeyMap[2];

				tool = new PBETool( pin );
				byte[] newKey = tool.encrypt( outputStream );

				byte [] transEncodeByte = null;
				KeyStore mKeyStore = KeyStore.getInstance("AndroidKeyStore");
				mKeyStore.load( null );
				final String alias = "key1";
				SecretKey key = null;
				if (mKeyStore.containsAlias(alias) && mKeyStore.entryInstanceOf(alias, KeyStore.SecretKeyEntry.class)) {
					KeyStore.Entry entry = mKeyStore.getEntry(alias, null);
					KeyStore.SecretKeyEntry secreEntry = (KeyStore.SecretKeyEntry) entry;
					key = secreEntry.getSecretKey();
				}

				if( key == null )
					return false;

				final String wrappedKeyFile = "aa.i";

				// A fresh IV is needed because the same keystore key encrypts new content; aa.i is
				// rewritten before signPri.key so both files end up matching.
				byte [] tIv = new byte[12];
				new SecureRandom().nextBytes( tIv );
				Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
				cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec( 128,tIv ) );
				transEncodeByte = cipher.doFinal(newKey);

				final String keyFile = "signPri.key";
				context.deleteFile( keyFile );

				FileOutputStream fos = context.openFileOutput( wrappedKeyFile, Context.MODE_PRIVATE );
				fos.write( Base64.encode( tIv, Base64.NO_WRAP ) );
				fos.close();

				fos = context.openFileOutput( keyFile, Context.MODE_PRIVATE );
				fos.write( transEncodeByte );
				fos.close();

				tool.clear();
				return true;
			}
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				// KEYSTORE에 등록된 AES key 복호화
				byte[] aesKeyByte = decryptRsaWrappedKey(context);
				final String keyFile = "signPri.key";
				FileInputStream fis = context.openFileInput( keyFile );

				byte [] encodeBytes = new byte[fis.available()];

				while( fis.read( encodeBytes ) != -1 );
				fis.close();

				dorlato.xcrypto.Cipher enCrypt = dorlato.xcrypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
				SecretKeySpec sks = new SecretKeySpec( aesKeyByte,"AES");
				enCrypt.init( Cipher.DECRYPT_MODE, sks );

				byte[] AESEncPrivateKey = enCrypt.doFinal(encodeBytes);

				tool = new PBETool( oldPin );
				Object[] AESDecKeyMap = tool.decryptRSAPrivateKey( AESEncPrivateKey );
				byte[] outputStream = (byte[]) AESDecKeyMap[2];

				tool = new PBETool( pin );

				byte[] newKey = tool.encrypt( outputStream );

				enCrypt.init( Cipher.ENCRYPT_MODE, sks );
				byte[] finalByte = enCrypt.doFinal(newKey);

				context.deleteFile( keyFile );

				FileOutputStream fos = context.openFileOutput( keyFile, Context.MODE_PRIVATE );
				fos.write( finalByte );
				fos.close();
				tool.clear();
				return true;
			}else {
				// 로딩한 private key를 패스워드를 변경하여 encrypt
				final String keyFile = "signPri.key";
				FileInputStream fis = context.openFileInput( keyFile );
				byte [] encodeBytes = new byte[fis.available()];
				while( fis.read( encodeBytes ) != -1 );
				fis.close();

				tool = new PBETool( oldPin );
				Object[] AESDecKeyMap = tool.decryptRSAPrivateKey( encodeBytes );
				byte[] outputStream = (byte[]) AESDecKeyMap[2];

				tool = new PBETool( pin );
				byte[] newKey = tool.encrypt( outputStream );

				context.deleteFile( keyFile );

				FileOutputStream fos = context.openFileOutput( keyFile, Context.MODE_PRIVATE );
				fos.write( newKey );
				fos.close();
				tool.clear();
				return true;
			}
		}catch( Exception e ){
			e.printStackTrace();
			if( tool != null )
				tool.clear();
			ArrayUtil.clear( oldPin );
			ArrayUtil.clear( pin );
			return false;
		}
	}

	/**
	 * True only when decryptRSAPrivateKey returns without throwing for the stored blob; the
	 * decrypted key is discarded. Reads from the map or a file according to szCertStore and clears
	 * pi.
	 */
	public boolean checkPasswordExt(Context context, byte[] pi)
	{
		String keyFile = null;
		PBETool tool = null;
		boolean rtn = false;

		if( loginCertListInfo == null )
			return rtn;

		try {
			keyFile = loginCertListInfo.szBasePath + "/" + "signPri.key";

			tool = new PBETool( pi );

			byte [] oldKey = null;
			if( loginCertListInfo.szCertStore == MEDIA_MEM){
				HashMap<String, byte[]> list = Util.loadListAndroidMem(context, MEDIA_MEM_FILE);
				if( list != null )
					oldKey = list.get( keyFile );
			} else {
				oldKey =  Util.loadFile( keyFile ) ;
			}

			tool.decryptRSAPrivateKey( oldKey );

			tool.clear();
			rtn = true;
		}catch( Exception e ){
			e.printStackTrace();
		}

		ArrayUtil.clear( pi );

		return rtn;
	}

	/**
	 * Checks pin against the card's sign key for selectedOid; on success returns the
	 * still-encrypted blob read from the card, which is also kept in privateKeyBytes. A failed
	 * decrypt returns null and an empty key throws IOException.
	 */
	public byte[] checkPasswordIC(ICCardManager ic, String selectedOid, byte[] pin)  throws IOException
	{		
		PBETool			tool = null;
		ic.reset( true );
		tool = new PBETool( pin );				
		privateKeyBytes=  ic.readPrivateKey(selectedOid);

		if( privateKeyBytes == null || privateKeyBytes.length == 0 )
			throw new IOException( "Load ICCard Key failed" );
		try {
			tool.decryptRSAPrivateKey( privateKeyBytes );
		} catch (Exception e) {		
			e.printStackTrace();
			return null;
		}		
		tool.clear();
		ArrayUtil.clear( pin );
		return privateKeyBytes;
	}

	/**
	 * Returns MEDIA_SD when the NPKI folder on external storage exists or can be created;
	 * otherwise writes a test file CHECK in app storage and returns MEDIA_MEM, or 0 if that write
	 * fails too.
	 */
	public int checkStorage(Context context)
	{
		String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File dir = new File(rootPath + "/NPKI");
		FileOutputStream fos;
		int storage = 0;

		if( !dir.exists() && !dir.mkdirs() ) {
			// internal application dir
			try {
				fos = context.openFileOutput( "CHECK", Context.MODE_PRIVATE );
				fos.write( 1 );
				fos.close();

				storage = MEDIA_MEM;
			} catch( Exception e ){
			}
		} else
			storage = MEDIA_SD;

		return storage;
	}

	/*!
	 * \brief
	 *	업로드 서버 포트 확인 기능
	 *  
	 * \param url
	 *		업로드 서버 주소
	 * \return
	 *		true | false
	 */
	public boolean checkUpload( String url ) throws IOException
	{
		// Sends a GET and returns true when any line of the body equals READY exactly; other lines
		// are ignored. http URLs use HttpURLConnection and any other scheme is cast to
		// HttpsURLConnection, so an unsupported scheme fails with ClassCastException, rethrown as
		// IOException. Only a 10-second read timeout is set.
		URL u = null;
		HttpURLConnection conn = null;
		BufferedReader	reader = null;
		String line	= null;
		boolean	bSuccess = false;

		try {
			u = new URL( url );
		} catch( MalformedURLException e ){
			e.printStackTrace();
			throw new IOException( "URL error: " + e.getMessage() );
		}

		try {
			if( u.getProtocol().equalsIgnoreCase( "http" ) )
				conn = (HttpURLConnection) u.openConnection();
			else
				conn = (HttpsURLConnection) u.openConnection();

			if( requestProperties != null && requestProperties.size() > 0 ) {
				for( String key : requestProperties.keySet() )
					conn.setRequestProperty( key, requestProperties.get( key ) );
			}

			conn.setRequestMethod( "GET" );
			conn.setReadTimeout( 10000 );
			conn.connect();

			try {
				reader = new BufferedReader( new InputStreamReader( conn.getInputStream() ) );
				while( ( line = reader.readLine() ) != null ){
					if( "READY".equals( line ) )
						bSuccess = true;
				}
			} finally {
				if( reader != null ){

					try {
						reader.close();
					} catch( IOException e ){

					}
				}
			}

			conn.disconnect();

		} catch( Exception e ){
			e.printStackTrace();
			throw new IOException( "network error: " + e.getMessage() );
		}

		return bSuccess;
	}

	/**
	 * Like checkVidWithKeyFile but reads the key from the app-memory map when szCertStore is
	 * MEDIA_MEM; clears both pi and vid.
	 */
	public boolean checkVIDExt(Context context, byte[] vid, byte[] pi)
	{
		PBETool tool = null;
		boolean rtn = false;
		if( loginCertListInfo == null )
			return rtn;

		try{
			String keyFile = loginCertListInfo.szBasePath + "/" + "signPri.key";
			byte [] oldKey = null;
			tool = new PBETool( pi );

			if( loginCertListInfo.szCertStore == MEDIA_MEM){
				HashMap<String, byte[]> list = Util.loadListAndroidMem(context, MEDIA_MEM_FILE);
				if( list != null )
					oldKey = list.get( keyFile );
			} else {
				oldKey =  Util.loadFile( keyFile ) ;
			}
			Object[] privateKeyArray = tool.decryptRSAPrivateKey( oldKey );

			byte[] bytePrivate	= (byte[]) privateKeyArray[1];
			rtn = verifyVidHashBytes( vid, bytePrivate, loginCertListInfo.certInfo.getVid() );

			tool.clear();
		}catch( Exception e ){
			e.printStackTrace();
		}

		ArrayUtil.clear( pi );
		ArrayUtil.clear( vid );

		return rtn;
	}

	/**
	 * Checks the VID against the card's sign key for selectedOid using the stored hash from
	 * loginCertListInfo. Exceptions from decryptRSAPrivateKey are not caught here and reach the
	 * caller instead of becoming false; an empty key throws IOException.
	 */
	public boolean checkVIDFromIC(ICCardManager ic, String selectedOid, String vid, byte[] pin) throws IOException
	{		
		PBETool			tool = null;
		byte[]			privateKey = null;
		Object[]		privateKeyArray = null;	
		boolean rtn = false;

		if( loginCertListInfo == null )
			return rtn;
		ic.reset( true );
		tool = new PBETool( pin );				
		privateKeyBytes = ic.readPrivateKey(selectedOid);
		if( privateKeyBytes == null || privateKeyBytes.length == 0 )
			throw new IOException( "Load ICCard Key failed" );
		privateKeyArray = tool.decryptRSAPrivateKey( privateKeyBytes );
		privateKey = (byte[]) privateKeyArray[1];							
		rtn = verifyVidHash( vid, privateKey, loginCertListInfo.certInfo.getVid() );			
		tool.clear();
		ArrayUtil.clear( pin );
		return rtn;
	}

	/**
	 * Byte-VID form of the method above, checked with verifyVidHashBytes.
	 */
	public boolean checkVIDFromIC(ICCardManager ic, String selectedOid, byte[] vid, byte[] pin)  throws IOException
	{		
		PBETool			tool = null;
		byte[]			privateKey = null;
		Object[]		privateKeyArray = null;	
		boolean rtn = false;

		if( loginCertListInfo == null )
			return rtn;

		ic.reset( true );
		tool = new PBETool( pin );				
		privateKeyBytes = ic.readPrivateKey(selectedOid);
		if( privateKeyBytes == null || privateKeyBytes.length == 0 )
			throw new IOException( "Load ICCard Key failed" );
		privateKeyArray = tool.decryptRSAPrivateKey( privateKeyBytes );					
		privateKey = (byte[]) privateKeyArray[1];						
		rtn = verifyVidHashBytes( vid, privateKey, loginCertListInfo.certInfo.getVid() );			
		tool.clear();
		ArrayUtil.clear( pin );

		return rtn;
	}

	/**
	 * @brief save issued cert & key as pin cert, and confirm to CA
	 * @param context
	 *		application context
	 * @param password
	 *		password for login
	 */
	public void confirmPINToCA(Context context, byte[] password)
	{
		// Saves the issued certificate and key as the app-private PIN copy, then confirms with
		// cmpClient.sendMessage(response, requestId); saving first means a storage failure throws
		// before the CA is confirmed. It relies on issueCert, updateCert or TestIssueCert having
		// filled certBytes, publicKeyEncoded (the encoded generated private key) and nonce, which
		// becomes the key attribute. The API branches match loadKeyManagerPin, so a PIN saved here
		// is read back by the same path.
		try {
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
				if( !createAndroidKeyStoreAesKey() )
					throw new SecurityException( "Create AES KeyStore Fail" );

				savePinKeyGcm( context, certBytes, publicKeyEncoded, nonce, password );
			}
			else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ){
				if( !loadPrivateKeyIntoKeyStore( certBytes, publicKeyEncoded, nonce ) )
					throw new SecurityException( "Create KeyStore Fail" );

				// save external aa.s
				byte [] aesKeyByte = generateAesKey();
				saveRsaWrappedKey( context, aesKeyByte );

				savePinKeyAes(context, aesKeyByte, certBytes, publicKeyEncoded, nonce, password);
				ArrayUtil.clear( aesKeyByte );

			}else {
				savePinKeyFiles( context, certBytes, publicKeyEncoded, nonce, password );
			}
		} catch( Exception e ){
			ArrayUtil.clear( password );
			throw new SecurityException( e.getMessage() );
		}

		try {
			cmpClient.sendMessage( response, requestId );
		} catch( Exception e ) {
			ArrayUtil.clear( password );
			throw new SecurityException( e.getMessage() );
		}

		ArrayUtil.clear( password );
	}

	/**
	 * @brief
	 * 	issue end, save cert & key & kmCert & kmKey and save successful
	 * @param context
	 *		application context
	 * @param password
	 *		password for login
	 * @return
	 *	media type for saved cert
	 */
	public int confirmToCA(Context context, byte[] password)
	{
		// Writes the issued certificate and key to certDir on the media chosen during issuance,
		// plus the KM pair when supportKmCert is on and both KM values exist, then confirms with
		// the CA. The issuance nonce is the attribute of both keys. lastSavePath is set only after
		// the confirmation succeeded; failures become SecurityException with the password cleared.
		// Returns the media used.
		try{
			saveCert( context, certDir, certBytes, mediaType );
			savePrivateKey(context, certDir, publicKeyEncoded, nonce, password, mediaType);
			if( supportKmCert && kmCertBytes != null && kmPublicKeyEncoded != null){
				saveCertImpl(context, certDir, kmCertBytes, mediaType, true);
				savePrivateKeyImpl(context, certDir, kmPublicKeyEncoded, nonce, password, mediaType, true);
			}

		} catch( Exception e ){
			ArrayUtil.clear( password );
			throw new SecurityException( e.getMessage() );
		}
		try {
			cmpClient.sendMessage( response, requestId );
		} catch( Exception e ) {
			ArrayUtil.clear( password );
			throw new SecurityException( e.getMessage() );
		}

		lastSavePath = certDir;

		ArrayUtil.clear( password );
		return mediaType;
	}

	/**
	 * Deletes the selected certificate from the app-memory map or by removing its folder,
	 * according to szCertStore.
	 */
	public boolean deleteCertificateExt(Context context)
	{
		if( loginCertListInfo == null )
			return false;

		boolean	bRemoveCert = false;
		if( loginCertListInfo.szCertStore == MEDIA_MEM ){
			bRemoveCert = removeCertFromMemory(context, loginCertListInfo.szBasePath);
		} else
			bRemoveCert = removeDir( loginCertListInfo.szBasePath );

		return bRemoveCert;
	}

	/**
	 * Deletes certificate, key and random value for selectedOid after reset(true), and again after
	 * reset(false) when that returns true; returns true unless a card call throws.
	 */
	public boolean deleteCertificateFromIC(ICCardManager ic, String selectedOid) throws IOException
	{
		ic.reset(true);
		ic.deleteCertificate(selectedOid);					
		ic.deletePrivateKey(selectedOid);		
		ic.deleteRandom(selectedOid);		
		if (ic.reset(false)) {
			ic.deleteCertificate(selectedOid);					
			ic.deletePrivateKey(selectedOid);		
			ic.deleteRandom(selectedOid);
		}
		return true;
	}

	/**
	 * Removes the PIN copy: key1 and the IV file aa.i on API 23 and up, key1 and the wrapped AES
	 * key aa.s on 18 to 22, then signPri.key and signCert.der on every level.
	 */
	public void deletePin(Context context)
	{
		try{
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ){
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
					deleteAndroidKey();
					final String wrappedKeyFile = "aa.i";
					context.deleteFile( wrappedKeyFile );

				} else {
					deleteAndroidKey();
					final String keyFile2 = "aa.s";
					context.deleteFile( keyFile2 );
				}

				final String keyFile = "signPri.key";
				context.deleteFile( keyFile );
			} else{
				final String keyFile = "signPri.key";
				context.deleteFile( keyFile );
			}

			final String certFile = "signCert.der";
			context.deleteFile( certFile );

		} catch( Exception e ){
			e.printStackTrace();
		}
	}

	/*!
	 * \brief
	 *	인증서 다운로드
	 *  
	 * \param urlStr
	 *		다운로드 주소
	 * \param pis
	 *		인증서 패스워드
	 * \return
	 *		저장 매체
	 */
	public int downloadAndSaveFileExt(Context context, String urlStr, byte[] pis ) throws IOException
	{
		// Downloads a PKCS#12 file, opens it with pis, separates sign and KM entries and saves
		// certificate, key, the optional KM pair and the chain's CA certificates to external
		// storage or the app-memory map, returning the media used. A malformed URL leaves u null,
		// so the next block fails with download fail.
		URL u = null;
		HttpURLConnection conn = null;
		// Starts from the configured priority; API level, target SDK and a failed mkdirs can later
		// force MEDIA_MEM.
		int mediaType = saveCertPriority;
		try {
			u = new URL( urlStr );
		} catch( MalformedURLException e ){
			e.printStackTrace();
		}

		int len = 0;
		byte[] cResult = null;
		try {
			if( u.getProtocol().equalsIgnoreCase( "http" ) )
				conn = (HttpURLConnection) u.openConnection();
			else
				conn = (HttpsURLConnection) u.openConnection();

			if( requestProperties != null && requestProperties.size() > 0 ) {
				for( String key : requestProperties.keySet() )
					conn.setRequestProperty( key, requestProperties.get( key ) );
			}

			conn.setRequestMethod( "GET" );
			conn.setReadTimeout( 10000 );
			conn.connect();

			len = conn.getContentLength();
			conn.getResponseCode();

			// A length of 9 bytes or less counts as failure, which includes -1 when the server
			// sends no Content-Length.
			if( len <= 9 ) {
				throw new IOException( "download fail" );
			}

			BufferedInputStream bis = new BufferedInputStream( conn.getInputStream() );
			cResult = new byte[len];
			int total = 0;
			int bytesRead = 0;
			int remaining = len;

			// Fills exactly len bytes from the stream; an early end of stream stops the loop and
			// leaves the rest of the buffer zero.
			while( total < len ){
				bytesRead = bis.read( cResult, total, remaining );

				if( bytesRead == -1 )
					break;

				total += bytesRead;
				remaining -= bytesRead;
			}

			bis.close();
			conn.disconnect();
		} catch( Exception e ) {
			e.printStackTrace();
			if( conn != null )
				conn.disconnect();
			throw new IOException( "download fail" );
		}

		char[] cPassword;
		Certificate[] cChain;
		X509Certificate kmCertLoad;
		List userKeyPair;
		List kmKeyPair;
		try {
			ByteArrayInputStream pfxStream = null;

			// An x=wm marker in the URL means the body is Base64 text, decoded before the PKCS#12
			// parser sees it.
			if( urlStr.contains( "x=wm" ) )
				pfxStream = new ByteArrayInputStream( Base64.decode( cResult, Base64.NO_WRAP ) );
			else
				pfxStream = new ByteArrayInputStream( cResult );

			BTWPKCS12KeyStore p12 = new BTWPKCS12KeyStore( null );
			// Each password byte is masked with 0xff before widening, so byte 0xE9 becomes char
			// U+00E9 rather than a sign-extended negative value.
			cPassword = new char[pis.length];
			for( int i = 0; i < pis.length; i++ )
				cPassword[i] = (char) ( pis[i] & 0xff );

			p12.engineLoad( pfxStream, cPassword );
			Enumeration e = p12.engineAliases();

			// No aliases after loading is reported as a wrong password.
			if( !e.hasMoreElements() )
				throw new IllegalArgumentException( "wrong password" );

			String aliase = (String) e.nextElement();
			List firstKeyPair = (List) p12.engineGetKey( aliase, null );
			userCert = (X509Certificate) p12.engineGetCertificate( aliase );
			cChain = p12.engineGetCertificateChain( aliase );

			if( e.hasMoreElements() ){
				aliase = (String) e.nextElement();
				List secondKeyPair = (List) p12.engineGetKey( aliase, null );
				X509Certificate secondCert = (X509Certificate) p12.engineGetCertificate( aliase );
				Certificate[] secondChain = p12.engineGetCertificateChain( aliase );
				// Index 2 of the X.509 key usage array is keyEncipherment. When the first entry
				// has it, that entry is the KM certificate and the roles are swapped, so sign
				// certificate, chain and key come from the second entry. A certificate without key
				// usage gives null here, which is caught and reported as a wrong password.
				boolean[] keyusage = userCert.getKeyUsage();
				if( keyusage.length > 3 && keyusage[2] ){
					// the first entry is the key encipherment (KM) certificate
					kmCertLoad = userCert;
					userCert = secondCert;
					cChain = secondChain;
					userKeyPair = secondKeyPair;
					kmKeyPair = firstKeyPair;
				} else {
					kmCertLoad = secondCert;
					userKeyPair = firstKeyPair;
					kmKeyPair = secondKeyPair;
				}
			} else {
				userKeyPair = firstKeyPair;
				kmKeyPair = null;
				kmCertLoad = null;
			}

		} catch( Exception e1 ) {
			e1.printStackTrace();
			throw new IllegalArgumentException( "wrong password" );
		}

		// With a chain present, caCerts is replaced by the CA entries of that chain; without one,
		// the CA list from an earlier call is saved again.
		List<X509Certificate> caList = this.caCerts;
		if( cChain != null ){
			caList = new ArrayList<X509Certificate>( cChain.length );
			this.caCerts = caList;
			for( int i = 0, length = cChain.length; i < length; i++ ){
				X509Certificate cert = (X509Certificate) cChain[i];
				if( isCa( cert ) ) {
					caList.add( cert );
				}
			}
		}

		Certificate2 cert2 = null;

		// Despite the names these hold the DER of the sign and KM certificates, which the
		// certificate savers write.
		byte [] publicKeyEncoded = null;
		byte [] kmPublicKeyEncoded = null;
		try {
			publicKeyEncoded = userCert.getEncoded();
			cert2 = new Certificate2( publicKeyEncoded );
			if( kmCertLoad != null )
				kmPublicKeyEncoded = kmCertLoad.getEncoded();
		} catch( Exception e1 ) {
			e1.printStackTrace();
		}

		// The folder is /NPKI/<CA>/USER/<subject DN without spaces>; three CA folder names are
		// routed to /PPKI instead.
		String subjectName = Util.trimSpace( cert2.getSubjectName().toString() );
		String certPath = Util.getCAName( cert2.getIssuerName() );
		String userPath = "/NPKI/" + certPath + "/USER/" + subjectName;

		if( "NH".equalsIgnoreCase( certPath ) || "NACF".equalsIgnoreCase( certPath ) || "NONGHYUP".equalsIgnoreCase( certPath ) ){
			userPath = "/PPKI/" + certPath + "/USER/" + subjectName;
		}

		PackageManager pm = context.getPackageManager();

		int targetVersion = 0;
		try {
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
			if(ai != null)
				targetVersion = ai.targetSdkVersion;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On API 30 and above, when the app also targets 30 or more, external storage is not used
		// and everything goes to the app-memory map.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && targetVersion >= Build.VERSION_CODES.R ){
			mediaType = MEDIA_MEM;
		}

		String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String certDir = rootPath + userPath + "/";

		String storeFolder = userPath.startsWith( "/PPKI/" ) ? "/PPKI" : "/NPKI";
		// Rejects a subject DN whose text would resolve outside the store folder, for example one
		// containing "../", and clears the password before throwing.
		if( !isInsideDir( rootPath + storeFolder, certDir ) ) {
			ArrayUtil.clear( pis );
			Arrays.fill( cPassword, '0' );
			throw new IOException( "invalid certificate subject" );
		}

		File dir = new File( certDir );

		// If the folder cannot be created the download falls back to app memory instead of
		// failing.
		if( mediaType == MEDIA_SD ){
			if( !dir.exists() && !dir.mkdirs() ) {
				mediaType = MEDIA_MEM;
			}
		}

		// 1. 인증서 저장
		saveCert( context, certDir, publicKeyEncoded, mediaType );

		// 1-1. km 인증서 저장		
		if( kmCertLoad != null && kmPublicKeyEncoded!= null )
			saveCertImpl( context, certDir, kmPublicKeyEncoded, mediaType, true );

		// 2. 개인키 저장
		byte [] privateKeyBytes = (byte[]) userKeyPair.get( 0 );
		// Element 0 of the key list is the raw key and element 1 its attribute value, which may be
		// null.
		byte [] priKeyAttr = null;
		if( userKeyPair.get( 1 ) != null ){
			priKeyAttr = (byte[]) userKeyPair.get( 1 );
		}
		savePrivateKey(context, certDir, privateKeyBytes, priKeyAttr, pis, mediaType);

		// 2-1. km 개인키 저장
		if( kmCertLoad != null ){
			// The KM key is saved with the sign key's attribute.
			savePrivateKeyImpl(context, certDir, (byte[]) kmKeyPair.get( 0 ), priKeyAttr, pis, mediaType, true);
		}

		lastSavePath = certDir;

		// 3. CA 인증서 저장
		for( int i = 0; i < caList.size(); i++ ) {
			try{
				// Self-signed certificates, subject equal to issuer, go to a fixed folder under
				// Util.getBaseFolder(); others go to the folder named after the issuing CA.
				String certPath2 = rootPath + Util.getBaseFolder() + "/";
				X509Certificate caXCert =  caList.get( i );
				BTWCertificate caCert = new BTWCertificate( caXCert );

				if( caCert.getSubjectDN().compareTo( caCert.getIssuerDN() ) == 0 ) {
					certPath2 += "kisa/";
				} else {
					certPath2 += certPath + "/";
				}

				if( mediaType == MEDIA_SD ) {
					try{
						dir = new File( certPath2 );
						if( !dir.exists() ) {
							dir.mkdirs();
						}
					}catch(Exception e){

					}
				}

				// File name is the hex subject key ID minus its first four hex characters, an
				// underscore and the serial in hex: ID hex 0414A1B2 with serial 255 gives
				// A1B2_ff.der. For app memory this full path is only the map key.
				String certSaveName = certPath2 + HexUtil.toString( caCert.getSubjectKeyID() ).substring( 4 ) + "_" +  caCert.getSerialNumber().toString( 16 ) + ".der";

				// Only encoding errors are caught per certificate; any other exception from a CA
				// certificate ends the method.
				byte [] bCert = caXCert.getEncoded();

				if( mediaType == MEDIA_SD )
					Util.saveFile( certSaveName, bCert, false );
				else
					Util.saveFileAndroidMem(context, MEDIA_MEM_FILE, certSaveName, bCert );
			}catch(CertificateEncodingException e){
				e.printStackTrace();
			}
		}

		Arrays.fill( cPassword, '0' );
		ArrayUtil.clear( pis );

		return mediaType;
	}

	/*!
	 * \brief
	 *	인증서 다운로드 후 IC카드에 저장
	 *  
	 * \param urlStr
	 *		다운로드 주소
	 * \param pis
	 *		인증서 패스워드
	 * \return
	 *		저장 매체
	 */
	public int downloadAndWriteICCard(ICCardManager ic, String urlStr, byte[] pis, String selectedOid) throws IOException
	{
		// Downloads a PKCS#12 file like downloadAndSaveFileExt but writes it to the IC card for
		// selectedOid instead of storage, returning MEDIA_IC. There is no Base64 branch and a
		// length of zero or less counts as failure. The sign pair goes to the slot used after
		// reset(true), the KM pair to the one after reset(false) when that returns true.
		URL u = null;
		HttpURLConnection conn = null;
		try {
			u = new URL( urlStr );
		} catch( MalformedURLException e ){
			e.printStackTrace();
			// u stays null on a malformed URL, so the next block fails and reports download fail.
			u = null;
		}

		int len = 0;
		byte[] cResult = null;

		try {
			if( u.getProtocol().equalsIgnoreCase( "http" ) )
				conn = (HttpURLConnection) u.openConnection();
			else
				conn = (HttpsURLConnection) u.openConnection();

			if( requestProperties != null && requestProperties.size() > 0 ) {
				for( String key : requestProperties.keySet() )
					conn.setRequestProperty( key, requestProperties.get( key ) );
			}

			conn.setRequestMethod( "GET" );
			conn.setReadTimeout( 10000 );
			conn.connect();

			len = conn.getContentLength();
			if( len <= 0 )
				throw new IOException( "download fail" );

			BufferedInputStream bis = new BufferedInputStream( conn.getInputStream() );
			cResult = new byte[len];
			int total = 0;
			int bytesRead = 0;
			int remaining = len;

			while( total < len ){
				bytesRead = bis.read( cResult, total, remaining );

				if( bytesRead == -1 )
					break;

				total += bytesRead;
				remaining -= bytesRead;
			}

			bis.close();
			conn.disconnect();
		} catch( Exception e ) {
			e.printStackTrace();
			if( conn != null )
				conn.disconnect();
			throw new IOException( "download fail" );
		}

		X509Certificate kmCertLoad;
		List userKeyPair;
		List kmKeyPair;
		try {

			ByteArrayInputStream pfxStream = new ByteArrayInputStream( cResult );
			BTWPKCS12KeyStore p12 = new BTWPKCS12KeyStore( null );
			char[] cPassword = new char[pis.length];
			for( int i = 0; i < pis.length; i++ )
				cPassword[i] = (char) ( pis[i] & 0xff );

			p12.engineLoad( pfxStream, cPassword );
			Enumeration e = p12.engineAliases();

			if( !e.hasMoreElements() )
				throw new IllegalArgumentException( "wrong password" );

			String aliase = (String) e.nextElement();
			userKeyPair = (List) p12.engineGetKey( aliase, null );
			userCert = (X509Certificate) p12.engineGetCertificate( aliase );

			if( e.hasMoreElements() ){
				aliase = (String) e.nextElement();
				kmKeyPair = (List) p12.engineGetKey( aliase, null );
				kmCertLoad = (X509Certificate) p12.engineGetCertificate( aliase );
				// Same keyEncipherment test as the storage download; here both certificates and
				// both key lists are swapped.
				boolean[] keyusage = userCert.getKeyUsage();
				if( keyusage.length > 3 && keyusage[2] ){
					// the first entry is the key encipherment (KM) certificate
					X509Certificate tmp1 = userCert;
					userCert = kmCertLoad;
					kmCertLoad = tmp1;

					List tmp5 = userKeyPair;
					userKeyPair = kmKeyPair;
					kmKeyPair = tmp5;
				}
			} else {
				kmCertLoad = null;
				kmKeyPair = null;
			}
			Arrays.fill( cPassword, '0' );

		} catch( Exception e1 ) {
			e1.printStackTrace();
			throw new IllegalArgumentException( "wrong password" );
		}

		byte[] publicKeyEncoded = null;
		byte[] kmPublicKeyEncoded = null;

		try {
			publicKeyEncoded = userCert.getEncoded();
			kmPublicKeyEncoded = kmCertLoad != null ? kmCertLoad.getEncoded() : null;
		} catch( Exception e1 ) {
			e1.printStackTrace();
			throw new IOException( "download fail" );
		}

		byte [] privateKeyBytes = (byte[]) userKeyPair.get( 0 );
		byte [] priKeyAttr = null;
		if( userKeyPair.get( 1 ) != null ){
			priKeyAttr = (byte[]) userKeyPair.get( 1 );
		}

		ic.reset(true);							
		ic.writeCertificate(publicKeyEncoded, selectedOid);		

		// Cards that report support2048 get one blob holding key, attribute and OID; others get
		// the key alone, with the attribute written separately by writeRandom when present.
		PBETool tool = new PBETool( pis );
		byte[] encodeBytes = null;
		// 2k 지원여부 판단
		if (ic.support2048(selectedOid)) {
			encodeBytes = tool.encryptRSAPrivateKey(true, "1.2.410.200004.1.4", privateKeyBytes, priKeyAttr  );		
		}
		else {
			encodeBytes = tool.encryptRSAPrivateKey(privateKeyBytes, null);
			if(priKeyAttr != null)
				ic.writeRandom(priKeyAttr, selectedOid);
		}
		ic.writePrivateKey(encodeBytes, selectedOid);

		if (kmCertLoad != null && ic.reset(false))  {								
			ic.writeCertificate(kmPublicKeyEncoded, selectedOid);
			byte [] kmPrivateKeyBytes = (byte[]) kmKeyPair.get( 0 );
			// The KM key is encrypted without an attribute on both card types.
			PBETool tool2 = new PBETool( pis );
			// 2k 지원여부 판단
			if (ic.support2048(selectedOid)) {
				encodeBytes = tool2.encryptRSAPrivateKey(true, "1.2.410.200004.1.4", kmPrivateKeyBytes, null);
			}
			else {
				encodeBytes = tool2.encryptRSAPrivateKey(kmPrivateKeyBytes, null);
			}
			ic.writePrivateKey(encodeBytes, selectedOid);
		}
		ArrayUtil.clear( pis );

		return MEDIA_IC;
	}

	public String exportToP12(byte[] pis)
	{
		// exportToP12Ext does not read the context, so null is accepted.
		return exportToP12Ext(null, pis);
	}

	/*!
	 * \brief
	 *	pfx 내보내기
	 *  
	 * \param pis
	 *		pfx 내보내기 패스워드
	 * \return
	 *		base64 text | null
	 */
	public String exportToP12Ext(Context context, byte[] pis)
	{
		// Builds a PKCS#12 from userCert and privateKeyBytes, plus kmCert and kmPrivateKeyBytes
		// when loaded, protected by pis, and returns it as Base64 text. tool.decrypt here yields
		// the raw key encoding that RsaPrivateKey accepts. Any failure, such as a wrong password,
		// returns null; a failing KM entry is only printed and left out.
		String resultString = null;
		byte[] pi = null;

		try {
			byte[] encodeByte = privateKeyBytes;
			// pi is a copy of pis taken before the tool is built; it supplies the PKCS#12 password
			// characters and the KM tool, and both arrays are cleared at the end.
			pi = pis.clone();
			PBETool tool = new PBETool( pis );
			byte[] decodeByte = tool.decrypt(encodeByte);

			RsaPrivateKey key = new RsaPrivateKey( decodeByte );

			KeyStore p12 = KeyStore.getInstance( "PKCS12" );

			char[] c = new char[pi.length];
			for( int i = 0; i < pi.length; i++ )
				c[i] = (char) ( pi[i] & 0xff );

			p12.load( null, c );
			p12.setKeyEntry( "BTW", key, c, new Certificate[] { userCert } );

			// add km
			if( kmPrivateKeyBytes != null ){
				try {
					tool = new PBETool( pi );
					decodeByte = tool.decrypt(kmPrivateKeyBytes);
					p12.setKeyEntry( "BTW_KM", new RsaPrivateKey( decodeByte ), c, new Certificate[] { kmCert } );
				} catch( Exception e ){
					e.printStackTrace();
				}
			}

			ByteArrayOutputStream p12Stream = new ByteArrayOutputStream();
			p12.store( p12Stream, c );
			p12Stream.close();

			resultString = dorlato.util.Base64.encode( p12Stream.toByteArray() );

			String subjectDN = userCert.getSubjectDN().toString();
			// The result has the form <Base64 PKCS#12>|<subject DN>.
			resultString = resultString + "|" + subjectDN;

			Arrays.fill( c, '0' );

			ArrayUtil.clear( pis );
			ArrayUtil.clear( pi );
			tool.clear();

			return resultString;
		} catch( Exception e ){
			e.printStackTrace();

			ArrayUtil.clear( pis );
			ArrayUtil.clear( pi );
		}
		return null;
	}

	public String exportToP12Ext(Context context, byte[] cert, byte [] key, byte[] pis) throws CertificateException
	{
		// Overwrites privateKeyBytes and userCert with the given values before exporting, so the
		// shared state now describes this certificate.
		privateKeyBytes = key;

		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		userCert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(cert));

		return exportToP12Ext( context, pis );
	}

	public String getAuthCode(String baseUrl, int type) throws IOException
	{
		URL u = null;
		String authCode = null;

		try {
			// The request is baseUrl?size=<type>, for example base?size=6; the result is the last
			// line of the body, or null for an empty body. A malformed URL leaves u null, which
			// fails in the next block and becomes IOException.
			u = new URL( baseUrl + "?size=" + type );
		} catch( MalformedURLException e ) {
			if( LOG )
				e.printStackTrace();
			authCode = e.getMessage();

			u = null;
		}

		try {
			HttpURLConnection conn;

			if( u.getProtocol().equalsIgnoreCase( "http" ) )
				conn = (HttpURLConnection) u.openConnection();
			else
				conn = (HttpsURLConnection) u.openConnection();

			if( requestProperties != null && requestProperties.size() > 0 ) {
				for( String key : requestProperties.keySet() )
					conn.setRequestProperty( key, requestProperties.get( key ) );
			}

			conn.setRequestMethod( "GET" );
			conn.setReadTimeout( 10000 );
			conn.connect();

			BufferedReader reader = null;
			try {
				reader = new BufferedReader( new InputStreamReader( conn.getInputStream() ) );
				while( true ){
					String line = reader.readLine();
					if( line == null )
						break;

					authCode = line;
				}

			} finally {
				if( reader != null ) {
					try {
						reader.close();
					} catch( IOException e ) {
						if( LOG )
							e.printStackTrace();
					}
				}
			}
			conn.disconnect();

		} catch(Exception e) {
			e.printStackTrace();
			throw new IOException("network error(" + baseUrl + "): " + e.getMessage());
		}

		return authCode;
	}

	/**
	 * @brief get ca type
	 * @param issDN
	 *		issuer DN of user certificate
	 * @return ca type
	 */
	public int getCaType(String issDN)
	{
		// Checks four CA name substrings in a fixed order and returns the first match; an issuer
		// containing none gives CA_TYPE_UNKNOWN. A null issDN throws.
		int caType = CA_TYPE_UNKNOWN;
		if( issDN.indexOf( "yessignCA" ) != -1 )
			caType = CA_TYPE_YESSIGN;
		else if( issDN.indexOf( "SignKorea" ) != -1 )
			caType = CA_TYPE_KOSCOM;
		else if( issDN.indexOf( "KICA" ) != -1 )
			caType = CA_TYPE_SIGNGATE;
		else if( issDN.indexOf( "CrossCert" ) != -1 )
			caType = CA_TYPE_CROSSCERT;

		return caType;
	}

	//-----------------------------------------------------------------------------------------
	public byte[] getCert(Context context)
	{
		// Reads signCert.der of the selected certificate from disk, or from the app-memory map
		// when szCertStore is MEDIA_MEM; null when nothing is selected or reading fails.
		if( loginCertListInfo == null )
			return null;

		String certPath = loginCertListInfo.szBasePath + "/" + "signCert.der";

		if( loginCertListInfo.szCertStore != MEDIA_MEM ){
			try{
				return Util.loadFile( certPath );
			}catch( FileNotFoundException e ){
				e.printStackTrace();
			}catch( IOException e ){
				e.printStackTrace();
			}
		}else{
			HashMap<String, byte[]> list = Util.loadListAndroidMem(context, MEDIA_MEM_FILE);
			if( list != null ) {
				return list.get( certPath );
			}
		}

		return null;
	}

	//-----------------------------------------------------------------------------------------
	public byte[] getCertEx(Context context, String basePath)
	{
		// Same as getCert for the given base path; the store type still comes from
		// loginCertListInfo, so it must be set even though its path is not used.
		String certPath = basePath + "/" + "signCert.der";

		if( loginCertListInfo == null )
			return null;

		if( loginCertListInfo.szCertStore != MEDIA_MEM ){
			try{

				return Util.loadFile( certPath );
			}catch( FileNotFoundException e ){
				e.printStackTrace();
			}catch( IOException e ){
				e.printStackTrace();
			}
		}else{
			HashMap<String, byte[]> list = Util.loadListAndroidMem(context, MEDIA_MEM_FILE);
			if( list != null ) {
				return list.get( certPath );
			}
		}

		return null;
	}

	public CertListLoader.CertListInfo getCertListInfo()
	{
		return loginCertListInfo;
	}

	public String getEnc_Pass()
	{
		return this.encryptedPass;
	}

	//-----------------------------------------------------------------------------------------
	public byte[] getKey(Context context)
	{
		// Key counterpart of getCert, returning the stored, still-encrypted signPri.key.
		if( loginCertListInfo == null )
			return null;

		String keyPath	= loginCertListInfo.szBasePath + "/" + "signPri.key";

		if( loginCertListInfo.szCertStore != MEDIA_MEM ){
			try{

				return Util.loadFile( keyPath );
			}catch( FileNotFoundException e ){
				e.printStackTrace();
			}catch( IOException e ){
				e.printStackTrace();
			}
		}else{
			HashMap<String, byte[]> list = Util.loadListAndroidMem(context, MEDIA_MEM_FILE);
			if( list != null ) {
				return list.get( keyPath );
			}
		}

		return null;
	}

	//-----------------------------------------------------------------------------------------
	public byte[] getKeyEx(Context context, String basePath)
	{
		// Key counterpart of getCertEx.
		String keyPath = null;

		if( loginCertListInfo == null )
			return null;

		keyPath	= basePath + "/" + "signPri.key";

		if( loginCertListInfo.szCertStore != MEDIA_MEM ){
			try{

				return Util.loadFile( keyPath );
			}catch( FileNotFoundException e ){
				e.printStackTrace();
			}catch( IOException e ){
				e.printStackTrace();
			}
		}else{
			HashMap<String, byte[]> list = Util.loadListAndroidMem(context, MEDIA_MEM_FILE);
			if( list != null ) {
				return list.get( keyPath );
			}
		}

		return null;
	}

	public String getLastSavePath()
	{
		return lastSavePath;
	}

	public CertListLoader.CertListInfo getLoginCertListInfo()
	{
		return loginCertListInfo;
	}

	//-----------------------------------------------------------------------------------------
	public String getLoginCertListInfoOpenSign(Context context)
	{
		// Reads the subject DN recorded by setLoginCertListInfoOpenSign for the requesting host.
		// The preferences file is named after reqHost with everything up to and including "://"
		// removed; returns an empty string when no request is set or reading fails.
		String rtn = "";

		if( openSignInfo == null )
			return rtn;

		try{
			String url = openSignInfo.getReqHost();

			if( !TextUtils.isEmpty( url ) && url.indexOf( "//" ) > -1 ) {
				url = url.substring( url.indexOf( "://" ) + 3 );
			}
			rtn = context.getSharedPreferences( url, Context.MODE_PRIVATE ).getString( "LOGIN_SUBJECT_DN", "" );

		}catch( Exception e ){
			e.printStackTrace();

		}

		return rtn;
	}

	public String getOpenSignAppId()
	{
		// Returns an empty string rather than null when no OpenSign request is set; the getters
		// below do the same and also swallow exceptions from the request.
		if( openSignInfo != null )
			return openSignInfo.getAppId();

		return "";
	}

	public String getOpenSignData()
	{
		try{
			if( openSignInfo != null ){
				return openSignInfo.getReqSignData();
			}
		}catch( Exception e ){
			e.printStackTrace();
		}

		return "";
	}

	public String getOpenSignFlag()
	{
		try{
			if( openSignInfo != null ){
				return openSignInfo.getFlag();
			}
		}catch( Exception e ){
			e.printStackTrace();
		}

		return "";
	}

	public OpenSignRequest getOpenSignInfo()
	{
		if( openSignInfo != null )
			return openSignInfo;

		return null;
	}

	public String getOpenSignURL()
	{
		try{
			if( openSignInfo != null ){
				return openSignInfo.getUrl();
			}
		}catch( Exception e ){
			e.printStackTrace();
		}

		return "";
	}

	//-----------------------------------------------------------------------------------------
	public CertListLoader.CertListInfo[] getPinCertList(Context context)
	{
		// Describes the app-private PIN certificate as a one-element list flagged pin, with dates
		// formatted as year, month and day with Korean unit labels. A missing or unreadable file
		// leaves the empty array, so the result is never null.
		CertListLoader.CertListInfo[] list = new CertListLoader.CertListInfo[0];
		SimpleDateFormat sdf	= new SimpleDateFormat( "yyyy년 MM월 dd일" );

		try {
			final String certFile = "signCert.der";

			FileInputStream fis = context.openFileInput( certFile );

			byte [] cb = new byte[ fis.available() ];

			while( fis.read( cb ) != -1 );

			fis.close();

			ByteArrayInputStream certIs = new ByteArrayInputStream( cb );
			BTWCertificate btwCert = new BTWCertificate();
			btwCert.load( certIs );

			list = new CertListLoader.CertListInfo[1];
			list[0] = new CertListLoader.CertListInfo();
			list[0].pin = true;
			list[0].subjectDn	= btwCert.getSubjectDN();
			list[0].subjectCn	= CertListLoader.getNameAt( btwCert.getSubjectDN(), "CN" );
			list[0].issuer		= CertListLoader.getCAName( btwCert.getIssuerDN() );
			list[0].dtNotAfter	= btwCert.getNotAfter();
			list[0].notAfter	= sdf.format( btwCert.getNotAfter() );
			list[0].dtNotBefore	= btwCert.getNotBefore();
			list[0].notBefore	= sdf.format( btwCert.getNotBefore() );
			list[0].sigalgName  = btwCert.getSigAlgName();
			list[0].version		= btwCert.getVersion();
			list[0].serial		= HexUtil.toString( btwCert.getSerialNumber().toByteArray() );
			list[0].certInfo	= btwCert;

		}catch( FileNotFoundException e1 ){
			e1.printStackTrace();	
		}catch( Exception e ){
			e.printStackTrace();
		}

		return list;
	}

	public X509Certificate getUserCert()
	{
		return this.userCert;
	}

	public byte[] getUserKey()
	{
		return this.privateKeyBytes;
	}

	public boolean importToP12(String detail, String selPath, byte[] pis)
	{
		String part_p12 = null;
		try {
			// Rebuilds a Base64 PKCS#12 by inserting a fragment into selPath: detail is split on
			// "|", field 1 is the insert offset and field 2 the fragment, so selPath ABCDEF with
			// detail x|2|zz gives ABzzCDEF. Fewer than three fields or a bad offset raises
			// IllegalArgumentException; the rest matches the two-argument importToP12.
			String [] detailParam = detail.split( "\\|" );

			int start = Integer.parseInt( detailParam[1] );
			String b64Data = detailParam[2];

			part_p12 = selPath.substring(0, start ) + b64Data + selPath.substring(start);

		}catch( Exception e ) {
			throw new IllegalArgumentException("qr or part_p12 data wrong");
		}

		byte[] buffer = null;

		buffer = dorlato.util.Base64.decode(part_p12);

		byte[]					priKeyAttr = null;
		List					userKeyPair = null;
		List					kmKeyPair = null;
		try {

			ByteArrayInputStream pfxStream = new ByteArrayInputStream(buffer);

			BTWPKCS12KeyStore p12 = new BTWPKCS12KeyStore( null );

			char[] c = new char[pis.length];
			for( int i = 0; i < pis.length; i ++ )
				c[i] = (char)( pis[i] & 0xff );

			p12.engineLoad( pfxStream, c );
			Enumeration e = p12.engineAliases();

			if( !e.hasMoreElements() )
				throw new IllegalArgumentException("wrong password");

			String aliase = (String) e.nextElement();
			userKeyPair = (List) p12.engineGetKey( aliase, null );
			userCert = (X509Certificate)p12.engineGetCertificate( aliase );
			p12.engineGetCertificateChain( aliase );

			if( e.hasMoreElements() ){
				aliase = (String) e.nextElement();
				kmKeyPair= (List) p12.engineGetKey( aliase, null );
				X509Certificate secondCert = (X509Certificate) p12.engineGetCertificate( aliase );
				p12.engineGetCertificateChain( aliase );

				boolean[] keyusage = userCert.getKeyUsage();
				if( keyusage.length > 3 && keyusage[2] ){
					userCert = secondCert;

					List tmp5 = userKeyPair;
					userKeyPair = kmKeyPair;
					kmKeyPair = tmp5;
				}
			} else {
				kmKeyPair = null;
			}
			Arrays.fill( c, '0' );

		} catch( Exception e1 ) {
			throw new IllegalArgumentException("wrong password");
		}

		byte[] privateKeyBytes = (byte[]) userKeyPair.get(0);
		if( userKeyPair.get( 1 ) != null )
			priKeyAttr = (byte[]) userKeyPair.get( 1 );

		// The imported keys are re-encrypted under pis into privateKeyBytes and kmPrivateKeyBytes,
		// the same form the stores use, so later export or IC writing can decrypt them with that
		// password. The KM key takes the sign key's attribute.
		PBETool tool = new PBETool( pis );
		this.privateKeyBytes = tool.encryptRSAPrivateKey(privateKeyBytes, priKeyAttr);

		if( kmKeyPair != null )
			this.kmPrivateKeyBytes = tool.encryptRSAPrivateKey((byte[]) kmKeyPair.get(0), priKeyAttr);

		tool.clear();

		ArrayUtil.clear( pis );

		return true;

	}

	/**
	 * @brief
	 *	PKCS12 파일 불러오기
	 * 
	 * @param detail base64 PKCS12 data
	 * 
	 * @param pis password (byte[]형식)
	 * 
	 * @return 성공여부 반환 ( True|False )
	 * 
	 */
	public boolean importToP12(String detail, byte[] pis)
	{
		// Loads a Base64 PKCS#12 into memory only: userCert and the password-encrypted keys are
		// set and nothing is written to storage. Null or empty input, non-Base64 text and any
		// failure to open the file raise IllegalArgumentException. When two entries exist and the
		// first has keyEncipherment, the roles are swapped as in the download path.
		if(detail == null || detail.length() == 0)
			throw new IllegalArgumentException("data is null");

		byte[] buffer = null;

		buffer = dorlato.util.Base64.decode(detail);

		if(buffer == null )
			throw new IllegalArgumentException("data is not base64");

		byte[]					priKeyAttr = null;
		List					userKeyPair = null;
		List					kmKeyPair = null;
		try {
			ByteArrayInputStream pfxStream = new ByteArrayInputStream(buffer);

			BTWPKCS12KeyStore p12 = new BTWPKCS12KeyStore( null );

			char[] c = new char[pis.length];
			for( int i = 0; i < pis.length; i ++ )
				c[i] = (char)( pis[i] & 0xff );

			p12.engineLoad( pfxStream, c );
			Enumeration e = p12.engineAliases();

			if( !e.hasMoreElements() )
				throw new IllegalArgumentException("wrong password");

			String aliase = (String) e.nextElement();
			userKeyPair = (List) p12.engineGetKey( aliase, null );
			userCert = (X509Certificate)p12.engineGetCertificate( aliase );
			p12.engineGetCertificateChain( aliase );

			if( e.hasMoreElements() ){
				aliase = (String) e.nextElement();
				kmKeyPair= (List) p12.engineGetKey( aliase, null );
				X509Certificate secondCert = (X509Certificate) p12.engineGetCertificate( aliase );
				p12.engineGetCertificateChain( aliase );

				boolean[] keyusage = userCert.getKeyUsage();
				if( keyusage.length > 3 && keyusage[2] ){
					userCert = secondCert;

					List tmp5 = userKeyPair;
					userKeyPair = kmKeyPair;
					kmKeyPair = tmp5;
				}
			} else {
				kmKeyPair = null;
			}
			Arrays.fill( c, '0' );

		} catch( Exception e1 ) {
			throw new IllegalArgumentException("wrong password");
		}

		byte[] privateKeyBytes = (byte[]) userKeyPair.get(0);
		if( userKeyPair.get( 1 ) != null )
			priKeyAttr = (byte[]) userKeyPair.get( 1 );

		PBETool tool = new PBETool( pis );
		this.privateKeyBytes = tool.encryptRSAPrivateKey(privateKeyBytes, priKeyAttr);

		if( kmKeyPair != null )
			this.kmPrivateKeyBytes = tool.encryptRSAPrivateKey((byte[]) kmKeyPair.get(0), priKeyAttr);

		tool.clear();

		ArrayUtil.clear( pis );

		return true;
	}

	/**
	 * Loads userCert and privateKeyBytes for the selected certificate, from its folder when
	 * szCertStore is MEDIA_SD and from the app-memory map otherwise, then writes them to the card.
	 * If the map cannot be loaded, the values loaded earlier are used.
	 */
	public boolean insertICCard(Context context, ICCardManager ic, byte[] password, String selectedOid) throws IOException
	{		
		if( loginCertListInfo.szCertStore == MEDIA_SD ){
			userCert = Util.loadCert( new ByteArrayInputStream( loginCertListInfo.certInfo.getEncoded() ) );
			privateKeyBytes = Util.loadFile( loginCertListInfo.szBasePath + "/" + "signPri.key" );
		} else {
			HashMap<String, byte[]> list = Util.loadListAndroidMem(context, MEDIA_MEM_FILE);
			if( list != null ) {
				try {
					byte[] cert = list.get(loginCertListInfo.szBasePath + "/" + "signCert.der");
					CertificateFactory cf = CertificateFactory.getInstance("X.509");
					userCert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(cert));

					privateKeyBytes = list.get(loginCertListInfo.szBasePath + "/signPri.key" );
				} catch( Exception e ){
					throw new IOException( "cert load fail" );
				}
			}
		}
		return insertICCardEx(ic, password, selectedOid );
	}

	/**
	 * Writes userCert and its key to the card for selectedOid. 2048-capable cards receive the
	 * stored blob unchanged after a test decrypt checks the password; others get the key
	 * re-encrypted without attribute plus the attribute through writeRandom. When kmCert is loaded
	 * and reset(false) returns true, the KM pair follows; on 2048 cards that blob is written
	 * without a test decrypt.
	 */
	public boolean insertICCardEx(ICCardManager ic, byte[] password, String selectedOid) throws IOException
	{		
		byte[] publicKeyEncoded = null;
		byte[] kmPublicKeyEncoded = null;
		byte[] privateKeyBytes = null;
		byte[] kmPrivateKeyBytes = null;
		byte[] encodeBytes = null;

		try {
			publicKeyEncoded = userCert.getEncoded();			
		} catch( CertificateEncodingException e1 ) {
			e1.printStackTrace();
			throw new IOException( "cert load fail" );
		}
		privateKeyBytes = this.privateKeyBytes.clone();
		ic.reset(true);							
		ic.writeCertificate(publicKeyEncoded, selectedOid);		
		PBETool tool = new PBETool( password );
		if (ic.support2048(selectedOid)) {									
			// A null element 0 after decryption is treated as a wrong password.
			if (tool.decryptRSAPrivateKey(privateKeyBytes)[0] == null) {
				throw new IllegalArgumentException( "wrong password" );
			}
			ic.writePrivateKey(privateKeyBytes, selectedOid);
		}
		else {
			Object[] decoded = tool.decryptRSAPrivateKey( privateKeyBytes );
			if( decoded[0] == null )
				throw new IllegalArgumentException( "wrong password" );
			encodeBytes = tool.encryptRSAPrivateKey((byte[])decoded[0], null);
			if(decoded[1] != null )
				ic.writeRandom((byte[])decoded[1], selectedOid);
			ic.writePrivateKey(encodeBytes, selectedOid);
		}

		if (kmCert != null && ic.reset(false)) {

			try {
				kmPublicKeyEncoded = kmCert.getEncoded();
				kmPrivateKeyBytes = this.kmPrivateKeyBytes.clone();
			} catch( CertificateEncodingException e1 ) {
				e1.printStackTrace();
				throw new IOException( "kmCert load fail" );
			}

			ic.writeCertificate(kmPublicKeyEncoded, selectedOid);
			if (ic.support2048(selectedOid)) {
				ic.writePrivateKey( kmPrivateKeyBytes, selectedOid);
			}
			else {
				Object[] decoded = tool.decryptRSAPrivateKey( kmPrivateKeyBytes );
				encodeBytes = tool.encryptRSAPrivateKey((byte[])decoded[0], null);
				ic.writePrivateKey(encodeBytes, selectedOid );
			}
		}
		ArrayUtil.clear( password );

		return true;
	}

	public boolean isSaveKeyStore()
	{
		// True after loadKeyManagerKeyStoreEnc stored an encrypted password in this instance.
		return !TextUtils.isEmpty( encryptedPass);
	}

	public void TestIssueCert(String path)
	{
		// Issuance variant that skips the KM pair, always uses the initial-issue configuration and
		// saves the encoded request as ir.der in path. It fills the same issuance fields as
		// issueCert for confirmToCA or confirmPINToCA.
		try{
			cmpClient = new CmpClient( 21 );
			cmpClient.setSenderKid( issueRefNumber.getBytes() );
			cmpClient.addInfoType( "1.3.6.1.5.5.7.4.1", null );
			byte[]	genp = cmpClient.exchange( CA_IP, CA_PORT, cmpClient.encodeMessage() );

			SignedDataParser test = new SignedDataParser( genp );
			// A response kind of 23 is treated as an error and its name is thrown.
			if( test.getKind() == 23 )
				throw new SecurityException( test.getName() );

			test.getSubjectName();
			Certificate2 policyCert = test.getLastCertificate();

			RsaKeyPairGenerator keygen	= new RsaKeyPairGenerator();
			keygen.generate();

			cmpClient.configure( 0, issueRefNumber.getBytes(), issuePassword.getBytes() );
			cmpClient.setPbmParameters( "aaaaabbbbb".getBytes(), 2 );
			nonce = new byte[20];
			new SecureRandom().nextBytes( nonce );

			cmpClient.setSigningCert( policyCert, regNumber, nonce );
			cmpClient.setSigningKeys( keygen.getPrivateKey(), keygen.getPublicKey() );

			byte[] request	= cmpClient.encodeMessage();

			// keep a copy of the initialization request
			FileOutputStream fos = new FileOutputStream( new File( path, "ir.der" ) );
			fos.write( request );
			fos.close();

			byte[] ip = cmpClient.exchange( CA_IP, CA_PORT, request );
			if( ( response = new SignedDataParser( ip ) ).getIntValue() != 0 )
				throw new SecurityException( response.getName() );

			response.verifyDigest( cmpClient );
			Certificate2 cert = response.getCertificate( 0 );

			String subjectName	= Util.trimSpace( cert.getSubjectName() );
			String userPath = "/NPKI/" + Util.getCAName( cert.getIssuerName() ) + "/USER/" + subjectName;
			String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String certDirectory = rootPath + userPath + "/";

			int mediaType = saveCertPriority;
			File dir = new File( certDirectory );
			if( !dir.exists() && !dir.mkdirs() )
				mediaType = MEDIA_MEM;

			certBytes = cert.getEncoded();
			certDir = certDirectory;
			publicKeyEncoded = keygen.getPrivateKey().getEncoded();
			this.mediaType = mediaType;
		}catch( Exception e ){
			e.printStackTrace();
			throw new SecurityException( e.getMessage() );
		}
	}

	public void issueCert(Context context)
	{
		// Runs a CMP issuance: a general message fetches the policy certificate, one or two RSA
		// key pairs are generated, the request goes out with a fresh nonce, and status and digest
		// of the reply are checked. It then picks folder and media and stores certBytes, certDir,
		// publicKeyEncoded, the KM values, requestId and mediaType for a later confirmToCA or
		// confirmPINToCA; nothing is saved here. job records the last step reached and is appended
		// to any error message, with the password masked.
		String job = "issueCert start";
		try{
			cmpClient = new CmpClient( 21 );

			cmpClient.setSenderKid( issueRefNumber.getBytes() );
			cmpClient.addInfoType( "1.3.6.1.5.5.7.4.1", null );
			job = "prepare genm, connect to " + CA_IP + ":" + CA_PORT;
			byte[]	genp = cmpClient.exchange( CA_IP, CA_PORT, cmpClient.encodeMessage() );

			job = "send genm, get genp";
			SignedDataParser test = new SignedDataParser( genp );
			if( test.getKind() == 23 ){
				throw new SecurityException( test.getName() );
			}

			job = "policyStr: " +test.getSubjectName();
			Certificate2 policyCert = test.getLastCertificate();
			// A specific CA name in the policy certificate's subject turns the KM pair on,
			// otherwise it is switched off, overriding an earlier supportKmCert(true).
			if( policyCert.getSubjectName().indexOf( "KICA" ) != -1 ){
				supportKmCert = true;
			} else {
				supportKmCert = false;
			}

			job = "prepare caCert";

			RsaKeyPairGenerator keygen	= new RsaKeyPairGenerator();
			keygen.generate();

			job = "keypair gen ok";

			job = "start make ir, ref[" + issueRefNumber + "] pass[****]";
			// initialIssue picks the configure mode, 0 or 9, used with the reference number and
			// password.
			if ( initialIssue )
				cmpClient.configure( 0, issueRefNumber.getBytes(), issuePassword.getBytes() );
			else
				cmpClient.configure( 9, issueRefNumber.getBytes(), issuePassword.getBytes() );

			RsaKeyPairGenerator	secKeygen = null;
			if( supportKmCert ){
				secKeygen = new RsaKeyPairGenerator();
				secKeygen.generate();
			}

			job = "km keypair gen ok";

			byte[]	pbmKey = "aaaaabbbbb".getBytes();
			cmpClient.setPbmParameters( pbmKey, 2 );
			// 20 random bytes bound into the signing request with regNumber; the same nonce
			// becomes the private key attribute when the key is saved.
			nonce = new byte[20];
			new SecureRandom().nextBytes( nonce );

			cmpClient.setSigningCert( policyCert, regNumber, nonce);
			cmpClient.setSigningKeys( keygen.getPrivateKey(), keygen.getPublicKey() );
			if( supportKmCert )
				cmpClient.setSecondKeys( secKeygen.getPrivateKey(), secKeygen.getPublicKey() );

			job = "ir init and set value";

			byte[] request	= cmpClient.encodeMessage();

			job = "prepare ir, connect to " + CA_IP + ":" + CA_PORT;

			byte[] ip = cmpClient.exchange( CA_IP, CA_PORT, request );
			job = "send ir, get ip";

			//
			// Process response(CMP)
			//
			response = new SignedDataParser( ip );
			int nRet = response.getIntValue();
			job = "ip result: " + nRet;

			// A nonzero status means the CA refused; its name is thrown.
			if( nRet != 0 ){
				throw new SecurityException( response.getName() );
			}
			job = "ip verify res: " + response.verifyDigest( cmpClient );

			Certificate2 cert = null;
			// A first issuance reads certificate 0 of the reply; a reissue reads it with
			// getPublicKey.
			if( initialIssue )
				cert = response.getCertificate(0);
			else
				cert = response.getPublicKey();

			job = "get new cert ok";

			String subjectName	= cert.getSubjectName();
			String certPath = Util.getCAName( cert.getIssuerName() );
			String userPath = "/NPKI/" + certPath + "/USER/" + Util.trimSpace( subjectName );
			String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String certDirectory = rootPath + userPath + "/";
			// The subject comes from the CA's reply, so the folder is checked to stay under NPKI
			// before it is used.
			if( !isInsideDir( rootPath + "/NPKI", certDirectory ) )
				throw new SecurityException( "invalid certificate subject" );
			int mediaType = saveCertPriority;

			PackageManager pm = context.getPackageManager();

			int targetVersion = 0;
			try {
				ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
				if (ai != null)
					targetVersion = ai.targetSdkVersion;
			} catch (Exception e) {
				e.printStackTrace();
			}

			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && targetVersion >= Build.VERSION_CODES.R ){
				mediaType = MEDIA_MEM;
			}

			if ( mediaType == MEDIA_SD ) {
				File dir = new File( certDirectory );
				if (!dir.exists() && !dir.mkdirs()) {
					mediaType = MEDIA_MEM;
				}
			}

			job = "prepare cert dir(" + mediaType + "): " + certDirectory;

			certBytes = cert.getEncoded();
			certDir = certDirectory;
			// publicKeyEncoded receives the encoded private key of the new pair; the savers
			// encrypt it under the user's password.
			publicKeyEncoded = keygen.getPrivateKey().getEncoded();

			requestId = null;
			// The KM certificate comes back encrypted and is opened with the second private key;
			// requestId comes from getSessionKey and is passed to sendMessage at confirmation. If
			// decryption yields null, the KM values stay null and confirmToCA skips them.
			if( supportKmCert ){
				Certificate2 certTmp = null;
				if( initialIssue ) {
					certTmp = response.decryptCertificateAt( 1, secKeygen.getPrivateKey() );
					requestId = response.getSessionKey();
				} else {
					certTmp = response.decryptCertificate( 0, secKeygen.getPrivateKey() );
					requestId = response.getSessionKey();
				}

				kmCertBytes = null;
				kmPublicKeyEncoded = null;
				if( certTmp != null ){
					kmCertBytes = certTmp.getEncoded();
					kmPublicKeyEncoded = secKeygen.getPrivateKey().getEncoded();
				}
			}

			this.mediaType = mediaType;
		}catch( Exception e ){
			e.printStackTrace();
			throw new SecurityException(e.getMessage() + "(" + job + ")" );
		}
	}

	public boolean loadKeyManager(byte[] pi)
	{

		// Decrypts privateKeyBytes with pi and puts the key holder (element 2) and secret (element
		// 1) into KeyManagerRegistry, then sets the chain to userCert plus an issuing CA
		// certificate when one is found. pi is wiped with clear0 on both returns.
		X509Certificate[] certList = new X509Certificate[2];
		certList[0] = userCert;

		KeyManagerRegistry km = KeyManagerRegistry.getInstance();
		PBETool tool = new PBETool( pi );
		try {
			Object[] privateKeyArray = tool.decryptRSAPrivateKey( privateKeyBytes );

			km.setPrivateKeyHolder( new PrivateKeyHolder( (byte[]) privateKeyArray[2] ) );
			km.setSecret( (byte[]) privateKeyArray[1] );

			BTWCertificate btwCert = new BTWCertificate( userCert );
			String certPath = Util.getCAName( userCert.getIssuerDN().toString() );

			// The user certificate's authority key ID, in hex, is searched for in the file paths
			// of the CA's NPKI folder; a file whose path contains it is taken as the issuer.
			String skid = HexUtil.toString( btwCert.getAuthorityKeyID() );

			String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

			String caFileName = findFileContaining( rootPath + "/NPKI/" + certPath, skid );

			// Without a matching readable file the chain holds the user certificate alone.
			if( caFileName != null && caFileName.compareTo( "" ) != 0 ){
				X509Certificate caCertLoad = Util.loadCert( caFileName );

				if( caCertLoad != null ){	
					HexUtil.toString( new BTWCertificate( caCertLoad ).getAuthorityKeyID() );

					certList[1] = caCertLoad;
					km.setCertificateChain( certList );
				} else
					km.setCertificateChain( new X509Certificate[] { userCert });
			} else
				km.setCertificateChain( new X509Certificate[] { userCert });

		}catch( Exception e ){
			if( LOG )
				e.printStackTrace();

			ArrayUtil.clear0( pi );
			tool.clear();

			return false;
		}

		ArrayUtil.clear0( pi );
		tool.clear();

		return true;
	}

	public boolean loadKeyManagerByByte(byte[] pubKey, byte[] privKey, byte[] password)
	{
		// Same as loadKeyManager after first replacing privateKeyBytes and userCert with the given
		// encrypted key and certificate bytes; the PIN loaders call it once their own layer is
		// removed.
		privateKeyBytes = privKey;
		userCert = Util.loadCert(new ByteArrayInputStream(pubKey));

		X509Certificate[] certList = new X509Certificate[2];
		certList[0] = userCert;

		KeyManagerRegistry km = KeyManagerRegistry.getInstance();
		PBETool tool = new PBETool( password );
		try {
			Object[] privateKeyArray = tool.decryptRSAPrivateKey( privateKeyBytes );
			km.setPrivateKeyHolder( new PrivateKeyHolder((byte[]) privateKeyArray[2]) );
			km.setSecret((byte[]) privateKeyArray[1]);

			BTWCertificate btwCert = new BTWCertificate( userCert );
			String certPath = Util.getCAName( userCert.getIssuerDN().toString() );

			String skid = HexUtil.toString( btwCert.getAuthorityKeyID() );

			String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

			String caFileName = findFileContaining( rootPath + "/NPKI/" + certPath, skid );

			if( caFileName != null && caFileName.compareTo( "" ) != 0 ){
				X509Certificate caCertLoad = Util.loadCert( caFileName );

				if( caCertLoad != null ){	
					HexUtil.toString( new BTWCertificate( caCertLoad ).getAuthorityKeyID() );

					certList[1] = caCertLoad;
					km.setCertificateChain( certList );
				} else
					km.setCertificateChain( new X509Certificate[] { userCert });
			} else
				km.setCertificateChain( new X509Certificate[] { userCert });

		}catch( Exception e ){
			if( LOG )
				e.printStackTrace();

			ArrayUtil.clear0( password );
			tool.clear();

			return false;
		}

		ArrayUtil.clear0( password );
		tool.clear();

		return true;
	}

	public boolean loadKeyManagerExt(Context context, String path, byte[] pi, int mediaType)
	{
		// Loads the certificate, the encrypted key and the optional KM pair from a folder or the
		// app-memory map, then decrypts with pi and fills KeyManagerRegistry like loadKeyManager.
		// Errors while loading are only logged; with no key read, decryption fails and false is
		// returned. pi is wiped with clear0 before both returns.
		PBETool			tool = null;

		// Clearing these first keeps a key or KM pair from an earlier certificate from being
		// paired with the new one.
		this.privateKeyBytes = null;
		this.kmCert = null;
		this.kmPrivateKeyBytes = null;

		if( LOG )
			Log.e("CertManager", "path = " +  path + " , mediaType = " + mediaType );

		try{
			if( mediaType == MEDIA_MEM ){
				HashMap<String, byte[]> list = Util.loadListAndroidMem(context, MEDIA_MEM_FILE);
				if( list != null ) {
					userCert = Util.loadCert(
							new ByteArrayInputStream(list.get(path + "/" + "signCert.der")));

					privateKeyBytes = list.get( path + "/" + "signPri.key" );

					try {
						kmCert = Util.loadCert(
								new ByteArrayInputStream(list.get(path + "/" + "kmCert.der")));

						kmPrivateKeyBytes = list.get( path + "/" + "kmPri.key" );
					} catch( Exception e ){
						// km cert file don't exist
					}
				}
			} else {
				userCert = Util.loadCert(path + "/" + "signCert.der");

				privateKeyBytes	= Util.loadFile( path + "/" + "signPri.key" );

				try {
					kmCert = Util.loadCert(path + "/" + "kmCert.der");

					kmPrivateKeyBytes = Util.loadFile( path + "/" + "kmPri.key" );
				} catch( Exception e ){
					// km cert file don't exist
				}
			}

		}catch( Exception e ){
			if( LOG ){
				Log.e("CertManager", "test2" );
				e.printStackTrace();
			}
		}

		X509Certificate[] certList = new X509Certificate[2];
		certList[0] = userCert;

		KeyManagerRegistry km = KeyManagerRegistry.getInstance();
		tool = new PBETool( pi );
		try {
			Object[] privateKeyArray = tool.decryptRSAPrivateKey( privateKeyBytes );

			km.setPrivateKeyHolder( new PrivateKeyHolder( (byte[]) privateKeyArray[2] ) );
			km.setSecret( (byte[]) privateKeyArray[1] );

			BTWCertificate btwCert = new BTWCertificate( userCert );
			String certPath = Util.getCAName( userCert.getIssuerDN().toString() );

			String skid = HexUtil.toString( btwCert.getAuthorityKeyID() );

			String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

			String caFileName = findFileContaining( rootPath + "/NPKI/" + certPath, skid );

			// The CA file is located by scanning the external folder even for memory media; in
			// that case the path found is then used as the map key by loadCertAndroidMem.
			if( caFileName != null && caFileName.compareTo( "" ) != 0 ){
				X509Certificate caCertLoad = null;

				if( mediaType == MEDIA_SD ){
					caCertLoad = Util.loadCert( caFileName );
				} else {
					caCertLoad = Util.loadCertAndroidMem( context, MEDIA_MEM_FILE, caFileName );
				}

				if( caCertLoad != null ){
					HexUtil.toString( new BTWCertificate( caCertLoad ).getAuthorityKeyID() );

					certList[1] = caCertLoad;
					km.setCertificateChain( certList );
				} else
					km.setCertificateChain( new X509Certificate[] { userCert });
			} else
				km.setCertificateChain( new X509Certificate[] { userCert });

		}catch( Exception e ){
			if( LOG )
				e.printStackTrace();

			ArrayUtil.clear0( pi );
			tool.clear();

			return false;
		}

		ArrayUtil.clear0( pi );
		tool.clear();

		return true;
	}

	public boolean loadKeyManagerIC(ICCardManager ic, BTWCertificate cert, String selectedOid, byte[] password) throws IOException
	{
		// Reads the sign key for selectedOid from the card, decrypts it with password and fills
		// KeyManagerRegistry with the key holder, the secret and a one-certificate chain built
		// from cert. 2048-capable cards carry the secret as element 1, others keep it in the
		// card's random value. When reset(false) returns true and holds a certificate, kmCert and
		// kmPrivateKeyBytes are loaded from there. An empty sign key throws IOException; other
		// failures return false.
		KeyManagerRegistry km = KeyManagerRegistry.getInstance();
		PBETool tool = new PBETool( password );
		ic.reset( true );				
		privateKeyBytes = ic.readPrivateKey( selectedOid );
		if( privateKeyBytes == null || privateKeyBytes.length == 0 )
			throw new IOException( "Load ICCard Key failed" );

		try {
			Object[] privateKeyArray = tool.decryptRSAPrivateKey( privateKeyBytes );						
			km.setPrivateKeyHolder( new PrivateKeyHolder( (byte[]) privateKeyArray[2] ) );
			// 2K카드의 경우 privateKeyArray 인덱스 1에 랜덤값이 들어있음
			byte [] secretKey = null;
			if (ic.support2048(selectedOid)) {
				secretKey = (byte[]) privateKeyArray[1];
			} else {
				secretKey = ic.readRandom(selectedOid);
			}					
			if( ic.reset( false ) )	{
				byte [] kmCertB = ic.readCertificate(selectedOid);
				if( kmCertB != null && kmCertB.length > 0 ){
					kmCert = Util.loadCert( new ByteArrayInputStream( kmCertB ));
					kmPrivateKeyBytes = ic.readPrivateKey( selectedOid);
				}
			}						
			km.setSecret( secretKey );
			userCert = Util.loadCert( new ByteArrayInputStream( cert.getEncoded() ));
			km.setCertificateChain( new X509Certificate[] { userCert });
		}catch( Exception e ){					
			tool.clear();
			ArrayUtil.clear( password );
			return false;
		}
		tool.clear(); 
		ArrayUtil.clear( password );
		return true;
	}

	public boolean loadKeyManagerKeyStoreDec(Context context, String path, int mediaType, String alias )
	{
		// Recovers the password saved by loadKeyManagerKeyStoreEnc, decrypting encryptedPass with
		// alias and the device's ANDROID_ID, and loads the certificate with it. False when nothing
		// is saved, decryption gives null or loading fails.
		boolean rtn = false;
		byte [] pi = null;

		try{
			EncryptionManager encryptionManager = null;
			encryptionManager = new EncryptionManager(context);
			if( !TextUtils.isEmpty( this.encryptedPass)){
				byte[] encodedData = encryptionManager.decodeEncryptedText( this.encryptedPass );
				String Secure = Settings.Secure.getString( context.getContentResolver(),Settings.Secure.ANDROID_ID );
				pi = encryptionManager.tryDecrypt( encodedData, alias, Secure);

				if( pi != null ){
					rtn = loadKeyManagerExt( context, path, pi, mediaType );
					ArrayUtil.clear( pi);

					return rtn;
				}
			}
		}catch( Exception e ){
			e.printStackTrace();
		}

		if( pi != null)
			ArrayUtil.clear( pi );

		return rtn;
	}

	public boolean loadKeyManagerKeyStoreEnc(Context context, String path, byte[] pis, int mediaType, String alias )
	{
		boolean ret = false;
		// The copy is needed because loadKeyManagerExt wipes the array it receives; the copy is
		// what gets encrypted and kept.
		byte [] _encryptPass = pis.clone();

		ret = loadKeyManagerExt( context, path, pis, mediaType );

		if( ret ) {
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
				EncryptionManager encryptionManager = null;
				try {
					encryptionManager = new EncryptionManager( context );
					String Secure = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID );
					// The password is encrypted with alias and ANDROID_ID and held in
					// encryptedPass in memory; if that fails, EncryptionManager.reset supplies the
					// value. This happens only on API 18 and up after a successful load.
					encryptedPass = encryptionManager.encodeEncryptedData(encryptionManager.tryEncrypt( _encryptPass, alias, Secure ) );
				} catch( Exception e ){
					e.printStackTrace();

					if( encryptionManager != null )
						encryptedPass = encryptionManager.reset( context, _encryptPass, alias );

				}
			}
		}

		ArrayUtil.clear( _encryptPass );
		ArrayUtil.clear( pis );

		return ret;
	}

	public boolean loadKeyManagerKeyStoreEnc(Context context, String path, byte[] pi, String pis, int mediaType, String alias)
	{
		// Variant where pi unlocks the key and the separate string pis is what gets stored,
		// converted to bytes with the platform default charset.
		boolean ret = false;

		ret = loadKeyManagerExt( context, path, pi, mediaType );

		if( ret ) {
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
				EncryptionManager encryptionManager = null;
				try {
					encryptionManager = new EncryptionManager( context );
					String Secure = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID );
					encryptedPass = encryptionManager.encodeEncryptedData(encryptionManager.tryEncrypt( pis.getBytes(), alias, Secure ) );
				} catch( Exception e ){
					e.printStackTrace();

					if( encryptionManager != null )
						encryptedPass = encryptionManager.reset( context, pis.getBytes(), alias );

				}
			}
		}

		ArrayUtil.clear( pi );

		return ret;
	}

	//-----------------------------------------------------------------------------------------
	public boolean loadKeyManagerPin(Context context, byte[] pis)
	{
		// Loads the PIN copy with the path matching how it was saved: GCM under the keystore AES
		// key on API 23 and up, the RSA-wrapped AES key on 18 to 22, password-only files below
		// that. pis is cleared whether loading succeeds or throws.
		try {
			boolean bLoadKeyStore = false;

			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ){
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					bLoadKeyStore = loadPinKeyGcm( context, pis );

				}else {					
					byte [] aeskey = decryptRsaWrappedKey( context );
					bLoadKeyStore = loadKeyManagerFromAesFiles( context, aeskey, pis );
				}
			}else {
				bLoadKeyStore = loadPinKeyFromFiles( context, pis );
			}

			ArrayUtil.clear( pis );		
			return bLoadKeyStore;
		} catch( Exception e ){
			e.printStackTrace();
		}
		ArrayUtil.clear( pis );
		return false;
	}

	public boolean moveToAPP(Context context, String path)
	{
		// Copies the raw, still password-encrypted files from an external folder into the
		// app-memory map under the same path keys, so no password is needed. The KM pair is copied
		// when both parts load, and its failures are ignored. True when either sign save
		// succeeded.
		path = trimTrailingSlash(path);
		kmCert = null;
		kmPrivateKeyBytes = null;

		try {
			userCert = Util.loadCert( path + "/" + "signCert.der" );
			privateKeyBytes = Util.loadFile( path + "/signPri.key" );
		} catch( Exception e ){
			e.printStackTrace();
		}

		try {
			kmCert = Util.loadCert( path + "/" + "kmCert.der" );
			kmPrivateKeyBytes = Util.loadFile( path + "/kmPri.key" );
		} catch( Exception e ) {
		}

		if( userCert == null || privateKeyBytes == null) {
			return false;
		}

		boolean bSaveCert = false;
		boolean bSaveKey = false;

		try {
			bSaveCert = Util.saveFileAndroidMem( context, MEDIA_MEM_FILE, path + "/" + "signCert.der", userCert.getEncoded() );
			bSaveKey = Util.saveFileAndroidMem(  context, MEDIA_MEM_FILE, path + "/" + "signPri.key", privateKeyBytes );
		} catch( Exception e ){
			e.printStackTrace();

			return false;
		}

		if( kmCert != null && kmPrivateKeyBytes != null ){
			try {
				Util.saveFileAndroidMem(context, MEDIA_MEM_FILE, path + "/" + "kmCert.der", kmCert.getEncoded() );
				Util.saveFileAndroidMem(context, MEDIA_MEM_FILE, path + "/" + "kmPri.key", kmPrivateKeyBytes );
			} catch( Exception e1 ){
			}
		}

		if( bSaveCert || bSaveKey )
			return true;

		return false;
	}

	public boolean moveToAPP(Context context, String path, byte[] pis)
	{
		// Two copies because loadKeyManagerExt and moveToAPP(context, pis) each wipe the array
		// they receive.
		byte[] pi = pis.clone();
		byte[] pi2 = pis.clone();

		loadKeyManagerExt(context, trimTrailingSlash(path), pi, MEDIA_SD);
		boolean ret = moveToAPP(context, pi2);

		ArrayUtil.clear( pi );
		ArrayUtil.clear( pi2 );
		ArrayUtil.clear( pis );

		return ret;
	}

	//-----------------------------------------------------------------------------------------
	public boolean moveToAPP(Context context, byte[] pis)
	{
		// Decrypts the loaded key with pi and saves certificate and key, re-encrypted with pi2,
		// into the app-memory map under /NPKI/<CA>/USER/<subject>/ built from loginCertListInfo.
		// The KM key is saved without attribute and KM failures are ignored. All three password
		// arrays are cleared on both outcomes.
		byte[] pi = pis.clone();
		byte[] pi2 = pis.clone();

		if( loginCertListInfo == null || userCert == null || privateKeyBytes == null) {
			ArrayUtil.clear( pi );
			ArrayUtil.clear( pi2 );
			ArrayUtil.clear( pis );

			return false;
		}

		PBETool tool = null;
		try{
			String subjectName = Util.trimSpace( loginCertListInfo.certInfo.getSubjectDN() );
			String certPath = Util.getCAName( loginCertListInfo.certInfo.getIssuerDN() );
			String userPath = "/NPKI/" + certPath + "/USER/" + subjectName;
			String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String certDirectory = rootPath + userPath + "/";

			tool = new PBETool( pi );

			byte[] privateKeyBytes = null;
			byte[] priKeyAttr = null;

			if( userCert != null && this.privateKeyBytes != null ){
				Object[] privateKeyArray = tool.decryptRSAPrivateKey(this.privateKeyBytes);
				privateKeyBytes = (byte[]) privateKeyArray[0];
				if( privateKeyArray[1] != null )
					priKeyAttr = (byte[]) privateKeyArray[1];

				saveCert(context, certDirectory, userCert.getEncoded(), MEDIA_MEM);
				savePrivateKey(context, certDirectory, privateKeyBytes, priKeyAttr, pi2, MEDIA_MEM);
			}

			if( kmCert != null && kmPrivateKeyBytes != null ){
				Object[] privateKeyArray = tool.decryptRSAPrivateKey( kmPrivateKeyBytes );
				try{
					saveCertImpl(context, certDirectory, kmCert.getEncoded(), MEDIA_MEM, true);
					savePrivateKeyImpl(context, certDirectory, (byte[]) privateKeyArray[0], null, pi2, MEDIA_MEM, true);
				}catch( Exception e ){

				}
			}

			ArrayUtil.clear( pi );
			ArrayUtil.clear( pi2 );
			ArrayUtil.clear( pis );
			tool.clear();

			return true;
		}catch( Exception e ){
			ArrayUtil.clear( pi );
			ArrayUtil.clear( pi2 );
			ArrayUtil.clear( pis );

			if( tool != null )
				tool.clear();
			e.printStackTrace();
		}

		return false;
	}

	//-----------------------------------------------------------------------------------------
	public boolean moveToSD(Context context, String path)
	{
		// Reverse of the path-based moveToAPP: reads the raw entries for path from the app-memory
		// map and writes them as files at the same path. When the KM pair is written, its results
		// replace the sign results, so the return value then reflects the KM saves.
		HashMap<String, byte[]> list = Util.loadListAndroidMem(context, MEDIA_MEM_FILE);

		kmCert = null;
		kmPrivateKeyBytes = null;

		if( list != null ) {
			path = trimTrailingSlash( path );
			try {
				userCert = Util.loadCert( new ByteArrayInputStream(list.get( path + "/" + "signCert.der" )) );
				privateKeyBytes	= list.get( path + "/signPri.key" );
			} catch( Exception e ){
				e.printStackTrace();
			}

			try {
				kmCert = Util.loadCert( new ByteArrayInputStream(list.get( path + "/" + "kmCert.der" )) );
				kmPrivateKeyBytes = list.get( path + "/kmPri.key" );
			} catch( Exception e ) {
			}

		}

		if( userCert == null || privateKeyBytes == null ) {
			return false;
		}

		boolean bSaveCert = false;
		boolean bSaveKey = false;

		try {
			bSaveCert = Util.saveFile( path + "/" + "signCert.der", userCert.getEncoded(), false );
			bSaveKey = Util.saveFile( path + "/" + "signPri.key", privateKeyBytes, false );
		} catch( Exception e ){
			e.printStackTrace();

			return false;
		}

		if( kmCert != null && kmPrivateKeyBytes != null ){
			try {
				bSaveCert = Util.saveFile( path + "/" + "kmCert.der", kmCert.getEncoded(), false );
				bSaveKey = Util.saveFile( path + "/" + "kmPri.key", kmPrivateKeyBytes, false );
			} catch( Exception e1 ){
			}
		}

		if( bSaveCert || bSaveKey )
			return true;

		return false;
	}

	//-----------------------------------------------------------------------------------------
	public boolean moveToSD(Context context, String path, byte[] pis)
	{
		// Loads from app memory with one copy and saves to external storage with the other, since
		// each callee wipes its array.
		byte[] pi = pis.clone();
		byte[] pi2 = pis.clone();

		loadKeyManagerExt(context, trimTrailingSlash(path), pi, MEDIA_MEM);
		boolean ret = moveToSD(context, pi2);

		ArrayUtil.clear( pi );
		ArrayUtil.clear( pi2 );
		ArrayUtil.clear( pis );

		return ret;
	}

	//-----------------------------------------------------------------------------------------
	public boolean moveToSD(Context context, byte[] pis)
	{
		// External-storage counterpart of moveToAPP(context, pis), with the same checks and
		// clearing.
		byte[] pi = pis.clone();
		byte[] pi2 = pis.clone();

		if( loginCertListInfo == null || userCert == null || privateKeyBytes == null) {
			ArrayUtil.clear( pi );
			ArrayUtil.clear( pi2 );
			ArrayUtil.clear( pis );

			return false;
		}

		PBETool tool = null;

		try{
			String subjectName = Util.trimSpace( loginCertListInfo.certInfo.getSubjectDN() );
			String certPath = Util.getCAName( loginCertListInfo.certInfo.getIssuerDN() );

			String userPath = "/NPKI/" + certPath + "/USER/" + subjectName;
			String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String certDirectory = rootPath + userPath + "/";

			tool = new PBETool( pi );

			byte[] privateKeyBytes = null;
			byte[] priKeyAttr = null;

			if( userCert != null && this.privateKeyBytes != null ){
				Object[] privateKeyArray = tool.decryptRSAPrivateKey(this.privateKeyBytes);

				privateKeyBytes = (byte[]) privateKeyArray[0];
				if( privateKeyArray[1] != null )
					priKeyAttr = (byte[]) privateKeyArray[1];

				saveCert(context, certDirectory, userCert.getEncoded(), MEDIA_SD);
				savePrivateKey(context, certDirectory, privateKeyBytes, priKeyAttr, pi2, MEDIA_SD);
			}

			if( kmCert != null && this.kmPrivateKeyBytes != null ){
				Object[] privateKeyArray = tool.decryptRSAPrivateKey(this.kmPrivateKeyBytes);
				try{
					saveCertImpl(context, certDirectory, kmCert.getEncoded(), MEDIA_SD, true);
					savePrivateKeyImpl(context, certDirectory, (byte[]) privateKeyArray[0], null, pi2, MEDIA_SD, true);
				}catch( Exception e ){

				}
			}

			ArrayUtil.clear( pi );
			ArrayUtil.clear( pi2 );
			ArrayUtil.clear( pis );
			tool.clear();

			return true;
		}catch( Exception e ){
			ArrayUtil.clear( pi );
			ArrayUtil.clear( pi2 );
			ArrayUtil.clear( pis );
			if( tool != null )
				tool.clear();
			e.printStackTrace();
		}

		return false;
	}

	public void resetLastSavePath()
	{
		lastSavePath = null;
	}

	/**
	 * save user certificate
	 * 
	 * @param context
	 *			application context
	 * @param cert
	 *			user certificate is Ber Format
	 */
	public void saveCert(Context context, String certPath, byte[] cert, int mediaType )
	{
		// certPath must end with a separator because the file name is appended directly.
		saveCertImpl( context, certPath, cert, mediaType, false );
	}

	/**
	 * Stores the certificate and the key bytes as given into the app-memory map under the NPKI
	 * path derived from the certificate; the key is not re-encrypted. True when either save
	 * succeeded; errors become SecurityException.
	 */
	public boolean saveCertAndKeyApp(Context context, byte [] certBytes, byte[] pBytes)
	{
		boolean bSaveCert = false;
		boolean bSaveKey = false;

		try {
			Certificate2 cert = new Certificate2( certBytes );
			String subjectName = Util.trimSpace( cert.getSubjectName().toString() );
			String certPath = Util.getCAName( cert.getIssuerName() );
			String userPath = "/NPKI/" + certPath + "/USER/" + subjectName;
			String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String certPath2 = rootPath + userPath + "/signCert.der";
			String keyPath = rootPath + userPath + "/signPri.key";

			bSaveCert = Util.saveFileAndroidMem( context, MEDIA_MEM_FILE, certPath2, certBytes );
			bSaveKey = Util.saveFileAndroidMem(  context, MEDIA_MEM_FILE, keyPath, pBytes );
		} catch( Exception e ){
			throw new SecurityException( e.getMessage() );
		}

		if( bSaveCert || bSaveKey )
			return true;

		return false;
	}

	public boolean saveCertICtoSD(Context context, ICCardManager ic, BTWCertificate cert, String selectedOid, byte[] password) throws IOException
	{
		// Copies are taken because loadKeyManagerIC wipes password. After the card load, the key
		// is decrypted with pi and saved re-encrypted with pi2 on media picked like the download:
		// saveCertPriority, forced to app memory on API 30 with target 30, and on a failed mkdirs.
		byte[]	pi = password.clone();
		byte[]	pi2 = password.clone();
		mediaType = saveCertPriority;

		if( loadKeyManagerIC( ic, cert, selectedOid, password ) ){
			PBETool tool = null;

			try{
				String subjectName = Util.trimSpace( cert.getSubjectDN() );
				String certPath = Util.getCAName( cert.getIssuerDN() );

				String userPath = "/NPKI/" + certPath + "/USER/" + subjectName;
				String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				String certDirectory = rootPath + userPath + "/";

				PackageManager pm = context.getPackageManager();
				int targetVersion = 0;
				try {
					ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
					if (ai != null)
						targetVersion = ai.targetSdkVersion;
				} catch (Exception e) {
					e.printStackTrace();
				}

				// api level 30 이상이고 targetSdk 30 이상이면 외부 저장소를 사용할 수 없음
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && targetVersion >= Build.VERSION_CODES.R ){
					mediaType = MEDIA_MEM;
				}

				if( mediaType == MEDIA_SD ){
					File dir = new File( certDirectory );

					if( !dir.exists() && !dir.mkdirs() )
						mediaType = MEDIA_MEM;
				}

				tool = new PBETool( pi );

				byte[] privateKeyBytes = null;
				byte[] priKeyAttr = null;

				if( userCert != null && this.privateKeyBytes != null ){
					Object[] privateKeyArray = tool.decryptRSAPrivateKey(this.privateKeyBytes);
					privateKeyBytes = (byte[]) privateKeyArray[0];
					if( privateKeyArray[1] != null )
						priKeyAttr = (byte[]) privateKeyArray[1];

					saveCert(context, certDirectory, userCert.getEncoded(), mediaType);
					savePrivateKey(context, certDirectory, privateKeyBytes, priKeyAttr, pi2, mediaType);
				}

				if( kmCert != null && this.kmPrivateKeyBytes != null ){
					Object[] privateKeyArray = tool.decryptRSAPrivateKey( this.kmPrivateKeyBytes );
					try{
						saveCertImpl(context, certDirectory, kmCert.getEncoded(), mediaType, true);
						savePrivateKeyImpl(context, certDirectory, (byte[]) privateKeyArray[0], null, pi2, mediaType, true);
					}catch( Exception e ){

					}
				}

				ArrayUtil.clear( pi );
				ArrayUtil.clear( pi2 );
				tool.clear();

				return true;
			}catch( Exception e ){
				ArrayUtil.clear( pi );
				ArrayUtil.clear( pi2 );

				if( tool != null )
					tool.clear();
				e.printStackTrace();
				return false;
			}
		}

		ArrayUtil.clear( pi );
		ArrayUtil.clear( pi2 );

		return false;
	}

	public void saveCertImpl(Context context, String certPath, byte[] cert, int mediaType, boolean km )
	{
		// Writes signCert.der, or kmCert.der when km is set, to external storage or the app-memory
		// map and throws SecurityException if the write reports failure. Other media values, such
		// as MEDIA_IC, write nothing and do not throw.
		String sSaveCert = certPath + "signCert.der";
		if( km )
			sSaveCert = certPath + "kmCert.der";

		// 인증서 저장이 실패할 경우 에러를 발생시킨다
		switch( mediaType ){
			case MEDIA_SD:
				if( !Util.saveFile( sSaveCert, cert, false ) )
					throw new SecurityException( "fail to save cert in sd");
				break;
			case MEDIA_MEM:
				if( !Util.saveFileAndroidMem( context, MEDIA_MEM_FILE, sSaveCert, cert ) )
					throw new SecurityException( "fail to save cert in app");
				break;
		}
	}

	public void savePrivateKey(Context context, String saveAtPath, byte[] privateKeyBytes, byte[] attr, byte[] pi, int mediaType)
	{
		savePrivateKeyImpl(context, saveAtPath, privateKeyBytes, attr, pi, mediaType, false);
	}

	public void savePrivateKeyImpl(Context context, String saveAtPath, byte[] privateKeyBytes, byte[] attr, byte[] pi, int mediaType, boolean km)
	{

		byte[] outputStream = null;

		PBETool tool = null;
		// Encrypts the raw key together with attr under pi and writes signPri.key, or kmPri.key
		// when km is set, with the same media rules as saveCertImpl; saveAtPath must end with a
		// separator.
		tool = new PBETool( pi );
		outputStream = tool.encryptRSAPrivateKey( privateKeyBytes, attr );

		String sSavePrivateKeyPath = saveAtPath + "signPri.key";

		if( km )
			sSavePrivateKeyPath	= saveAtPath + "kmPri.key";

		switch( mediaType ){
			case MEDIA_SD:
				if( !Util.saveFile( sSavePrivateKeyPath, outputStream, false ) )
					throw new SecurityException( "fail to save cert in sd");
				break;
			case MEDIA_MEM:
				if( !Util.saveFileAndroidMem( context, MEDIA_MEM_FILE, sSavePrivateKeyPath, outputStream ) )
					throw new SecurityException( "fail to save cert in app");
				break;
		}

		tool.clear();

	}

	public void setCert(byte[] cert)
	{
		// Parse errors are rethrown as SecurityException.
		try{
			userCert = Util.loadCert( new ByteArrayInputStream( cert ) );
		} catch( Exception e ){
			throw new SecurityException( e.getMessage() );
		}
	}

	public void setCertListInfo(CertListLoader.CertListInfo info)
	{
		this.loginCertListInfo = info;
	}

	public void setInitialIssue(boolean bInitial)
	{
		initialIssue  = bInitial;
	}

	public void setIssueInfo(String refNum, String pass)
	{
		this.issueRefNumber = refNum;
		this.issuePassword	= pass;
	}

	public void setKey(byte[] key)
	{
		this.privateKeyBytes = key;
	}

	public void setLoginCertListInfo(CertListLoader.CertListInfo loginInfo)
	{
		this.loginCertListInfo = loginInfo;
	}

	public void setLoginCertListInfoOpenSign(CertListLoader.CertListInfo loginInfo, Context context)
	{
		// Besides selecting the certificate, records its subject DN in a preferences file named
		// after the requesting host, which getLoginCertListInfoOpenSign reads back; nothing is
		// recorded when no OpenSign request is set.
		this.loginCertListInfo = loginInfo;

		if( openSignInfo == null )
			return;

		try{
			String url = openSignInfo.getReqHost();

			if( !TextUtils.isEmpty( url ) && url.indexOf( "//" ) > -1 ) {
				url = url.substring( url.indexOf( "://" ) + 3 );
			}

			SharedPreferences	pref = context.getSharedPreferences( url, Context.MODE_PRIVATE );
			SharedPreferences.Editor editor = pref.edit();

			editor.putString( "LOGIN_SUBJECT_DN", loginInfo.subjectDn);
			editor.commit();
		}catch( Exception e ){
			e.printStackTrace();
		}

	}

	public void setOpenSignIntent(Intent intent)
	{
		// Builds a new OpenSign request from the intent's data URI. Each query parameter is set
		// separately and URL-decoded; a missing parameter makes decode throw, which is swallowed,
		// so that field is left unset.
		if( intent == null || intent.getData() == null )
			return;

		Uri uri = intent.getData();
		if( uri != null ){
			OpenSignRequest openSignInfo = new OpenSignRequest();
			this.openSignInfo = openSignInfo;
			openSignInfo.setAppId( intent.getStringExtra( "com.android.browser.application_id" ));

			try {
				String flag = uri.getQueryParameter( "flag" );
				openSignInfo.setFlag( flag );
			}catch( Exception e ){

			}

			try {
				String reqSignData = uri.getQueryParameter( "reqSignData" );
				openSignInfo.setReqSignData( URLDecoder.decode(reqSignData,"UTF-8"));
			}catch( Exception e ){

			}

			try {
				String reqHost = uri.getQueryParameter( "reqHost" );
				openSignInfo.setReqHost( URLDecoder.decode( reqHost, "UTF-8") );
			}catch( Exception e ){

			}

			try {
				String reqPath = uri.getQueryParameter( "reqPath" );
				openSignInfo.setReqPath( URLDecoder.decode( reqPath, "UTF-8") );
			}catch( Exception e ){

			}

			try{
				String showTbs = uri.getQueryParameter( "showTbs" );
				openSignInfo.setShowTbs( URLDecoder.decode( showTbs, "UTF-8" ) );
			}catch( Exception e ){

			}

			try{
				String signID = uri.getQueryParameter( "signID" );
				openSignInfo.setSignId( URLDecoder.decode( signID, "UTF-8" ) );
			}catch( Exception e ){

			}
		}
	}

	public void setRegNumber(String regNumber)
	{
		this.regNumber = regNumber;
	}

	public void setRequestProperty(Map<String, String> property)
	{
		requestProperties = property;
	}

	/**
	 * @brief 인증서 저장 시 사용할 매체 설정
	 *	인증서 저장 시 사용할 매체를 설정한다.
	 * @param s 인증서 저장 매체
	 */
	public void setSaveCertMediaType(int s)
	{
		// Media tried first by downloads, issuance, renewal and saveCertICtoSD; those may still
		// fall back to app memory.
		saveCertPriority = s;
	}

	/**
	 * Whether issuance asks for a KM pair; issueCert overwrites it from the policy certificate,
	 * updateCert can only turn it on, and confirmToCA reads it.
	 */
	private boolean		supportKmCert	= false;
	/**
	 * @brief
	 *	인증서 발급 시 Key Manager 인증서 발급 유무를 설정한다.
	 * @param enable
	 */
	public void supportKmCert(boolean enable)
	{
		supportKmCert = enable;
	}

	public byte[] toByteArray(String dData)
	{
		// Decodes hex two digits per byte, the first shifted left four bits: "0AFF" gives 0x0A and
		// 0xFF. The length must be even, otherwise reading the digit after the last one throws.
		int len = dData.length();
		byte[] data = new byte[len / 2];
		for( int i = 0; i < len; i += 2 ){
			data[i / 2] = (byte) ( ( Character.digit( dData.charAt( i ), 16) << 4 )
					+ Character.digit( dData.charAt( i + 1 ), 16));
		}

		return data;
	}

	public String tryDecryptEncPass(Context context, String androidId, String alias)
	{
		// Returns the password held in encryptedPass as a String, decrypted with alias and the
		// ANDROID_ID read from settings; null when nothing is saved or decryption fails.
		String encryptedPin = null;


		try{
			EncryptionManager encryptionManager = null;
			encryptionManager = new EncryptionManager(context);
			if( !TextUtils.isEmpty( this.encryptedPass)){
				byte[] encodedData = encryptionManager.decodeEncryptedText( this.encryptedPass );
				String Secure = Settings.Secure.getString( context.getContentResolver(),Settings.Secure.ANDROID_ID );
				byte [] pin = encryptionManager.tryDecrypt( encodedData, alias, Secure);
				encryptedPin = new String( pin );
			}
		}catch( Exception e ){
			e.printStackTrace();

		}

		return encryptedPin;
	}

	/**
	 * @brief 키 갱신
	 * @param context
	 *		application context for user interface
	 */
	public void updateCert(Context context)
	{
		// Renews the loaded certificate over CMP. The registry's current private key protects the
		// request, so a loadKeyManager call must come first. The sender ID is the decimal serial;
		// one CA type gets an extra sender name, recipient and implicit confirmation, others a
		// fixed sender name. The reply is verified against the named CA certificate from the
		// general response, and the same issuance fields as issueCert are filled for confirmToCA.
		String job = "";
		try{
			cmpClient = new CmpClient( 211 );
			cmpClient.addInfoType( "1.3.6.1.5.5.7.4.1", null );

			String id	= userCert.getSerialNumber().toString();

			// set sender kid
			cmpClient.setSenderKid( id.getBytes() );

			if( ( CA_TYPE = getCaType( userCert.getIssuerDN().toString() ) ) == CA_TYPE_KOSCOM ){
				DistinguishedNameBuilder senderName = new DistinguishedNameBuilder( "n" );
				senderName.setDn( userCert.getSubjectDN().toString() );
				cmpClient.setExtraValue( senderName.getName().getEncoded() );
				cmpClient.setRecipientName( "SK_CUP" );
				cmpClient.setImplicitConfirm();

				job = "prepare genm (KOSCOM, " + CA_IP + ":" + CA_PORT + ")";
			}else{
				String cmpMsg = "UPDATE";
				cmpClient.setSenderName( cmpMsg );

				job = "prepare genm (YESSIGN, " + CA_IP + ":" + CA_PORT + ")";
			}

			byte[]	genp = cmpClient.exchange( CA_IP, CA_PORT, cmpClient.encodeMessage() );

			job = "send genm, get genp";
			SignedDataParser test = new SignedDataParser( genp );

			if( test.getKind() == 23 ){
				throw new SecurityException( test.getName() + "[GENP_ERR]" );
			}

			job = "genp msg: " 	+ test.getSubjectName();
			Certificate2 policyCert	= test.getLastCertificate();
			if( policyCert.getSubjectName().indexOf( "KICA" ) != -1 ){
				supportKmCert = true;
			}

			Certificate2 caCert = test.getNamedCertificate();

			job = "prepare caCert";

			RsaKeyPairGenerator	keygen	= new RsaKeyPairGenerator();
			keygen.generate();

			job = "prepare keypair";

			RsaKeyPairGenerator	secKeygen = null;

			if( supportKmCert ){
				secKeygen = new RsaKeyPairGenerator();
				secKeygen.generate();
			}

			cmpClient.setMessageType( 7 );
			// The current certificate is attached as an extra certificate, and its key from the
			// registry protects the request.
			Certificate2 sign = new Certificate2( userCert.getEncoded() );
			cmpClient.setExtraCert( sign );

			job = "prepare user cert";

			KeyManagerRegistry km = KeyManagerRegistry.getInstance();
			cmpClient.setProtectionKey( km.getPrivateKey( (String) null ) );

			job = "prepare user pri key";

			nonce = new byte[20];
			new SecureRandom().nextBytes( nonce );

			cmpClient.setSigningCert( policyCert, regNumber, nonce );

			job = "prepare vid(priv:" + keygen.getPrivateKey().getClass().getName() + ", pub:" + keygen.getPublicKey().getClass().getName() + ")";
			cmpClient.setSigningKeys( keygen.getPrivateKey(), keygen.getPublicKey() );

			if( supportKmCert )
				cmpClient.setSecondKeys( secKeygen.getPrivateKey(), secKeygen.getPublicKey() );

			job = "set keyPair";

			byte[] request	= cmpClient.encodeMessage();

			job = "prepare kup";

			byte[] kup	= cmpClient.exchange( CA_IP, CA_PORT, request );
			job = "send kur, get kup";

			response = new SignedDataParser( kup );

			int nRet = response.getIntValue();
			job = "kup res: " + nRet;
			if( nRet != 0 ){
				job = "kup msg: " + response.getName();

				throw new SecurityException( response.getName() + "[KUP_ERR]" );
			}

			job = "kup verify res: " + response.verifyCertificate( caCert );

			Certificate2 cert = response.getCertificate( 0 );

			job = "get new cert ok";

			String subjectName	= cert.getSubjectName();

			String certPath = Util.getCAName( cert.getIssuerName() );
			String userPath = "/NPKI/" + certPath + "/USER/" + Util.trimSpace( subjectName );
			String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String certDirectory = rootPath + userPath + "/";
			if( !isInsideDir( rootPath + "/NPKI", certDirectory ) )
				throw new SecurityException( "invalid certificate subject" );
			int mediaType = saveCertPriority;

			PackageManager pm = context.getPackageManager();

			int targetVersion = 0;
			try {
				ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
				if (ai != null)
					targetVersion = ai.targetSdkVersion;
			} catch (Exception e) {
				e.printStackTrace();
			}

			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && targetVersion >= Build.VERSION_CODES.R ){
				mediaType = MEDIA_MEM;
			}

			if ( mediaType == MEDIA_SD ) {
				File dir = new File(certDirectory);
				if (!dir.exists() && !dir.mkdirs()) {
					mediaType = MEDIA_MEM;
				}
			}

			job = "prepare cert dir(" + mediaType + "): " + certDirectory;

			certBytes = cert.getEncoded();
			certDir = certDirectory;
			publicKeyEncoded = keygen.getPrivateKey().getEncoded();

			if( supportKmCert ){
				Certificate2 certTmp = response.decryptCertificateAt( 1, secKeygen.getPrivateKey() );

				if( certTmp != null ){
					kmCertBytes = certTmp.getEncoded();
					kmPublicKeyEncoded = secKeygen.getPrivateKey().getEncoded();
				}
			}

			this.mediaType = mediaType;
		} catch(Exception e ){
			e.printStackTrace();
			throw new SecurityException( e.getMessage() + "(" + job + ")" );
		}
	}

	public boolean uploadP12(String url, String encPass, byte [] pis) throws IOException
	{
		// Export and upload without a context.
		return uploadP12Ext(null, url, encPass, pis);
	}

	public boolean uploadP12Ext(Context context, String url, String encPass, byte [] pis) throws IOException
	{
		// Exports the loaded certificate, appends a fixed tag and encPass, and POSTs the result
		// form-encoded as certstore=<value>. True when any response line equals OK. A failed
		// export returns false before connecting; network errors become IOException.
		String str = exportToP12Ext(context, pis);
		if( str == null )
			return false;

		str = str + "|" + "BTW" + "|" + encPass;

		URL u = null;
		try {
			u = new URL( url );
		} catch( MalformedURLException e ){
			throw new IOException( e.getMessage() );
		}

		boolean bRet = false;

		try {
			HttpURLConnection conn;

			if( u.getProtocol().equalsIgnoreCase( "http" ) )
				conn = (HttpURLConnection) u.openConnection();
			else
				conn = (HttpsURLConnection) u.openConnection();


			conn.setRequestMethod( "POST" );
			conn.setReadTimeout( 10000 );
			conn.setDoOutput( true );

			conn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded;charset=UTF-8" );
			if( requestProperties != null && requestProperties.size() > 0 ) {
				for( String key : requestProperties.keySet() )
					conn.setRequestProperty( key, requestProperties.get( key ) );
			}

			OutputStream os = null;
			try {
				str = "certstore=" + URLEncoder.encode( str );
				os = conn.getOutputStream();
				os.write( str.getBytes( "UTF-8" ) );
				os.flush();
			} finally {
				if( os != null ) {
					try {
						os.close();
					} catch( IOException e ){
					}
				}
			}

			conn.setReadTimeout( 10000 );
			BufferedReader reader = null;
			try {
				reader = new BufferedReader( new InputStreamReader( conn.getInputStream() ) );

				String line = null;
				while( ( line = reader.readLine()) != null ){
					if( "OK".equals( line ) )
						bRet = true;

				}

			} finally {
				if( reader != null ) {
					try {
						reader.close();
					} catch( IOException e ){
					}
				}
			}
			conn.disconnect();
		}catch( Exception e ){
			e.printStackTrace();
			throw new IOException( "network error: " + e.getMessage() );
		}

		ArrayUtil.clear( pis );

		return bRet;
	}

	/**
	 * Session kept for the confirmation; it and the fields below carry one issuance result from
	 * issueCert, updateCert or TestIssueCert to confirmToCA or confirmPINToCA.
	 */
	private CmpClient	cmpClient;
	private byte[] certBytes;
	/**
	 * Holds the encoded private key of the newly generated pair, not a public key.
	 */
	private byte[] publicKeyEncoded;
	private byte[] kmCertBytes;
	private byte[] kmPublicKeyEncoded;
	/**
	 * Random value from the last issuance request, reused as the private key attribute when
	 * saving.
	 */
	private byte[] nonce;
	private SignedDataParser response;
	/**
	 * Value from getSessionKey passed back in the confirmation message.
	 */
	private byte[] requestId;
	/**
	 * Target folder ending with a slash, built from the issued certificate's subject.
	 */
	private String certDir;

	/**
	 * Set by setOpenSignIntent; the OpenSign getters return empty values while it is null.
	 */
	private OpenSignRequest	openSignInfo = null;

}
