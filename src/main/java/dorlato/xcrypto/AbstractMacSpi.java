/*
 * Declares the MAC engine operations that Mac delegates to through its imac field: engineInit with
 * the key, update over byte ranges, then doFinal for the result.
 */
package dorlato.xcrypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

public abstract class AbstractMacSpi{
  @Override
  public abstract Object clone() throws CloneNotSupportedException;
  
  protected abstract int getMacLength();
  
  /**
   * Mac passes null params here when its init is called with only a key.
   */
  protected abstract void engineInit(Key key, AlgorithmParameterSpec params)
    throws InvalidAlgorithmParameterException, InvalidKeyException;
  
  protected abstract void reset();
  
  protected abstract void update(byte[] input, int offset, int len);
  
  protected abstract void engineUpdate(byte input);
  
  protected abstract byte[] doFinal();
}
