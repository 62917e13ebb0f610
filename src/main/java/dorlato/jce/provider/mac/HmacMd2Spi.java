package dorlato.jce.provider.mac;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD2Digest;

public class HmacMd2Spi extends HmacSpiBase {

  public HmacMd2Spi() {
    super(new MD2Digest());
  }

  @Override
  protected Digest newDigest() {
    return new MD2Digest();
  }
}
