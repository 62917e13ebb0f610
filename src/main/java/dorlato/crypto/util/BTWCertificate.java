/*
 * Wraps one X509Certificate and exposes its fields and extensions as strings or byte arrays. The
 * certificate comes from the one-argument constructor or a load call, and every getter reads it,
 * so one of those must run first. Extension getters start from getExtensionValue, which returns
 * the extension inside an outer DER OCTET STRING. They then either unwrap it with ASN.1 decoders
 * (policies, key identifiers, VID) or scan its raw bytes for text (AIA and CRL URLs). Several
 * results are computed once and kept in fields; a null result is not kept and is recomputed on the
 * next call, and getCertPolicy builds on getPolicy to map policy OIDs to a label.
 */
package dorlato.crypto.util;

import org.bouncycastle.asn1.x509.PolicyInformation;
import dorlato.asn1.cmp.Asn1VidHolder;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import dorlato.asn1.x509.AuthorityKeyIdentifier;
import dorlato.asn1.x509.DistinguishedNameBuilder;
import dorlato.asn12.OctetString;
import dorlato.util.BytesUtil;
import dorlato.util.HexUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.cert.X509Extension;
import java.util.Date;
import java.util.Enumeration;

public class BTWCertificate {
    /**
     * The wrapped certificate; it stays null after the no-argument constructor until a load call
     * succeeds.
     */
    X509Certificate certificate;

    /**
     * subjectKeyId, authorityKeyId, thumbPrint and vid hold their getters' results; null means not
     * yet computed or absent.
     */
    byte[] subjectKeyId, authorityKeyId, thumbPrint, vid, cachedBytes;

    /**
     * aiaUrl and policy hold the results of getAia and getPolicy in the same way.
     */
    String aiaUrl, policy, cachedString;

    /**
     * Decodes in two steps: the bytes from getExtensionValue are an OCTET STRING, and its contents
     * are the extension's own DER structure, which is read and returned. An IOException is
     * rethrown as CertPathValidatorException naming the extension.
     */
    private ASN1Primitive parseExtension(String extName, byte[] data) throws CertPathValidatorException {
        try {
            ASN1OctetString asn1 = (ASN1OctetString)
                    new ASN1InputStream(data).readObject();
            return new ASN1InputStream(asn1.getOctets()).readObject();
        } catch (IOException e) {
            throw new CertPathValidatorException(
                    "exception processing extension " + extName);
        }
    }

    /**
     * Returns null when the certificate lacks the OID, so callers can tell absence apart from a
     * parse error, which arrives as the exception.
     */
    private ASN1Primitive findExtension(X509Extension ext, String extOid)
            throws CertPathValidatorException {
        byte[] data = ext.getExtensionValue(extOid);
        if (data == null) return null;
        return parseExtension(extOid, data);
    }

    /**
     * Leaves certificate null, so any getter throws NullPointerException until load runs.
     */
    public BTWCertificate() {
        certificate = null;
    }

    public BTWCertificate(X509Certificate cert) {
        certificate = cert;
    }

    /**
     * @return AIA URL
     */
    public String getAia() {
        // Authority Information Access (1.3.6.1.5.5.7.1.1) is not decoded. The raw DER becomes a
        // String in the platform charset, and the text from the first "http" to the end is kept,
        // so any bytes after the URL come along. With no "http", null is stored and the scan
        // repeats next call.
        if (aiaUrl == null &&
                certificate.getExtensionValue("1.3.6.1.5.5.7.1.1") != null) {
            aiaUrl = new String(certificate.getExtensionValue("1.3.6.1.5.5.7.1.1"));
            int idx = aiaUrl.indexOf("http");
            aiaUrl = idx >= 0 ? aiaUrl.substring(idx) : null;
        }
        return aiaUrl;
    }

    /**
     * @return Authority Key Identifier
     */
    public byte[] getAuthorityKeyID() {
        if (authorityKeyId == null &&
                (authorityKeyId = certificate.getExtensionValue("2.5.29.35")) != null){
            OctetString oc = new OctetString("extValue");
            oc.decode(authorityKeyId);
            AuthorityKeyIdentifier aki = new	AuthorityKeyIdentifier("aki");
            aki.decode((byte[])oc.getValue());

            authorityKeyId = (byte[])(aki.toAsn1Object().getValue());

        }
        return authorityKeyId;
    }

