/*
 * Builds and checks CMS SignedData messages. For signing, getInstance yields a tool whose
 * SignerConfig holds the certificate, key, algorithms and option flags. setSignerCert fills the
 * SignerInfo's issuer-and-serial, setSignerKey loads the key and may change the algorithms,
 * setEncapContent stores the data, and sign assembles digest algorithms, certificates, optional
 * signed attributes and the signature into a ContentInfo. For verification, setContentInfo decodes
 * a ContentInfo into the same SignedDataAlt field, and verify walks every SignerInfo: it finds the
 * signer certificate by serial, rechecks the contentType and messageDigest attributes and checks
 * the signature. A static table keyed by alias lets enroll store a configuration that later
 * getInstance calls copy.
 */
package dorlato.tool;

import dorlato.cms.AttributeSet2;
import dorlato.cms.ContentInfo;
import dorlato.cms.ContentTypeId;
import dorlato.cms.ContentInfo2;
import dorlato.cms.IssuerAndSerial;
import dorlato.cms.KeyAgreeRecipientId;
import dorlato.cms.SignedDataAlt;
import dorlato.cms.SignerInfo;
import dorlato.privatekey.PrivateKeyInfo;
import dorlato.asn12.Asn1Any;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.ObjectId;
import dorlato.asn12.OctetString;
import dorlato.asn12.SetOf;
import dorlato.asn12.UtcTime;
import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.Asn1AttributeSet;
import dorlato.asn1.x509.Asn1OidAttribute;
import dorlato.asn1.x509.Certificate2;
import dorlato.asn1.x509.CertificateSet;
import dorlato.keys.SubjectPublicKeyInfo;
import dorlato.jce.provider.kcdsa.KcdsaSignature;
import dorlato.jce.provider.rsa.RSAPrivateKeyDorlato;
import dorlato.jce.provider.rsa.RSAPublicKeyDorlato;
import dorlato.util.Base64;
import dorlato.util.BytesUtil;
import dorlato.util.HexUtil;
import dorlato.xcrypto.MessageDigest;
import dorlato.xcrypto.Signature;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

////////////////////////////////////////////////////////////////////////////////

/** <xmp>

 SignTool4cms
 : CMS SignedData 서명 생성 및 검증 툴.

 (1) CMS 서명 생성 요약
 ----------------------
 SignTool4cms sc = SignTool4cms.getInstance("cms_s");

 sc.setSignerCert(certFile);
 sc.setSignerKey(pkeyFile, passwd);

 sc.setEncapContent(data);

 sc.attachSignerCert(false);

 sc.useSignedAttrs(true);
 sc.useSigningTime(true);

 byte[] cms = sc.sign();

 (2) CMS 서명 검증 요약
 ----------------------
 SignTool4cms sc = SignTool4cms.getInstance("cms_v");

 sc.setContentInfo(signature);
 if (sc.verify()) ...

 (3) EncapContent 얻기
 ---------------------
 sc.setContentInfo(signature);
 byte[] encapContent = sc.getEncapContent();

 </xmp> */

////////////////////////////////////////////////////////////////////////////////

public class SignTool4cms implements Cloneable {

  public static final boolean ACC_FLAG = false;

  private static final boolean debugMode = false;

  /**
   * Global switch read by setSignerCert and the use* setters. When true, the SignerInfo issuer
   * comes from getIssuerAlt, and signed attributes, signing time and signing random are all
   * rejected. Being static, it affects every instance at once.
   */
  public static boolean KOSCOM_MODE = false;

  ////////////////////////////////////////////////////////////////////////////////

  class SignerConfig implements Cloneable {
    int signerVersion;
    KeyAgreeRecipientId keyInfo;
    // for s/w-signer
    X509Certificate certificate;
    /**
     * Decoded signer certificate. setSignerKey_rsa reads its signature algorithm, sign attaches
     * it, and getInstance re-encodes it to rebuild the sid of a new instance.
     */
    Certificate2 signerCert;
    PrivateKey signerKey;
    /**
     * Created by the KCDSA branch of setSignerKey(byte[], byte[]) and used by sign when
     * signatureAlg is kcdsa1; otherwise it stays null.
     */
    KcdsaSignature kcdsaSignature = null;

    /**
     * By default the signer certificate is attached, and no signed attributes, signing time or
     * random are added. useSigningTime and signingRandom only take effect when useSignedAttrs is
     * true, because sign builds attributes only in that case.
     */
    boolean attachCert = true;
    boolean useSignedAttrs = false;
    boolean useSigningTime = false;
    /**
     * When non-null, a random attribute carrying these bytes is appended after the other signed
     * attributes.
     */
    byte[] signingRandom = null;
    /**
     * When true, sign uses java.security.Signature instead of the library's Signature, and then
     * handles only sha-1 and sha256 with RSA.
     */
    boolean jcaSigner = false;

    /**
     * Fields are copied by reference, so a clone made in getInstance shares the PrivateKey,
     * KcdsaSignature and AlgorithmIdentifier objects with the enrolled config.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
      return super.clone();    // shallow-copy
    }

    // internal
    String digestAlg = null;
    /**
     * Each name is kept in step with its AlgorithmIdentifier by the two setters below. Both start
     * null, so the first setter call always runs.
     */
    String signatureAlg = null;
    AlgorithmIdentifier digestAlgid = null;
    AlgorithmIdentifier signatureAlgid = null;

