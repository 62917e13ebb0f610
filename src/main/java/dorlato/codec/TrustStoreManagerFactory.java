/*
 * Supplies a JSSE trust manager factory and a trust manager that validates certificate chains
 * against a set of trusted anchor certificates. The anchors come from engineInit, either from a
 * KeyStore (the one passed in, or one built from the javax.net.ssl.trustStore properties) or from
 * trust parameter objects. A check verifies validity, CA status and signatures along the chain,
 * then looks for an anchor whose subject matches the last certificate's issuer and whose key
 * verifies it. SHA1withRSA signatures go through verifySignature's own PKCS #1 padding check;
 * other algorithms use X509Certificate.verify, and MD5/MD2 signatures are rejected.
 */
package dorlato.codec;

import dorlato.trust.EmptyTrustParams;
import dorlato.trust.RootCaTrustParams;
import dorlato.crypto.digest.Digest;
import dorlato.crypto.digest.DigestFactory;
import dorlato.crypto.pkc.rsa.RsaPrimitive;
import dorlato.crypto.util.Util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.AccessController;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedList;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactorySpi;
import javax.net.ssl.X509TrustManager;

public
class TrustStoreManagerFactory extends TrustManagerFactorySpi {
    static final boolean DEBUG=DebugFlags.ENABLED;

    /**
     * default trusted certs store path.
     */
    private static final String DEFAULT_STORE_PATH=
	SecurityManagerImpl.getProperty("java.home")+
	SecurityManagerImpl.getProperty("file.separator")+ "lib"+
	SecurityManagerImpl.getProperty("file.separator")+ "security"+
	SecurityManagerImpl.getProperty("file.separator")+
	"cacerts";

    /**
     * initialized trust manager.
     */
    private ChainTrustManager trustManager;

