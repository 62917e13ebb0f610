package dorlato.xcrypto;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;

/**
 * The engine behind {@link Signature}: one signature algorithm.
 */
public abstract class SignatureEngine {

  public abstract void initSign(PrivateKey privateKey) throws InvalidKeyException;

  public abstract void initVerify(PublicKey publicKey) throws InvalidKeyException;

  public abstract void update(byte input) throws SignatureException;

  public abstract void update(byte[] input, int offset, int length) throws SignatureException;

  public abstract byte[] sign() throws SignatureException;

  public abstract boolean verify(byte[] signature) throws SignatureException;
}
