package dorlato.jce.provider.digest;

import dorlato.xcrypto.DigestEngine;
import org.bouncycastle.crypto.digests.MD4Digest;

public class Md4Spi extends DigestEngine {

  public Md4Spi() {
    super(new MD4Digest());
  }
}
