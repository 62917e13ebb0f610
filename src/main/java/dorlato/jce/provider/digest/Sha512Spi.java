package dorlato.jce.provider.digest;

import dorlato.xcrypto.DigestEngine;
import org.bouncycastle.crypto.digests.SHA512Digest;

public class Sha512Spi extends DigestEngine {

  public Sha512Spi() {
    super(new SHA512Digest());
  }
}
