/*
 * Collects input in a one-block buffer and passes each full block to the underlying cipher's
 * process, so output only ever holds whole blocks. Leftover bytes stay in the buffer, and
 * bufferPos tracks them across update calls.
 */
package dorlato.jce.provider.cipher;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

final class BufferedModeCipher extends CipherMode {

  private final byte[] buffer = new byte[blockSize];

  BufferedModeCipher(BaseCipherSpi cipher) {
    super(cipher);
  }

  @Override
  final int getOutputSize(int inputLength) {
    // Counts only complete blocks, rounded down. For example, with blockSize 16, bufferPos 5 and
    // inputLength 30, the result is 35 / 16 * 16 = 32.
    return (bufferPos + inputLength) / blockSize * blockSize;
  }

  @Override
  int update(final byte[] input, int inOff, int inLen, final byte[] output, int outOff) {
    int out = 0;
    // Each pass fills the buffer up to the next block boundary and emits one block. For example,
    // with blockSize 16, bufferPos 10 and inLen 20, the first pass copies 6 bytes and emits 16;
    // the next pass keeps 14 bytes and returns 16.
    while (true) {
      int remains = blockSize - bufferPos;
      if (inLen < remains) {
        System.arraycopy(input, inOff, buffer, bufferPos, inLen);
        bufferPos += inLen;
        return out;
      }
      System.arraycopy(input, inOff, buffer, bufferPos, remains);
      cipher.process(buffer, 0, output, outOff);
      inLen -= remains;
      inOff += remains;
      outOff += blockSize;
      out += blockSize;
      bufferPos = 0;
    }
  }

  @Override
  final void engineInit(boolean encrypting, Key key, AlgorithmParameterSpec params, SecureRandom unused)
      throws InvalidKeyException {
    cipher.init(key, encrypting);
  }

  @Override
  final byte[] getIV() {
    return null;
  }

  @Override
  final boolean isFeedbackMode() {
    return true;
  }

  @Override
  final AlgorithmParameterSpec getParameters() {
    return null;
  }
}