    /**
     * Called by getInstance for a fresh config. The result is SHA-1 with RSA unless setSignerKey
     * or setDigestAlgorithm later changes it.
     */
    void setDefaults() {
      setDigestAlgorithm2("sha-1");
      setSignatureAlgorithm("rsaEncryption");
    }

    void setDigestAlgorithm2(String digestAlg_) { // e.g., digestAlg_ = "sha-1", "sha256", "has160", ...
      // Returning early when the name is unchanged avoids rebuilding the identifier. Since
      // digestAlg starts null, the first call never returns here.
      if (digestAlg_.equals(digestAlg))
        return;

      // Unknown names throw before either field is assigned, so a failed call keeps the previous
      // algorithm.
      String oid_md = "?";
      if (digestAlg_.equals("md5"))
        oid_md = "1.2.840.113549.2.5";
      else if (digestAlg_.equals("sha-1"))
        oid_md = "1.3.14.3.2.26";
      else if (digestAlg_.equals("sha256"))
        oid_md = "2.16.840.1.101.3.4.2.1";
      else if (digestAlg_.equals("has160"))
        oid_md = "1.2.410.200004.1.2";
      else
        throw new IllegalArgumentException("unsupported digest alg : " + digestAlg_);

      // sign places this identifier both in the SignerInfo and in the SignedData digestAlgorithms
      // set.
      this.digestAlgid = AlgorithmIdentifier.create("mdAlgid", oid_md);

      // note 상기 설정과 일치되도록...
      this.digestAlg = digestAlg_;
    }

    void setSignatureAlgorithm(String signatureAlg_) { // e.g., signatureAlg = "rsaEncryption", "kcdsa1", ...
      if (signatureAlg_.equals(signatureAlg))
        return;

      String oid_sig = "?";
      // kcdsa1 is also selected by setSignerKey when the decrypted key is a KCDSA key. That method
      // then overwrites the parameters of the identifier built here.
      if (signatureAlg_.equals("rsaEncryption"))
        oid_sig = "1.2.840.113549.1.1.1";
      else if (signatureAlg_.equals("kcdsa1"))
        oid_sig = "1.2.410.200004.1.21";
      else
        throw new IllegalArgumentException("unsupported signature alg : " + signatureAlg_);

      // sign copies this identifier into the SignerInfo's signatureAlgorithm.
      this.signatureAlgid = AlgorithmIdentifier.create("signatureAlgid", oid_sig);

      // note 상기 설정과 일치되도록...
      this.signatureAlg = signatureAlg_;
    }
  }

  /**
   * Registry of enrolled configs keyed by alias, shared by all instances. It relies only on
   * Hashtable's per-call locking.
   */
  private static Hashtable configs = new Hashtable();

  /**
   * Per-instance settings, assigned in getInstance either as a clone from the registry or as a
   * fresh config with defaults.
   */
  private SignerConfig config;

  ////////////////////////////////////////////////////////////////////////////////

  // internal

  private SignTool4cms(String alias_) {
    this.alias = alias_;
    // version starts at 0, so this call always writes version 1 into both SignedData and
    // SignerInfo.
    setVersion(1);
  }

  private String alias;

  /**
   * Mirrors the version written into signedData. setContentInfo overwrites it from decoded data so
   * that verify can enforce the version-3 rule.
   */
  private int version = 0;
  /**
   * Holds either the SignedData being built by sign or the one decoded by setContentInfo;
   * getEncapContent and verify read whichever is present.
   */
  private SignedDataAlt signedData = new SignedDataAlt("signedData");

  /**
   * The single SignerInfo this instance fills; sign appends it to the SignedData's signerInfos.
   */
  private SignerInfo signerInfo = new SignerInfo("signerInfo");

  /**
   * Filled by findSignerCert each time verification finds a matching certificate.
   */
  private Vector signerCerts = new Vector(); // 실제 서명에 사용된 Certificate(s)
  /**
   * During sign it is built by buildSignedAttrs; during verify(int) it is replaced by the
   * SignerInfo's decoded signedAttrs.
   */
  private AttributeSet2 signedAttrs;

  /**
   * Scans the certificates decoded into signedData and returns the first whose serial number
   * equals the sid's, appending it to signerCerts. Returns null when none match, which verify(int)
   * turns into an exception.
   */
  private Certificate2 findSignerCert(IssuerAndSerial sid) {
    sid.getIssuer();
    BigInteger serial = (BigInteger) sid.getSerialNumber().getValue();

    Vector v = (Vector) this.signedData.getCertChoices().getValue();

    for (int i = 0; i < v.size(); ++i) { // "trusted-certificate-determination" : 아래는 단순한 case만 조사함.
      Certificate2 cert = (Certificate2) v.elementAt(i);
      cert.getTbsCertificate().getIssuer();

      BigInteger serial2 = (BigInteger) cert.getTbsCertificate().getSerialNumber().getValue();

      if (serial.compareTo(serial2) == 0)  {
        cert.setSelected(false);
        cert.getExtensionValue(cert.getEncoded());

        this.signerCerts.add(cert);
        return cert;
      }
    }

    return null;
  }

