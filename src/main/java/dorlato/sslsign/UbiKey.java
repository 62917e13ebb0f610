/*
 * Wraps the UbikeyLibrary.acnn device link behind one shared instance: callers start with connect
 * or connectAndVerify, then get every asynchronous outcome as a (type, result) pair through a
 * single UbiKeyListener. Replies arrive as Messages on the inner Handler, which sets the
 * connected, appVerified and pinVerified flags that several request methods check before calling
 * the library. Certificate lists and a certificate/key pair come back as byte buffers of 4-byte
 * big-endian lengths, each followed by that many bytes; the handler parses them into CertListInfo
 * entries or into certBlob and keyBlob. The order needed is connect, then app verification, then
 * list or certificate requests, and loadKey only after a CERT_RES success has filled the blobs.
 */
package dorlato.sslsign;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import dorlato.crypto.util.BTWCertificate;
import dorlato.crypto.util.CertListLoader;
import dorlato.crypto.util.CertListLoader.CertListInfo;
import dorlato.util.ArrayUtil;
import dorlato.util.HexUtil;

import com.ubikey.stock.UbikeyLibrary;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;

public class UbiKey {
	/**
	 * Shared instance, created lazily by getInstance; its listener is swapped on each getInstance
	 * call, so only the latest caller receives results.
	 */
	private static UbiKey instance;
	
	/**
	 * Result codes passed as the second listener argument; most mirror msg.arg1 from library
	 * replies, and RESULT_FAIL_NOT_INSTALL_APP is also produced here when a library call returns
	 * false.
	 */
	public final static int RESULT_SUCCESS = 1;
	public final static int RESULT_FAIL = 0;
	public final static int RESULT_CANCEL = 2;
	public final static int RESULT_FAIL_UNUSER = 100;
	public final static int RESULT_FAIL_USIM_NOT_SUPPORT = 101;
	public final static int RESULT_FAIL_CHECKSUM = 102;
	public final static int RESULT_FAIL_NEED_UPDATE = 103;
	public final static int RESULT_FAIL_MAX_CERT = 104;
	public final static int RESULT_FAIL_NEED_VERIFY_APP = 105;
	public final static int RESULT_FAIL_EMPTY_PHONENUM = 106;
	public final static int RESULT_FAIL_NOT_INSTALL_APP = 200;
	
	/**
	 * Message what codes for each reply kind; the handler passes the same value as the first
	 * listener argument so a result can be matched to its request.
	 */
	public final static int VERIFY_APP_RES = 3701;
	public final static int CERT_LIST_RES = 3702;
	public final static int CERT_RES = 3703;
	public final static int CERT_LIST_USIM_RES = 3704;
	public final static int VERIFY_PIN_RES = 3705;
	public final static int SIGN_RES = 3706;
	public final static int UBIKEY_CONNECT_RES = 3707;
	public final static int USIM_CONNECT_RES = 3708;
	public final static int UBIKEY_JOIN_RES = 3709;
	public final static int SAVE_CERT_RES = 3710;
	
	/**
	 * Shared formatter that turns validity dates into display strings of year, month and day with
	 * Korean unit labels.
	 */
	final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy년 MM월 dd일");
	
	private UbiKeyListener listener;
	
	/**
	 * Session state set by the handler from connection and verification replies; clear resets the
	 * first two but leaves pinVerified as it is.
	 */
	private boolean connected = false;
	private boolean appVerified = false;
	private boolean pinVerified = false;
	
	/**
	 * Holds msg.arg2 of the last PIN verification reply, stored before arg1 is examined.
	 */
	private int resultCode;
	
	/**
	 * Parsed certificate list, filled by a CERT_LIST_RES success or by getCertList; null before
	 * any list, after a parse failure, or after clear.
	 */
	private CertListInfo[] certInfos = null;
	
	/**
	 * Certificate and key bytes from the last CERT_RES success; loadKey hands them to CertManager,
	 * and clear zeroes them in place.
	 */
	private byte[] certBlob;
	private byte[] keyBlob;
	
