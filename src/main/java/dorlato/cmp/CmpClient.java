/*
 * Builds, protects and sends CMP-style PKI messages over a plain socket, and reads length-framed
 * replies. Setters fill the fields, messageType picks the message kind, and encodeMessage chains
 * buildPkiHeader, buildBody and protectMessage to produce encoded bytes. exchange frames those
 * bytes, writes them on a lazily opened socket and returns the reply that readResponse parses.
 * sendMessage forces messageType to 19, builds and protects a confirmation from a
 * SignedDataParser's nonces, writes it and closes both streams, so it has to come after exchange
 * has opened them.
 */
package dorlato.cmp;

import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn1.x509.AttributeTypeAndValue2;
import dorlato.asn1.x509.AttributeValue;
import dorlato.asn1.x509.Asn1OidAttribute;
import dorlato.asn1.cmp.FailureInfo;
import dorlato.asn1.x509.DistinguishedName;
import dorlato.asn1.x509.GeneralName;
import dorlato.asn1.x509.SerialNumber2;
import dorlato.asn1.x509.SimpleContainer;
import dorlato.keys.SubjectPublicKeyInfo;
import dorlato.asn12.Asn1Any;
import dorlato.asn12.Asn1Choice;
import dorlato.asn12.Asn1Object;
import dorlato.asn12.Asn1UTF8String;
import dorlato.asn12.BitString;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.GeneralizedTime;
import dorlato.asn12.Ia5String;
import dorlato.asn12.ObjectId;
import dorlato.asn12.OctetString;
import dorlato.asn12.PrintableString;
import dorlato.asn12.SequenceOf;
import dorlato.asn1.cmp.Asn1VidHolder;
import dorlato.asn1.cmp.CertId;
import dorlato.asn1.cmp.CertReqMessages;
import dorlato.asn1.cmp.CertReqMessage;
import dorlato.asn1.cmp.CertRequest;
import dorlato.asn1.cmp.CertTemplate;
import dorlato.asn1.cmp.EncryptedIdentity;
import dorlato.asn1.cmp.Utf8StringSequence;
import dorlato.asn1.cmp.InfoTypeAndValueList;
import dorlato.asn1.cmp.IssuerAndSerial;
import dorlato.asn1.cmp.NamedEntry;
import dorlato.asn1.cmp.PayloadBlock;
import dorlato.asn1.cmp.PbmParameter;
import dorlato.asn1.cmp.ConfirmContent;
import dorlato.asn1.cmp.PkiHeader;
import dorlato.asn1.cmp.PkiMessage;
import dorlato.asn1.cmp.SenderAndMac;
import dorlato.asn1.cmp.PopoSigningKey;
import dorlato.asn1.cmp.PopoInput;
import dorlato.asn1.cmp.ProofOfPossession;
import dorlato.asn1.cmp.RandomNumberBlock;
import dorlato.asn1.cmp.AttributeTypeAndValueSequence;
import dorlato.asn1.cmp.RevDetailsList;
import dorlato.asn1.cmp.RevDetails;
import dorlato.asn1.cmp.TagReader;
import dorlato.asn1.cmp.VidContainer;
import dorlato.cert.Certificate2;
import dorlato.jce.provider.rsa.RSAPublicKeyDorlato;
import dorlato.sslsign.CertManager;
import dorlato.util.BytesUtil;
import dorlato.util.HexUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

public class CmpClient
{

  /**
   * Wraps the senderKid field in a container named "senderKID"; buildPkiHeader calls it each time
   * it sets a sender key identifier.
   */
  private SimpleContainer buildSenderKidAttr()
  {
    SimpleContainer senderKid = new SimpleContainer("senderKID");
    senderKid.setValue(this.senderKid);
    senderKid.getEncoded();
    return senderKid;
  }