    /**
     * @return Certificate Policy
     */

    public String getCertPolicy() {

        // getPolicy gives the policy OIDs joined by commas, or null when the certificate has no
        // policies extension.
        String str = getPolicy();

        if (str == null) {
            // Without a policies extension this fixed label is returned instead of the default
            // label at the end.
            return "사설";
        }

        // map the policy OID to a certificate type label
        int c = -1;
        for (String oid : str.split(",")) {
            if (c != -1) break;
            // str is reused for the current OID; trim removes surrounding whitespace before the
            // exact equals tests.
            str = oid.trim();
        if (str.equals("1.2.410.200004.5.2.1.1")
                || str.equals("1.2.410.200004.5.1.1.7")
                || str.equals("1.2.410.200005.1.1.5")
                || str.equals("1.2.410.200004.5.3.1.2")
                || str.equals("1.2.410.200012.1.1.3")
                || str.equals("1.2.410.200004.2.3")
                || str.equals("1.2.410.200004.5.5.1.2")
                || str.equals("1.2.410.200004.5.5.1.4.1")
                || str.equals("1.2.410.200004.5.5.1.4.2")
                ) {
            c = 0;
        } else if (str.equals("1.2.410.200004.5.2.1.2")
                || str.equals("1.2.410.200004.5.1.1.5")
                || str.equals("1.2.410.200005.1.1.1")
                || str.equals("1.2.410.200004.5.3.1.9")
                || str.equals("1.2.410.200004.5.4.1.1")
                || str.equals("1.2.410.200012.1.1.1")
                || str.equals("1.2.410.200004.2.1")
                || str.equals("1.2.410.200004.2.2")
                || str.equals("1.2.410.200004.5.5.1.1")
                || str.equals("1.2.410.200004.5.5.1.3.1")
                ) {
            c = 1;
        } else if (str.equals("1.2.410.200004.5.2.1.7.1")
                || str.equals("1.2.410.200005.1.1.4")
                || str.equals("1.2.410.200004.5.4.1.101")
                || str.equals("1.2.410.200012.1.1.101")
                ) {
            c = 2;
        } else if (str.equals("1.2.410.200004.5.2.1.7.2")
                || str.equals("1.2.410.200004.5.1.1.9")
                || str.equals("1.2.410.200004.5.4.1.102")
                || str.equals("1.2.410.200012.1.1.103")
                ) {
            c = 3;
        } else if (str.equals("1.2.410.200004.5.2.1.7.3")
                || str.equals("1.2.410.200004.5.1.1.9.2")
                || str.equals("1.2.410.200005.1.1.6.2")
                || str.equals("1.2.410.200004.5.4.1.103")
                || str.equals("1.2.410.200012.1.1.105")
                ) {
            c = 4;
        } else if (str.equals("1.2.410.200004.5.2.1.4")
                || str.equals("1.2.410.200004.2.5")
                ) {
            c = 5;
        } else if (str.equals("1.2.410.200004.2.4")
                ) {
            c = 6;
        } else if (str.equals("1.2.410.200004.2.21")
                ) {
            c = 7;
        } else if (str.equals("1.2.410.200004.2.22")
                ) {
            c = 8;
        } else if (str.equals("1.2.410.200004.2.101")
                ) {
            c = 9;
        } else if (str.equals("1.2.410.200005.1.1.6.3")
                ) {
            c = 10;
        } else if (str.equals("1.2.410.200005.1.1.2")
                ) {
            c = 11;
        } else if (str.equals("1.2.410.200005.1.1.6.1")
                ) {
            c = 12;
        } else if (str.equals("1.2.410.100001.2.2.1")
                ) {
            c = 20;
        }
        }
        // c is still -1 when no OID matched, which falls to the default label; cases 4 and 5
        // return the same label.
        switch (c) {

            case   0:
                return "범용기업";
            case   1:
                return "범용개인";
            case   2:
                return "은행개인";
            case   3:
                return "증권";
            case   4:
                return "신용카드";
            case   5:
                return "신용카드";
            case   6:
                return "공공기관(범용)";
            case   7:
                return "서버(OCSP용)";
            case   8:
                return "서버(시점확인용)";
            case   9:
                return "특별등급";
            case  10:
                return "조달기업";
            case  11:
                return "은행기업";
            case  12:
                return "은행용";
            case  20:
                return "공무원서명";
            default:
                return "일반인증서";
        }
    }

