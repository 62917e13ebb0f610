package dorlato.xcrypto;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Cipher of the library: the JCA transformation (RSA, AES, SEED, DES, RC2, PBE schemes)
 * from Bouncy Castle.
 */
public class Cipher {

  public static final int ENCRYPT_MODE = javax.crypto.Cipher.ENCRYPT_MODE;
  public static final int DECRYPT_MODE = javax.crypto.Cipher.DECRYPT_MODE;

  static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();

  private final javax.crypto.Cipher impl;

  private Cipher(javax.crypto.Cipher impl) {
    this.impl = impl;
  }

  public static Cipher getInstance(String transformation) {
    CryptoStatus.getInstance().ensurePowerUpTested();
    try {
      return new Cipher(javax.crypto.Cipher.getInstance(jcaName(transformation), PROVIDER));
    } catch (GeneralSecurityException e) {
      throw new IllegalArgumentException("transformation is invalid: " + transformation);
    }
  }

  /** The library's names for triple DES ("TripleDES", "DES-EDE") as Bouncy Castle names it. */
  private static String jcaName(String transformation) {
    int slash = transformation.indexOf('/');
    String alg = slash < 0 ? transformation : transformation.substring(0, slash);
    if (alg.equalsIgnoreCase("TripleDES") || alg.equalsIgnoreCase("DES-EDE"))
      return "DESede" + transformation.substring(alg.length());
    return transformation;
  }

  public void init(int opmode, Key key) throws InvalidKeyException {
    impl.init(opmode, key);
  }

  public void init(int opmode, Key key, AlgorithmParameterSpec params)
      throws InvalidKeyException, InvalidAlgorithmParameterException {
    impl.init(opmode, key, params);
  }

  public byte[] update(byte[] input) {
    return impl.update(input);
  }

  public byte[] update(byte[] input, int offset, int len) {
    return impl.update(input, offset, len);
  }

  public byte[] doFinal() throws IllegalBlockSizeException, BadPaddingException {
    return impl.doFinal();
  }

  public byte[] doFinal(byte[] input) throws IllegalBlockSizeException, BadPaddingException {
    return impl.doFinal(input);
  }

  public byte[] doFinal(byte[] input, int offset, int len) throws IllegalBlockSizeException, BadPaddingException {
    return impl.doFinal(input, offset, len);
  }

  public int getBlockSize() {
    return impl.getBlockSize();
  }

  public byte[] getIV() {
    return impl.getIV();
  }

  public String getAlgorithm() {
    return impl.getAlgorithm();
  }
}