  /**
   * The two arrays matter only for type 19, where they become the sender and recipient nonces;
   * every other type ignores them, and encodeMessage passes null for both through buildHeader.
   */
  private PkiHeader buildPkiHeader(byte[] senderNonceValue, byte senderNonceValue2[])
  {
    PkiHeader result = new PkiHeader("header", implicitConfirm);
    result.setProtocolVersion(new ExtendedInteger("", "0"));
    GeneralizedTime tmpTime = new GeneralizedTime("messageTime");
    tmpTime.setDate(new Date());
    // With implicit confirmation the time is left out here, but types 0, 2, 4 and 9 set it again
    // below regardless of this flag.
    if(!implicitConfirm)
      result.setMessageTime(tmpTime);
    Ia5String tmpIa5s = new Ia5String("");
    tmpIa5s.setValue(" ");
    tmpIa5s.getEncoded();
    GeneralName tmpGen = new GeneralName("sender");
    tmpGen.setChosen(tmpIa5s);
    Ia5String recIa5 = new Ia5String("");
    recIa5.setValue("");
    recIa5.getEncoded();
    GeneralName recGen = new GeneralName("recpt");
    recGen.setChosen(recIa5);
    AlgorithmIdentifier protAlg;
    ObjectId pbmSec;
    Asn1Any any;
    PbmParameter pbmParam;
    Utf8StringSequence freeText;
    Asn1UTF8String str;
    
    // Types with no case here get a header holding only the version and, unless implicitConfirm is
    // set, the message time.
    switch(messageType)
    {
    case 0:
    case 2:
    case 4:
    case 9:
      // Password-based protection: the algorithm identifier carries the encoded PBM parameter,
      // which holds the salt and iteration count that protectMessage also passes to computeMac.
      protAlg = new AlgorithmIdentifier("protectionAlg");
      pbmSec = new ObjectId("algorithm");
      pbmSec.setValue("");
      protAlg.setAlgorithm(pbmSec);
      pbmParam = buildPbmParameter();
      any = new Asn1Any("pbmParameter");
      any.setValue(pbmParam.getEncoded());
      protAlg.setParameters(any);
      result.setProtectionAlg(protAlg);
      // Each build replaces the shared senderNonce field with 128 fresh random bytes, so no two
      // requests reuse a nonce.
      senderNonce = new OctetString("senderNonce");
      Random rg = new SecureRandom();
      byte bytes[] = new byte[128];
      rg.nextBytes(bytes);
      senderNonce.setValue(bytes);
      result.setSender(tmpGen, 1);
      result.setRecipient(recGen, 1);
      result.setSenderKID(buildSenderKidAttr());
      result.setSenderNonce(senderNonce);
      tmpTime.setDate(new Date());
      result.setMessageTime(tmpTime);
      break;

    // Like the request types but with a 16-byte nonce, the fixed sender text "UPDATE" and an
    // algorithm identifier with no PBM parameters; the time is set only if implicitConfirm is off.
    case 7:
      protAlg = new AlgorithmIdentifier("protectionAlg");
      pbmSec = new ObjectId("algorithm");
      pbmSec.setValue("");
      protAlg.setAlgorithm(pbmSec);
      senderNonce = new OctetString("senderNonce");
      Random rg1 = new SecureRandom();
      byte nonce[] = new byte[16];
      rg1.nextBytes(nonce);
      senderNonce.setValue(nonce);
      Ia5String ia5s = new Ia5String("");
      ia5s.setValue("UPDATE");
      ia5s.getEncoded();
      GeneralName where = new GeneralName("sender");
      where.setChosen(ia5s);
      result.setSender(where, 1);
      result.setRecipient(recGen, 1);
      result.setSenderKID(buildSenderKidAttr());
      result.setSenderNonce(senderNonce);
      result.setProtectionAlg(protAlg);
      break;

    // Revocation headers carry the sender text "REVOKE" and a 16-byte nonce, with no key
    // identifier and no protection algorithm.
    case 11:
      Ia5String revokeIa5s = new Ia5String("");
      revokeIa5s.setValue("REVOKE");
      revokeIa5s.getEncoded();
      GeneralName rgen = new GeneralName("sender");
      rgen.setChosen(revokeIa5s);
      result.setSender(rgen, 1);
      result.setRecipient(recGen, 1);
      senderNonce = new OctetString("senderNonce");
      Random rgRev = new SecureRandom();
      byte revNonce[] = new byte[16];
      rgRev.nextBytes(revNonce);
      senderNonce.setValue(revNonce);
      result.setSenderNonce(senderNonce);
      break;

    // Each nonce is set only when its argument is non-null; the case then falls into type 21 to
    // add sender, recipient and the optional key identifier.
    case 19:
      if(senderNonceValue != null)
      {
        senderNonce = new OctetString("senderNonce");
        senderNonce.setValue(senderNonceValue);
        result.setSenderNonce(senderNonce);
      }
      if(senderNonceValue2 != null)
      {
        OctetString recipNonce = new OctetString("recipientNonce");
        recipNonce.setValue(senderNonceValue2);
        result.setRecipNonce(recipNonce);
      }
      // fall through

    case 21:
      result.setSender(tmpGen, 1);
      result.setRecipient(recGen, 1);
      if(senderKid != null)
        result.setSenderKID(buildSenderKidAttr());
      break;

    // Every part of this header is optional and taken from the matching setter field, so unset
    // fields are simply left out.
    case 211:
      if(senderName != null)
      {
        Ia5String senderIa5s = new Ia5String("");
        senderIa5s.setValue(senderName);
        senderIa5s.getEncoded();
        GeneralName senderGen = new GeneralName("sender");
        senderGen.setChosen(senderIa5s);
        result.setSender(senderGen, 1);
      }
      result.setRecipient(recGen, 1);
      if(senderKid != null)
        result.setSenderKID(buildSenderKidAttr());
      if(extraValue != null)
      {
        OctetString tmpValue = new OctetString("");
        tmpValue.setUniversalTag(16);
        tmpValue.setTagNumber(16);
        tmpValue.setConstructed(true);
        tmpValue.setTagMode(1);
        byte esep[] = {
          49
        };
        // The transaction id is cut from the first byte equal to 49 onward, e.g. extraValue {48,
        // 5, 49, 3, ...} gives index 2 and keeps {49, 3, ...}; the OctetString is retagged as
        // constructed so those bytes go out as they are.
        int secondPartStart = BytesUtil.indexOf(extraValue, esep);
        tmpValue.setValue(BytesUtil.subBytes(extraValue, secondPartStart));
        result.setTransactionId(tmpValue);
      }
      if(recipientName != null)
      {
        freeText = new Utf8StringSequence("");
        str = new Asn1UTF8String("UTF8String");
        str.setValue(recipientName);
        freeText.addComponent(str);
        result.setFreeText(freeText);
      }
      if(certExtension != null)
      {
        SimpleContainer certKid = new SimpleContainer("");
        certKid.setValue(certExtension);
        result.setRecipKID(certKid);
      }
      break;
    }
    return result;
  }

