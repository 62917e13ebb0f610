package dorlato.jce.provider.cipher;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * A mode of operation over a block cipher engine; bufferPos counts the bytes waiting for a
 * full block.
 */
abstract class CipherMode {

  final BaseCipherSpi cipher;
  final int blockSize;
  int bufferPos;

  CipherMode(BaseCipherSpi cipher) {
    this.cipher = cipher;
    this.blockSize = cipher.getBlockSize();
  }

  abstract int getOutputSize(int inputLength);

  abstract int update(byte[] input, int inOff, int inLen, byte[] output, int outOff);

  abstract void engineInit(boolean encrypting, Key key, AlgorithmParameterSpec params, SecureRandom random)
      throws InvalidKeyException;

  abstract byte[] getIV();

  abstract boolean isFeedbackMode();

  abstract AlgorithmParameterSpec getParameters();
}