  /**
   * Builds an RSA public key from the certificate's subjectPublicKeyInfo key bits. If construction
   * throws, the stack trace is printed and null is returned.
   */
  private static PublicKey toPublicKey(Certificate2 cert) { // note 일단 RSA 키에 대해서만..
    byte[] keyBits = (byte[]) cert.getTbsCertificate().getSubjectPublicKeyInfo().getKeyBits().getValue();
    RSAPublicKeyDorlato pubkey = null;
    try {
      pubkey = new RSAPublicKeyDorlato(keyBits);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return pubkey;
  }

  ////////////////////////////////////////////////////////////////////////////////

  private void setVersion(int version_) {
    // Skips rewriting when the number is unchanged; otherwise sets the same number as both the
    // SignedData and the SignerInfo version.
    if (this.version == version_)
      return;

    this.signedData.setVersion(new ExtendedInteger("ver", BigInteger.valueOf(version_)));
    this.signerInfo.setVersion(new ExtendedInteger("ver", BigInteger.valueOf(version_)));

    this.version = version_;
  }

  /**
   * Adds the digest identifier to the SignedData digestAlgorithms set unless matches finds an
   * existing entry, so a repeated digest algorithm leaves one entry.
   */
  private void addCertEntry(AlgorithmIdentifier algid_) {
    SetOf s = this.signedData.getDigestAlgorithms();

    Vector v = (Vector) s.getValue();
    for (int i = 0; i < v.size(); ++i) {
      AlgorithmIdentifier algid2 = (AlgorithmIdentifier) v.elementAt(i);
      if (algid_.matches(algid2, false)) {
        return; // already exist
      }
    }

    v.addElement(algid_);
    s.setValue(v);
    this.signedData.setDigestAlgorithms(s);
  }

  /**
   * Fills element 0 of signedAttrs with the given content-type OID. buildSignedAttrs always
   * creates the contentType attribute at that position.
   */
  private void addContentTypeAttr(String contentAlgId_) {
    SetOf s = new SetOf("attr_ct_values", new ObjectId("any"));
    s.addElement(new ObjectId("attr_ct_value", contentAlgId_)); // default : id-data
    Asn1AttributeSet attr_ct = (Asn1AttributeSet) ((Vector) this.signedAttrs.getValue()).elementAt(0);
    attr_ct.setValues(s);
  }

  /**
   * Writes the time into element 2. buildSignedAttrs places signingTime there only when it was
   * requested, and sign calls this only in that case.
   */
  private void addSigningTimeAttr(Date gmtTime_) {
    SetOf s = new SetOf("attr_st_values", new UtcTime("any"));
    UtcTime v = new UtcTime("attr_st_value");
    v.setValue(gmtTime_);

    s.addElement(v);
    Asn1AttributeSet attr_st = (Asn1AttributeSet) ((Vector) this.signedAttrs.getValue()).elementAt(2);
    attr_st.setValues(s);
  }

  /**
   * Creates the attribute set with types but empty values, in a fixed order that the add*Attr
   * methods rely on: contentType at 0, messageDigest at 1, then signingTime if requested, then the
   * random attribute last. Example: with signing time off and random on, the random attribute sits
   * at index 2, and addRandomAttr still finds it through lastElement.
   */
  private void buildSignedAttrs(boolean useSigningTime_, boolean useSigningRandom_) {
    // note 아래는 필드가 설정되는 순서임.
    this.signedAttrs = new AttributeSet2("signedAttrs");

    // contentType
    Asn1AttributeSet attr_ct = new Asn1AttributeSet("attr_ct");
    attr_ct.setType(new Asn1OidAttribute("attr_ct_type", "1.2.840.113549.1.9.3"));
    this.signedAttrs.addAttribute(attr_ct);

    // messageDigest
    Asn1AttributeSet attr_md = new Asn1AttributeSet("attr_md");
    attr_md.setType(new Asn1OidAttribute("attr_md_type", "1.2.840.113549.1.9.4"));
    this.signedAttrs.addAttribute(attr_md);

    // signingTime
    if (useSigningTime_) {
      Asn1AttributeSet attr_st = new Asn1AttributeSet("attr_st");
      attr_st.setType(new Asn1OidAttribute("attr_st_type", "1.2.840.113549.1.9.5")); // signingTime
      this.signedAttrs.addAttribute(attr_st);
    }

    // signing-random
    if (useSigningRandom_) {
      Asn1AttributeSet attr_rd = new Asn1AttributeSet("attr_rd");
      attr_rd.setType(new Asn1OidAttribute("attr_rd_type", "1.2.840.113549.1.9.25.3"));
      this.signedAttrs.addAttribute(attr_rd);
    }
  }

  /**
   * Uses lastElement because the random attribute is at index 2 or 3, depending on whether
   * signingTime was added.
   */
  private void addRandomAttr(byte[] value_) {
    SetOf s = new SetOf("attr_rd_values", new OctetString("rd"));
    s.addElement(new OctetString("attr_rd_value", value_));
    Asn1AttributeSet attr_rd = (Asn1AttributeSet) ((Vector) this.signedAttrs.getValue()).lastElement();
    attr_rd.setValues(s);
  }

  /**
   * Chooses the verifier from the name built in verify(int). Names ending in RSA use the library
   * Signature with a key from toPublicKey; names starting with kcdsa1 use KcdsaSignature with the
   * certificate's SubjectPublicKeyInfo. Any exception becomes an IllegalArgumentException, and an
   * unmatched name throws too, so false comes back only from the signature check itself.
   */
  private static boolean verifySignature(String signatureAlg_, Object cert_, byte[] data_, byte[] signature_) {
    try {
      if (signatureAlg_.endsWith("RSA"))
      {
        PublicKey _pubkey = toPublicKey((Certificate2) cert_);

        Signature sig = Signature.getInstance(signatureAlg_);
        sig.initVerify(_pubkey);
        sig.update(data_);
        return sig.verify(signature_);
      }
      else if (signatureAlg_.startsWith("kcdsa1"))
      {
        Certificate2 cert2 = (Certificate2) cert_;
        SubjectPublicKeyInfo pki = cert2.getTbsCertificate().getSubjectPublicKeyInfo();

        KcdsaSignature kcdsaSig = new KcdsaSignature(signatureAlg_);
        kcdsaSig.setPublicKeyInfo(pki);
        kcdsaSig.setMessage(data_);
        return kcdsaSig.verify(signature_);
      }
    }
    catch (Exception e) {
      System.err.println("<!> in _verify(), exception occurs.");
      e.printStackTrace();
      throw new IllegalArgumentException(e.toString());
    }

    throw new IllegalArgumentException("in _verify(), unsupported alg : " + signatureAlg_);
  }

  private static byte[] digestStub(int tokenId_, byte[] data_) {

    return null;
  }

  /**
   * Signs with the library's Signature under a name such as sha1WithRSA. Failures are printed and
   * rethrown as IllegalArgumentException.
   */
  private static byte[] signWithKey(String signatureAlg_, PrivateKey signerKey_, byte[] data_) {
    try {
      Signature sig = Signature.getInstance(signatureAlg_);
      sig.initSign(signerKey_);
      sig.update(data_);
      return sig.sign();
    }
    catch (Exception e) {
      System.err.println("<!> in _sign(), exception occurs.");
      e.printStackTrace();
      throw new IllegalArgumentException(e.toString());
    }
  }

  private static byte[] digest(String digestAlg_, byte[] data_) {
    MessageDigest md = MessageDigest.getInstance(digestAlg_);
    // The reset makes the returned digest cover only data_, hashed in a single update.
    md.reset();
    md.update(data_);
    return md.digest();
  }

  /**
   * Fills element 1, the messageDigest attribute, with the digest of the encapsulated content.
   */
  private void addMessageDigestAttr(byte[] value_) {
    SetOf s = new SetOf("attr_md_values", new OctetString("any"));
    s.addElement(new OctetString("attr_md_value", value_));
    Asn1AttributeSet attr_md = (Asn1AttributeSet) ((Vector) this.signedAttrs.getValue()).elementAt(1);
    attr_md.setValues(s);
  }

  /**
   * Same contract as signWithKey but goes through java.security.Signature. The name must therefore
   * be a JCA name such as SHA256WITHRSA, and the key must be accepted by an installed provider.
   */
  private static byte[] signWithJca(String signatureAlg_, PrivateKey signerKey_, byte[] data_) {
    try {
      java.security.Signature sig = java.security.Signature.getInstance(signatureAlg_);
      sig.initSign(signerKey_);
      sig.update(data_);
      return sig.sign();
    }
    catch (Exception e) {
      System.err.println("<!> in _sign(), exception occurs.");
      e.printStackTrace();
      throw new IllegalArgumentException(e.toString());
    }
  }

  ////////////////////////////////////////////////////////////////////////////////

  // public methods

  public static SignTool4cms getInstance(String alias_) {
    SignTool4cms sc = new SignTool4cms(alias_);
    // For an enrolled alias, the config is cloned and setSignerCert is replayed from the stored
    // certificate. This is needed because the sid lives in this instance's new SignerInfo, not in
    // the config.
    if (SignTool4cms.configs.containsKey(alias_)) {
      try {
        sc.config = (SignerConfig) ((SignerConfig) SignTool4cms.configs.get(alias_)).clone();
        // Decoding the re-encoded certificate also gives the cloned config its own Certificate2
        // object.
        if (sc.config.signerCert != null)
          sc.setSignerCert(sc.config.signerCert.getEncoded());
      } catch (Exception e) {
        e.printStackTrace();
        throw new RuntimeException(e.toString());
      }
      return sc;
    }

    // sc.new is required because SignerConfig is an inner class bound to its tool instance.
    sc.config = sc.new SignerConfig();
    sc.config.setDefaults();

    return sc;
  }

  /**
   * Demonstrates a round trip. The arguments are the DER certificate file, the password-encrypted
   * private key file and the password. A fixed UTF-8 text is signed with signed attributes,
   * signing time and a 12-byte random value, then decoded and verified by a second instance.
   */
  public static void main(String[] args) throws IOException {

    if (args.length == 0) {
      System.out.println("* usage : java dorlato.tool.SignTool4cms CERT PRIV PASSWD");
      System.exit(0);
    }

    byte[] data_ = "사막의 장미여, 너는 왜... (in art of life)".getBytes("utf-8");

    FileInputStream fis1 = new FileInputStream(args[0]);
    byte[] certBytes = new byte[fis1.available()];
    fis1.read(certBytes);
    fis1.close();

    FileInputStream fis2 = new FileInputStream(args[1]);
    byte[] pkey = new byte[fis2.available()];
    fis2.read(pkey);
    fis2.close();

    SignTool4cms sc = SignTool4cms.getInstance("cms_s");

    // The certificate must be set before the key, because setSignerKey_rsa reads the certificate's
    // signature algorithm.
    sc.setSignerCert(certBytes);
    sc.setSignerKey(pkey, args[2].getBytes());

    sc.setEncapContent(data_);

    sc.useSignedAttrs(true);
    sc.useSigningTime(true);
    sc.useSigningRandom(new byte[12]);

    byte[] cms = sc.sign();
    System.out.println("<!> signature : " + cms.length);
    System.out.println(Base64.encode(cms));
    System.out.println(HexUtil.dumpString(cms));
    System.out.println();

    // A different alias gives a fresh instance whose SignedDataAlt is empty until setContentInfo
    // decodes into it.
    SignTool4cms sc2 = SignTool4cms.getInstance("cms_v");

    sc2.setContentInfo(cms);

    byte[] ec_ = sc2.getEncapContent();
    boolean b_ = sc2.verify();

    System.out.println("<!> encap-data : " + new String(ec_, "utf-8"));
    System.out.println("<!> verification ? " + b_);
    System.out.println();
  }

  /**
   * Replaces the SignedData certificate set with a new set holding just this certificate.
   */
  public void addCertificate(Certificate2 cert_) { // i.e., 인증서 첨부
    CertificateSet certs = new CertificateSet("certs");
    certs.addCertificate(cert_);
    this.signedData.setCertChoices(certs);
  }

  public void attachSignerCert(boolean flag_) {
    this.config.attachCert = flag_;
  }

  /**
   * Stores the live config object, not a copy, under this alias. Later changes made through this
   * instance therefore also show up in instances created afterwards, which clone it in
   * getInstance.
   */
  public void enroll() {
    SignTool4cms.configs.put(this.alias, config);
  }

  /**
   * Returns the eContent octets of whichever SignedData is held: the one built through
   * setEncapContent or the one decoded by setContentInfo.
   */
  public byte[] getEncapContent() {
    ContentInfo2 encapContentInfo = this.signedData.getEncapContentInfo();

    return (byte[]) encapContentInfo.getContent().getValue();
  }

  public String getEncapContentType() {
    return (String) this.signedData.getEncapContentInfo().getContentType().getValue();
  }

  public Vector getSignerCerts() {
    return this.signerCerts;
  }

  /**
   * Accepts only a ContentInfo whose type is id-signedData. It then decodes the inner content into
   * signedData and takes the version from it, so verify checks the decoded value.
   */
  public void setContentInfo(byte[] data_) {

    ContentInfo contentInfo = new ContentInfo("contentInfo");

    contentInfo.decode(data_);
    String ct_oid = (String) contentInfo.getContentType().getValue();
    if (!ct_oid.equals("1.2.840.113549.1.7.2")) {
      throw new IllegalArgumentException("content-type should be 'id-signedData' : " + ct_oid);
    }

    data_ = (byte[]) contentInfo.getContent().getValue();
    this.signedData.decode(data_);
    this.version = ((BigInteger) this.signedData.getVersion().getValue()).intValue();
  }

  public void setDigestAlgorithm(String digestAlg_) { // e.g., digestAlg_ = "sha-1", "sha256", "has160", ...
    this.config.setDigestAlgorithm2(digestAlg_);
  }

  /**
   * Uses id-data as the eContentType, which leaves the version unchanged.
   */
  public void setEncapContent(byte[] data_) {
    setEncapContent(data_, "1.2.840.113549.1.7.1");
  }

  /**
   * Any type other than id-data raises the SignedData and SignerInfo version to 3 before the
   * content is stored. verify rejects a non-id-data message whose version is not 3.
   */
  public void setEncapContent(byte[] data_, String eContentType_) {
    if (!eContentType_.equals("1.2.840.113549.1.7.1"))
      setVersion(3); // other than id-data, then version should be 3.

    ContentInfo2 encapContentInfo = this.signedData.getEncapContentInfo();

    ContentTypeId ect = new ContentTypeId("ect", eContentType_);
    encapContentInfo.setContentType(ect);

    OctetString content = new OctetString("ec", data_);
    encapContentInfo.setContent(content);

    this.signedData.setEncapContentInfo(encapContentInfo);
  }

  public void setJCASigner() {
    this.config.jcaSigner = true;
  }

  /**
   * Decodes the DER certificate into the config and builds the SignerInfo sid from its issuer and
   * serial. The issuer comes from getIssuerAlt when KOSCOM_MODE is set.
   */
  public void setSignerCert(byte[] der_file_cert_) {

    Certificate2 cert = new Certificate2("cert");
    cert.decode(der_file_cert_);
    this.config.signerCert = cert;

    IssuerAndSerial sid = new IssuerAndSerial("iasn");
    if (!SignTool4cms.KOSCOM_MODE)
      sid.setIssuer(cert.getTbsCertificate().getIssuer());
    else
      sid.setIssuer(cert.getTbsCertificate().getIssuerAlt());

    sid.setSerialNumber(cert.getTbsCertificate().getSerialNumber());
    sid.getEncoded();

    this.signerInfo.setSid(sid);
  }

  public void setSignerKey(int key_id_to_s2k_) {
    this.config.signerVersion = key_id_to_s2k_;
  }

  public void setSignerKey(PrivateKey key_) {
    this.config.signerKey = key_;
  }

  /**
   * Decrypts the key file with PBETool using the password, decodes the resulting PrivateKeyInfo
   * and dispatches on its algorithm OID. RSA keys go to setSignerKey_rsa, KCDSA keys switch the
   * config to has160 with kcdsa1, and any other algorithm throws.
   */
  public void setSignerKey(byte[] data, byte[] passwd) {
    PBETool pbe = new PBETool(passwd);
    byte[] f = pbe.decrypt(data);

    PrivateKeyInfo keyInfo = new PrivateKeyInfo("prvkeyInfo");
    keyInfo.decode(f);

    String keyAlg = (String) keyInfo.getAlgorithmId().getAlgorithm().getValue();
    byte[] keyf = (byte[]) keyInfo.getPrivateKey().getValue();
    if (keyAlg.equals("1.2.840.113549.1.1.1")) {
      setSignerKey_rsa(keyf);
    }
    else if (keyAlg.equals("1.2.410.200004.1.21")) {
      // note 알고리즘정보(kcdsa-oid, digestAlg, signatureAlg)를 알수 있으므로 이를 반영함.

      this.config.kcdsaSignature = new KcdsaSignature("kcdsa1WithHAS160");
      this.config.kcdsaSignature.setPrivateKeyInfo(keyInfo);

      this.config.setDigestAlgorithm2("has160");
      this.config.setSignatureAlgorithm("kcdsa1");

      // Copies the encoding of the KCDSA parameters into the signatureAlgorithm parameters that
      // sign places in the SignerInfo.
      this.config.signatureAlgid.getParameters().setValue(this.config.kcdsaSignature.params.getEncoded());
    }
    else {
      throw new IllegalArgumentException("unsupported private-key alg : " + keyAlg);
    }
  }

  /**
   * Builds a JCA RSA private key from the modulus and private exponent. Using the certificate
   * already set, it switches the digest to sha256 when the certificate's own signature algorithm
   * matches the sha256-with-RSA identifier; any other algorithm leaves the current digest, which
   * is sha-1 by default.
   */
  public void setSignerKey_rsa(byte[] pool_) {
    RSAPrivateKeyDorlato prvKey = new RSAPrivateKeyDorlato(pool_);

    PrivateKey pke = null;
    try {
      KeyFactory kf = KeyFactory.getInstance("RSA");
      pke = kf.generatePrivate(new RSAPrivateKeySpec(prvKey.getModulus(), prvKey.getPrivateExponent()));
    }
    catch (Exception e) {
      throw new RuntimeException("pkcs1 private-key format failed : " + e.toString());
    }

    // 인증서의 서명알고리즘을 따름 (인증서를 먼저 설정되어야 한다는 단점이 존재한다.)
    Certificate2 cert2 = this.config.signerCert;
    if (cert2 == null)
      throw new RuntimeException("certicate must be set before settting private key");

    AlgorithmIdentifier algId = cert2.getSignatureAlgorithm();

    AlgorithmIdentifier algId2 = AlgorithmIdentifier.create("sha256RsaAlgid", "1.2.840.113549.1.1.11");

    if (algId2.getAlgorithm().equals(algId.getAlgorithm()))
      this.config.setDigestAlgorithm2("sha256");

    this.config.signerKey = pke;
  }

  /**
   * Assembles the message in this order: algorithm identifiers, optional signer certificate,
   * optional signed attributes, signature, the SignerInfo appended to signerInfos, and the
   * ContentInfo wrapper. It requires encapsulated content, a certificate for the sid, and a key
   * that matches config.signatureAlg.
   */
  public byte[] sign() {

    this.signerInfo.setDigestAlgorithm(this.config.digestAlgid);

    // B-1. 서명알고리즘(결정)은 'digestAlgorithm'에 기반해야 함.
    this.signerInfo.setSignatureAlgorithm(this.config.signatureAlgid);

    // B-3. 다이제스트 알고리즘 ID들을 첨가
    addCertEntry(this.config.digestAlgid);

    if (this.config.attachCert) {
      addCertificate(this.config.signerCert);
    }

    // C. 서명에 사용될 데이타(또는 signedAttrs)를 생성함.
    byte[] signed_data = getEncapContent();
    if (signed_data == null)
      throw new RuntimeException("encap-content is null");

    if (this.config.useSignedAttrs) {
      // Whether signingRandom is null decides whether buildSignedAttrs creates the random
      // attribute slot.
      buildSignedAttrs(this.config.useSigningTime, (this.config.signingRandom != null) ? true : false);

      // sigattrs의 첫번째 요소 ('contentType')를 설정
      addContentTypeAttr(getEncapContentType());

      // sigattrs의 두번째 요소 ('messageDigest')를 설정
      addMessageDigestAttr(digest(this.config.digestAlg, signed_data));

      // sigattrs의 세번째 요소('signing-time')를 설정 (optional)
      if (this.config.useSigningTime) {
        addSigningTimeAttr(new Date());
      }

      if (this.config.signingRandom != null) {
        addRandomAttr(this.config.signingRandom);
      }

      // 1. 'signedData'를 서명(signedAttrs 인코딩값에 대해서 생성됨)
      // 2. 서명된 'signedAttrs' 객체를 signerInfo에 첨가

      byte[] signed_data2 = this.signedAttrs.getEncoded();

      // signerInfo에는 태그를 [0](0xa0)으로 바꾼 인코딩값을 첨가함.
      byte[] signed_data3 = new byte[signed_data2.length];
      // The signature is computed over signed_data2 exactly as encoded. The SignerInfo gets a copy
      // in which only the first byte, the tag, is replaced by 0xa0; the lengths are identical.
      System.arraycopy(signed_data2, 0, signed_data3, 0, signed_data2.length);
      signed_data3[0] = (byte) 0xa0;

      AttributeSet2 signedAttrs2 = new AttributeSet2("signedAttrs");
      signedAttrs2.setEncoded(signed_data3);

      this.signerInfo.setSignedAttrs(signedAttrs2);

      // From this point the signature covers the encoded attribute set instead of the raw content.
      signed_data = signed_data2;
    }

    byte[] enc_digest = null;
    // Picks the signer by algorithm pair. Combinations not listed leave enc_digest null, which the
    // check below turns into an exception. Example: md5 after setJCASigner.
    if (this.config.signatureAlg.equals("rsaEncryption")) {

      if (this.config.jcaSigner) {
        if (this.config.digestAlg.equals("sha-1")) {

          enc_digest = signWithJca("SHA1WITHRSA", this.config.signerKey, signed_data);
        } else if (this.config.digestAlg.equals("sha256")) {

          enc_digest = signWithJca("SHA256WITHRSA", this.config.signerKey, signed_data);
        }
      } else { // usual case

        if (this.config.digestAlg.equals("md5")) {

          enc_digest = signWithKey("md5WithRSA", this.config.signerKey, signed_data);
        } else if (this.config.digestAlg.equals("sha-1")) {

          enc_digest = signWithKey("sha1WithRSA", this.config.signerKey, signed_data);
        } else if (this.config.digestAlg.equals("sha256")) {

          enc_digest = signWithKey("sha256WithRSA", this.config.signerKey, signed_data);
        }
      }
    } else if (this.config.signatureAlg.equals("kcdsa1")) {
      // The KcdsaSignature was built with the key in setSignerKey, so the KCDSA path requires the
      // byte-array form of that method.
      this.config.kcdsaSignature.setMessage(signed_data);
      enc_digest = this.config.kcdsaSignature.sign();
    }

    if (enc_digest == null)
      throw new IllegalArgumentException("unsupported signature/digest alg : " + this.config.signatureAlg + "/" + this.config.digestAlg);

    OctetString sig2 = new OctetString("signature", enc_digest);
    this.signerInfo.setSignature(sig2);

    // C. 'signedData' 대응되도록함.

    // note "signerInfo"가 2개 이상인 경우를 대비해서,,,,
    SetOf newSigerInfos;
    {
      // Appends to the existing signerInfos set rather than replacing it, so a SignedData can hold
      // several SignerInfos.
      SetOf signerInfos = this.signedData.getSignerInfos();
      Vector v = (Vector) signerInfos.getValue();
      v.addElement(this.signerInfo);
      signerInfos.setValue(v);

      newSigerInfos = signerInfos;
    }
    this.signedData.setSignerInfos(newSigerInfos);

    // D. contentInfo 구성
    ContentInfo contentInfo = new ContentInfo("contentInfo");
    ContentTypeId ct = new ContentTypeId("contentType", "1.2.840.113549.1.7.2");
    contentInfo.setContentType(ct);

    Asn1Any a = new Asn1Any("ci");
    byte[] f = this.signedData.getEncoded();

    // toByteArray gives the minimal two's-complement bytes of the length, which are used as a
    // long-form length. Example: 300 bytes gives 01 2C, so the header is a0 82 01 2c; 100 bytes
    // gives 64, so the header is a0 81 64.
    byte[] f2 = BigInteger.valueOf(f.length).toByteArray(); // i.e., long-form 길이

    // The 0xa0 tag and the length bytes are prepended by hand to the SignedData encoding, and the
    // result is stored as the Asn1Any value.
    a.setValue(BytesUtil.add(BytesUtil.add(new byte[]{(byte) 0xa0, (byte) (0x80 + f2.length)}, f2), f));

    contentInfo.setContent(a);

    // E. 서명정보를 반환
    return contentInfo.getEncoded();
  }

  public void useSignedAttrs(boolean flag_) { // -- signerInfo.signedAttrs로서 SET-OF-Attribute 사용 여부
    // Throws only when the flag is being turned on while KOSCOM_MODE is set; turning it off is
    // always allowed.
    if (SignTool4cms.KOSCOM_MODE && flag_)
      throw new IllegalArgumentException("unsupported signed-attrs in KOSCOM_MODE");

    this.config.useSignedAttrs = flag_;
  }

  public void useSigningRandom(byte[] value_) {
    // Passing null disables the random attribute, and null is accepted even when KOSCOM_MODE is
    // set.
    if (SignTool4cms.KOSCOM_MODE && value_ != null)
      throw new IllegalArgumentException("unsupported signing-attrsRandom in KOSCOM_MODE");

    this.config.signingRandom = value_;
  }

  public void useSigningTime(boolean flag_) {
    if (SignTool4cms.KOSCOM_MODE && flag_)
      throw new IllegalArgumentException("unsupported signing-time in KOSCOM_MODE");

    this.config.useSigningTime = flag_;
  }

  /**
   * Enforces that a non-id-data eContentType needs version 3, then verifies each SignerInfo in
   * order and returns false at the first failure. An empty signerInfos set yields true. Structural
   * problems throw from verify(int) instead of returning false.
   */
  public boolean verify() {
    String eContentType = (String) this.signedData.getEncapContentInfo().getContentType().getValue();
    if (!eContentType.equals("1.2.840.113549.1.7.1")) {
      if (this.version != 3)
        throw new IllegalArgumentException("if eContentType is not 'id-data', signedData.version should be 3");
    }

    SetOf signerInfos = this.signedData.getSignerInfos();

    // note 각각의 signerInfo들에 대해서 조사하도록 함.
    Vector s = (Vector) signerInfos.getValue();
    for (int i = 0; i < s.size(); ++i) {
      boolean verified = verify(i);
      if (!verified)
        return false;
    }
    return true;
  }

  /**
   * Verifies one SignerInfo: finds its certificate, maps the digest OID to a name and checks the
   * contentType and messageDigest attributes. It then checks the signature over either the
   * eContent or the encoding of the signed attributes.
   */
  public boolean verify(int i_) {
    SetOf signerInfos = this.signedData.getSignerInfos();

    Vector s = (Vector) signerInfos.getValue();
    SignerInfo si = (SignerInfo) s.elementAt(i_);

    // 1. 'signerInfo.SID'를 사용하여 '서명자 인증서를 찾음'.
    IssuerAndSerial sid = si.getSid();
    Certificate2 cert = findSignerCert(sid);
    if (cert == null)
      throw new IllegalArgumentException("signerInfo[" + i_ + "] : cannot find signer-certificate.");

    // signerInfo.signedAttrs 부재시 전자서명 대상 = eContent;
    String ect = getEncapContentType();
    byte[] eContent = getEncapContent();
    if (eContent == null)
      throw new IllegalArgumentException("signerInfo[" + i_ + "] : cannot find encap-content.");

    // 2. 다이제스트 알고리즘 조사
    AlgorithmIdentifier algId = si.getDigestAlgorithm();
    String digestOid = (String) algId.getAlgorithm().getValue();
    String digestAlg;
    {
      if (digestOid.equals("1.2.840.113549.2.5"))
        digestAlg = "md5";
      else if (digestOid.equals("1.3.14.3.2.26"))
        digestAlg = "sha-1";
      else if (digestOid.equals("1.2.410.200004.1.2"))
        digestAlg = "has160";
      else if (digestOid.equals("2.16.840.1.101.3.4.2.1"))
        digestAlg = "sha256";
      else
        throw new IllegalArgumentException("signerInfo[" + i_ + "] : unsupported digest alg : " + digestOid);
    }

    // 3. signedAttrs 존재시 전자서명 대상은 DER-SignedAttrs
    this.signedAttrs = si.getSignedAttrs();

    // note attributes들을 조사해서 contentType, messageDigest-attr들을 확인
    Vector v = (Vector) this.signedAttrs.getValue();

    // Each flag is set to 1 once its attribute, contentType or messageDigest, has been found and
    // matched.
    int p_flag = 0;
    int q_flag = 0;
    for (int j = 0; j < v.size(); ++j) {
      Asn1AttributeSet attr = (Asn1AttributeSet) v.elementAt(j);
      String id = (String) attr.getType().getValue();
      Vector vv = (Vector) attr.getValues().getValue();

      // Only the first value of each attribute is examined.
      Object value = vv.elementAt(0);
      if (id.equals("1.2.840.113549.1.9.3")) {
        ObjectId actualAlgId = new ObjectId("oid");
        // Attribute values decode as Asn1Any holding raw bytes, which are decoded again as an
        // ObjectId and compared with the eContentType.
        actualAlgId.decode((byte[]) ((Asn1Any) value).getValue());
        if (!ect.equals((String) actualAlgId.getValue())) {
          throw new IllegalArgumentException("signerInfo[" + i_ +
                                             "] : in signerInfo.signedAttrs, contentType-attr is not matched eContentType");
        }
        p_flag = 1;
      } else if (id.equals("1.2.840.113549.1.9.4")) {

        // Recomputes the digest over eContent with the SignerInfo's digest algorithm; the
        // attribute must hold exactly these bytes.
        byte[] dn = digest(digestAlg, eContent);

        OctetString receivedDn = new OctetString("os");
        receivedDn.decode((byte[]) ((Asn1Any) value).getValue());

        if (!Arrays.equals(dn, (byte[]) receivedDn.getValue())) {
          throw new IllegalArgumentException("signerInfo[" + i_ +
                                             "] : in signerInfo.signedAttrs, messageDigest-attr is not matched eContent's one");
        }
        q_flag = 1;
      }
    }

    // An empty attribute list means the signature is checked over eContent itself. Otherwise both
    // attributes are mandatory, and the signed data becomes the encoding of the attribute set.
    if (v.size() > 0) {
      if (p_flag == 0 || q_flag == 0) {
        throw new IllegalArgumentException("signerInfo[" + i_ +
                                           "] : if signerInfo.signedAttrs is present, contentType-attr and messageDigest-attr shoule be included");
      }

      eContent = this.signedAttrs.getEncoded();
    }

    // 4. 서명 알고리즘 조사
    String signatureAlg = null;
    algId = si.getSignatureAlgorithm();

    String sig_oid = (String) algId.getAlgorithm().getValue();
    {
      // Combines the signature OID and the digest name into the name verifySignature dispatches
      // on. Example: 1.2.840.113549.1.1.1 with sha256 gives sha256WithRSA, which ends with RSA.
      if (sig_oid.equals("1.2.840.113549.1.1.1")) {
        if (digestAlg.equals("md5"))
          signatureAlg = "md5WithRSA";
        else if (digestAlg.equals("sha-1"))
          signatureAlg = "sha1WithRSA";
        else if (digestAlg.equals("sha256"))
          signatureAlg = "sha256WithRSA";
      } else if (sig_oid.equals("1.2.410.200004.1.21")) {
        if (digestAlg.equals("has160"))
          signatureAlg = "kcdsa1WithHAS160";
        else if (digestAlg.equals("sha-1"))
          signatureAlg = "kcdsa1WithSHA1";
      } else {
        throw new IllegalArgumentException("signerInfo[" + i_ + "] : unsupported signautre alg : " + sig_oid);
      }
    }

    // 5. 서명 검증
    byte[] enc_digest = null;
    {
      enc_digest = (byte[]) si.getSignature().getValue();
    }

    return verifySignature(signatureAlg, cert, eContent, enc_digest);
  }
}
