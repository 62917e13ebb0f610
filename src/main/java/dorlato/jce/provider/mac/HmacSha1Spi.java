package dorlato.jce.provider.mac;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;

public class HmacSha1Spi extends HmacSpiBase {

  public HmacSha1Spi() {
    super(new SHA1Digest());
  }

  @Override
  protected Digest newDigest() {
    return new SHA1Digest();
  }
}
