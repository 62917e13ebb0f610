package dorlato.jce.provider.mac;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;

public class HmacMd5Spi extends HmacSpiBase {

  public HmacMd5Spi() {
    super(new MD5Digest());
  }

  @Override
  protected Digest newDigest() {
    return new MD5Digest();
  }
}