  /**
   * nId becomes the certReqId, and a nonzero nAlternativeKey switches the template to the second
   * public key; buildBody passes (0, 0) for the first request and (1, 1) for the second.
   */
  private CertRequest buildCertTemplate(int nId, int nAlternativeKey)
  {
    CertTemplate ct = new CertTemplate("certTemplate");
    Asn1Any anyTmp = null;
    AttributeTypeAndValueSequence rc;
    Asn1OidAttribute oidAttr;
    byte baseBuf[];
    CertId atav;
    AttributeValue value;
    ExtendedInteger eSerial;
    SubjectPublicKeyInfo subjectPublicKeyInfo;
    DistinguishedName tmpDistinguishedName = new DistinguishedName();
    tmpDistinguishedName.parseDn("");
    byte arr[] = tmpDistinguishedName.getName().getEncoded();
    // A fixed tag byte is put before the encoded name, with its length cast to a single byte.
    byte head[] = {
      -93, (byte) arr.length
    };
    anyTmp = new Asn1Any("");
    anyTmp.setValue(BytesUtil.add(head, arr));
    ct.setIssuer(anyTmp);
    tmpDistinguishedName = new DistinguishedName();
    tmpDistinguishedName.parseDn("");
    arr = tmpDistinguishedName.getName().getEncoded();

    {
      byte head1[] = {
        -91, (byte) arr.length
      };
      anyTmp = new Asn1Any("");
      anyTmp.setValue(BytesUtil.add(head1, arr));
      ct.setSubject(anyTmp);
    }

    if(nAlternativeKey == 0)
      subjectPublicKeyInfo = buildSubjectPublicKeyInfo(publicKey.getEncoded());
    else
      subjectPublicKeyInfo = buildSubjectPublicKeyInfo(secondPublicKey.getEncoded());
    
    ct.setPublicKey(subjectPublicKeyInfo);

    CertRequest req = new CertRequest("");
    req.setCertReqId(new ExtendedInteger("", (new StringBuilder(String.valueOf(nId))).toString()));
    req.setCertTemplate(ct);
    // Only when extraCert is set does the request get a control holding a CertId, made from
    // signingCert's subject name and extraCert's serial number, so signingCert must be set too or
    // this throws.
    if (extraCert != null)
    {
      eSerial = new ExtendedInteger("", extraCert.getSerialNumber());
      oidAttr = new Asn1OidAttribute("");
      oidAttr.setValue("");
      String issFromCert = signingCert.getSubjectName();
      DistinguishedName dsftmpDistinguishedName = new DistinguishedName("");
      dsftmpDistinguishedName.parseDn(issFromCert);
      arr = dsftmpDistinguishedName.getName().getEncoded();
      baseBuf = new byte[] { -92, (byte) arr.length };
      anyTmp = new Asn1Any("");
      anyTmp.setValue(BytesUtil.add(baseBuf, arr));
      atav = new CertId("");
      atav.setIssuer(anyTmp);
      atav.setSerialNumber(eSerial);
      value = new AttributeValue("");
      value.setValue(atav.getEncoded());
      AttributeTypeAndValue2 atavSerial = new AttributeTypeAndValue2("atav");
      atavSerial.setType(oidAttr);
      atavSerial.setValue(value);
      rc = new AttributeTypeAndValueSequence("");
      rc.addComponent(atavSerial);
      req.setControls(rc);
    }
    return req;
  }

