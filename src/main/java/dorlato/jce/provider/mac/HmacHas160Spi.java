package dorlato.jce.provider.mac;

import org.bouncycastle.crypto.Digest;
import dorlato.jce.provider.digest.Has160Digest;

public class HmacHas160Spi extends HmacSpiBase {

  public HmacHas160Spi() {
    super(new Has160Digest());
  }

  @Override
  protected Digest newDigest() {
    return new Has160Digest();
  }
}
