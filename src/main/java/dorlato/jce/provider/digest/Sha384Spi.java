package dorlato.jce.provider.digest;

import dorlato.xcrypto.DigestEngine;
import org.bouncycastle.crypto.digests.SHA384Digest;

public class Sha384Spi extends DigestEngine {

  public Sha384Spi() {
    super(new SHA384Digest());
  }
}
