package dorlato.jce.provider.digest;

import dorlato.xcrypto.DigestEngine;
import org.bouncycastle.crypto.digests.MD5Digest;

public class Md5Spi extends DigestEngine {

  public Md5Spi() {
    super(new MD5Digest());
  }
}
