package dorlato.xcrypto;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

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

  public static Cipher getInstance(String transformation) throws GeneralSecurityException {
    CryptoStatus.getInstance().ensurePowerUpTested();
    return new Cipher(javax.crypto.Cipher.getInstance(transformation, PROVIDER));
  }

  public void init(int opmode, Key key) throws GeneralSecurityException {
    impl.init(opmode, key);
  }

  public void init(int opmode, Key key, AlgorithmParameterSpec params) throws GeneralSecurityException {
    impl.init(opmode, key, params);
  }

  public byte[] update(byte[] input) {
    return impl.update(input);
  }

  public byte[] update(byte[] input, int offset, int len) {
    return impl.update(input, offset, len);
  }

  public byte[] doFinal() throws GeneralSecurityException {
    return impl.doFinal();
  }

  public byte[] doFinal(byte[] input) throws GeneralSecurityException {
    return impl.doFinal(input);
  }

  public byte[] doFinal(byte[] input, int offset, int len) throws GeneralSecurityException {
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
