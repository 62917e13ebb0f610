package dorlato.xcrypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

/**
 * This Mac class provides the functionality of a "Message Authentication Code" 
 * (MAC) algorithm to verify the integrity of a message.
 * @see {@link Mac#getInstance(String)}
 */
public class Mac {
  /**
   * The Mac not initialized yet.
   */
  protected final static int STATE_UNINITIALIZED = 0;

  protected final static int STATE_INITIALIZED = 1;

  private int state = STATE_UNINITIALIZED;

  /**
   * The underlying {@link AbstractMacSpi} service provider interface object used to provide the 
   * {@link Mac}'s operations for computing mac
   */
  public AbstractMacSpi imac = null;

  /**
   * The algorithm name of this mac
   */
  public String algorithm = null;

  private boolean lockHeld = false;
  
  public Mac(String algorithm) {
    this.algorithm = algorithm;
  }

  private static void checkAccess(Mac mac) {
    CryptoStatus cryptoStatus = CryptoStatus.getInstance();
    cryptoStatus.ensurePowerUpTested();
    final int state = cryptoStatus.getState();
    String algo = mac.algorithm;
    boolean lockHeld = mac.lockHeld;

    int permissionError = 0;
    boolean canAccess = false;

    switch (state) {
      case CryptoStatus.STATE_GENERAL_MODE:
        canAccess = true;
        break;
      case CryptoStatus.STATE_POWER_UP_TEST_PROCESSING:
        // scoped lock
        if (!lockHeld) {
          permissionError = 3;
          canAccess = false;
        } else {
          canAccess = true;
        }
        break;
      case CryptoStatus.STATE_APPROVED_MODE:
        // scoped algorithm
        
        if(!algo.equals("HmacSHA1") && !algo.equals("HmacSHA256") && !algo.equals("HmacSHA384")
            && !algo.equals("HmacSHA512") && !algo.equals("HmacHAS160")){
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
        // fatal error
        throw new CryptoAccessException("GENERAL_MODE or APPROVED_MODE required");
    }

    if (!canAccess) {
      String message = null;
      if (permissionError == 3) {
        message = "access denied on POWER_UP_TEST_PROCESSING";
      } else if (permissionError == 5) {
        message =
            "APPROVED_MODE required";
      } else if (permissionError == 9) {
        message =
            "access denied on ON_ERROR, "
                + CryptoStatus.getInstance().getStatusMessage();
      }
      throw new CryptoAccessException(message);
    }
  }

  /**
   * Returns a {@link Mac} object that implements the specified MAC algorithm. The implementation
   * currently does not support different providers.
   * 
   * <P>The following algorithm, HmacSHA1, HmacMD5, HmacMD2, HmacMD4, HmacHAS160,
   * HmacSHA256, HmacSHA384, and HmacSHA512, are implemented currently.</P> 
   * 
   * @param algorithm the standard name of the requested MAC algorithm.
   * 
   * @return the new {@link Mac} object.
   *
   */
  public static Mac getInstance(String algorithm) {
    CryptoStatus cryptoStatus = CryptoStatus.getInstance();
    cryptoStatus.ensurePowerUpTested();

    // argument check
    if (algorithm == null) {
      throw new IllegalArgumentException("algorithm is null");
    }

    Mac result = null;
    AbstractMacSpi spiImpl = null;

    // (1) Hmac_SHA1
    if (algorithm.equalsIgnoreCase("Hmac_SHA1") || algorithm.equalsIgnoreCase("HmacSHA1")) {
      result = new Mac("HmacSHA1");
      spiImpl = new dorlato.jce.provider.mac.HmacSha1Spi();
    } 
    // (2) Hmac_MD5
    else if (algorithm.equalsIgnoreCase("Hmac_MD5") || algorithm.equalsIgnoreCase("HmacMD5")) {
      result = new Mac("HmacMD5");
      spiImpl = new dorlato.jce.provider.mac.HmacMd5Spi();
    }
    // (3) Hmac_MD2
    else if (algorithm.equalsIgnoreCase("Hmac_MD2") || algorithm.equalsIgnoreCase("HmacMD2")) {
      result = new Mac("HmacMD2");
      spiImpl = new dorlato.jce.provider.mac.HmacMd2Spi();
    }
    // (4) Hmac_MD4
    else if (algorithm.equalsIgnoreCase("Hmac_MD4") || algorithm.equalsIgnoreCase("HmacMD4")) {
      result = new Mac("HmacMD4");
      spiImpl = new dorlato.jce.provider.mac.HmacMd4Spi();
    }
    // (5) Hmac_HAS160
    else if (algorithm.equalsIgnoreCase("Hmac_HAS160") || algorithm.equalsIgnoreCase("HmacHAS160")) {
      result = new Mac("HmacHAS160");
      spiImpl = new dorlato.jce.provider.mac.HmacHas160Spi();
    }
    // (6) Hmac_SHA256
    else if (algorithm.equalsIgnoreCase("Hmac_SHA256") || algorithm.equalsIgnoreCase("HmacSHA256")) {
      result = new Mac("HmacSHA256");
      spiImpl = new dorlato.jce.provider.mac.HmacSha256Spi();
    }
    // (7) Hmac_SHA384
    else if (algorithm.equalsIgnoreCase("Hmac_SHA384") || algorithm.equalsIgnoreCase("HmacSHA384")) {
      result = new Mac("HmacSHA384");
      spiImpl = new dorlato.jce.provider.mac.HmacSha384Spi();
    }
    // (8) Hmac_SHA512
    else if (algorithm.equalsIgnoreCase("Hmac_SHA512") || algorithm.equalsIgnoreCase("HmacSHA512")) {
      result = new Mac("HmacSHA512");
      spiImpl = new dorlato.jce.provider.mac.HmacSha512Spi();
    }
    // (9) unknown algorithm
    else {
      throw new IllegalArgumentException("algorithm is invalid: " + algorithm);
    }

    result.imac = spiImpl;
    result.lockHeld = Thread.holdsLock(CryptoStatus.holdsLockTarget);

    checkAccess(result);

    return result;
  }

  /***************************************************************************************************
   * <P>
   * Returns a clone if the implementation is cloneable.
   * </P>
   * @return
   *        a clone 
   * 
   * @throws CloneNotSupportedException 
   * if this mac is not cloneable
   * @see Object#clone()
   * 
   *************************************************************************************************/
  @Override
  public Object clone() throws CloneNotSupportedException {
    checkAccess(this);

    Mac result = new Mac(algorithm);

    result.algorithm = new String(String.valueOf(algorithm));
    result.state = state;
    result.imac = (AbstractMacSpi)imac.clone();
    result.lockHeld = lockHeld;

    return (Object)result;
  }

  /*****************************************************************************************************
   * <P>
   * Completes the calculation and returns the mac value.
   * </P>
   * 
   * @return output buffer which stores the calculated mac value. 
   * 
   * The mac length depends on the target mac.
   ****************************************************************************************************/
  public byte[] doFinal() {
    checkAccess(this);

    if (state == STATE_UNINITIALIZED) {
      throw new IllegalArgumentException("object not initialized for secret-key");
    }

    return imac.doFinal();
  }

  /************************************************************************************************
   * <P>
   * Updates this mac with the given input, then completes the calculation and returns the
   * mac value.
   * </P>
   * 
   * @param inputBuf the input buffer
   * 
   * @return output buffer which stores the calculated mac value. 
   * 
   * The mac length depends on the target mac.
   ***********************************************************************************************/
  public byte[] doFinal(byte[] inputBuf) {
    checkAccess(this);

    if (state == STATE_UNINITIALIZED) {
      throw new IllegalArgumentException("object not initialized for secret-key");
    }

    // update
    imac.update(inputBuf, 0, inputBuf.length);
    // doFinal
    return imac.doFinal();
  }

  /*********************************************************************************************
   * Returns the algorithm name of this mac.
   * 
   * @return algorithm name of the mac
   * 
   *********************************************************************************************/
  public String getAlgorithm() {
    checkAccess(this);

    return algorithm;
  }

  /**
   * <P>
   * Returns the length of this mac.
   * </P>
   * 
   * @return the length of this mac.
   */
  public int getMacLength() {
    checkAccess(this);

    return imac.getMacLength();
  }

  /***********************************************************************************************
   * <P>
   * Initializes this mac.
   * </P>
   * 
   * @param key
   * the key of the mac 
   * 
   * @throws InvalidAlgorithmParameterException 
   * if the given algorithm does not support a parameter.
   * 
   * @throws InvalidKeyException 
   * if the given key has problem
   * 
   ***********************************************************************************************/
  public void init(Key key) throws InvalidAlgorithmParameterException, InvalidKeyException {
    checkAccess(this);

    if (key == null) {
      throw new IllegalArgumentException("secret-key is null");
    }

    imac.engineInit(key, null);

    state = STATE_INITIALIZED;
  }

  /**
   * <P>
   * Initializes this mac with the given key and algorithm parameters.
   * </P>
   * @param key the key for this mac
   * @param params the algorithm parameters for this mac
   *     
   * @throws InvalidAlgorithmParameterException if the given algorithm does not support a parameter
   * @throws InvalidKeyException 
   * if the given key has problem
   *             
   */
  public void init(Key key, AlgorithmParameterSpec params)
      throws InvalidAlgorithmParameterException, InvalidKeyException {
    checkAccess(this);

    if (key == null) {
      throw new IllegalArgumentException("secret-key is null");
    }

    imac.engineInit(key, params);

    state = STATE_INITIALIZED;
  }

  

  /**
   * <P>
   * Updates this mac with the given input buffer.
   * </P>
   * 
   * @param inputBuf the input byte data to calculate mac.
   *     
   */
  public void update(byte[] inputBuf) {
    checkAccess(this);

    if (state == STATE_UNINITIALIZED) {
      throw new IllegalArgumentException("object not initialized for secret-key");
    }
    
    imac.update(inputBuf, 0, inputBuf.length);
  }
  
  /**
   * <P>
   * Updates this mac with the given input. The given input is the sub-data of the given original buffer. 
   * The sub-data starts from the given offset and takes given length of data.
   * </P>
   * 
   * @param inputBuf 
   * the original input buffer that contains the sub-data to calculate mac
   * 
   * @param offset 
   * the position of the sub-data
   * 
   * @param len 
   * the length of the sub-data
   * 
   */
  public void update(byte[] inputBuf, int offset, int len) {
    checkAccess(this);

    if (state == STATE_UNINITIALIZED) {
      throw new IllegalArgumentException("object not initialized for secret-key");
    }

    if (inputBuf == null) {
      throw new IllegalArgumentException("No input buffer given");
    }

    if ((inputBuf.length - offset) < len) {
      throw new IllegalArgumentException("Input buffer too short");
    }
    
    imac.update(inputBuf, offset, len);
  }
}
