package dorlato.jce.provider.mac;

import dorlato.xcrypto.AbstractMacSpi;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * HMAC over one digest, for the Hmac*Spi classes.
 */
abstract class HmacSpiBase extends AbstractMacSpi {

  private HMac hmac;
  private byte[] key;
  /** the bytes given since the key was set or the last result, so that a copy can go on */
  private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

  HmacSpiBase(Digest digest) {
    hmac = new HMac(digest);
  }

  protected abstract Digest newDigest();

  @Override
  public Object clone() throws CloneNotSupportedException {
    HmacSpiBase copy;
    try {
      copy = getClass().getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      throw new CloneNotSupportedException(e.toString());
    }
    if (key != null) {
      copy.key = key;
      copy.hmac.init(new KeyParameter(key));
      byte[] data = pending.toByteArray();
      copy.update(data, 0, data.length);
    }
    return copy;
  }

  @Override
  protected int getMacLength() {
    return hmac.getMacSize();
  }

  @Override
  protected void engineInit(Key key, AlgorithmParameterSpec params) throws InvalidKeyException {
    if (key == null || key.getEncoded() == null) {
      throw new InvalidKeyException("no key bytes");
    }
    this.key = key.getEncoded();
    hmac.init(new KeyParameter(this.key));
    pending.reset();
  }

  @Override
  protected void reset() {
    hmac.reset();
    pending.reset();
  }

  @Override
  protected void update(byte[] input, int offset, int len) {
    hmac.update(input, offset, len);
    pending.write(input, offset, len);
  }

  @Override
  protected void engineUpdate(byte input) {
    hmac.update(input);
    pending.write(input);
  }

  @Override
  protected byte[] doFinal() {
    byte[] out = new byte[hmac.getMacSize()];
    hmac.doFinal(out, 0);
    pending.reset();
    return out;
  }
}
