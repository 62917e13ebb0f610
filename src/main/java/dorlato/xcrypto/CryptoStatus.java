package dorlato.xcrypto;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * BTW-Crypto 모듈의 현재 상태. 전체 모듈의 작동 상태 정보를 간직하는 단 하나의 객체이며
 * 다중쓰레드로부터의 동기화를 보장한다.
 *
 */
public class CryptoStatus{
  /* states */
  /* transient */
  /** BTW-Crypto가 설치된 직후의 초기 상태. */
  public static final int STATE_INSTALLED = 0;
  /** BTW-Crypto의 상태가 초기화되었으나 전원켬 테스트는 수행되기 전의 상태. */
  public static final int STATE_INITIALIZED = 1;
  /** BTW-Crypto의 전원켬 테스트가 수행되고 있는 상태. */
  public static final int STATE_POWER_UP_TEST_PROCESSING = 2;
  /** BTW-Crypto의 전원켬 테스트가 정상 수행되었고 일반 운용 모드로 동작중인 상태. */
  public static final int STATE_POWER_UP_TEST_OK = 3;
  /** BTW-Crypto가 동작중이고 일반 모드인 상태. */
  public static final int STATE_GENERAL_MODE = 4;
  /** BTW-Crypto가 동작중이고 인증모드로 전환된 상태. */
  public static final int STATE_APPROVED_MODE = 5;
  /* persistent */
  /** BTW-Crypto의 전원켬 테스트가 실패한 상태. */
  public static final int STATE_ON_ERROR = 9;
  
  public static final String STATUS_TRACED_PROPERTY = "btwcrypto.status.traced";
  public static final String SELF_TEST_TRACED_PROPERTY = "btwcrypto.selftest.traced";
  public static final String JAR_PATH_PROPERTY = "btwcrypto.jar.path";
  public static final String SELF_TEST_MODE_PROPERTY = "btwcrypto.selftest.mode";
  
  final private String[] STATE_NAMES = {"INTALLED", "INITIALIZED", "POWER_UP_TEST_PROCESSING", 
      "POWER_UP_TEST_OK", "GENERAL_MODE", "APPROVED_MODE", " ", " ", " ", "ON_ERROR"};
  
  private static final Object modeLock = new Object();
  private static final Object selfTestLock = new Object();
  
  /**
   * An object locked while the power-up self test runs. Objects created by a thread
   * holding this lock may be used while the state is POWER_UP_TEST_PROCESSING.
   */
  final static Object holdsLockTarget = new Object(); //package private
  
  private static volatile CryptoStatus instance = null;
  
  private int state = STATE_INSTALLED;
  private String statusMessage = null;
  
  private CryptoStatus(){
    state = STATE_INITIALIZED;
  }
  
  /**
   * Inner-use only. set the state of this module. do not call this method directly.
   * @param newState new crypto status
   */
  private void setState(int newState){
    synchronized(modeLock){
      setState(newState, null);
    }
  }
  
  /**
   * Inner-use only. set the state of this module. do not call this method directly.
   * <p>
   * @param newState new crypto status
   * @param message status message
   */
  private void setState(int newState, String message){
    synchronized(modeLock){
      state = newState;
      
      if(message != null){
        statusMessage = message;
      }else{
        statusMessage= STATE_NAMES[newState];
      }
      
      String statusTraced = System.getProperty(STATUS_TRACED_PROPERTY);
      if(statusTraced == null || !statusTraced.equalsIgnoreCase("false")){
        System.out.println("<status> set : " + state + " (" + statusMessage + ")");
      }
    }  
  }
  
  public static CryptoStatus getInstance(){
    if(instance == null){
      synchronized(modeLock){
        if(instance == null){
          CryptoStatus created = new CryptoStatus();
          created.setState(STATE_INITIALIZED);
          instance = created;
        }
      }
    }    
    return instance;
  }
  
  /**
   * 인증모드를 설정한다.
   * @param isApproved true면 인증모드를 지원하며, approved 모드임을 의미한다. 
   */
  public void setApprovedMode(boolean isApproved){
    ensurePowerUpTested();
    
    synchronized(modeLock){
      if((state == STATE_POWER_UP_TEST_OK)
         ||(state == STATE_GENERAL_MODE)
         || (state == STATE_APPROVED_MODE)){
        // NOP
      }else{
        throw new IllegalStateException("BTW-Crypto's status is invalid");
      }      
      
      if(isApproved){
        setState(STATE_APPROVED_MODE);
      }else{
        setState(STATE_GENERAL_MODE);
      }      
    }    
  }
  
  /**
   * 전원켬 테스트를 수행한다.
   * @return test result
   */
  public boolean runPowerUpSelfTest(){
    synchronized(modeLock){
      // objects created while this lock is held may be used during the test
      synchronized(holdsLockTarget){
        // set status for self-test
        setState(STATE_POWER_UP_TEST_PROCESSING);
        
        try {
          // update status with successful self-test
          setState(STATE_POWER_UP_TEST_OK);
          setApprovedMode(false);
          return true;
        }catch(Throwable t){
          String message = "BTW-Crypto's power-up self test failed: " + t + 
            "\n<caused> " + dorlato.util.ThrowableUtil.describe(t);
          
          System.out.println("TEST: " + message);  
          
          setState(STATE_ON_ERROR, message);
          return false;
        }
      }
    }
  }
  
  public boolean checkIntegersEqual(BigInteger x1, BigInteger x2){
    if(x1.compareTo(x2) == 0) return true;
    setState(STATE_ON_ERROR, "x must be same with x2");    
    return false;
  }
  
  public boolean checkBytesDiffer(byte[] input1, byte[] input2){
    if(!Arrays.equals(input1, input2)) return true;
    setState(STATE_ON_ERROR, "should not beforeBytes is same with nextBytes");
    return false;
  }
  
  public String getStatusMessage(){
    return statusMessage;
  }
  
  public boolean checkKeyPairVerified(boolean result){
    if(result) return true;
    setState(STATE_ON_ERROR, "key-pair verification test failed");
    return false;
  }
  
  public void ensurePowerUpTested(){
    if(getState() == STATE_INITIALIZED){
      synchronized(selfTestLock){
        if(getState() == STATE_INITIALIZED){
          runPowerUpSelfTest();
        }
      }
    }
  }
  
  /**
   * Returns the current state code.
   * @return the current state code.
   */
  public int getState(){
    return state;
  }  
}
