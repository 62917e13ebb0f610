package dorlato.xcrypto;

/**
 * This MessageDigest class provides the functionality of a digest algorithm such as 
 * MD5 or SHA-1. 
 * 
 */
public class MessageDigest {
  
  /**
   * A state in which the message digest is initialized and not yet created. 
   */
  protected static final int STATE_UNINITIALIZED = 0; 
  
  /**
   * A state in which the message digest has pending digest operations.
   */
  protected static final int STATE_UPDATED = 1;
  
  private int state = STATE_UNINITIALIZED;
  private DigestEngine impl = null;
  private boolean lockHeld = false;
  private String algorithm;
  
  private MessageDigest(String algorithm){
    this.algorithm = algorithm;
  }
  
  private static void checkAccess(MessageDigest md){
    CryptoStatus cryptoStatus = CryptoStatus.getInstance();
    
    cryptoStatus.ensurePowerUpTested();
    
    String algo = md.algorithm;
    boolean lockHeld = md.lockHeld;
    final int state = cryptoStatus.getState();
    
    boolean canAccess = false;
    int permissionError = 0;
    
    // check permission
    switch(state){
    case CryptoStatus.STATE_GENERAL_MODE:
      canAccess = true;
      break;
    case CryptoStatus.STATE_POWER_UP_TEST_PROCESSING:
      if(!lockHeld){
        permissionError = 3;
        canAccess = false;                
      }else{
        canAccess = true;
      }
      break;
    case CryptoStatus.STATE_APPROVED_MODE:
      if(!algo.equals("SHA-1") && !algo.equals("SHA-256") && !algo.equals("SHA-384")
          && !algo.equals("SHA-512") && !algo.equals("HAS-160")){
        permissionError = 5;
        canAccess = false;
      }else{
        canAccess = true;
      }
      break;
    case CryptoStatus.STATE_ON_ERROR:
      permissionError = 9;
      canAccess = false;
      break;
    default:
      // fatal error!
      throw new CryptoAccessException("GENERAL_MODE or APPROVED_MODE required");
    }
    
    // report error
    if(!canAccess){
      String message = null;
      if(permissionError == 3){
        message = "access denied on POWER_UP_TEST_PROCESSING";
      }else if(permissionError == 5){
        message =
          "APPROVED_MODE required";
      }else if(permissionError == 9){
        message = "access denied on ON_ERROR, " + CryptoStatus.getInstance().getStatusMessage();
      }
      throw new CryptoAccessException(message);
    }
  }
  
  public static MessageDigest getInstance(String algorithm) {
    // <Approved mode definition>
    CryptoStatus cryptoEnv = CryptoStatus.getInstance();
    
    cryptoEnv.ensurePowerUpTested();
    
    // argument check
    if (algorithm == null) {
      throw new IllegalArgumentException("algorithm is null");
    }
    /* determine the correct impl object */
    MessageDigest result = null;
    DigestEngine spiImpl = null;
    
    /* SHA-1 */
    if (algorithm.equalsIgnoreCase("SHA1") || 
        algorithm.equalsIgnoreCase("SHA-1") ||
        algorithm.equalsIgnoreCase("SHA")) {
      result = new MessageDigest("SHA-1");
      spiImpl = new dorlato.jce.provider.digest.Sha1Spi();
    } 
    /* SHA-256 */
    else if (algorithm.equalsIgnoreCase("SHA256") ||
        algorithm.equalsIgnoreCase("SHA-256")) {
      result = new MessageDigest("SHA-256");
      spiImpl = new dorlato.jce.provider.digest.Sha256Spi();
    }
    /* SHA-384 */
    else if (algorithm.equalsIgnoreCase("SHA384") ||
        algorithm.equalsIgnoreCase("SHA-384")) {
      result = new MessageDigest("SHA-384");
      spiImpl = new dorlato.jce.provider.digest.Sha384Spi();
    }
    /* SHA-512 */
    else if (algorithm.equalsIgnoreCase("SHA512") ||
        algorithm.equalsIgnoreCase("SHA-512")) {
      result = new MessageDigest("SHA-512");
      spiImpl = new dorlato.jce.provider.digest.Sha512Spi();
    }
    /* HAS-160 */
    else if (algorithm.equalsIgnoreCase("HAS") ||
        algorithm.equalsIgnoreCase("HAS160") ||
        algorithm.equalsIgnoreCase("HAS-160")) {
      result = new MessageDigest("HAS-160");
      spiImpl = new dorlato.jce.provider.digest.Has160Spi();
    }
    /* MD2 */
    else if (algorithm.equalsIgnoreCase("MD2")) {
      result = new MessageDigest("MD2");
      spiImpl = new dorlato.jce.provider.digest.Md2Spi();
    }
    /* MD4 */
    else if (algorithm.equalsIgnoreCase("MD4")) {
      result = new MessageDigest("MD4");
      spiImpl = new dorlato.jce.provider.digest.Md4Spi();
    }
    /* MD5 */
    else if (algorithm.equalsIgnoreCase("MD5")) {
      result = new MessageDigest("MD5");
      spiImpl = new dorlato.jce.provider.digest.Md5Spi();
    }
    /* unknown algorithm */
    else {
      throw new IllegalArgumentException("algorithm is invalid: " + algorithm);
    }

    result.impl = spiImpl;

    // check permission at creation time and usage time both.
    result.lockHeld = Thread.holdsLock(CryptoStatus.holdsLockTarget);
    checkAccess(result);
    
    return result;
  }
  
