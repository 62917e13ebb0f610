package dorlato.jce.provider.cipher;

import java.security.InvalidKeyException;
import java.security.Key;

import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Single DES over Bouncy Castle; a 7-byte key is spread over 8 bytes, seven key bits and a
 * parity bit each.
 */
final class DesEngine {

  private final DESEngine engine = new DESEngine();

  void init(Key key, boolean encrypting) throws InvalidKeyException {
    byte[] k = key.getEncoded();
    if (k == null || (k.length != 7 && k.length != 8)) {
      throw new InvalidKeyException("DES key of 7 or 8 bytes needed");
    }
    if (k.length == 7) {
      byte[] full = new byte[8];
      for (int i = 0; i < 8; i++) {
        int bits = 0;
        for (int j = 0; j < 7; j++) {
          int bit = i * 7 + j;
          bits = (bits << 1) | ((k[bit / 8] >> (7 - bit % 8)) & 1);
        }
        full[i] = (byte) (bits << 1 | (Integer.bitCount(bits) % 2 == 0 ? 1 : 0));
      }
      k = full;
    }
    engine.init(encrypting, new KeyParameter(k));
  }

  void process(byte[] in, int inOff, byte[] out, int outOff) {
    engine.processBlock(in, inOff, out, outOff);
  }
}
