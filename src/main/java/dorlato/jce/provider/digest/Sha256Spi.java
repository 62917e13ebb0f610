package dorlato.jce.provider.digest;

import dorlato.xcrypto.DigestEngine;
import org.bouncycastle.crypto.digests.SHA256Digest;

public class Sha256Spi extends DigestEngine {

  public Sha256Spi() {
    super(new SHA256Digest());
  }
}