  /**
   * Creates a clone if the implementation is cloneable.
   * @return a clone of this message digest
   * @throws CloneNotSupportedException if this message digest is not cloneable
   * @see Object#clone()
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    checkAccess(this);
    // clone impl
    MessageDigest result = new MessageDigest(algorithm);
    
    result.state = this.state;
    result.impl = (DigestEngine)this.impl.clone();
    result.algorithm = this.algorithm;
    result.lockHeld = this.lockHeld;
    
    return result;
  }
  
  /** 
   * Completes hash computation.
   * @return the result byte array of this message digest
   */
	public byte[] digest() {
		checkAccess(this);
		byte[] digestValue = impl.digest();
		state = STATE_UNINITIALIZED;
		return digestValue;
	}
  
	/**
	 * Completes hash computation.
	 * @param lastBuf the last buffer used for digest calculation
	 * @return the result byte array of this message digest
	 */
  public byte[] digest(byte[] lastBuf) {
    update(lastBuf);
    return digest();
  }
  
  /**
   * Returns algorithm name as string.
   * @return the algorithm name of this message digest.
   */
  public final String getAlgorithm() {
    checkAccess(this);
    return algorithm;
  }
  
  /**
   * Returns digest byte length
   * @return the length of this message digest in length.
   */
  public final int getDigestLength() {
    checkAccess(this);
    
    int result = impl.getDigestLength();
    if(result == 0){
      try{
        result = ((MessageDigest)this.clone()).digest().length;
      }catch(CloneNotSupportedException e){
        // no chance
      }
    }
    return result;
  }
  
  /**
   * resets the digest for future use
   */
  public void reset() {
    checkAccess(this);

    impl.reset();
    
    state = STATE_UNINITIALIZED;
  }
  
  /**
   * Updates the digest using the specified byte.
   * @param inputByte the input byte to be used as part of the digest
   */
  public void update(byte inputByte) {
    checkAccess(this);
    
    impl.update(inputByte);
    state = STATE_UPDATED;
  }
  
  /**
   * Updates the digest using the specified array of bytes.
   * @param buffer the array of bytes to use as part of the digest
   */
  public void update(byte[] buffer) {
    update(buffer, 0, buffer.length);
  }
  
  /**
   * Update the digest using the specified array of bytes,
   * starting at the specified offset
   * @param buffer the array of bytes to use as part of the digest
   * @param offset the offset into the array where the data to be used 
   * for the update begins.
   * @param len the number of bytes to use, starting at the offset
   */
  public void update(byte[] buffer, int offset, int len) {
    checkAccess(this);
    
    /* arg check */
    if (buffer == null) {
      throw new IllegalArgumentException("No input buffer given");
    }
    
    if ((buffer.length - offset) < len) {
      throw new IllegalArgumentException("Input buffer too short");
    }
    
    impl.update(buffer, offset, len);
    
    state = STATE_UPDATED;
  }
  
}