  /**
   * Signs the encoded PopoInput (a sender name of one space plus the public key) with prk through
   * CryptoUtils.rsaSign, and selects choice 1 of ProofOfPossession for the signing-key form.
   */
  private ProofOfPossession buildPopo(PrivateKey prk, SubjectPublicKeyInfo subjectPublicKeyInfo)
  {
    Ia5String tmpIa5s = new Ia5String("");
    tmpIa5s.setValue(" ");
    tmpIa5s.getEncoded();
    Asn1Choice tmpGen = new GeneralName("sender");
    tmpGen.setChosen(tmpIa5s);
    tmpGen.getEncoded();
    SenderAndMac pai = new SenderAndMac("");
    pai.setSender(tmpGen);
    PopoInput poski = new PopoInput("pski");
    poski.setAuthInfo(pai);
    poski.setPublicKey(subjectPublicKeyInfo);
    PopoSigningKey popoSigningKey = new PopoSigningKey("");
    popoSigningKey.setPoposkInput(poski);
    popoSigningKey.setAlgorithmIdentifier(AlgorithmIdentifier.create("", ""));
    BitString pkiConfirmSignature = new BitString("");
    byte sig[] = poski.getEncoded();
    sig = CryptoUtils.rsaSign(prk, sig);
    pkiConfirmSignature.setValue(sig);
    popoSigningKey.setSignature(pkiConfirmSignature);
    ProofOfPossession pop = new ProofOfPossession("pop");
    popoSigningKey.getEncoded();
    pop.setSigningKey(popoSigningKey);
    pop.setChoice(1);
    return pop;
  }

  /**
   * Types 211 are encoded with body tag 21. Types 21 and 211 return the encoding unprotected. For
   * the rest, non-null bytes are a MAC key used with salt and iterationCount, and null means an
   * RSA signature with protectionKey.
   */
  private byte[] protectMessage(PkiHeader pkiHeader, TagReader baseObject, byte bytes[])
  {
    PkiMessage message = new PkiMessage("protectedPart");
    message.setHeader(pkiHeader);
    if(messageType == 211)
      message.setBody(baseObject, 21);
    else
      message.setBody(baseObject, messageType);
    byte tbigtmp[] = message.getEncoded();
    if(messageType == 21 || messageType == 211)
      return tbigtmp;
    byte payload[];
    if(bytes != null)
    {
      payload = CryptoUtils.computeMac(tbigtmp, bytes, salt, iterationCount);
    }
    else
    {
      payload = CryptoUtils.rsaSign(protectionKey, tbigtmp);
    }
    BitString tmpPayload = new PayloadBlock("protection");
    tmpPayload.setValue(payload);

    // Append the protection to the encoded message and rebuild the outer sequence length by hand
    byte newBuf[] = tmpPayload.getEncoded();
    // The payload length is turned into a length field: 100 gives {100}; 200 gives {0, -56}, and
    // the zero sign byte becomes -127; 300 gives {1, 44}, which is prefixed with -126.
    byte lnBuf[] = new BigInteger((new StringBuilder(String.valueOf(newBuf.length))).toString()).toByteArray();
    if(lnBuf[0] == 0)
      lnBuf[0] = -127;
    else if(lnBuf.length > 1)
      lnBuf = BytesUtil.add(new byte[] { -126 }, lnBuf);
    byte bssig[] = BytesUtil.add(DerTags.PROTECTION_TAG, lnBuf);
    bssig = BytesUtil.add(bssig, newBuf);
    // The protection block is appended after the complete encoded message, so the message's outer
    // header has to be dropped and rebuilt around the longer content.
    bssig = BytesUtil.add(tbigtmp, bssig);
    byte tmp[] = null;
    // The second byte of the old header shows how many bytes it takes: -126 means four, -127 means
    // three, any other value means two, and that many bytes are skipped to reach the content.
    if(bssig[1] == -126)
    {
      tmp = BytesUtil.subBytes(bssig, 4);
    }
    else if(bssig[1] == -127)
    {
      tmp = BytesUtil.subBytes(bssig, 3);
    }
    else
    {
      tmp = BytesUtil.subBytes(bssig, 2);
    }
    lnBuf = new BigInteger((new StringBuilder(String.valueOf(tmp.length))).toString()).toByteArray();
    // A leading sign byte is dropped, e.g. 200 gives {0, -56} and becomes {-56}; content under 256
    // bytes takes the short prefix, e.g. 1000 gives {3, -24} with the long prefix.
    if(lnBuf[0] == 0)
      lnBuf = BytesUtil.subBytes(lnBuf, 1);
    if(tmp.length < 256)
      bssig = BytesUtil.add(BytesUtil.add(DerTags.SEQ_SHORT_PREFIX, lnBuf), tmp);
    else
      bssig = BytesUtil.add(BytesUtil.add(DerTags.SEQ_LONG_PREFIX, lnBuf), tmp);
    return bssig;
    
  }

