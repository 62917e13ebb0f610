package dorlato.jce.provider.digest;

import dorlato.xcrypto.DigestEngine;
import org.bouncycastle.crypto.digests.SHA1Digest;

public class Sha1Spi extends DigestEngine {

  public Sha1Spi() {
    super(new SHA1Digest());
  }
}
