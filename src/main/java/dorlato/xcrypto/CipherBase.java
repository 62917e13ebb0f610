package dorlato.xcrypto;

import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.ShortBufferException;

/**
 * The engine side of a cipher of this library: keying, buffering, final processing and key
 * wrapping, which each cipher gives.
 */
public abstract class CipherBase {

  protected abstract int getBlockSize();

  protected abstract int getOutputSize(int inputLength);

  protected abstract void setMode(String mode);

  protected abstract void setPadding(String paddingModes);

  protected abstract void initKey(int opmode, Key key, SecureRandom random) throws InvalidKeyException;

  protected abstract void initWithSpec(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
      throws InvalidKeyException;

  protected abstract void initWithParams(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
      throws InvalidKeyException;

  protected abstract byte[] bufferInput(byte[] input, int offset, int length);

  protected abstract int updateInto(byte[] input, int inputOffset, int inputLength, byte[] output,
      int outputOffset);

  protected abstract byte[] doFinal(byte[] input, int offset, int length);

  protected abstract int doFinalInto(byte[] input, int inputOffset, int inputLength, byte[] output,
      int outputOffset) throws ShortBufferException;

  protected abstract byte[] wrapKey(Key key);

  protected abstract Key unwrapKey(byte[] encodedKey, String algorithm, int keyType);
}
