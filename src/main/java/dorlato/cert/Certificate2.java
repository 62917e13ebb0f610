/*
 * Wraps one DER-encoded X.509 certificate and exposes its fields. Every constructor except the
 * no-argument one collects bytes and calls parse, which runs the nested asn1 decoder and keeps its
 * TBS part in certData. Getters read fields from certData, and extension getters find raw
 * extension bytes by OID string through getExtension and decode them with a matching ASN.1 type.
 * parse must succeed before any getter is used, since certData is set only there. The two validity
 * dates are cached on first read, and main prints the fields of a DER file named on the command
 * line.
 */
package dorlato.cert;

import dorlato.asn1.cmp.Asn1VidHolder;
import dorlato.asn12.OctetString;
import dorlato.asn12.SequenceOf;
import dorlato.asn1.x509.AuthorityKeyIdentifier;
import dorlato.asn1.x509.CertPolicyCodec;
import dorlato.asn1.x509.CertificatePolicies;
import dorlato.asn1.x509.DistinguishedNameBuilder;
import dorlato.asn1.x509.TbsCertificate;
import dorlato.asn1.x509.X509Extension2;
import dorlato.util.BytesUtil;
import dorlato.util.HexUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class Certificate2 {

	/**
	 * Decodes the whole certificate, and also supplies the signature value and a fresh encoding
	 * when no input bytes were kept.
	 */
	dorlato.asn1.x509.Certificate2	parser;
	/**
	 * Holds the bytes given to the last successful parse, or the parser's output from the first
	 * getEncoded call.
	 */
	byte[]				encoded;
	TbsCertificate		certData;

	/**
	 * Both dates stay null until getNotBefore or getNotAfter first reads them from certData.
	 */
	Date				notBefore;
	Date				notAfter;
	
	public Certificate2() {
		parser = new dorlato.asn1.x509.Certificate2("x509");
	}

	/**
	 * Sizes the buffer from the stream's available() count, reads into it once, then parses.
	 */
	public Certificate2(InputStream certis) throws CertificateException2, IOException {
		this();
		byte[] certbuf = new byte[certis.available()];
		certis.read(certbuf);
		parse(certbuf);
	}

	public Certificate2(String fileName) throws CertificateException2, IOException {
		this();
		FileInputStream fileIn = new FileInputStream(fileName);
		byte[] buffer = new byte[fileIn.available()];
		fileIn.read(buffer);
		parse(buffer);
		fileIn.close();
	}

	public Certificate2(byte[] certbuf) throws CertificateException2 {
		this();
		parse(certbuf);
	}

	/**
	 * Prints the main fields of one DER certificate file, and prints any failure's stack trace
	 * instead of exiting with an error.
	 */
	public static void main(String[] args) {
		if( args.length < 1 ) {
			System.err.println("Usage: java dorlato.security.cert.X509CertInfo [der_cert]");
			System.exit(0);
		}
		
		String fileName = args[0];
		try {
			
			FileInputStream fileIn = new FileInputStream(fileName);
			byte[] buffer = new byte[fileIn.available()];
			fileIn.read(buffer);
			fileIn.close();
			
			Certificate2 cert = new Certificate2(buffer);
			
			System.out.println( "[Certificate filename]: " + fileName );
			System.out.println( "version: " + cert.getVersion());
			System.out.println( "serialNumber: " + cert.getSerialNumber().intValue());
			System.out.println( "signature alg oid: " + cert.getSigAlgName());
			System.out.println( "issuer: " + cert.getIssuerName());
			System.out.println( "notBefore: " + cert.getNotBefore());
			System.out.println( "notAfter: " + cert.getNotAfter());
			System.out.println( "subject: " + cert.getSubjectName());
			System.out.println( "Policy OID: " + cert.getPolicyOid());

			byte[] vid = cert.getVid();
			if( vid != null ) System.out.println( "VID: " + HexUtil.toString(vid));
			byte[] akId = cert.getAuthorityKeyId();
			if( akId != null ) System.out.println( "AuthorityKeyID: " + HexUtil.toString(akId));
			byte[] skId = cert.getSubjectKeyId();
			if( skId != null ) System.out.println( "SubjectKeyID: " + HexUtil.toString(skId));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int compareValidity(Date date) {
		// These calls fill the cached fields, because the comparison below reads notAfter and
		// notBefore directly.
		getNotAfter(); getNotBefore();
		// Returns 1 if date is past notAfter and -1 if it is before notBefore, otherwise 0; both
		// bounds count as valid, so a date equal to notAfter gives 0.
		return date.after(notAfter) ? 1 : (date.before(notBefore) ? -1 : 0);
	}

	/**
	 * The order flag goes straight to the formatter, while the no-argument variants pass false.
	 */
	public String getSubjectName(boolean order) {
		return DistinguishedNameBuilder.formatDnCompact(certData.getSubject(), order);
	}

	// Only reads the current signature and TBS encoding; nothing is stored.
	public void update(byte[] newSignature) {
		getSignature();
		certData.getEncoded();
	}

	// The VID follows the VID OID inside subjectAltName as a length-prefixed value.
	public byte[] getVid() {
		// idx is where the 9-byte pattern starts, so the byte at idx+10 skips one byte after the
		// pattern and is read as the length. The value then starts at idx+11; for example, idx 20
		// with a length byte of 16 takes bytes 31 up to 47.
		byte[] vidEncoded = getExtension("2.5.29.17");
		byte[] vid = null;
		if( vidEncoded != null ) {
			int idx = BytesUtil.indexOf(vidEncoded, HexUtil.fromString("2A831A8C9A440A0101"));
			int len = vidEncoded[idx+10];		
			vid = BytesUtil.subBytes(vidEncoded, idx+11, idx+11+len);
		}
		return vid;
	}

	/**
	 * Scans the extensions in order and returns the content of the first one whose OID matches,
	 * still in its encoded form; returns null if none matches.
	 */
	public byte[] getExtension(String oid) {
		Vector exts = (Vector)certData.getExtensions().getValue();
		Enumeration en = exts.elements();
		while(en.hasMoreElements()) {
			X509Extension2 ext = (X509Extension2)en.nextElement();
			String id = (String)ext.getOid().getValue();
			if( id.equals(oid) ) {
				return (byte[])ext.getContent().getValue();
			}
		}
		return null;
	}

	public String getIssuerName(boolean order) {
		return DistinguishedNameBuilder.formatDnCompact(certData.getIssuer(), order);
	}

	public Date getNotAfter() {
		// Decoded once, then the cached Date is returned.
		if( notAfter == null ) notAfter = (Date)certData.getValidity().getNotAfter().getValue();
		return notAfter;
	}

	public void parse(byte[] cert) throws CertificateException2 {
		try {
			// encoded is assigned only after decoding and TBS extraction succeed, and any
			// exception becomes a CertificateException2 carrying its message.
			parser.decode(cert);
			certData = parser.getTbsCertificate();
			encoded = cert;
		} catch (Exception ae) {
			throw new CertificateException2("Certificate decoding fail: " + ae.getMessage());
		}
	}

	public String getSigAlgName() {
		return (String)certData.getSignatureAlgorithm().getOid().getValue();
	}

	public byte[] getSubjectKeyId() {
		// The extension content is an OCTET STRING, which is decoded here so that only the inner
		// key identifier bytes are returned.
		byte[] encoded = getExtension("2.5.29.14");
		if( encoded != null ) {
			OctetString os = new OctetString("extValue");
			os.decode(encoded);
			encoded = (byte[])os.getValue();
		}
		return encoded;
	}

	public String getPolicyOid() {
		// Joins every policy identifier with ";" in their order, so "1.2.3" and "1.2.4" give
		// "1.2.3;1.2.4". Returns null without the extension, or what was joined so far if decoding
		// fails, after printing the error.
		byte[] encoded = getExtension("2.5.29.32");
		String	rs = null;
		if( encoded != null ) {
			try {
				SequenceOf pl = new CertPolicyCodec("cp");
				pl.decode(encoded);
				
				Vector pls = (Vector)pl.getValue();
				for( int i = 0; i < pls.size(); i++) {
					CertificatePolicies ploid = (CertificatePolicies)pls.elementAt(i);
					String oid = (String)ploid.getPolicyIdentifier().getValue();
					if( rs == null ) rs = oid;
					else rs = new StringBuilder(rs).append(";").append(oid).toString();
				}
			} catch( Exception e ) { e.printStackTrace(); }
		}
		return rs;
	}

	public Date getNotBefore() {
		if( notBefore == null ) notBefore = (Date)certData.getValidity().getNotBefore().getValue();
		return notBefore;
	}

	/**
	 * Checks the validity window against the current time, using the same 1, 0 and -1 results.
	 */
	public int compareToNow() {
		return compareValidity(new Date());
	}

	public BigInteger getSerialNumber() {
		return (BigInteger)certData.getSerial().getValue();
	}

	/**
	 * Returns the TBS encoding, not the key; the public key bits come from getPublicKeyEncoded.
	 */
	public byte[] getKeyBytes() {
		return certData.getEncoded();
	}

	public int getVersion() {
		// The decoded INTEGER is narrowed to an int.
		return ((BigInteger)certData.getVersion().getValue()).intValue();
	}

	public String getSubjectName() {
		return DistinguishedNameBuilder.formatDnCompact(certData.getSubject(), false);
	}

	public byte[] getEncoded() throws CertificateException2 {
		try {
			// The parser re-encodes only when no bytes are stored, and the result is kept for
			// later calls.
			if( encoded == null ) encoded = parser.getEncoded(); 
		} catch (Exception ae) {
			throw new CertificateException2("Certificate encoding fail: " + ae.getMessage());
		}
		return encoded;
	}

	public String getIssuerName() {
		return DistinguishedNameBuilder.formatDnCompact(certData.getIssuer(), false);
	}

	public byte[] getAuthorityKeyId() {
		// Decodes the AuthorityKeyIdentifier structure and returns only its keyIdentifier field.
		byte[] encoded = getExtension("2.5.29.35");
		if( encoded != null ) {
			AuthorityKeyIdentifier aki = new AuthorityKeyIdentifier("aki");
			aki.decode(encoded);
			encoded = (byte[])aki.getKeyIdentifier().getValue();
		}
		return encoded;
	}

	public Object[] getVidParts() {
		// Uses the same pattern search as getVid, but passes everything from idx+10 on to
		// Asn1VidHolder. It returns the hash algorithm OID string and the virtual ID bytes, or
		// null without subjectAltName.
		byte[] vidEncoded = getExtension("2.5.29.17");
		if( vidEncoded == null ) return null;
		int idx = BytesUtil.indexOf(vidEncoded, HexUtil.fromString("2A831A8C9A440A0101"));
		vidEncoded = BytesUtil.subBytes(vidEncoded, idx+10);
		Asn1VidHolder vid = new dorlato.asn1.cmp.Asn1VidHolder("vid");
		vid.decode(vidEncoded);
		return new Object[] { (String)vid.getHashAlg().getAlgorithm().getValue(), (byte[])vid.getVirtualID().getValue() };
	}

	public byte[] getSignature() {
		// Read from the outer certificate structure, not from the TBS part.
		return (byte[])parser.getSignature().getValue();
	};

	public byte[] getPublicKeyEncoded() {
		return (byte[])certData.getSubjectPublicKeyInfo().getSubjectPublicKey().getValue();
	}

}