  /**
   * Reads from the input field: a four-byte big-endian length, then exactly that many bytes; a
   * reply byte of 6 marks an error whose remaining bytes become the IOException message.
   */
  private byte[] readResponse(InputStream in) throws IOException
  {
    if(CertManager.LOG)
      System.out.println("readFromServer start");
    byte head[] = new byte[4];
    byte toparse[];
    if(input.read(head) != head.length)
      throw new IOException("EssCMP[001]: Connection closed -1");
    // Example: header bytes 0, 0, 1, 5 give 256 + 5 = 261 bytes to read.
    int head_length = ((head[0] & 0xff) << 24) + ((head[1] & 0xff) << 16) + ((head[2] & 0xff) << 8) + (head[3] & 0xff);
    int offset = 0;
    toparse = new byte[head_length];
    int sum = 0;
    int timeout = 0;
    int toRead = head_length;
    do
    {
      if(sum == head_length)
        break;
      int tmp = input.read(toparse, offset, toRead);
      if(tmp == -1)
        throw new IOException("EssCMP[001]: Connection closed -1");
      // Each empty read sleeps 100 ms; the counter reaches 100, 200, 300, 400, so the fifth empty
      // read in a row throws, and any read that returns data resets it.
      if(tmp == 0)
      {
        if(timeout > 300)
          throw new IOException("EssCMP[002]: Read timeout");
        try
        {
          Thread.sleep(100L);
          timeout += 100;
        }
        catch(InterruptedException e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        timeout = 0;
      }
      sum += tmp;
      offset += tmp;
      toRead -= tmp;
    } while(true);
    if(toparse[0] == 6)
    {
      byte bArray[] = BytesUtil.subBytes(toparse, 1);
      if(CertManager.LOG)
        System.out.println("readFromServer end");
      throw new IOException((new StringBuilder()).append(new String(bArray)).toString());
    }
    // The first byte of the reply is a type marker and is removed before the message is returned.
    toparse = BytesUtil.subBytes(toparse, 1);
    if(CertManager.LOG)
      System.out.println("readFromServer end");
    return toparse;
    
  }

  /**
   * Puts the raw key encoding in the bit string as given, under an algorithm identifier named
   * "pubalg".
   */
  private SubjectPublicKeyInfo buildSubjectPublicKeyInfo(byte bytes[])
  {
    SubjectPublicKeyInfo subjectPublicKeyInfo = new SubjectPublicKeyInfo("");
    subjectPublicKeyInfo.setAlgorithm(AlgorithmIdentifier.create("pubalg", ""));
    BitString pkiConfirmSignature = new BitString("");
    pkiConfirmSignature.setValue(bytes);
    subjectPublicKeyInfo.setSubjectPublicKey(pkiConfirmSignature);
    return subjectPublicKeyInfo;
  }

  /**
   * Types 0, 2, 7 and 9 build certificate requests, 19 a confirmation, 11 a revocation, and 21 and
   * 211 a general message; any other type leaves the body object null.
   */
  private TagReader buildBody()
  {
    Asn1Object tmp = null;
    switch(messageType)
    {

    case 0:
    case 2:
    case 7:
    case 9:
      CertReqMessages crm = new CertReqMessages("");
      tmp = crm;

      CertReqMessage crMsg = new CertReqMessage("");
      crMsg.setCertReq(buildCertTemplate(0, 0));
      // The encrypted evidence from setSigningCert goes into regInfo of the first request only.
      if(evidence != null)
      {
        AttributeTypeAndValue2 atavEvidence = new AttributeTypeAndValue2("atav");
        Asn1OidAttribute oidAttrEvidence = new Asn1OidAttribute("");
        oidAttrEvidence.setValue("");
        AttributeValue evidenceAttrValue = new AttributeValue("");
        evidenceAttrValue.setValue(evidence.getEncoded());
        atavEvidence.setType(oidAttrEvidence);
        atavEvidence.setValue(evidenceAttrValue);
        SequenceOf regInfoSeq = new SequenceOf("", new AttributeTypeAndValue2(""));
        regInfoSeq.addComponent(atavEvidence);
        crMsg.setRegInfo(regInfoSeq);
      }
      crMsg.setPop(buildPopo(signingKey, buildSubjectPublicKeyInfo(publicKey.getEncoded())));
      crm.addComponent(crMsg);

      // A second request, with certReqId 1 and its own proof of possession, is added only when
      // setSecondKeys supplied a public key.
      if(secondPublicKey != null)
      {
        crMsg = new CertReqMessage("");
        crMsg.setCertReq(buildCertTemplate(1, 1));
        crMsg.setPop(buildPopo(secondPrivateKey, buildSubjectPublicKeyInfo(secondPublicKey.getEncoded())));
        crm.addComponent(crMsg);
      }
      crm.getEncoded();
      break;


    case 19:
      // The confirmation body has no fields set; what ties it to the exchange is the nonces placed
      // in the header.
      ConfirmContent pkiConfirm = new ConfirmContent("");
      tmp = pkiConfirm;
      pkiConfirm.getEncoded();

      break;

    case 11:
      RevDetailsList nestedRh = new RevDetailsList("");
      tmp = nestedRh;

      CertTemplate ctRev = new CertTemplate("certTemplate");
      // Revocation needs extraCert, since the template names only that certificate's serial
      // number; reason and time come from setFailInfo and setMessageTime when they were called.
      ExtendedInteger integer = new ExtendedInteger("", extraCert.getSerialNumber());
      ctRev.setSerialNumber(integer);
      RevDetails rev = new RevDetails("");
      rev.setCertDetails(ctRev);
      if(failInfo != null)
        rev.setReason(failInfo);
      if(messageTime != null)
        rev.setRevocationTime(messageTime);
      nestedRh.addComponent(rev);
      nestedRh.getEncoded();
      break;

    case 21:
    case 211:
      InfoTypeAndValueList gm = new InfoTypeAndValueList("genm");
      // The list is the infoTypes vector built by addInfoType; it is null if that method was never
      // called.
      gm.setValue(infoTypes);
      gm.getEncoded();
      tmp = gm;

      break;
    }
    TagReader body = new TagReader("");
    body.setBody(tmp);
    return body;
    
  }

  private PkiHeader buildHeader()
  {
    return this.buildPkiHeader((byte[])null, (byte[])null);
  }

  // Prepends the transport header: the four-byte length followed by the message type byte
  private static byte[] frameMessage(byte bytes[])
  {
    // The length covers the trailing type byte as well as the message, e.g. 299 bytes give 300,
    // which toByteArray turns into {1, 44}, so the two-byte prefix is chosen.
    int length = 1 + bytes.length;
    BigInteger lenBI = new BigInteger((new StringBuilder(String.valueOf(length))).toString());
    byte len[] = lenBI.toByteArray();
    // toByteArray can add a sign byte, so 128 to 255 already take two bytes; lengths needing four
    // bytes get no prefix.
    switch(len.length)
    {
    case 1:
      len = BytesUtil.add(DerTags.LEN_PREFIX_ONE, len);
      break;
    case 2:
      len = BytesUtil.add(DerTags.LEN_PREFIX_TWO, len);
      break;
    case 3:
      len = BytesUtil.add(DerTags.SEQ_TAG, len);
      break;
    }
    len = BytesUtil.add(len, DerTags.SEQ_TAG);
    bytes = BytesUtil.add(len, bytes);
    return bytes;
    
  }

  /**
   * Holds the most recently built PBM parameter, replaced on each call to buildPbmParameter.
   */
  PbmParameter pbmParameter;

  /**
   * Fills the parameter from the salt and iterationCount fields, so setPbmParameters must come
   * first; the count is written as its decimal string.
   */
  private PbmParameter buildPbmParameter()
  {
    pbmParameter = new PbmParameter("pbmParameter");
    OctetString fg = new OctetString("salt");
    fg.setValue(salt);
    ExtendedInteger iterationCountI = new ExtendedInteger("iteraionCount", (new StringBuilder(String.valueOf(iterationCount))).toString());
    AlgorithmIdentifier owf = AlgorithmIdentifier.create("", "");
    AlgorithmIdentifier mac = AlgorithmIdentifier.create("mac", "");
    pbmParameter.setSalt(fg);
    pbmParameter.setOwf(owf);
    pbmParameter.setIterationCount(iterationCountI);
    pbmParameter.setMac(mac);
    
    return pbmParameter;
    
  }

  /**
   * Sets the revocation reason that buildBody adds for type 11; values outside 1 to 8 leave a
   * FailureInfo with no bits set.
   */
  public void setFailInfo(int i)
  {
    failInfo = new FailureInfo("reason");
    switch(i)
    {
    case 1:
      failInfo.setBits(new byte[] {});
      break;
    case 2:
      failInfo.setBits(new byte[] {});
      break;
    case 3:
      failInfo.setBits(new byte[] {});
      break;
    case 4:
      failInfo.setBits(new byte[] {});
      break;
    case 5:
      failInfo.setBits(new byte[] {});
      break;
    case 6:
      failInfo.setBits(new byte[] {});
      break;
    case 7:
    {
      byte data[] = new byte[4];
      data[0] = 3;
      data[1] = 2;
      data[3] = 1;
      failInfo.setBits(data);
    }
      break;
    case 8:
    {
      byte data[] = new byte[5];
      data[0] = 3;
      data[1] = 3;
      data[2] = 7;
      data[4] = (byte) 128;
      failInfo.setBits(data);
    }
      break;
    }
    
  }

  /**
   * Sets the message type, sender key identifier and default protection key in one call, the same
   * three values the three-argument constructor takes.
   */
  public void configure(int messageType, byte[] kid, byte defaultValue[])
  {
    this.messageType = messageType;
    this.senderKid = kid;
    this.defaultPayload = defaultValue;
  }

  public void sendMessage(SignedDataParser signedDataParser) throws IOException
  {
    sendMessage(signedDataParser, null);
  }

  /**
   * The parser's content bytes become the sender nonce and its sender-nonce bytes become the
   * recipient nonce. A given payload is turned into lower-case hex text and used as the MAC key;
   * otherwise defaultPayload is used, and if that is null the message is RSA-signed.
   */
  public void sendMessage(SignedDataParser signedDataParser, byte payload[]) throws IOException
  {
    messageType = 19;
    PkiHeader pkiHeader = buildPkiHeader(signedDataParser.getContentBytes(), signedDataParser.getSenderNonceBytes());
    byte bytes[];
    byte request[];
    TagReader tmp = buildBody();
    if(payload != null)
      bytes = protectMessage(pkiHeader, tmp, HexUtil.toString(payload).toLowerCase().getBytes());
    else
      bytes = protectMessage(pkiHeader, tmp, defaultPayload);

    request = frameMessage(bytes);
    this.output.write(request);
    this.output.flush();
    // Both streams are closed after the write and no reply is read, so this ends the connection.
    this.output.close();
    this.input.close();

  }

  /**
   * Certificate whose serial number goes into the request control and the revocation template.
   */
  Certificate2 extraCert;

  public void setExtraCert(Certificate2 cert)
  {
    extraCert = cert;
  }

  /**
   * Builds the encrypted evidence that buildBody attaches to certificate requests. Without idn the
   * raw randomNum is encrypted; with idn it is wrapped first in a container that also holds a
   * double SHA-256 hash.
   */
  public void setSigningCert(Certificate2 cert, String idn, byte randomNum[])
  {
    signingCert = cert;
    byte bvEvidence[] = randomNum;
    if(idn != null)
    {
      Asn1VidHolder vh = new Asn1VidHolder("");
      OctetString os = new OctetString("virtualVID");
      AlgorithmIdentifier alg = AlgorithmIdentifier.create("", "");
      MessageDigest md = null;
      try
      {
        md = MessageDigest.getInstance("SHA-256");
      }
      catch(NoSuchAlgorithmException e)
      {
        e.printStackTrace();
      }
      PrintableString ps = new PrintableString("", idn);
      RandomNumberBlock randomNumBlock = new RandomNumberBlock("HashContent");
      randomNumBlock.setIdn(ps);
      BitString bs = new BitString("", randomNum);
      randomNumBlock.setRandomNum(bs);

      byte content[] = randomNumBlock.getEncoded();

      // The hash is applied twice: SHA-256 over the SHA-256 of the encoded idn and random number.
      content = md.digest(md.digest(content));
      os.setValue(content);
      vh.setAlgorithm(alg);
      vh.setVid(os);

      VidContainer vc = new VidContainer("");
      vc.setHolder(vh);
      vc.setPayload(bs);
      bvEvidence = vc.getEncoded();
    }
    OctetString os = new OctetString("");
    os.setValue(bvEvidence);
    byte bsPublicKey[] = cert.getPublicKeyEncoded();
    // The evidence bytes are RSA-encrypted under the public key of cert, so only that
    // certificate's key holder can recover them.
    byte bsEncryptedEvidence[] = CryptoUtils.rsaEncrypt(new RSAPublicKeyDorlato(bsPublicKey), bvEvidence);

    evidence = new EncryptedIdentity("evid");
    byte bsAlgBlock[] = AlgorithmIdentifier.create("", "").getEncoded();
    // Each evidence field is an encoding with a distinct fixed tag byte and a single-byte length
    // put in front of it.
    byte head[] = {
      -95, (byte) bsAlgBlock.length
    };
    bsAlgBlock = BytesUtil.add(head, bsAlgBlock);
    Asn1Any anyBlock = new Asn1Any("");
    anyBlock.setValue(bsAlgBlock);
    evidence.setVidHashAlg(anyBlock);

    byte bsWrapBlock[] = AlgorithmIdentifier.create("", "").getEncoded();
    byte head1[] = {
      -94, (byte) bsWrapBlock.length
    };
    bsWrapBlock = BytesUtil.add(head1, bsWrapBlock);
    anyBlock = new Asn1Any("");
    anyBlock.setValue(bsWrapBlock);
    evidence.setVidEncAlg(anyBlock);

    // The certificate is identified by its subject name and serial number, both read from cert.
    String issFromCert = cert.getSubjectName();
    DistinguishedName dsftmpDistinguishedName = new DistinguishedName("");
    dsftmpDistinguishedName.parseDn(issFromCert);
    IssuerAndSerial ias = new IssuerAndSerial("");
    ias.setIssuer(dsftmpDistinguishedName.getName());
    SerialNumber2 issAndSerSerialNumber = new SerialNumber2("", cert.getSerialNumber());
    ias.setSerialNumber(issAndSerSerialNumber);

    byte bsCertBlock[] = ias.getEncoded();
    byte head2[] = {
      -93, (byte) bsCertBlock.length
    };

    bsCertBlock = BytesUtil.add(head2, bsCertBlock);
    anyBlock = new Asn1Any("");
    anyBlock.setValue(bsCertBlock);
    evidence.setCertID(anyBlock);

    OctetString evidenceBlock = new OctetString("", bsEncryptedEvidence);
    evidence.setEncryptedVID(evidenceBlock);
  }

  public void setSenderName(String next)
  {
    senderName = next;
    
  }

  /**
   * Each call appends one entry for the type 21 and 211 bodies; data is optional, and without it
   * the entry carries only the OID.
   */
  public void addInfoType(String oid, byte[] data)
  {
    ObjectId object = new ObjectId("");
    object.setValue(oid);
    NamedEntry namedEntry = new NamedEntry("itav");
    namedEntry.setOid(object);

    if(data != null)
    {
      Asn1Any any = new Asn1Any("");
      any.setValue(data);
      namedEntry.setValue(any);
    }
    if(infoTypes == null)
    {
      infoTypes = new Vector();
    }
    infoTypes.add(namedEntry);
  }

  /**
   * Stream fields opened by exchange and closed by sendMessage.
   */
  Certificate2 signingCert;
  OutputStream output;
  InputStream input;
  /**
   * Set only through setImplicitConfirm; it goes into the PkiHeader constructor and keeps the
   * header from setting the time up front.
   */
  boolean implicitConfirm = false;
  FailureInfo failInfo;
  String recipientName;
  String senderName;
  PublicKey secondPublicKey;
  byte[] certExtension;
  EncryptedIdentity evidence;
  PublicKey publicKey;
  byte[] extraValue;
  PrivateKey protectionKey;
  /**
   * Signs the proof of possession of the first request, while protectionKey signs whole messages
   * when no MAC key is given.
   */
  PrivateKey signingKey;
  Vector infoTypes;
  /**
   * Shared with the header builder, which replaces it with a new nonce for each message type that
   * sets one.
   */
  OctetString senderNonce;
  PrivateKey secondPrivateKey;
  /**
   * MAC key used by encodeMessage and by sendMessage when no payload is given; when it is null,
   * messages are signed instead.
   */
  byte[] defaultPayload;
  GeneralizedTime messageTime;
  /**
   * Picks both the header layout and the body kind; 211 is encoded on the wire as 21.
   */
  int messageType;
  /**
   * Salt and iteration count feed both the PBM parameter in the header and the MAC computation, so
   * one setting serves both.
   */
  byte[] salt;

  int iterationCount;
  byte[] senderKid;

  public void setProtectionKey(PrivateKey protectionKey)
  {
    this.protectionKey = protectionKey;
  }

  public void setSigningKeys(PrivateKey signingKey, PublicKey pbk)
  {
    this.signingKey = signingKey;
    publicKey = pbk;

  }

  public void setMessageTime(Date date)
  {
    messageTime = new GeneralizedTime("");
    messageTime.setValue(date);
  }

  public void setExtraValue(byte[] extraValue)
  {
    this.extraValue = extraValue;

  }

  public void setPbmParameters(byte[] salt, int iterationCount)
  {
    this.salt = salt;
    this.iterationCount = iterationCount;
  }

  /**
   * The socket is opened only when either stream is missing, so ip and port matter only on the
   * first call; the bytes sent are framed here, and the protected encoding comes from
   * encodeMessage.
   */
  public byte[] exchange(String ip, int port, byte[] bytes) throws IOException
  {
    if(output == null || input == null)
    {
      Socket socket = new Socket(ip, port);
      output = new BufferedOutputStream(socket.getOutputStream());
      input = new BufferedInputStream(socket.getInputStream());
    }
    
    byte[] framedMessage = frameMessage(bytes);
    output.write(framedMessage);
    output.flush();

    return readResponse(input);
  }

  public void setMessageType(int certreq)
  {
    messageType = certreq;
  }

  public void setRecipientName(String string)
  {
    recipientName = string;
  }

  public void setSecondKeys(PrivateKey secondPrivateKey, PublicKey secondPublicKey)
  {
    this.secondPrivateKey = secondPrivateKey;
    this.secondPublicKey = secondPublicKey;

  }

  public void setSenderKid(byte[] kid)
  {
    this.senderKid = kid;

  }

  /**
   * Builds the header with no nonce arguments, so a type 19 message built here carries no nonces;
   * it is protected with defaultPayload.
   */
  public byte[] encodeMessage()
  {
    PkiHeader pkiHeader = buildHeader();
    TagReader body = buildBody();
    return protectMessage(pkiHeader, body, defaultPayload);
  }

  public void setImplicitConfirm()
  {
    implicitConfirm = true;

  }

  public void setCertExtension(byte[] bsSkidExtension)
  {
    certExtension = bsSkidExtension;

  }

  /**
   * Same as configure, after the one-argument constructor has set the message type.
   */
  public CmpClient(int messageType, byte[] senderKid, byte[] defaultPayload)
  {
    this(messageType);
    this.senderKid = senderKid;
    this.defaultPayload = defaultPayload;
    
  }

  public CmpClient(int messageType)
  {
    this.messageType = messageType;
    
  }
}
