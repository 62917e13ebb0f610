package dorlato.jce.provider.mac;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;

public class HmacSha384Spi extends HmacSpiBase {

  public HmacSha384Spi() {
    super(new SHA384Digest());
  }

  @Override
  protected Digest newDigest() {
    return new SHA384Digest();
  }
}
