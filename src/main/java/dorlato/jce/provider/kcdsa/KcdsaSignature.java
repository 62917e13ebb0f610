package dorlato.jce.provider.kcdsa;

import dorlato.asn12.Asn1Object;
import dorlato.xcrypto.SignatureEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;

import dorlato.jce.provider.digest.Has160Digest;

/**
 * KCDSA (TTAK.KO-12.0001, ISO/IEC 14888-3): the Korean certificate-based DSA, with HAS-160 or
 * SHA-1. Keys come as PKCS#8 and X.509 SubjectPublicKeyInfo structures whose algorithm
 * parameters are SEQUENCE { p, q, g }; the signature is SEQUENCE { r BIT STRING, s INTEGER }.
 */
public class KcdsaSignature extends SignatureEngine {

  /** Domain parameters p, q, g. */
  public static class Params {
    public final BigInteger p;
    public final BigInteger q;
    public final BigInteger g;

    Params(ASN1Sequence seq) {
      p = ASN1Integer.getInstance(seq.getObjectAt(0)).getValue();
      q = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
      g = ASN1Integer.getInstance(seq.getObjectAt(2)).getValue();
    }

    public byte[] getEncoded() {
      ASN1EncodableVector v = new ASN1EncodableVector();
      v.add(new ASN1Integer(p));
      v.add(new ASN1Integer(q));
      v.add(new ASN1Integer(g));
      try {
        return new DERSequence(v).getEncoded();
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  private final String algorithm;
  public Params params;
  private BigInteger x;
  private BigInteger y;
  private final ByteArrayOutputStream message = new ByteArrayOutputStream();
  private final SecureRandom random = new SecureRandom();

  public KcdsaSignature(String algorithm) {
    this.algorithm = algorithm;
  }

  private Digest newDigest() {
    return algorithm.toUpperCase().endsWith("SHA1") ? new SHA1Digest() : new Has160Digest();
  }

  private static byte[] hash(Digest d, byte[]... parts) {
    for (byte[] b : parts) {
      d.update(b, 0, b.length);
    }
    byte[] out = new byte[d.getDigestSize()];
    d.doFinal(out, 0);
    return out;
  }

  private void setPrivate(byte[] pkcs8) {
    PrivateKeyInfo info = PrivateKeyInfo.getInstance(pkcs8);
    params = new Params(ASN1Sequence.getInstance(info.getPrivateKeyAlgorithm().getParameters()));
    try {
      ASN1Primitive key = info.parsePrivateKey().toASN1Primitive();
      x = key instanceof ASN1OctetString ? new BigInteger(1, ((ASN1OctetString) key).getOctets())
          : ASN1Integer.getInstance(key).getValue();
    } catch (IOException e) {
      throw new IllegalArgumentException(e);
    }
    y = params.g.modPow(x.modInverse(params.q), params.p);
  }

  private void setPublic(byte[] spki) {
    SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(spki);
    params = new Params(ASN1Sequence.getInstance(info.getAlgorithm().getParameters()));
    try {
      y = ASN1Integer.getInstance(info.parsePublicKey()).getValue();
    } catch (IOException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public void setPrivateKeyInfo(Asn1Object keyInfo) {
    setPrivate(keyInfo.getEncoded());
  }

  public void setPublicKeyInfo(Asn1Object keyInfo) {
    setPublic(keyInfo.getEncoded());
  }

  public void setMessage(byte[] data) {
    message.reset();
    message.write(data, 0, data.length);
  }

  /** The low-order bytes of y, as many as the hash reads in one block. */
  private byte[] z() {
    int len = 64;
    byte[] yb = y.toByteArray();
    byte[] z = new byte[len];
    int n = Math.min(len, yb.length);
    System.arraycopy(yb, yb.length - n, z, len - n, n);
    return z;
  }

  private BigInteger e(byte[] r) {
    byte[] h = hash(newDigest(), z(), message.toByteArray());
    byte[] xor = new byte[r.length];
    for (int i = 0; i < r.length; i++) {
      xor[i] = (byte) (r[i] ^ h[i]);
    }
    return new BigInteger(1, xor).mod(params.q);
  }

  private byte[] pBytes(BigInteger w) {
    int len = (params.p.bitLength() + 7) / 8;
    byte[] wb = w.toByteArray();
    byte[] out = new byte[len];
    int n = Math.min(len, wb.length);
    System.arraycopy(wb, wb.length - n, out, len - n, n);
    return out;
  }

  @Override
  public byte[] sign() {
    if (x == null) {
      throw new IllegalStateException("no private key");
    }
    BigInteger q = params.q;
    BigInteger k;
    do {
      k = new BigInteger(q.bitLength(), random);
    } while (k.signum() == 0 || k.compareTo(q) >= 0);
    byte[] r = hash(newDigest(), pBytes(params.g.modPow(k, params.p)));
    BigInteger s = x.multiply(k.subtract(e(r))).mod(q);
    ASN1EncodableVector v = new ASN1EncodableVector();
    v.add(new DERBitString(r));
    v.add(new ASN1Integer(s));
    message.reset();
    try {
      return new DERSequence(v).getEncoded();
    } catch (IOException ex) {
      throw new IllegalStateException(ex.toString());
    }
  }

  @Override
  public boolean verify(byte[] signature) throws SignatureException {
    if (y == null) {
      throw new SignatureException("no public key");
    }
    ASN1Sequence seq = ASN1Sequence.getInstance(signature);
    byte[] r = DERBitString.getInstance(seq.getObjectAt(0)).getOctets();
    BigInteger s = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
    if (s.signum() <= 0 || s.compareTo(params.q) >= 0) {
      return false;
    }
    BigInteger w = y.modPow(s, params.p).multiply(params.g.modPow(e(r), params.p)).mod(params.p);
    message.reset();
    return java.util.Arrays.equals(r, hash(newDigest(), pBytes(w)));
  }

  @Override
  public void initSign(PrivateKey privateKey) throws InvalidKeyException {
    setPrivate(privateKey.getEncoded());
    message.reset();
  }

  @Override
  public void initVerify(PublicKey publicKey) throws InvalidKeyException {
    setPublic(publicKey.getEncoded());
    message.reset();
  }

  @Override
  public void update(byte input) {
    message.write(input);
  }

  @Override
  public void update(byte[] input, int offset, int length) {
    message.write(input, offset, length);
  }
}
