package dorlato.jce.provider.digest;

import dorlato.xcrypto.DigestEngine;

public class Has160Spi extends DigestEngine {

  public Has160Spi() {
    super(new Has160Digest());
  }
}
