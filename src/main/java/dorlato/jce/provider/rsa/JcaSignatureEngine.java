package dorlato.jce.provider.rsa;

import dorlato.xcrypto.SignatureEngine;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * An RSA signature engine over the Bouncy Castle signature of the given JCA name.
 */
abstract class JcaSignatureEngine extends SignatureEngine {

  private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();

  private final java.security.Signature sig;

  JcaSignatureEngine(String jcaName) {
    try {
      sig = java.security.Signature.getInstance(jcaName, PROVIDER);
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public void initSign(PrivateKey privateKey) throws InvalidKeyException {
    sig.initSign(privateKey);
  }

  @Override
  public void initVerify(PublicKey publicKey) throws InvalidKeyException {
    sig.initVerify(publicKey);
  }

  @Override
  public void update(byte input) throws SignatureException {
    sig.update(input);
  }

  @Override
  public void update(byte[] input, int offset, int length) throws SignatureException {
    sig.update(input, offset, length);
  }

  @Override
  public byte[] sign() throws SignatureException {
    return sig.sign();
  }

  @Override
  public boolean verify(byte[] signature) throws SignatureException {
    return sig.verify(signature);
  }
}