	/**
	 * Set only by connectAndVerify and not reset by clear, so once set they make any later
	 * successful connect reply trigger app verification.
	 */
	private String appId = null;
	private byte[] appData = null;
	
	/**
	 * Private so instances come only from getInstance.
	 */
	private UbiKey(){
	}
	
	// 싱글톤으로 구현
	public static UbiKey getInstance(UbiKeyListener listener){
		// The null check runs outside the lock; on first creation disconnect runs, resetting local
		// state and asking the library to drop any earlier link.
		if(instance == null){
			synchronized(UbiKey.class) {
				instance = new UbiKey();
				instance.disconnect();
			}
		}
		// The listener is overwritten on every call, even when the instance already existed.
		instance.listener = listener;
		return instance;
	}
	
	/**
	 * The no-argument Handler constructor binds to the looper of the thread creating it, here the
	 * first getInstance caller; replies reach it only after connect or connectAndVerify registers
	 * it with the library.
	 */
	private Handler  handler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UbiKey.UBIKEY_CONNECT_RES:
				switch(msg.arg1 ){
				case UbiKey.RESULT_FAIL: // 실패
					connected = false;
					listener.result(UbiKey.UBIKEY_CONNECT_RES, msg.arg1);
					break;
				case UbiKey.RESULT_SUCCESS: // 성공	

					connected = true;

					// When connectAndVerify stored a non-empty appId and non-null appData,
					// verification is requested at once and no connect success is reported; the
					// next report is then VERIFY_APP_RES or a local failure from appVerifyReq.
					if ( (appId != null && !appId.isEmpty() ) && appData != null) {
						appVerifyReq(appId, appData);
					}
					else {
						listener.result(UbiKey.UBIKEY_CONNECT_RES, UbiKey.RESULT_SUCCESS);
					}
					break;
				// A non-user reply still marks the link as connected while the caller is given
				// RESULT_FAIL_UNUSER.
				case UbiKey.RESULT_FAIL_UNUSER: // 유저아님
					connected = true;
					listener.result(UbiKey.UBIKEY_CONNECT_RES, msg.arg1);
					break;
				default:
					connected = false;
					listener.result(UbiKey.UBIKEY_CONNECT_RES, msg.arg1);
				}
				break;
			case UbiKey.VERIFY_APP_RES:
				switch(msg.arg1 ){
				case UbiKey.RESULT_FAIL: // 실패
					appVerified = false;
					listener.result(UbiKey.VERIFY_APP_RES, UbiKey.RESULT_FAIL);
					break;
				case UbiKey.RESULT_SUCCESS: // 성공
					appVerified = true;
					listener.result(UbiKey.VERIFY_APP_RES, UbiKey.RESULT_SUCCESS);
					break;
				default:
					appVerified = false;
					listener.result(UbiKey.VERIFY_APP_RES, msg.arg1);
				}
				break;
			case UbiKey.UBIKEY_JOIN_RES:
				switch(msg.arg1 ){
				case UbiKey.RESULT_FAIL: // 실패
					
					listener.result(UbiKey.UBIKEY_JOIN_RES, msg.arg1);
					break;
				case UbiKey.RESULT_SUCCESS: // 성공
					listener.result(UbiKey.UBIKEY_JOIN_RES, UbiKey.RESULT_SUCCESS);
					break;
				default:
					listener.result(UbiKey.UBIKEY_JOIN_RES, msg.arg1);
				}
				break;
			case UbiKey.VERIFY_PIN_RES:
				// arg2 is kept for every PIN reply; success reports itself and returns, so the
				// shared report below runs only for the failure cases.
				resultCode = msg.arg2;
				switch(msg.arg1 ){
				case UbiKey.RESULT_FAIL: // 실패
					pinVerified = false;
					break;
				case UbiKey.RESULT_SUCCESS: // 성공
					pinVerified = true;
					listener.result(UbiKey.VERIFY_PIN_RES, UbiKey.RESULT_SUCCESS);
					return;
				default:
					pinVerified = false;
				}
				listener.result(UbiKey.VERIFY_PIN_RES, msg.arg1);
				break;
			case UbiKey.CERT_LIST_USIM_RES:
				switch(msg.arg1 ){
				case UbiKey.RESULT_FAIL: // 실패
					pinVerified = false;
					listener.result(UbiKey.CERT_LIST_USIM_RES, UbiKey.RESULT_FAIL_CHECKSUM);
					break;
				// Plain failure and both USIM-specific failures clear pinVerified and are all
				// reported as RESULT_FAIL_CHECKSUM.
				case UbiKey.RESULT_FAIL_USIM_NOT_SUPPORT: // usim 지원하지 않음
				case UbiKey.RESULT_FAIL_CHECKSUM: // 무결성 체크 실패
					pinVerified = false;
					listener.result(UbiKey.CERT_LIST_USIM_RES, UbiKey.RESULT_FAIL_CHECKSUM);
					break;
				case UbiKey.RESULT_SUCCESS: // 성공
					final int count = msg.arg2;
					final byte buf[] = (byte[])msg.obj;
					byte certBuf[] = null;
					int offset = 0; 

					for(int i=0; i<count; ++i){
						int certLength = 0x00000000;

						certLength |= (buf[offset++] << 24) & 0xFF000000;
						certLength |= (buf[offset++] << 16) & 0x00FF0000;
						certLength |= (buf[offset++] << 8) & 0x0000FF00;
						certLength |= buf[offset++] & 0x000000FF;

						certBuf = new byte[certLength];

						System.arraycopy(buf, offset, certBuf, 0, certLength);
						offset += certLength;	
					}

					listener.result(UbiKey.CERT_LIST_USIM_RES, UbiKey.RESULT_FAIL);
					break;
				default:
					listener.result(UbiKey.CERT_LIST_USIM_RES, msg.arg1);
				}
				break;
			case UbiKey.CERT_LIST_RES:
				switch(msg.arg1 ){
				case UbiKey.RESULT_FAIL: // 실패
					listener.result(CERT_LIST_RES, msg.arg1);
					break;
				case UbiKey.RESULT_SUCCESS: // 성공
					// arg2 carries the certificate count and obj the packed buffer; here the
					// buffer has no count prefix, only length-prefixed entries, unlike the buffer
					// read by getCertList.
					final int count = msg.arg2;
					final byte buf[] = (byte[])msg.obj;					
					byte certBuf[] = null;
					int offset = 0; 

					certInfos = new CertListInfo[count];

					for(int i=0; i<count; ++i){
						int certLength = 0x00000000;

						// Each byte is masked after shifting because Java bytes are signed: 0x85
						// would otherwise sign-extend and set the high bits. Bytes 00 00 01 2C
						// give 0x12C, a 300-byte certificate, and the next entry starts 304 bytes
						// after this one.
						certLength |= (buf[offset++] << 24) & 0xFF000000;
						certLength |= (buf[offset++] << 16) & 0x00FF0000;
						certLength |= (buf[offset++] << 8) & 0x0000FF00;
						certLength |= buf[offset++] & 0x000000FF;

						certBuf = new byte[certLength];

						System.arraycopy(buf, offset, certBuf, 0, certLength);
						offset += certLength;	

						ByteArrayInputStream bais = new ByteArrayInputStream(certBuf);
						BTWCertificate cert = new BTWCertificate();

						try {
							cert.load(bais);
						} catch (CertificateException e) {
							e.printStackTrace();
							// A single certificate that fails to load discards the whole list,
							// including entries already parsed, and reports RESULT_FAIL.
							certInfos = null;
							listener.result(CERT_LIST_RES, UbiKey.RESULT_FAIL);
							return;
						}

						// Dates are kept both as Date and as dateFormat strings, and the serial as
						// hex of BigInteger.toByteArray, which adds a leading zero byte when the
						// top bit of a positive serial is set.
						certInfos[i] = new CertListInfo();

						certInfos[i].ubikey = true;
						certInfos[i].subjectDn = cert.getSubjectDN();
						certInfos[i].subjectCn = CertListLoader.getNameAt(cert.getSubjectDN(), "CN");
						certInfos[i].issuer = CertListLoader.getCAName(cert.getIssuerDN());
						certInfos[i].dtNotAfter = cert.getNotAfter();
						certInfos[i].notAfter = dateFormat.format(cert.getNotAfter());
						certInfos[i].dtNotBefore = cert.getNotBefore();
						certInfos[i].notBefore = dateFormat.format(cert.getNotBefore());
						certInfos[i].sigalgName = cert.getSigAlgName();
						certInfos[i].version = cert.getVersion();							
						certInfos[i].serial = HexUtil.toString(cert.getSerialNumber().toByteArray());							
						certInfos[i].certInfo = cert;							
					}

					listener.result(CERT_LIST_RES, UbiKey.RESULT_SUCCESS);
					break;
				default:
					listener.result(CERT_LIST_RES, msg.arg1);
				}
				break;
			case UbiKey.CERT_RES:
				switch(msg.arg1 ){
				case UbiKey.RESULT_FAIL: // 실패
					listener.result(UbiKey.CERT_RES, msg.arg1);
					break;
				case UbiKey.RESULT_SUCCESS: // 성공
					// This reply holds two length-prefixed items in order, certificate then key,
					// each with the same 4-byte big-endian length as the list entries.
					final byte buf[] = (byte[])msg.obj;

					int itemLength = 0x00000000;
					int offset = 0; 
					byte certBuf[] = null;
					byte keyBuf[] = null;

					itemLength |= (buf[offset++] << 24) & 0xFF000000;
					itemLength |= (buf[offset++] << 16) & 0x00FF0000;
					itemLength |= (buf[offset++] << 8) & 0x0000FF00;
					itemLength |= buf[offset++] & 0x000000FF;

					certBuf = new byte[itemLength];

					System.arraycopy(buf, offset, certBuf, 0, itemLength);
					offset += itemLength;

					itemLength = 0x00000000;
					itemLength |= (buf[offset++] << 24) & 0xFF000000;
					itemLength |= (buf[offset++] << 16) & 0x00FF0000;
					itemLength |= (buf[offset++] << 8) & 0x0000FF00;
					itemLength |= buf[offset++] & 0x000000FF;
					keyBuf = new byte[itemLength];
					System.arraycopy(buf, offset, keyBuf, 0, itemLength);

					// Stored for loadKey, which can only work after this success.
					UbiKey.this.certBlob = certBuf;
					UbiKey.this.keyBlob = keyBuf;
					listener.result(UbiKey.CERT_RES, UbiKey.RESULT_SUCCESS);
					break;
				default:
					listener.result(UbiKey.CERT_RES, msg.arg1);
				}
				break;

			}

		}
	};	
	
	/**
	 * A true library return means the request was sent, and the outcome comes later as
	 * VERIFY_APP_RES through the handler, so nothing is reported here. Without a connection
	 * RESULT_FAIL (0) is reported at once; a refused request reports RESULT_FAIL_NOT_INSTALL_APP.
	 */
	public void appVerifyReq(String appId, byte[] appData) {
		int code = 0;
		if(this.connected){
			// 앱 검증
			if(UbikeyLibrary.acnn.appVerifyReq(appId, appData)){
				
			} else{
				code = RESULT_FAIL_NOT_INSTALL_APP;
				listener.result(VERIFY_APP_RES, code);
			}
		}else{
			listener.result(VERIFY_APP_RES, code);
		}
	}

	/**
	 * Returns the list from the last successful parse, or null; it does not query the device.
	 */
	public CertListInfo[] certListInfo(){
		return certInfos;
	}
	
	// 참조를 null 값으로 변경, 정보 초기화
	public void clear() {
		certInfos = null;
		this.connected = false;
		this.appVerified = false;
		// Blobs are zeroed in place rather than released, so any holder of the same arrays also
		// sees zeros.
		if(certBlob != null){
			ArrayUtil.clear(certBlob);
		}
		if(keyBlob != null){
			ArrayUtil.clear(keyBlob);
		}
	}
	
	// 유비키가 붙었는지 확인
	public void connect(Context context) {
		// The handler is registered before connecting so the UBIKEY_CONNECT_RES reply reaches this
		// instance. A false return means the connect did not start and is reported as
		// RESULT_FAIL_NOT_INSTALL_APP; otherwise the outcome arrives through the handler.
		UbikeyLibrary.acnn.setHandler(handler);
		boolean res = UbikeyLibrary.acnn.ubikeyConnect(context);
		if(!res){
			listener.result(UBIKEY_CONNECT_RES, UbiKey.RESULT_FAIL_NOT_INSTALL_APP);
		}
	}
	
	// 유비키 연결, 연결되면 앱 검증을 요청한다
	public void connectAndVerify(Context context, String appId, byte[] appData) {
		UbikeyLibrary.acnn.setHandler(handler);
		// Stored before connecting because the handler reads them when the connect reply arrives.
		this.appId = appId;
		this.appData = appData;
		boolean res = UbikeyLibrary.acnn.ubikeyConnect(context);
		if(!res){
			listener.result(UBIKEY_CONNECT_RES, UbiKey.RESULT_FAIL_NOT_INSTALL_APP);
		}
	}
	
	// 유비키 해제, 정보 초기화
	public void disconnect() {
		// Local state is cleared first, then the library is asked to disconnect.
		clear();
		UbikeyLibrary.acnn.ubikeyDisconnect();
	}
	
	// 유비키에서 인증서 목록을 읽어 파싱한다
	public CertListInfo[] getCertList() {
		try {
			if(this.connected){
				if(appVerified){
					// 리스트 가져오기
					byte infos[] = UbikeyLibrary.acnn.getCertList();
					
					// A null reply, or one whose bytes read as the text RESULT_FAIL_CHECKSUM,
					// returns the previous list unchanged, which may be null.
					if ( infos == null || new String(infos).equals("RESULT_FAIL_CHECKSUM") == true)
					{
						return certInfos;
					}
					
					// This synchronous buffer starts with a 4-byte big-endian count, so entries
					// begin at offset 4; 00 00 00 02 means two length-prefixed certificates
					// follow.
					int count = 0x00000000;
					count |= (infos[0] << 24) & 0xFF000000;
					count |= (infos[1] << 16) & 0x00FF0000;
					count |= (infos[2] << 8) & 0x0000FF00;
					count |= infos[3] & 0x000000FF;
					byte buf[] = null;
					int offset = 4; // start offset;

					certInfos = new CertListInfo[count];

					for(int i=0; i<count; ++i){
						int certLength = 0x00000000;

						certLength |= (infos[offset++] << 24) & 0xFF000000;
						certLength |= (infos[offset++] << 16) & 0x00FF0000;
						certLength |= (infos[offset++] << 8) & 0x0000FF00;
						certLength |= infos[offset++] & 0x000000FF;

						buf = new byte[certLength];

						System.arraycopy(infos, offset, buf, 0, certLength);
						offset += certLength;	

						ByteArrayInputStream bais = new ByteArrayInputStream(buf);
						BTWCertificate cert = new BTWCertificate();

						try {
							cert.load(bais);
						} catch (CertificateException e) {
							e.printStackTrace();
							certInfos = null;
							// The list is emptied and the checked CertificateException leaves
							// through sneakyThrow below, so callers get it without a throws
							// clause.
							throw e;
						}

						certInfos[i] = new CertListInfo();

						certInfos[i].ubikey = true;
						certInfos[i].subjectDn = cert.getSubjectDN();
						certInfos[i].subjectCn = CertListLoader.getNameAt(cert.getSubjectDN(), "CN");
						certInfos[i].issuer = CertListLoader.getCAName(cert.getIssuerDN());
						certInfos[i].dtNotAfter = cert.getNotAfter();
						certInfos[i].notAfter = dateFormat.format(cert.getNotAfter());
						certInfos[i].dtNotBefore = cert.getNotBefore();
						certInfos[i].notBefore = dateFormat.format(cert.getNotBefore());
						certInfos[i].sigalgName = cert.getSigAlgName();
						certInfos[i].version = cert.getVersion();							
						certInfos[i].serial = HexUtil.toString(cert.getSerialNumber().toByteArray());							
						certInfos[i].certInfo = cert;							
					}
				}else{
					// UbikeyAppException and UbikeyConException are checked exceptions; like every
					// Throwable in this block they are rethrown unchanged by sneakyThrow.
					throw new UbikeyAppException("not app verify");
				}

			}
			else {
				throw new UbikeyConException("not connect");
			}
			
			return certInfos;
			
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Only sends the request; the parsed list arrives later as CERT_LIST_RES and is read with
	 * certListInfo. Returns false without calling the library unless connected and app-verified.
	 */
	public boolean getCertListReq() {
		if(this.connected){
			if(appVerified){
				return UbikeyLibrary.acnn.certListReq();
			}
		}
		return false;
	}
	
	/**
	 * Sends a request for the pair at index; on success the handler fills certBlob and keyBlob and
	 * reports CERT_RES.
	 */
	public boolean getKey(int index) {
		return UbikeyLibrary.acnn.certReq(index);
	}
	
	/**
	 * Returns false without calling the library unless connected and app-verified; the outcome
	 * arrives as UBIKEY_JOIN_RES.
	 */
	public boolean joinReq() {
		if(this.connected){
			if(appVerified){
				return UbikeyLibrary.acnn.ubikeyJoinReq();
			}
		}
		return false;
	}
	
	public boolean loadKey(byte[] password) {
		// The password array is zeroed after use whatever the result, so callers must not reuse
		// it.
		boolean res = CertManager.getInstance().loadKeyManagerByByte(certBlob, keyBlob, password);
		ArrayUtil.clear(password);
		return res;
	}
	
	/**
	 * Returns the library's code directly instead of through the listener; without a connection it
	 * returns RESULT_FAIL without calling the library.
	 */
	public int save(byte[] cert, byte[] key){
		int code = RESULT_FAIL;
		if(this.connected){
			code = UbikeyLibrary.acnn.saveCert(cert, key);
		}
		return code;
	}
	
	public void setUbiKeyListener(UbiKeyListener listener){
		this.listener = listener;
	}
	
	// 검사 예외를 선언 없이 그대로 다시 던진다
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable is thrown unchanged; the
		// RuntimeException return type lets callers write throw sneakyThrow(t) so the compiler
		// sees the path end.
		throw (T) thrown;
	}
	
    /**
     * type is one of the *_RES codes; result is a RESULT_* code or a value passed on from
     * msg.arg1.
     */
    public interface UbiKeyListener {
    	void result(int type, int result);
    }
    
    /**
     * Inner, non-static classes, so creating one needs an enclosing UbiKey instance.
     */
    public class  UbikeyException  extends Exception {
    	public  UbikeyException() {}
    	public  UbikeyException(String msg) { super(msg); }
    }
    
    public class UbikeyConException extends UbikeyException {
    	public UbikeyConException() { }
    	public UbikeyConException(String msg) { super(msg); }
    }
    
    public class UbikeyAppException extends UbikeyException {
    	public UbikeyAppException() { }
    	public UbikeyAppException(String msg) { super(msg); }
    }

}
