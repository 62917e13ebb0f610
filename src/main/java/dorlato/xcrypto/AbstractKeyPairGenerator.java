package dorlato.xcrypto;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

/**
 * This KeyPairGenerator is an abstract class to generate a pair of public key and private key.
 *
 */
public abstract class AbstractKeyPairGenerator{
  protected abstract void initialize(int keySize, SecureRandom random);
  
  protected abstract KeyPair generateKeyPair();
  
  protected abstract PublicKey getPublicKey();
  
  protected abstract PrivateKey getPrivateKey();
}
