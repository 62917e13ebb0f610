/*
 * Defines the streaming hash contract: reset sets the starting state, any number of update calls
 * feed bytes, and digest completes the computation and returns the hash. The length, block size
 * and name getters describe the algorithm, and clone lets a caller copy a digest part way through
 * a message.
 */
package dorlato.crypto.digest;

/**
 * This class represents a digesting algorithm (cryptographic hash function)
 */
public interface Digest extends Cloneable {

  /**
   * Reinitialized digest to the default state
   */
  void reset();


  /**
   * Updates the digest using the specified byte
   *
   * @param input the byte to use for the update
   */
  void update(byte input);


  /**
   * Updates the digest using the specified array of bytes.
   *
   * @param b   buffer with bytes
   * @param off offset within buffer
   * @param len number of bytes
   */
  void update(byte[] b, int off, int len);


  /**
   * Returns the length of the message digest computed by implementing algorithm.
   *
   * @return the digest length
   */
  int getDigestLength();


  /**
   * Returns the length of the message block used in implementing algorithm.
   *
   * @return the block length
   */
  int getBlockLength();


  /**
   * Returns <code>true</code> if the algorithm passed its self-test.
   *
   * @return <code>true</code> if algorithm self-test passed.
   */
  boolean isSelfTestPassed();


  /**
   * Returns an official algorithm name.
   *
   * @return algorithm name.
   */
  String getAlgorithm();


  /**
   * Completes the computation and returns the digest value.
   *
   * @return the digest bytes
   */
  byte [] digest();


  /**
   * Cloneable declares no methods, so redeclaring clone here lets code holding only a Digest
   * reference call it publicly.
   */
  Object clone();
}
