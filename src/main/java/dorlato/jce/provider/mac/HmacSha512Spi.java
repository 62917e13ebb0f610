package dorlato.jce.provider.mac;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;

public class HmacSha512Spi extends HmacSpiBase {

  public HmacSha512Spi() {
    super(new SHA512Digest());
  }

  @Override
  protected Digest newDigest() {
    return new SHA512Digest();
  }
}
