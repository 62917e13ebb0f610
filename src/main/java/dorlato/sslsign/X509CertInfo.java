/*
 * Wraps a decoded X.509 certificate: decode hands DER bytes to a Certificate2 codec and keeps its
 * TbsCertificate, from which the getters read version, serial, names, validity, key and
 * extensions. Extension lookups go through getExtensionValue by OID, and the results are decoded
 * further for key identifiers, policies and the VID. verify checks the signature over the
 * re-encoded TBS part with an RSA key built from the given bytes, accepting only SHA-1 or MD5 with
 * RSA. The getters need decode to have run first, through the byte constructor or setEncoded; with
 * the no-argument constructor tbsCertificate stays null.
 */
package dorlato.sslsign;

import dorlato.asn1.x509.AuthorityKeyIdentifier;
import dorlato.asn1.x509.Certificate2;
import dorlato.asn1.x509.CertPolicyCodec;
import dorlato.asn1.x509.CertificatePolicies;
import dorlato.asn1.x509.DistinguishedNameBuilder;
import dorlato.asn1.x509.TbsCertificate;
import dorlato.asn1.x509.X509Extension2;
import dorlato.asn12.OctetString;
import dorlato.asn12.SequenceOf;
import dorlato.jce.provider.rsa.RSAPublicKeyDorlato;
import dorlato.util.BytesUtil;
import dorlato.util.HexUtil;
import dorlato.xcrypto.Signature;

