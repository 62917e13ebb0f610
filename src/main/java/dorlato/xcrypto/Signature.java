package dorlato.xcrypto;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;

/**
 * This Signature class is used to provide the functionality of a digital signature algorithm.
 * 
 */
public class Signature {
  
	private static final int STATE_SIGNING = 2;
	private static final int STATE_VERIFYING = 3;
  
  private static final int STATE_UNINITIALIZED = 0;
  private SignatureEngine impl;
  private int state = STATE_UNINITIALIZED;
  private boolean lockHeld = false;
  private String algorithm;  
  
  private Signature(String algorithm){
    this.algorithm = algorithm;
  }
  
  private static void checkAccess(Signature sig){
	    CryptoStatus cryptoEnv = CryptoStatus.getInstance();	  
	    cryptoEnv.ensurePowerUpTested();
	    
	    
	    String algo = sig.algorithm;
	    boolean lockHeld = sig.lockHeld;
	    final int state = cryptoEnv.getState();	    
	    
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
        if(!algo.equals("SHA1withRSA") && !algo.equals("SHA1withRSAandMGF1") && !algo.equals("SHA1withKCDSA")
            && !algo.equals("HAS160withKCDSA")){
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
  
  public static Signature getInstance(String algorithm) {
    // <Approved mode definition>
    CryptoStatus cryptoEnv = CryptoStatus.getInstance();
    
    cryptoEnv.ensurePowerUpTested();
    
    // argument check
    if (algorithm == null) {
      throw new IllegalArgumentException("algorithm is null");
    }
    
    /* determine the correct impl object */
    Signature result = null;
    SignatureEngine spiImpl = null;
    
    /* RSA */
    if (algorithm.equalsIgnoreCase("MD5withRSA")) {
      result = new Signature("MD5withRSA");
      spiImpl = new dorlato.jce.provider.rsa.Md5WithRsaSignature();
    }else if (algorithm.equalsIgnoreCase("SHA1withRSA")) {
      result = new Signature("SHA1withRSA");
      spiImpl = new dorlato.jce.provider.rsa.Sha1WithRsaSignature();
    } else if (algorithm.equalsIgnoreCase("SHA256withRSA")) {
      result = new Signature("SHA256withRSA");
      spiImpl = new dorlato.jce.provider.rsa.Sha256WithRsaSignature();
    }else if (algorithm.equalsIgnoreCase("SHA1withRSAandMGF1")) {
      result = new Signature("SHA1withRSAandMGF1");
      spiImpl = new dorlato.jce.provider.rsa.Sha1WithRsaMgf1Signature();
    }else if (algorithm.equalsIgnoreCase("SHA256withRSAandMGF1")) {
      result = new Signature("SHA256withRSAandMGF1");
      spiImpl = new dorlato.jce.provider.rsa.Sha256Digest();
    }
    /* KCDSA */
    else if (algorithm.equalsIgnoreCase("HAS160withKCDSA")) {
      result = new Signature("HAS160withKCDSA");
      spiImpl = new dorlato.jce.provider.kcdsa.KcdsaSignature("kcdsa1WithHAS160");
    }else if (algorithm.equalsIgnoreCase("SHA1withKCDSA")) {
      result = new Signature("SHA1withKCDSA");
      spiImpl = new dorlato.jce.provider.kcdsa.KcdsaSignature("kcdsa1WithSHA1");
    }
    /* unknown algorithm */
    else {
      throw new IllegalArgumentException("algorithm is invalid: " + algorithm);
    }
    
    result.impl = spiImpl;
    result.lockHeld = Thread.holdsLock(CryptoStatus.holdsLockTarget); 
    
    checkAccess(result);    
    
    return result;
  }
  
  /**
   * Cloning is not supported.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    throw new CloneNotSupportedException();
  }
  
  /**
   * @return algorithm name
   */
  public final String getAlgorithm() {
    checkAccess(this);
    return algorithm;
  }
  
	/**
	 * Initialize this object for signing. 
	 * If this method is called again with a different argument, 
	 * it negates the effect of this call.
	 * 
	 * @param privateKey the private key of the identity whose signature is going to be generated.
	 */
  public final void initSign(PrivateKey privateKey) throws InvalidKeyException {
    checkAccess(this);
    
    impl.initSign(privateKey);
    
    state = STATE_SIGNING;
  }
  
	/**
	 * Initializes this object for verification. If this method is called again with a different argument,
	 * it negates the effect of this call.
	 * 
	 * @param publicKey the public key of the identity whose signature is going to be verified.
	 */
  public final void initVerify(PublicKey publicKey) throws InvalidKeyException {  
    checkAccess(this);
    
    impl.initVerify(publicKey);
    
    state = STATE_VERIFYING;
  }
  
  /**
   * @return signed byte
   */
  public final byte[] sign() throws SignatureException {
    checkAccess(this);
    
    if (state == STATE_SIGNING)
    {
      return impl.sign();
    }

    throw new IllegalArgumentException("object not initialized for signing");
  }
  
  /**
   * Update the data to be signed or verified
   * using the specified byte
   * 
   * @param input the byte to be updated
   */
  public final void update(byte input) throws SignatureException{
    checkAccess(this);
    
    if (state == STATE_VERIFYING || state == STATE_SIGNING)
    {
      impl.update(input);
    }
    else
    {
      throw new IllegalArgumentException("object not initialized for signing or verification");
    }
  }
  
  /**
   * Update the data to be signed or verified using the specified array of bytes
   * 
   * @param input the array of bytes to be updated
   */
	public final void update(byte[] input) throws SignatureException {
		update(input, 0, input.length);
	}

	/**
	 * Update the data to be signed or verified
	 * using the specified array of bytes, starting at the specified offset
	 * 
	 * @param input                      the array of bytes
	 * @param offset                     the offset to start from in the array of bytes
	 * @param length                     the number of bytes to use, starting at the offset
	 */
	public final void update(byte[] input, int offset, int length) throws SignatureException {
		checkAccess(this);
		if (state == STATE_SIGNING || state == STATE_VERIFYING)	{
			impl.update(input, offset, length);
		}
		else{
			throw new IllegalArgumentException("object not initialized for signing or verification");
		}
	}
  
  /**
   * verify signed data. the data comes byte by byte by calling update() method.
   * 
   * @param signature signed data.
   * @return true if the input signed data is valid and generated by the signing key
   * false otherwise
   */
  public final boolean verify(byte[] signature) throws SignatureException {
    checkAccess(this);
    
    if (state == STATE_VERIFYING)
    {
      return impl.verify(signature);
    }
    throw new IllegalArgumentException("object not initialized for verification");
  }
}
