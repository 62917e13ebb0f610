package dorlato.jce.provider.mac;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD4Digest;

public class HmacMd4Spi extends HmacSpiBase {

  public HmacMd4Spi() {
    super(new MD4Digest());
  }

  @Override
  protected Digest newDigest() {
    return new MD4Digest();
  }
}