import java.io.FileInputStream;
import java.math.BigInteger;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class X509CertInfo
{
	Certificate2 codec = null;

	/**
	 * Held for callers; in this class only their getters and setters touch them.
	 */
	Object pathObject = null;
	/**
	 * Cached from tbsCertificate on first access by the matching getter.
	 */
	Date notBefore;
	Date notAfter;
	/**
	 * The DER passed to decode, or the codec's own encoding produced on demand by getEncoded.
	 */
	byte[] encoded = null;
	byte[] pbePrivateKey = null;

	TbsCertificate tbsCertificate;

	public X509CertInfo ( ) {
		this.codec = new Certificate2("x509");
	}

	public X509CertInfo (byte[] der) throws CertInfoException
	{
		this.codec = new Certificate2("x509");
		decode (der);
	}

	public static void main(String[] args) {
		if(args.length < 1){
			System.err.println("Usage: java dorlato.security.cert.X509CertInfo [der_cert]");
			System.exit(0);
		}
	
		String filename = args[0];
		try{
			FileInputStream fis = new FileInputStream(filename);
			// For a FileInputStream, available() gives the bytes left in the file, used here to
			// size the buffer for a single read.
			byte[] blob = new byte[fis.available()];
			fis.read(blob);
			fis.close();
			X509CertInfo cert = new X509CertInfo(blob);
			System.out.println("[Certificate filename]: " + filename);
			System.out.println("version: " + cert.getVersion());
			System.out.println("serialNumber: " + cert.getSerialNumber().intValue());
			System.out.println("signature alg oid: " + cert.getSigAlgOID());
			System.out.println("issuer: " + cert.getIssuerDN());
			System.out.println("notBefore: " + cert.getNotBefore());
			System.out.println("notAfter: " + cert.getNotAfter());
			System.out.println("subject: " + cert.getSubjectDN());
			System.out.println("Policy OID: " + cert.getPolicyOID());
			
			byte[] vid = cert.getVID();
			if(vid != null){
				System.out.println("VID: " + HexUtil.toString(vid));
			}
			byte[] akid = cert.getAuthorityKeyID();
			if(akid != null){
				System.out.println("AuthorityKeyID: " + HexUtil.toString(akid));
			}
			byte[] skid = cert.getSubjectKeyID();
			if(skid != null){
				System.out.println("SubjectKeyID: " + HexUtil.toString(skid));
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public int checkValidity ( )
	{
		return checkValidity (new Date ());
	}

	/**
	 * Returns 1 when date is after notAfter, -1 when before notBefore, else 0; both bounds count
	 * as valid because after and before are strict.
	 */
	public int checkValidity (Date date)
	{
		Date notAfter = getNotAfter ();
		Date notBefore = getNotBefore ();

		if (date.after (notAfter))
		{
			return 1;
		}
		else if (date.before (notBefore))
		{
			return -1;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Any codec failure becomes a CertInfoException carrying its message; encoded is set only
	 * after decoding succeeds.
	 */
	public void decode (byte[] der) throws CertInfoException {
		try {
			this.codec.decode(der);
			this.tbsCertificate = this.codec.getTbsCertificate();
			this.encoded = der;
		} catch (Exception e) {
			throw new CertInfoException("Certificate decoding fail: "+e.getMessage());
		}
	}

	public byte[] getAuthorityKeyID() {
		byte[] keyId = getExtensionValue("2.5.29.35");
		if(keyId != null){
			AuthorityKeyIdentifier aki = new AuthorityKeyIdentifier("aki");
			aki.decode(keyId);
			keyId = (byte[])aki.getKeyIdentifier().getValue();
		}
		return keyId;
	}

	public byte[] getEncoded() throws CertInfoException {
		try {
			// The original DER is preferred, so output matches the decoded bytes exactly; only a
			// certificate never decoded is encoded by the codec, and that result is cached.
			if(this.encoded == null){
				this.encoded = this.codec.encode();
			}
		} catch (Exception e) {
			throw new CertInfoException("Certificate encoding fail: "+e.getMessage());
		}
		return this.encoded;
	}

	public byte[] getExtensionValue(String oid)
	{
		byte[] retval = null;
		// Returns the raw extnValue of the first extension whose OID matches, or null when none
		// does.
		Vector v = (Vector)this.tbsCertificate.getExtensions().getValue();
		Enumeration enumeration = v.elements();

		while (enumeration.hasMoreElements())
		{
			X509Extension2 extension = (X509Extension2)enumeration.nextElement();

			if (((String)extension.getExtnId().getValue()).equals(oid))
			{
				retval = (byte[])extension.getExtnValue().getValue();
				break;
			}
		}
		return retval;
	}

	public String getIssuerDN ()
	{ 
		return DistinguishedNameBuilder.build(this.tbsCertificate.getIssuer(), false );
	}
	
	public String getIssuerDN(boolean hex)
	{ 
		return DistinguishedNameBuilder.build(this.tbsCertificate.getIssuer(), hex );
	}

	public Date getNotAfter() {
		if (notAfter == null) {
			notAfter = (Date)this.tbsCertificate.getValidity().getNotAfter().getValue();
		}
		return notAfter;
	}

	public Date getNotBefore ( )
	{
		if (this.notBefore == null) {
			this.notBefore = (Date)this.tbsCertificate.getValidity().getNotBefore().getValue();
		}
		return this.notBefore;
	}

	public byte[] getPBEPrivateKey() {
		return pbePrivateKey;
	}

	public Object getPathObject() {
		return pathObject;
	}

	public String getPolicyOID() {
		String retstr = null;
		byte[] policy = getExtensionValue("2.5.29.32");

		if (policy != null) {
			try {
				SequenceOf seq = new CertPolicyCodec("cp");
				seq.decode(policy);
				Vector policies = (Vector)seq.getValue();
				
				for (int i=0;i<policies.size();i++) {
					String policyId = (String)((CertificatePolicies)policies.elementAt(i)).getPolicyIdentifier().getValue();
					if (retstr == null)
						retstr = policyId;
					else
						retstr = new StringBuilder(retstr).append(";").append(policyId).toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retstr;
	}

	public byte[] getPublicKey ( )
	{
		// Returns only the subjectPublicKey bit string contents, not the whole
		// SubjectPublicKeyInfo.
		return (byte[])this.tbsCertificate.getSubjectPublicKeyInfo().getSubjectPublicKey().getValue();
	}

	public BigInteger getSerialNumber ( )
	{
		return (BigInteger)this.tbsCertificate.getSerialNumber().getValue();
	}

	public String getSigAlgOID() {
		return (String)this.tbsCertificate.getSignatureAlgorithm().getAlgorithm().getValue();
	}

	public byte[] getSignature() {
		return (byte[])this.codec.getSignature().getValue();
	}

	public String getSubjectDN()
	{ 
		return DistinguishedNameBuilder.build(this.tbsCertificate.getSubject(), false);
	}
	
	public String getSubjectDN(boolean hex)
	{ 
		return DistinguishedNameBuilder.build(this.tbsCertificate.getSubject(), hex);
	}

	public byte[] getSubjectKeyID() {
		byte[] subjectKey = getExtensionValue("2.5.29.14");
 		if(subjectKey != null){
			OctetString skid = new OctetString("extValue");
			skid.decode(subjectKey);
			subjectKey = (byte[])skid.getValue();
		}
		return subjectKey;
	}

	public byte[] getTBSCertificate() {
		return this.tbsCertificate.encode();
	}

	public byte[] getVID() {
		byte[] id = null;
		byte[] policy = getExtensionValue("2.5.29.17");
		if (policy != null) {
			int offset = BytesUtil.indexOf(policy, HexUtil.fromString("2A831A8C9A440A0101"));
			id = BytesUtil.subBytes(policy, offset+10);
		}
		return id;
	}
	
	public int getVersion ( )
	{
		return ((BigInteger)this.tbsCertificate.getVersion().getValue()).intValue();
	}
	
	public void setEncoded(byte[] der) throws CertInfoException {
		decode(der);
	}

	public void setPBEPrivateKey(byte[] buffer) {
		this.pbePrivateKey = buffer;
	}

	public void setPathObject(Object object) {
		this.pathObject = object;
	}

	public void verify (final byte[] forgeryCert) throws CertInfoException {
		byte[] sig = getSignature();
		byte[] encodedBytes = this.tbsCertificate.encode();
		Signature verifySig = null;
		String sigAlg = "SHA1withRSA";

		// Only 1.2.840.113549.1.1.5 (SHA-1 with RSA) and 1.2.840.113549.1.1.4 (MD5 with RSA) are
		// accepted; any other OID throws before verifying.
		if (this.getSigAlgOID().equals("1.2.840.113549.1.1.5"))
        {
            sigAlg = "SHA1withRSA";
        }
        else if (this.getSigAlgOID().equals("1.2.840.113549.1.1.4")) 
        {
            sigAlg = "MD5withRSA";
        }
        else 
        {
            throw new CertInfoException("invalid sign-alg : " + this.getSigAlgOID());
        }

		verifySig = Signature.getInstance(sigAlg);

		final RSAPublicKeyDorlato rsa = new RSAPublicKeyDorlato(forgeryCert);

		boolean verified;
		try {
			// Provider errors and a false result both become CertInfoException, so a normal return
			// means the signature matched the given key.
			verifySig.initVerify(rsa);
			verifySig.update(encodedBytes);

			verified = verifySig.verify(sig);
		} catch (Exception e) {
			throw new CertInfoException ("verification failure : " + e);
		}
		if (!verified) {
			throw new CertInfoException ("verification failure : signature mismatch");
		}
	}
}