    /**
     * @return 인증서 CRL URL
     */
    public String getCrlDistPoint() {

        String str = "";
        int i;

        byte[] data
                = certificate.getExtensionValue("2.5.29.31");
        byte[] tag2 = "://".getBytes();

        if (data != null) {
            i = BytesUtil.lastIndexOf(data, tag2);
            if (i != -1 && i > 5) {
                i = i - 4;
                data = BytesUtil.subBytes(data, i);
            } else {
                return "";
            }
        } else {
            return "";
        }
        // Bytes become text in the platform default charset, and nothing is cached, so each call
        // repeats the scan.
        str = new String(data);
        return str;
    }

    /**
     * return Enrcoded certificate
     */
    public byte[] getEncoded() {
        // Any encoding failure is swallowed, so callers get null instead of an exception.
        byte[] i = null;
        try {
            i = certificate.getEncoded();
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * @return 인증서 발급자 DN
     */
    public String getIssuerDN() {
        // Only a DN whose text starts with "C=" is rebuilt through DistinguishedNameBuilder and
        // reformatted; any other form is returned as Principal.toString gives it.
        String issuer = certificate.getIssuerDN().toString();
        if (issuer.startsWith("C=")) {
            DistinguishedNameBuilder factory = new DistinguishedNameBuilder("idn");
            factory.append(issuer, true);
            issuer = DistinguishedNameBuilder.format(factory.build(), true, true);
        }
        return issuer;
    }

    /**
     * @return KeyUsage
     */
    public String getKeyUsage() {

		/*
		*  KeyUsage ::=BIT STRING(9)
		*  digitalSignature  (0),
		*  nonRepudiation  (1),
		*  keyEncipherment  (2),
		*  dataEncipherment  (3),
		*  keyAgreement  (4),
		*  keyCertSign  (5),
		*  cRLSign  (6),
		*  encipherOnly  (7),
		*  decipherOnly  (8)
		*/

        String str = "";
        // getKeyUsage returns null when the extension is absent, giving "" here; otherwise index i
        // of the array is bit i in the list above.
        boolean[] bytes = certificate.getKeyUsage();
        if (bytes == null) {
            return str;
        }

        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i]) {
                switch (i) {
                    // str != "" compares references: str keeps the initial literal until a name is
                    // appended, so ", " precedes every name after the first. Example: bits 0 and 2
                    // set give "digitalSignature, keyEncipherment".
                    case   0: if (str != "") { str = str + ", "; }
                        str = str + "digitalSignature";
                        break;
                    case   1: if (str != "") { str = str + ", "; }
                        str = str + "nonRepudiation";
                        break;
                    case   2: if (str != "") { str = str + ", "; }
                        str = str + "keyEncipherment";
                        break;
                    case   3: if (str != "") { str = str + ", "; }
                        str = str + "dataEncipherment";
                        break;
                    case   4: if (str != "") { str = str + ", "; }
                        str = str + "keyAgreement";
                        break;
                    case   5: if (str != "") { str = str + ", "; }
                        str = str + "keyCertSign";
                        break;
                    case   6: if (str != "") { str = str + ", "; }
                        str = str + "cRLSign";
                        break;
                    case   7: if (str != "") { str = str + ", "; }
                        str = str + "encipherOnly";
                        break;
                    case   8: if (str != "") { str = str + ", "; }
                        str = str + "decipherOnly";
                        break;
                    // Bits past index 8 add nothing.
                    default : 						break;
                }
            }
        }
        return str;
    }

    /**
     * @return 인증서 유효하지않은 후 일자
     */
    public Date getNotAfter() {
        return certificate.getNotAfter();
    }

    /**
     * @return 인증서 유효한 후 일자
     */
    public Date getNotBefore() {
        return certificate.getNotBefore();
    }

    /**
     * @return 인증서 정책 oid
     */
    public String getPolicy() {
        if (policy != null) return policy;
        if (certificate.getExtensionValue("2.5.29.32") != null) {
            try {
                // findExtension strips the outer OCTET STRING and yields the CertificatePolicies
                // SEQUENCE of PolicyInformation entries.
                ASN1Sequence		policies = (ASN1Sequence)findExtension(certificate,"2.5.29.32");
                for (Enumeration e = policies.getObjects(); e.hasMoreElements();)	{
                    PolicyInformation polram = PolicyInformation.getInstance(e.nextElement());
                    ASN1ObjectIdentifier id = polram.getPolicyIdentifier();
                    // OIDs are joined with a bare comma in certificate order, so two entries give
                    // "first,second".
                    if (policy == null) {
                        policy = id.getId();
                    } else {
                        policy += ","+id.getId();
                    }
                }
            } catch (CertPathValidatorException e) {
                // On a decoding failure the trace is printed and policy, still null, is returned;
                // the next call tries again.
                e.printStackTrace();
            }
        }
        return policy;
    }

    /**
     * @return 공개키값
     */
    public byte[] getPublicKey() {
        // Returns the key's own encoding, which for X.509 public keys is the DER
        // SubjectPublicKeyInfo.
        return certificate.getPublicKey().getEncoded();
    }

    /**
     * @return  시리얼 넘버
     */
    public java.math.BigInteger getSerialNumber() {
        return certificate.getSerialNumber();
    }

    /**
     * @return 서명알고리즘
     */
    public String getSigAlgName() {
        return certificate.getSigAlgName();
    }

    /**
     * @return 서명알고리즘 Oid
     */
    public String getSigAlgOID() {
        return certificate.getSigAlgOID();
    }

    /**
     * @return 인증서 소유자 DN
     */
    public String getSubjectDN() {
        String subject = certificate.getSubjectDN().toString();
        if (subject.startsWith("C=")) {
            DistinguishedNameBuilder factory = new DistinguishedNameBuilder("sdn");
            factory.append(subject, true);
            subject = DistinguishedNameBuilder.format(factory.build(), true, true);
        }

        try {
            // Every double quote is removed, whichever branch above built the text.
            subject = subject.replace("\"", "");
        } catch (Exception e1) {
        }

        return subject;
    }

    /**
     * subject key id
     */
    public byte[] getSubjectKeyID() {
        if (subjectKeyId == null &&
                (subjectKeyId = certificate.getExtensionValue("2.5.29.14"))
                        != null){

            OctetString oc = new OctetString("extValue");
            oc.decode(subjectKeyId);

            subjectKeyId = (byte[])oc.getValue();

        }
        return subjectKeyId;
    }

    public byte[] getThumbPrint() {

        // SHA-1 over the DER encoding, via the named provider, gives 20 bytes. If encoding or the
        // provider lookup fails, the trace is printed, null is returned and the next call retries.
        if (thumbPrint == null) {
            try {
                byte[] b = certificate.getEncoded();
                MessageDigest sha = MessageDigest.getInstance("SHA-1", "DorlatoJCE");
                sha.update(b);
                thumbPrint = sha.digest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return thumbPrint;
    }

    /**
     * @return Version
     */
    public int getVersion() {
        // X509Certificate reports 1, 2 or 3 here, not the zero-based value stored in the encoding.
        return certificate.getVersion();
    }

    /**
     * @return Decoded VID
     */
    public byte[] getVid() {
        if (vid != null) {
            return vid;
        }
        byte[] value = certificate.getExtensionValue("2.5.29.17");
        if (value == null) {
            return null;
        }
        byte[] magic = HexUtil.fromString("2A831A8C9A440A010101");
        int offset = BytesUtil.indexOf(value, magic);
        if (offset == -1) {
            return null;
        }
        // Skips past the marker, so Asn1VidHolder decodes from the first byte after it; only the
        // virtual ID value is kept.
        value = BytesUtil.subBytes(
                value, offset + magic.length);
        Asn1VidHolder ans = new Asn1VidHolder("vid");
        ans.decode(value);
        String s = (String)
                ans.getHashAlg().getAlgorithm().getValue();
        vid = (byte[])(ans.getVirtualID().getValue());
        return vid;
    }

    public void load(String fileName) throws IOException, CertificateException {
        // The finally block closes the file whether parsing succeeds or throws.
        FileInputStream fis = new FileInputStream(fileName);
        try {
            load(fis);
        } finally {
            fis.close();
        }
    }

    /**
     * Replaces the wrapped certificate with the one parsed from the stream; generateCertificate
     * leaves the stream open for the caller.
     */
    public void load(InputStream is) throws  CertificateException {
        try {
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509").
                    generateCertificate(is);
            certificate.getVersion();
        } catch (Exception e) {
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509").
                    generateCertificate(is);
        }
    }

}