    /**
     * DER encoded DigestInfo headers (PKCS #1) for the supported digests.
     */
    private static final byte[][] DIGEST_INFO_PREFIXES= {
	{0x30, 0x20, 0x30, 0x0c, 0x06, 0x08, 0x2a, (byte)0x86, 0x48, (byte)0x86, (byte)0xf7, 0x0d, 0x02, 0x02, 0x05, 0x00, 0x04, 0x10},
	{0x30, 0x20, 0x30, 0x0c, 0x06, 0x08, 0x2a, (byte)0x86, 0x48, (byte)0x86, (byte)0xf7, 0x0d, 0x02, 0x05, 0x05, 0x00, 0x04, 0x10},
	{0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14},
	{0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte)0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00, 0x04, 0x20},
	{0x30, 0x41, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte)0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x02, 0x05, 0x00, 0x04, 0x30},
	{0x30, 0x51, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte)0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x03, 0x05, 0x00, 0x04, 0x40}
    };

    /**
     * true if block[start..] is a DigestInfo header followed by hashLength bytes.
     */
    private static boolean hasDigestInfo(byte[] block, int start, int hashLength) {
	// A prefix can match only when the bytes left after start are exactly its length plus
	// hashLength and its last byte equals hashLength. For hashLength 20 and a 15-byte prefix,
	// block.length - start must be 35; only then are the prefix bytes compared one by one.
	for (int i=0; i < DIGEST_INFO_PREFIXES.length; i++) {
	    byte[] prefix=DIGEST_INFO_PREFIXES[i];
	    if (block.length - start != prefix.length + hashLength
		    || prefix[prefix.length-1] != hashLength) {
		continue;
	    }
	    int j=0;
	    while (j < prefix.length && block[start+j] == prefix[j]) j++;
	    if (j == prefix.length) return true;
	}
	return false;
    }

    /**
     * verify signature.
     */
    public
    void verifySignature(
	Digest digester, byte[] clear,
	PublicKey pubkey, byte[] encrypted
    ) {
	// The RSA public operation recovers the padded block from the signature, and the hash of clear
	// must equal the digest stored at its end. Every failure is thrown as
	// IllegalArgumentException, which checkTrusted turns into CertificateException.
	digester.update(clear, 0, clear.length);
	byte[] hashed= digester.digest();
	// 復号結果は [0x01] [0xFF..0xFF] [0x00] [DigestInfo(Hash)] の形式を期待する．
	byte[] decrypted= RsaPrimitive.publicOperation(pubkey, new BigInteger(1, encrypted)).toByteArray();

	// BigInteger.toByteArray drops leading zero bytes, so a block starting 00 01 FF ... arrives
	// here starting 01 FF ..., and index 0 holds the block type.
	int offset=1;
	if (decrypted[0] ==0x01) {
	    // The loop stops at the first 0x00 separator, leaving offset on it; any padding byte other
	    // than 0xFF is rejected at once.
	    for (;offset < decrypted.length && decrypted[offset] !=0x00; offset++) {
		if (decrypted[offset] !=(byte)0xFF) {
		    throw new IllegalArgumentException(
			"[TrustManger.doVerify] bad padding"
		    );
		}
	    }
	} else if (decrypted[0] ==0x00) {
	    // A leading 0x00 only skips zero bytes here; the combined check below still throws because
	    // the first byte is not 0x01.
	    for (;offset < decrypted.length && decrypted[offset] ==0x00;
		    offset++) {
		;
	    }
	} else {
	    throw new IllegalArgumentException(
		"[TrustManger.doVerify] decryption failed"
	    );
	}

	// offset is the index of the separator, so offset >= 9 means at least eight 0xFF bytes
	// (indices 1..8). The DigestInfo header is then checked from the byte after the separator.
	if (decrypted[0] !=0x01 || offset < 9 ||
		!hasDigestInfo(decrypted, offset+1, hashed.length)) {
	    throw new IllegalArgumentException(
		"[TrustManger.doVerify] bad padding"
	    );
	}
	// hasDigestInfo has already tied the block length to the header plus the hash length, so the
	// last getDigestLength bytes are the signed hash (20 bytes for SHA-1).
	byte[] signed =new byte[digester.getDigestLength()];
	System.arraycopy(
            decrypted, decrypted.length - signed.length,
            signed, 0, signed.length
        );
	if (!Arrays.equals(hashed, signed)) {
	    throw new IllegalArgumentException(
		"[TrustManger.doVerify] signature verification failed"
	    );
	}
    }

    protected
    TrustManager[] engineGetTrustManagers() {
	// Throws until one of the engineInit methods has set the trust manager.
	ChainTrustManager a=trustManager;
	if (a==null) throw new IllegalStateException("not initialized");
	return (new TrustManager[] {a});
    }
	
    protected
    void engineInit(KeyStore store) throws KeyStoreException {
	LinkedList list= new LinkedList();

	// With no store given, one is built from system properties, and its type falls back to
	// KeyStore.getDefaultType().
	if (store==null) {
	    if (DEBUG) {
		DebugLog.log(
		    "TrustManager.init",
		    "store param is null"
		);
	    }

	    String type =SecurityManagerImpl.getProperty(
		"javax.net.ssl.trustStoreType"
	    );
	    KeyStore jks= KeyStore.getInstance(
		(type == null) ?
		    KeyStore.getDefaultType(): type
	    );
	    try {
		String trustStore = SecurityManagerImpl.getProperty(
		    "javax.net.ssl.trustStore"
		);
		if (DEBUG) {
		    DebugLog.log(
			"TrustManager.init",
			"trustStore: "+trustStore
		    );
		}
		if (trustStore != null) {
		    // The file is opened inside doPrivileged so the permission check uses this code's own
		    // permissions; a FileNotFoundException comes back wrapped in
		    // PrivilegedActionException.
		    FileInputStream in =
			(FileInputStream)AccessController.doPrivileged(
			new PrivilegedExceptionAction() {
			    public
			    Object run () throws FileNotFoundException {
				return (new FileInputStream(trustStore));
			    }
			}
		    );

		    String pass=SecurityManagerImpl.getProperty(
			"javax.net.ssl.trustStorePassword"
		    );
		    // A missing password property passes a null password to load. The finally closes the
		    // stream even when load throws.
		    try {
			jks.load(
			    in,
			    (pass != null) ? pass.toCharArray() : null
			);
		    } finally {
			in.close();
		    }
		    if (DEBUG) {
			DebugLog.log(
			    "TrustManager.init",
			    "trustStore load success.."
			);
		    }
		} else {
		    // With no trustStore property, load(null, null) initializes an empty store, so the
		    // manager ends up with no anchors.
		    jks.load(null, null);
		    if (DEBUG) {
			DebugLog.log(
			    "TrustManager.init",
			    "prepare empty trustStore.."
			);
		    }
		}
	    } catch (PrivilegedActionException ex) {
		// Each checked failure is rethrown as KeyStoreException that keeps only the original's
		// toString text.
		throw new KeyStoreException(
		    ex.toString()
		);
	    } catch (IOException ex) {
		throw new KeyStoreException(
		    ex.toString()
		);
	    } catch (CertificateException ex) {
		throw new KeyStoreException(
		    ex.toString()
		);
	    } catch (NoSuchAlgorithmException ex) {
		throw new KeyStoreException(
		    ex.toString()
		);
	    }
	    store= jks;
	} else {
	    try {
		try {
		    // size() throws KeyStoreException on a store that was never loaded; only then is it
		    // initialized empty, and a loaded store keeps its entries.
		    store.size();
		} catch (KeyStoreException notLoaded) {
		    store.load(null, null);
		}
		if (DEBUG) { 
		    DebugLog.log(
			"TrustManager.init",
			"initialize store .."
		    );
		}
	    } catch (IOException ex) {
		throw new KeyStoreException(ex.toString());
	    } catch (CertificateException ex) {
		throw new KeyStoreException(ex.toString());
	    } catch (NoSuchAlgorithmException ex) {
		throw new KeyStoreException(ex.toString());
	    }
	}

	if (store!=null) {
	    Enumeration s =store.aliases();
	    if (DEBUG) {
		DebugLog.log("TrustManager.init()","INIT_COUNT");
	    }
	    for (; s.hasMoreElements();) {
		// Only X509Certificate entries become anchors; a null or non-X.509 certificate fails
		// instanceof and is skipped. getCertificate also returns the certificate of a key entry,
		// so those are kept too.
		String alias= (String)s.nextElement();
		Certificate cert=store.getCertificate(alias);
		if (!(cert instanceof X509Certificate)) {
		    if (DEBUG) {
			DebugLog.log("TrustManager.init()",
			    "alias."+alias+" skipped"
			);
		    }
		    continue;
		}
		list.add(cert);
		if (DEBUG) {
		    DebugLog.log("TrustManager.init()", "alias."+alias+" added");
		}

	    }
	}
	// Each call replaces any manager built by an earlier init.
	trustManager =new ChainTrustManager(
	    (X509Certificate[]) list.toArray(new X509Certificate[list.size()])
	);
	if (DEBUG) {
	    DebugLog.log(
		"TrustManager.init()",
		list.size()+" certs loaded"
	    );
	}
    }

    protected
    void engineInit(ManagerFactoryParameters param)
    throws InvalidAlgorithmParameterException {
	// A null or unknown parameter fails both instanceof tests and ends in
	// InvalidAlgorithmParameterException. EmptyTrustParams gives an empty anchor array, so every
	// later check throws "no trust anchors".
	if (param instanceof RootCaTrustParams) {
	    if (DEBUG) {
		DebugLog.log(
		    "TrustManager.init",
		    "Static Trust Anchors"
		);
	    } 
	    trustManager =new ChainTrustManager(
		((RootCaTrustParams)param).getCertificates()
	    );
	} else if (param instanceof EmptyTrustParams) {
	    trustManager =new ChainTrustManager(new X509Certificate[] {});
	} else {
	    throw new InvalidAlgorithmParameterException();
	}
    }
	
    /**
     * anchors is fixed at construction. trustedCertificates holds the list used by the latest
     * check and is what getAcceptedIssuers returns. Client and server checks run the same code,
     * and authType is only logged.
     */
    private
    class ChainTrustManager implements X509TrustManager { 
	private X509Certificate[] trustedCertificates;
	private X509Certificate[] anchors;

	ChainTrustManager(X509Certificate[] trusted) {
	    anchors=trusted;
	}

	public 
	void checkClientTrusted(X509Certificate[] chain, String at)
	throws CertificateException {
	    checkTrusted(chain, at); // throws exception.
	}

	public 
	void checkServerTrusted(X509Certificate[] chain, String at)
	throws CertificateException {
	    checkTrusted(chain, at); // throws exception.
	}

	public
	X509Certificate[] getAcceptedIssuers() {
	    // Before any check has run, the anchors are reported. A clone is returned so callers
	    // cannot change the stored array.
	    if (trustedCertificates == null) {
		trustedCertificates = anchors;
	    }
	    if (trustedCertificates == null) {
	    	return new X509Certificate[0];
	    }
	    return trustedCertificates.clone();
	}

	private
	void checkTrusted( X509Certificate[] chain, String authType)
	throws CertificateException {
	    if (DEBUG) {
		DebugLog.log("TrustManager.checkTrusted()","INIT_COUNT");
	    }
	    // This local shadows the field and starts as the anchors; it may be replaced by the list
	    // built below.
	    X509Certificate[] trustedCertificates = anchors;

	    /* check Trusted Cert List for every times. */
	    String tls= SecurityManagerImpl.getProperty("JSSE.TLSTrustManager");
	    // When the property names a class, its static getServerCertTrustFlag is called on every
	    // check. If it returns true, that class's store certificates are used followed by the
	    // anchors, with no removal of duplicates.
	    if (tls != null) {
		try {
		    // Passing null as the parameter types and arguments looks up and invokes a static
		    // method that takes no parameters.
		    Class clz=Class.forName(tls);
		    Boolean flg =(Boolean)clz.getDeclaredMethod(
			"getServerCertTrustFlag", null).invoke(null, null);
		    if (flg.booleanValue()) {
			if (DEBUG) {
			    DebugLog.log(
				"TrustManager.checkTrusted()",
				" ----- re-initialize Trusted Certificates List "+ flg
			    );
			}
			LinkedList list= new LinkedList();
			KeyStore store =(KeyStore)clz.getDeclaredMethod(
			    "getTrustedCertificates", null
			).invoke(null, null);

			if(store!=null) {
			    for (Enumeration s =store.aliases(); s.hasMoreElements();) {
				String alias =(String)s.nextElement();
				Certificate cert =store.getCertificate(alias);
				if (!(cert instanceof X509Certificate)) {
				    if (DEBUG) {
					DebugLog.log(
					    "TrustManager.checkTrusted()",
					    "alias."+alias+" skipped"
					);
				    }
				    continue;
				}
				list.add(cert);
				if (DEBUG) {
				    DebugLog.log(
					"TrustManager.checkTrusted()",
					"alias."+alias+" added"
				    );
				}
			    }
			}

			/* copy from original anchors list. */
			if (anchors != null) {
			    for (int i=0; i < anchors.length; i++) {
				if (DEBUG) {
				    DebugLog.log(
					"TrustManager.checkTrusted()",
					"initial trusted alias."+ anchors[i].getSubjectDN().toString() +" added"
				    );
				}
				list.add(anchors[i]);
			    }
			}

			trustedCertificates =(X509Certificate[]) list.toArray(new X509Certificate[list.size()]);
		    } else {
			if (DEBUG) {
			    DebugLog.log(
				"TrustManager.checkTrusted()",
				" ----- [checkTrusted] "+ flg
			    );
			}
		    }
		} catch (Exception ex) {
		    if (DEBUG) {
			DebugLog.log(
			    "TrustManager.checkTrusted()",
			    "Fail to fetch "+ tls+".getTrustedCertificated: "+
			    ex.getMessage()
			);
		    }
		}
	    }


	    // The field is updated before the chain is examined, so getAcceptedIssuers reflects this
	    // list even if the check then fails.
	    this.trustedCertificates = trustedCertificates;

	    /* サーバ証明書が空の場合はエラー */
	    if (chain == null) {
		throw new CertificateException("chain is null");
	    }

	    if (chain.length == 0) {
		throw new CertificateException("chain's length is 0");
	    }
	    if (DEBUG) {
		DebugLog.log(
		    "TrustManager.check()",
		    "INIT_COUNT"
		);
	    }

	    if (DEBUG) {
		DebugLog.log(
		    "TrustManager.check()",
		    "checkTrusted start.. ("+authType+ ")"
		);
	    }

	    // first chain: check validity.
	    if (DEBUG) {
		DebugLog.log(
		    "TrustManager.check()", "chain[0] : "+
		    chain[0].getSubjectDN()
		);
	    }
	    // chain[0] is only checked for validity here; its signature is verified in the first pass
	    // of the loop below with chain[1]'s key. A one-element chain goes straight to the anchor
	    // search.
	    chain[0].checkValidity();
	    if (DEBUG) {
		DebugLog.log(
		    "TrustManager.check()",
		    "chain[0] check validity.. ok"
		);
	    }

	    // other certs: check validity and signature.
	    for (int i=1; i<chain.length; i++) {
		if (DEBUG) {
		    DebugLog.log(
			"TrustManager.check()", "chain[" +i+"] : "+
			chain[i].getSubjectDN()
		    );
		}
		chain[i].checkValidity();
		if (chain[i].getBasicConstraints() < 0) {
		    throw new CertificateException("chain["+ i+ "] is not a CA certificate");
		}
		if (DEBUG) {
		    DebugLog.log(
			"TrustManager.check()",
			"chain["+ i+ "] check validity.. ok"
		    );
		}
		try {
		    PublicKey pubkey = chain[i].getPublicKey();
		    if (DEBUG) {
		    	DebugLog.log(
			    "TrustManager.check()", "get chain["+i+"] pubkey : "
			    + pubkey.getClass().getName()
			);
		    }
		    if (DEBUG) {
			DebugLog.log(
			    "TrustManager.check()",
			    "chain["+ (i-1)+ "] sigAlg : "+
			    chain[i-1].getSigAlgName()
			);
		    }

		    // the public key may not implement java.security.interfaces.RSAPublicKey.
		    chain[i].getPublicKey();
		    RSAPublicKey rsaPubkey;
		    // A key that does not implement RSAPublicKey is wrapped rather than rejected, so only
		    // the verification below decides whether it can be used.
		    try {
			rsaPubkey=(RSAPublicKey)pubkey;
		    } catch (ClassCastException ex) {
			if (DEBUG) {
			    DebugLog.log(
				"TrustManager.check()",
				"chain["+ i+ "].pubkey not instanceof RSAPublicKey !!"
			    );
			}

			// apply proxy pattern.
			rsaPubkey = new RsaPublicKeyWrapper(pubkey);
			if (DEBUG) {
			    DebugLog.log(
				"TrustManager.check()", 
				"impl RSAPublicKey.. ok"
			    );
			}
		    }
		    // Upper-casing makes the algorithm-name comparison case-insensitive. A
		    // CertificateException for MD5/MD2 is not caught by the handlers below and propagates
		    // unchanged.
		    String algorithm =
			  chain[i-1].getSigAlgName().toUpperCase();
		    if (algorithm.equals("MD5WITHRSA") || algorithm.equals("MD2WITHRSA")) {
			throw new CertificateException("chain["+ (i-1)+ "] is signed with "+ algorithm);
		    } else if (algorithm.equals("SHA1WITHRSA")) {
			verifySignature(
			  DigestFactory.getInstance("SHA1"),
			  chain[i-1].getTBSCertificate(),
			  rsaPubkey,
			  chain[i-1].getSignature()
			);
		    } else {
			chain[i-1].verify(rsaPubkey);
		    }

		    if (DEBUG) {
			DebugLog.log(
			    "TrustManager.check()",
			    "chain["+ (i-1)+ "] verify.. ok"
			);
		    }
		} catch (NoSuchAlgorithmException ex) {
		    throw new CertificateException(ex.toString());
		} catch (NoSuchProviderException ex) {
		    throw new CertificateException(ex.toString());
		} catch (InvalidKeyException ex) {
		    // rsaPubkey is wrong.
		    throw new CertificateException(ex.toString());
		} catch (SignatureException ex) {
		    throw new CertificateException(ex.toString());
		} catch (IllegalArgumentException ex) {
		    throw new CertificateException(ex.toString());
		}
	    }

	    // 
	    // check trust ;
	    //  take the trust chain from server.
	    //
	    if (trustedCertificates == null ||
		    trustedCertificates.length == 0) {
		throw new CertificateException("no trust anchors");
	    }
	    // サーバ証明書発行者名 
	    Principal issuerDN=chain[chain.length-1].getIssuerDN();
	    if (DEBUG) {
		DebugLog.log(
		    "TrustManager.check()",
		    "pc issuer: "+issuerDN.toString()
		);
	    }

 	    // failed only changes whether the final debug message is logged; the outcome is the same
 	    // either way.
 	    boolean failed=false;
	    // 信頼されているCA証明書リストから，
	    // 一致する発行者名のCA証明書を取り出す.
	    for (int i=0; i<trustedCertificates.length; i++) {
		if (DEBUG) {
		    DebugLog.log(
			"TrustManager.check()",
			"trusted["+i+"] dn: "+ trustedCertificates[i].getSubjectDN()
		    );
		}

		try {
		    if (issuerDN.equals(
			trustedCertificates[i].getSubjectDN())) {
			try {
			    if (DEBUG) {
				DebugLog.log(
				    "TrustManager.check()",
				    "trusted["+i+"] searched : "+ 
				    trustedCertificates[i].getSubjectDN()
				);
			    }
			   
			    if (DEBUG) {
				DebugLog.log(
				    "TrustManager.check()",
				    "chain["+ (chain.length-1)+ "] sigAlg : "+
				    chain[chain.length-1].getSigAlgName()
				);
			    }

			    // class が違うとここで出る．
			    PublicKey pubkey=trustedCertificates[i].getPublicKey();
			    RSAPublicKey rsaPubkey;
			    try {
				// An anchor whose key is not RSAPublicKey is skipped, with no wrapper used here.
				rsaPubkey=(RSAPublicKey)pubkey;
			    } catch (ClassCastException ex) {
				if (DEBUG) {
				    DebugLog.log(
					"TrustManager.check()",
					"trusted["+i+"].pubkey not instanceof RSAPublicKey !"
				    );
				}
				failed=true;
				continue;
			    }
			    String algorithm=
				chain[chain.length-1].getSigAlgName().toUpperCase();
			    if (DEBUG) {
				DebugLog.log(
				    "TrustManager.check()",
				    " pubkey: "+
				    Util.dumpString(pubkey.getEncoded())
				);
			    }

			    if (DEBUG) {
				DebugLog.log(
				    "TrustManager.check()",
				    " pubkey modulus: " +
				    Util.dumpString(
					((RSAPublicKey)pubkey).getModulus().toByteArray()
				    )
				);
		   	    }

			    if (DEBUG) {
				DebugLog.log(
				    "TrustManager.check()",
				    " signature: "+ Util.dumpString(
					chain[chain.length-1].getSignature()
				)
				);
			    }
			    if (DEBUG) {
				DebugLog.log(
				    "TrustManager.check()",
				    " trusted root -------------------------------"
				);
			    }

			    if (DEBUG) {
				DebugLog.log(
				    "TrustManager.check()",
				    trustedCertificates[i].toString()
				);
			    }
			    if (DEBUG) {
				DebugLog.log(
				    "TrustManager.check()",
				    " chain root -------------------------------"
				);
			    }
			    if (DEBUG) {
				DebugLog.log(
				    "TrustManager.check()",
				    chain[chain.length-1].toString()
				);
			    }
			    // The same algorithm rules as in the chain loop apply. Here, exceptions thrown
			    // during verification are caught below, so they mark this anchor as failed instead
			    // of ending the check.
			    if (algorithm.equals("MD5WITHRSA") || algorithm.equals("MD2WITHRSA")) {
				throw new CertificateException("chain["+ (chain.length-1)+ "] is signed with "+ algorithm);
			    } else if (algorithm.equals("SHA1WITHRSA")) {
				verifySignature(
				  DigestFactory.getInstance("SHA1"),
				  chain[chain.length-1].getTBSCertificate(),
				  pubkey,
				  chain[chain.length-1].getSignature()
				);
			    } else {
				chain[chain.length-1].verify(
				    pubkey
				);
			    }

			    if (DEBUG) {
				DebugLog.log(
				    "TrustManager.check()",
				    "chain["+ (chain.length-1)+ "] verify.. ok"
				);
			    }
			    // Returning here is the only way a check succeeds.
			    return; // trusted.
			} catch (Exception ex) {
			    if (DEBUG) {
				ex.printStackTrace();
			    }
			    failed=true;
			}
		    }
		} catch (Exception ex) {
		    if (DEBUG) {
			ex.printStackTrace();
		    }
		}
	    }
	    if (DEBUG && !failed) {
		DebugLog.log("TrustManager.check()", "trusted search.. failed");
	    }
	    // When no anchor verified the chain, the check ends with a CertificateException that
	    // carries no message.
	    throw new CertificateException();
	}
    }

}
