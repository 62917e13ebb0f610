package dorlato.xcrypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dorlato.util.HexUtil;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CryptoFacadeTest {

  @Test
  public void has160KnownAnswers() throws Exception {
    assertEquals("307964EF34151D37C8047ADEC7AB50F4FF89762D",
        HexUtil.toString(MessageDigest.getInstance("HAS-160").digest(new byte[0])));
    MessageDigest md = MessageDigest.getInstance("HAS160");
    md.update("ab".getBytes(), 0, 2);
    MessageDigest copy = (MessageDigest) md.clone();
    copy.update((byte) 'c');
    assertEquals("975E810488CF2A3D49838478124AFCE4B1C78804", HexUtil.toString(copy.digest()));
  }

  @Test
  public void hmacMatchesJca() throws Exception {
    byte[] key = "key".getBytes();
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(key, "HmacSHA256"));
    javax.crypto.Mac ref = javax.crypto.Mac.getInstance("HmacSHA256");
    ref.init(new SecretKeySpec(key, "HmacSHA256"));
    assertArrayEquals(ref.doFinal("msg".getBytes()), mac.doFinal("msg".getBytes()));
  }

  @Test
  public void rsaSignatureSignsAndVerifies() throws Exception {
    KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
    kpg.initialize(1024);
    KeyPair kp = kpg.generateKeyPair();
    Signature s = Signature.getInstance("SHA256withRSA");
    s.initSign(kp.getPrivate());
    s.update("data".getBytes());
    byte[] sig = s.sign();
    Signature v = Signature.getInstance("SHA256withRSA");
    v.initVerify(kp.getPublic());
    v.update("data".getBytes());
    assertTrue(v.verify(sig));
    v.initVerify(kp.getPublic());
    v.update("date".getBytes());
    assertFalse(v.verify(sig));
  }

  private static byte[] der(org.bouncycastle.asn1.ASN1Encodable... items) throws Exception {
    return new org.bouncycastle.asn1.DERSequence(items).getEncoded();
  }

  @Test
  public void kcdsaSignsAndVerifies() throws Exception {
    KeyPairGenerator dsa = KeyPairGenerator.getInstance("DSA");
    dsa.initialize(1024);
    java.security.interfaces.DSAParams p = ((java.security.interfaces.DSAPublicKey) dsa.generateKeyPair().getPublic()).getParams();
    java.math.BigInteger x = new java.math.BigInteger(150, new java.security.SecureRandom()).add(java.math.BigInteger.ONE);
    java.math.BigInteger y = p.getG().modPow(x.modInverse(p.getQ()), p.getP());
    org.bouncycastle.asn1.ASN1Encodable alg = new org.bouncycastle.asn1.DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {
        new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.2.410.200004.1.21"),
        new org.bouncycastle.asn1.DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {
            new org.bouncycastle.asn1.ASN1Integer(p.getP()), new org.bouncycastle.asn1.ASN1Integer(p.getQ()),
            new org.bouncycastle.asn1.ASN1Integer(p.getG())})});
    final byte[] pkcs8 = der(new org.bouncycastle.asn1.ASN1Integer(0), alg,
        new org.bouncycastle.asn1.DEROctetString(new org.bouncycastle.asn1.ASN1Integer(x).getEncoded()));
    final byte[] spki = der(alg, new org.bouncycastle.asn1.DERBitString(new org.bouncycastle.asn1.ASN1Integer(y)));
    java.security.PrivateKey prv = new java.security.PrivateKey() {
      public String getAlgorithm() { return "KCDSA"; }
      public String getFormat() { return "PKCS#8"; }
      public byte[] getEncoded() { return pkcs8; }
    };
    java.security.PublicKey pub = new java.security.PublicKey() {
      public String getAlgorithm() { return "KCDSA"; }
      public String getFormat() { return "X.509"; }
      public byte[] getEncoded() { return spki; }
    };
    Signature s = Signature.getInstance("HAS160withKCDSA");
    s.initSign(prv);
    s.update("data".getBytes());
    byte[] sig = s.sign();
    Signature v = Signature.getInstance("HAS160withKCDSA");
    v.initVerify(pub);
    v.update("data".getBytes());
    assertTrue(v.verify(sig));
    v.initVerify(pub);
    v.update("date".getBytes());
    assertFalse(v.verify(sig));
  }

  @Test
  public void seedCbcCipherRoundTrip() throws Exception {
    byte[] key = new byte[16];
    byte[] iv = new byte[16];
    Cipher c = Cipher.getInstance("SEED/CBC/PKCS5Padding");
    c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "SEED"), new javax.crypto.spec.IvParameterSpec(iv));
    byte[] enc = c.doFinal("plain text".getBytes());
    // the project's own SEED-CBC gives the same bytes
    assertArrayEquals(enc, new dorlato.crypto.cipher.CbcCipher(key, iv.clone()).encrypt("plain text".getBytes()));
    c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "SEED"), new javax.crypto.spec.IvParameterSpec(iv));
    assertEquals("plain text", new String(c.doFinal(enc)));
  }
}
