package dorlato.jce.provider.mac;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;

public class HmacSha256Spi extends HmacSpiBase {

  public HmacSha256Spi() {
    super(new SHA256Digest());
  }

  @Override
  protected Digest newDigest() {
    return new SHA256Digest();
  }
}
