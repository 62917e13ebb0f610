package dorlato.jce.provider.digest;

import dorlato.xcrypto.DigestEngine;
import org.bouncycastle.crypto.digests.MD2Digest;

public class Md2Spi extends DigestEngine {

  public Md2Spi() {
    super(new MD2Digest());
  }
}
