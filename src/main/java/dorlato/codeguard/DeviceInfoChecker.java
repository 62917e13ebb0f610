/*
 * Gathers device, network and app identifiers into JSON, encrypts them and posts them to a server,
 * then records the server's block decision. initDeviceInfo saves the server URL and starts a check
 * thread; checkDeviceInfo runs sendReport on a background task. sendReport first matches the
 * transaction URL and code against the shared task list, fetches a certificate through
 * requestDeviceInfo when none is held, and encrypts buildReportJson output under a random key
 * wrapped by that certificate. The reply is accepted only when its MAC matches an HMAC keyed by
 * the stored device info. State lives in one private preferences file, a mirror file under the
 * app's files dir, and static fields shared by every instance; getFDSdata builds a separate
 * plaintext JSON without any network call.
 */
package dorlato.codeguard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import dorlato.codeguard.device.DeviceManager;
import dorlato.crypto.cipher.CbcCipher;
import dorlato.codeguard.util.Base64;
import dorlato.codeguard.util.BtwLog;
import dorlato.codeguard.util.BytesUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLException;

import org.json.JSONObject;

/**
 * Instance fields hold per-caller transaction data and the fetched certificate; static fields are
 * shared by every instance that getInstance creates.
 */
public class DeviceInfoChecker {
	
	private final static String TAG = "CheckDeviceInfo";
	
	/**
	 * When false, both report builders send jailBreak as -1 instead of calling
	 * DeviceManager.isRooted.
	 */
	static boolean rootingCheck = false;			//루팅체크
	/**
	 * Only read through isSSLServerVerify; no method here changes it.
	 */
	static boolean sslServerVerify = true;			//SSL 서버인증 : Hostname verify
	/**
	 * Broadcast as the block message when sendReport hits an SSLException; replaceable through
	 * setSSLServerVerifyErrorMsg.
	 */
	static String sslServerVerifyErrorMsg = "네트워크 통신 중 오류가 발생 되었습니다. 잠시 후 다시 이용해 주세요.[DG001]"; //SSL Server Verify Error Msg 
	
	private Context context;	

	//보안서버 관련 변수
	private String taskUrl = "";
	/**
	 * Compared against task-list params in sendReport and sent as task_code in the report.
	 */
	private String taskCode = "";
	/**
	 * Base64 of the SEED-CBC ciphertext from the last sendReport; it is also the message that the
	 * response MAC is checked against.
	 */
	private String encryptedReport;
	private String userId = "";
	/**
	 * Set by initDeviceInfo; when null or empty, getServerUrl falls back to the value saved in
	 * preferences.
	 */
	private String serverUrl;
	/**
	 * Static, so it counts verified reports from every instance; initDeviceInfo resets it to 0.
	 */
	private static int reportCount = 0;	
	/**
	 * Static and shared; sent as etc1 only when non-empty.
	 */
	private static String pid = "";
	/**
	 * Overwritten from preferences on each buildReportJson, so only values persisted by setAppInfo
	 * reach the report.
	 */
	private String appName = "";
	private String appVersion = "";
	/**
	 * Refreshed from preferences by getCharset, defaulting to UTF-8.
	 */
	private String charset = "";

	/**
	 * Every key below lives in this single private preferences file, shared by all instances.
	 */
	static final String PREF_NAME = "DeviceInfoPref";
	/**
	 * Holds the server-issued DI; mirrored to NPKI/.btwdi under the files dir and also used as the
	 * HMAC key for response checking.
	 */
	static final String DEVICE_INFO_KEY = "DEVICE_INFO";
	static final String SERVER_URL_KEY = "SERVER_URL";
	/**
	 * "Y" makes isBlocking return true; sendReport writes it only after the response MAC matches.
	 */
	static final String BLOCK_INFO_KEY = "BLOCK_INFO";
	static final String APP_NAME_KEY = "APP_NAME";
	static final String APP_VER_KEY = "APP_VER";
	/**
	 * Names the charset used to turn the report JSON into bytes before encryption.
	 */
	static final String TO_CHARSET_KEY = "TO_CHARSET";
	
	/**
	 * Parsed from the CERT field of the command 10000 reply; its public key wraps the 32-byte
	 * random key. Being per instance, each new instance fetches it again on its first report.
	 */
	private X509Certificate certificate;
	
	/**
	 * loadDI2 reads the external-storage file NPKI/.DI2 first and this preference key second;
	 * nothing here writes either.
	 */
	static final String DI2_KEY = "DI2";
	static final String DI2_FILE_SUFFIX = ".DI2";
	
	/**
	 * Public, static and shared. When empty, sendReport treats every transaction as reportable;
	 * otherwise only an entry whose url equals the path part of taskUrl can enable a report.
	 */
	public static List<TaskList> mTaskLists = new ArrayList<TaskList>();
	
	/**
	 * Instances come only from getInstance.
	 */
	private DeviceInfoChecker() {}

	//Task List 정보 획득
	public void getTask_List() {
		// The list is emptied before the loader thread starts; until it holds entries, sendReport
		// reports every transaction.
		mTaskLists.clear();
		TaskListLoader taskListLoader = new TaskListLoader(this);
		taskListLoader.start();
	}
	
    /**
     * url must equal taskUrl up to its "?"; params is "*", a string compared verbatim with
     * taskCode, or a k=v&k=v set matched against taskCode or the URL's query.
     */
    public class TaskList
    {
        String params = "";
        String url = "";
    }
    
    
	/**
	 * Each call builds a new object around the given context, which almost every other method
	 * dereferences; static settings carry over between instances.
	 */
	public static DeviceInfoChecker getInstance(Context context) {
		DeviceInfoChecker sharedInstance = new DeviceInfoChecker();
		sharedInstance.context = context;

		return sharedInstance;
	}

	//pid 셋팅
	public static void setPID(String s) {
		// Static, so the value applies to reports from every instance.
		pid = s;
	}
	
	//사용자 아이디 셋팅
	public void setUserID(String s) {
		userId = s;
	}

	//서버 URL 정보 획득
	final String getServerUrl() {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		
		if (serverUrl == null || serverUrl.length() == 0) {
			return pref.getString(SERVER_URL_KEY, "");			
		}
		
		return serverUrl;
	}

	//거래 URL정보 셋팅 (사용자가 셋팅)
	public void setTranURL(String URL) {
		// May carry a query; sendReport splits it at the first "?" and matches path and query
		// separately.
		taskUrl = URL;
	}
	
	//거래 CODE 셋팅 (사용자가 셋팅)
	public void setTranCODE(String CODE) {
		// Either an exact string matched verbatim, or a k=v&k=v list whose pairs are compared key
		// by key.
		taskCode = CODE;
	}
	
	//루팅체크
	public static boolean getRootingCheck() {
		return rootingCheck;
	}
	
	/**
	 * Static; affects the jailBreak field in both report builders for all instances.
	 */
	public static void setRootingCheck(boolean rooting) {
		rootingCheck = rooting;
	}
	
	//메시지 다이제스트
	private static byte[] digest(String hashAlogrithm, byte[] src) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance(hashAlogrithm);
		} catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
			throw new IllegalArgumentException(nsae.toString());
		}
		md.reset();
		md.update(src);
		return md.digest();
	}

	
	//리포팅
	public void checkDeviceInfo() {		
		// Returns at once; sendReport runs on the AsyncTask background thread and its outcome is
		// not reported back.
		ReportTask task = new ReportTask();
		task.execute();
	}


	//리포팅 테스크
	class ReportTask extends AsyncTask<Void, Integer, Boolean> {

		/**
		 * Returns true whatever sendReport did, since sendReport handles its own failures.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {

			sendReport();

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}


	//리포트 전송
	private synchronized void sendReport() {
		BtwLog.d("report : START");
		HttpURLConnection http = null;
			
		try {
			String url = taskUrl;
			String query = "";

			int seperatorPosition = taskUrl.indexOf("?");
			if (seperatorPosition == -1) {
				url = taskUrl;
			} else {
				url = taskUrl.substring(0, seperatorPosition);
				if (taskUrl.length() >= seperatorPosition + 1) {
					query = taskUrl.substring(seperatorPosition + 1).trim();
				}
			}
			BtwLog.d("mTaskLists.size() : " + mTaskLists.size());
			
			BtwLog.d("URL : " + taskUrl);						
			BtwLog.d("CODE : " + taskCode);
			
			for(int i=0; i<mTaskLists.size(); i++){
				BtwLog.d("mTaskLists : " + mTaskLists.get(i));
			}
			
			boolean isTaskCode = false;
			
			// With no task entries, every transaction is reported.
			if(mTaskLists.size()>0){
				
				Map<String, String> testMapPR = parseQueryString(query);
				
				for (int i = 0; i < mTaskLists.size(); i++) {
					TaskList taskList = mTaskLists.get(i);

					// Only exact path equality counts; entries for other paths are skipped.
					if (taskList.url.equals(url)) {
						
						//code확인
						if (!TextUtils.isEmpty(taskList.params)) {
							
							Map<String, String> testMap = parseQueryString(taskList.params);							
							Iterator<String> itPR = testMap.keySet().iterator();
							
							// "*" or verbatim equality with taskCode matches and ends the search.
							if(taskList.params.equals(taskCode) || taskList.params.equals("*") ) {
								isTaskCode = true;
								BtwLog.d("TaskURL : equals, TaskCode : equals");
								break;
							} else {
								// Every key in the entry's params must appear in taskCode with an
								// equal value; the first missing or different key sets false and
								// stops. Example: params "a=1&b=2" and taskCode "b=2&a=1" match.
								Map<String, String> testMapCODE = parseQueryString(taskCode);
								
								while (itPR.hasNext()) {
									String key = itPR.next();
									if (testMapCODE.containsKey(key)){
										if (testMapCODE.get(key).equals(String.valueOf(testMap.get(key)))) {
											BtwLog.d("code Value: true");
											isTaskCode = true;
										} else {
											BtwLog.d("code Value: false");
											isTaskCode = false;
											break;
										}
									} else {
										BtwLog.d("code Key: false");
										isTaskCode = false;
										break;
									}
								}
								
								// If the code fails, the same all-keys rule is applied to the
								// query of taskUrl. Example: params "menu=7" matches taskUrl
								// ".../x.do?menu=7&y=2".
								if(!isTaskCode) {
									itPR = testMap.keySet().iterator();
									while (itPR.hasNext()) {
										String key = itPR.next();
										if (testMapPR.containsKey(key)){
											if (testMapPR.get(key).equals(String.valueOf(testMap.get(key)))) {
												BtwLog.d("parameter Value: true");
												isTaskCode = true;
											} else {
												BtwLog.d("parameter Value: false");
												isTaskCode = false;
												break;
											}
										} else {
											BtwLog.d("parameter Key: false");
											isTaskCode = false;
											break;
										}
									}
									
									// A failed entry moves on to the next one; a match ends the
									// loop with isTaskCode true.
									if(!isTaskCode) continue;
									else {
										BtwLog.d("is task url params");
										break;
									}
								} else {
									BtwLog.d("is task code");
									break;
								}
							}
						} else {
							isTaskCode = true;
							BtwLog.d("TaskURL : equals, TaskCode : null");
						}
					}
				}
			} else {
				isTaskCode = true;
				BtwLog.d("TaskCode size 0");
			}
			
			// Unmatched transactions skip the network entirely.
			if(isTaskCode) {
				// The certificate is fetched lazily; if that fails it stays null and no key can be
				// wrapped.
				if (certificate == null)
					requestDeviceInfo();
				
				// K holds 32 random bytes: the first 16 are the SEED key and the rest supply the
				// IV. RSA wraps all of K, so the receiver recovers both from EK.
				SecureRandom rand = new SecureRandom();
				rand.setSeed(rand.nextLong());
				byte[] K = new byte[32];
				rand.nextBytes(K);
				byte[] seedKey = BytesUtil.subArray(K, 0, 16);
				byte[] IV = BytesUtil.copyFrom(K, 16);

				//Encrypt with RSA Public Key
				String encryptedKey = null;
				// Without a certificate encryptedKey stays null; URLEncoder.encode then throws on
				// the null value while the body is built, the outer catch absorbs it, and nothing
				// is posted.
				if (certificate != null) {
					try {
						Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
						cipher.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());
						encryptedKey = Base64.encode(cipher.doFinal(K));
					} catch (Exception ex) {
						// Debug builds rethrow, which ends sendReport through the outer catch;
						// other builds leave encryptedKey null.
						if (BtwLog.DEBUG) {
							ex.printStackTrace();
							throw new IllegalArgumentException(ex.toString());
						}
					}
				}

				//Encrypt with SEED
				SecretKeySpec secretKeySpec = new SecretKeySpec(seedKey, "SEED");
				// The report is encrypted with SEED in CBC mode; the SecretKeySpec only carries
				// the 16 key bytes through to CbcCipher.
				CbcCipher seed = new CbcCipher(secretKeySpec.getEncoded(), IV);

				try {					
					byte[] encryptedData = seed.encrypt(buildReportJson().getBytes(getCharset()));					
					encryptedReport = Base64.encode(encryptedData);
				} catch (Exception ex) {
					// On failure outside debug builds, encryptedReport keeps whatever value it
					// held before.
					if (BtwLog.DEBUG) {
						ex.printStackTrace();
						throw new IllegalArgumentException(ex.toString());
					}
				}

				//Connect And Send => BLOCK, MAC, STATUS
				http = (HttpURLConnection) new URL(getServerUrl())
				.openConnection();
				http.setRequestMethod("POST");
				http.setDoInput(true);
				http.setDoOutput(true);
				Map<String, String> params = new HashMap<String, String>();
				params.put("DEVICEGUARD_CMD", "10001");
				params.put("EK", encryptedKey);
				params.put("REPORT", encryptedReport);

				OutputStream postOutput = http.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(postOutput, "UTF-8"));
				writer.write(buildQueryString(params));
				writer.flush();
				writer.close();
				postOutput.close();
				// getOutputStream has already opened the connection, so this call has no further
				// effect.
				http.connect();

				StringBuilder requestData = new StringBuilder();

				// A non-200 reply leaves the body empty; new JSONObject("") then throws, the outer
				// catch absorbs it, and no block state changes.
				int responseCode = http.getResponseCode();
				if (responseCode == 200) {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(http.getInputStream()));
					while (true) {
						String line = reader.readLine();
						if (line == null)
							break;
						requestData.append(line + "\n");
					}
					reader.close();
				}
				http.disconnect();
				BtwLog.d(requestData.toString() + "");
				
				JSONObject j = new JSONObject(requestData.toString());

				// Missing or null fields become "".
				String isBlocking = j.isNull("BLOCK") ? "" : j.getString("BLOCK");
				String status = j.isNull("STATUS") ? "" : j.getString("STATUS");
				String responseMac = j.isNull("MAC") ? "" : j.getString("MAC");

				BtwLog.d("BLOCK : " + isBlocking);
				BtwLog.d("STATUS : " + status);
				BtwLog.d("MAC : " + responseMac);
				
				// The expected MAC is HMAC-SHA256 over the decoded report bytes, keyed by the
				// stored DI. With no DI stored, hmacSha256 returns null and nothing is accepted.
				String makeResponseMac = hmacSha256(loadDeviceInfo(), encryptedReport);
				BtwLog.d("makeResponseMac : " + makeResponseMac);

				boolean macMatched = makeResponseMac != null && makeResponseMac.equals(responseMac);
				// BLOCK_INFO_KEY is written only here and only after a MAC match, so an unverified
				// reply cannot change isBlocking.
				if (macMatched) {
					SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString(BLOCK_INFO_KEY, isBlocking);
					editor.commit();
				}

				// A verified "Y" broadcasts the server's MSG text as the block message.
				if (macMatched && isBlocking.equals("Y")) {
					String blockMsg = j.isNull("MSG") ? "" : j.getString("MSG");
					sendBlockBroadcast(blockMsg);        
				}      
				// Only verified replies with STATUS "200" raise reportCount.
				if (status.equals("200") && makeResponseMac != null && makeResponseMac.equals(responseMac))
				{
					BtwLog.d("MAC equals responseMac");
					reportCount++;					
				}
			} else {
				BtwLog.d("isTaskCode false");
			}
		} catch (SSLException e) {
			BtwLog.e("SSL Hostname verify error: " + e);
			sendBlockBroadcast(sslServerVerifyErrorMsg);
		} catch (Exception e) {
			if (BtwLog.DEBUG) e.printStackTrace();
		} finally {
			// Covers the exception paths that skip the earlier disconnect.
			if (http != null) http.disconnect();
		}
	}

	//위,변조(Map 데이터 URL 문자열 전송용 포맷)
	private String buildQueryString(Map<String, String> params)
	{
		StringBuilder builder = new StringBuilder();              
		boolean is_first = true;
		Iterator iterator = params.entrySet().iterator();
		
		while (iterator.hasNext()) {
			if (is_first) {
				is_first = false;
			} else {
				builder.append("&");
			}
			Map.Entry pair = (java.util.Map.Entry) iterator.next();
			try {				
				builder.append(URLEncoder.encode((String)pair.getKey(), "EUC-KR"));
				builder.append("=");
				builder.append(URLEncoder.encode((String)pair.getValue(), "EUC-KR"));				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}			
		}
		return builder.toString();
	}

	//위,변조 데이터 생성
	private String buildReportJson() {
		
		if(context == null) return "";
		
		ApplicationInfo appInfo = context.getApplicationInfo();
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		
		try {
			// An unknown package leaves packageInfo null, so appVersion can come only from
			// preferences.
			packageInfo = pm.getPackageInfo(appInfo.packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		
		}
		
		TelephonyManager systemService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();

		// An empty or placeholder MAC from WifiInfo falls back to the wlan0 interface's hardware
		// address.
		String WifiAddr = (info.getMacAddress() == null) ? "" : info.getMacAddress();

		if (WifiAddr.equals("") || WifiAddr.equals("02:00:00:00:00:00")) {
			WifiAddr = getWlanMacAddress();
		}
		
		JSONObject obj = new JSONObject();
		JSONObject DA = new JSONObject();
		JSONObject device = new JSONObject();
		JSONObject access = new JSONObject();

		try {
			DA.put("DI", loadDeviceInfo());
		} catch (Exception e) {
		}			
		
		try {
			DA.put("D1", getDeviceModel());
		} catch (Exception e) {
		}
		
		try {
			DA.put("D2", getDeviceHash());
		} catch (Exception e) {
		}

		try {

			if (!pid.equals("") || pid.length() != 0) {
				try {
					device.put("etc1", pid);
				} catch (Exception e) {
				}
			}
			
			try {
				// TelephonyManager getters throw SecurityException without phone-state permission;
				// the guard then leaves that key out.
				device.put("deviceId", systemService.getDeviceId());
			} catch (Exception e) {
			}
			
			try {
				device.put("userId", userId);
			} catch (Exception e) {
			}
			
			try {
				device.put("mobileNumber", systemService.getLine1Number());
			} catch (Exception e) {
			}
			
			try {
				device.put("imei", systemService.getDeviceId());
			} catch (Exception e) {
			}
			
			try {
				device.put("imsi", systemService.getSubscriberId());
			} catch (Exception e) {
			}
			
			try {
				device.put("usim", systemService.getSimSerialNumber());
			} catch (Exception e) {
			}
			
			try {
				device.put("deviceModel", Build.MODEL);
			} catch (Exception e) {
			}
			
			try {
				// osType is the constant 1 in both report builders.
				device.put("osType", 1);
			}catch (Exception e){
			}
			
			try {
				device.put("osVersion", Build.VERSION.RELEASE);
			} catch (Exception e) {
			}
			
			try {
				device.put("nicName", "");
			} catch (Exception e) {
			}
			
			try {
				device.put("ip4Addr", getIp4Address());
			} catch (Exception e) {
			}
			
			try {
				device.put("proxyIp", getProxyAddress());
			} catch (Exception e) {
			}
			
			try {
				device.put("wifiMacAddr", WifiAddr);
			} catch (Exception e) {
			}
			
			try {
				if(info.getSSID() != null) {
					device.put("wifiApSsid", info.getSSID().replaceAll("\"", ""));
				}
			} catch (Exception e) {
			}
			
			try {
				device.put("mobileApSsid", systemService.getSimOperatorName());
			} catch (Exception e) {
			}
			
						
			// jailBreak is 1 or 0 from DeviceManager when checking is on, and -1 when it is off.
			if (rootingCheck) {
				try {					
					device.put("jailBreak", DeviceManager.isRooted(context) ? 1 : 0);
				} catch (Exception e) {
				}
			} else {
				try {					
					device.put("jailBreak", -1);
				} catch (Exception e) {
				}
			}

			SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			
			appName  = pref.getString(APP_NAME_KEY, "");
			appVersion  = pref.getString(APP_VER_KEY, "");
			
			// A non-empty stored name wins; otherwise the app label from PackageManager is used.
			if(appName.equals("") == false && appName.length() != 0) {			
				try {				
					access.put("appName", appName);
				} catch (Exception e) {
				}
			} else {
				try {
					if(appInfo != null)
						access.put("appName", appInfo.loadLabel(pm).toString());
				} catch (Exception e) {
				}
			}
				
			if(appVersion.equals("") == false && appVersion.length() != 0) {
				try {
					access.put("appVersion", appVersion);
				} catch (Exception e) {
				}
			} else {
				try {
					if(packageInfo != null)
						access.put("appVersion", packageInfo.versionName);
				} catch (Exception e) {
				}
			}
			
			try {
				access.put("task_url", taskUrl);
			} catch (Exception e) {
			}
			
			try {
				access.put("task_code", taskCode);
			} catch (Exception e) {
			}
			
			// The three groups are attached last, so an unguarded failure earlier leaves obj as
			// "{}".
			try {
				obj.put("DA", DA);
			} catch (Exception e) {
			}
			
			try {
				obj.put("device", device);
			} catch (Exception e) {
			}
			
			try {
				obj.put("access", access);
			} catch (Exception e) {
			}
			
		} catch (Exception e) {
			BtwLog.d("obj = " + e.getMessage());
		}
		BtwLog.d("obj = " + obj);
		return obj.toString();
	}

	/**
	 * Sends command 10000. REQ_DI is "Y" with D1 and D2 only when no DI is stored. The reply's
	 * CERT is always parsed and its DI is saved when present.
	 */
	final synchronized void requestDeviceInfo() {
		BtwLog.d("requestDI : START");

		HttpURLConnection http = null;
		try {
			String REQ_DI = "N";

			if (loadDeviceInfo() == null || loadDeviceInfo().length() == 0)
				REQ_DI = "Y";

			BtwLog.d("REQ_DI : " + REQ_DI);

			String url = getServerUrl();

			URL url_obj = new URL(url);
			http = (HttpURLConnection) url_obj.openConnection();
			http.setRequestMethod("POST");
			http.setDoInput(true);
			http.setDoOutput(true);
			Map<String, String> params = new HashMap<String, String>();
			params.put("DEVICEGUARD_CMD", "10000");
			params.put("REQ_DI", REQ_DI);
			if (REQ_DI.equals("Y")) {
				params.put("D1", getDeviceModel());
				params.put("D2", getDeviceHash());
			}

			OutputStream postOutput = http.getOutputStream();
			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(postOutput, "UTF-8"));
			writer.write(buildQueryString(params));
			writer.flush();
			writer.close();
			postOutput.close();
			http.connect();

			StringBuilder requestData = new StringBuilder();

			int responseCode = http.getResponseCode();
			if (responseCode == 200) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(http.getInputStream()));
				while (true) {
					String line = reader.readLine();
					if (line == null)
						break;
					requestData.append(line + "\n");
				}
				reader.close();
			}
			http.disconnect();
			BtwLog.d(requestData.toString());
			
			JSONObject j =  new JSONObject(requestData.toString());

			// A missing CERT becomes "", generateCertificate throws, and the catch is reached
			// before saveDeviceInfo, so a DI in the same reply is not stored.
			String cert = j.isNull("CERT") ? "" : j.getString("CERT");
			String deviceInfo = j.isNull("DI") ? "" : j.getString("DI");			

			ByteArrayInputStream certIn = new ByteArrayInputStream(
					Base64.decode(cert));
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			certificate = (X509Certificate) cf.generateCertificate(certIn);

			// An empty DI leaves any stored value untouched.
			if (deviceInfo.length() == 0) {
				return;
			}

			saveDeviceInfo(deviceInfo);

		} catch (SSLException e) {
			BtwLog.e("SSL Hostname verify error: " + e);
		} catch (Exception e) {
			if (BtwLog.DEBUG) e.printStackTrace();
		} finally {
			if (http != null) http.disconnect();
		}
	}


	//디바이스 모델 명 가져오기
	private String getDeviceModel(){
		return Build.MODEL;
	}

	//디바이스 Hash
	private String getDeviceHash() {	
		TelephonyManager systemService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId =  "" + systemService.getDeviceId();
		String simSerialNumber = "" + systemService.getSimSerialNumber();
		String androidId = "" + android.provider.Settings.Secure.getString(this.context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);  
		String str = deviceId + simSerialNumber + androidId;
		byte[] digest = digest("SHA-256", str.getBytes());
		return new String(Base64.encode(digest));
	}

	//디바이스 Hash
	private String createDeviceHash(Context context, String aid) {	
		this.context = context;
		if(context == null) return "";		
		
		try{
			TelephonyManager systemService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId =  "" + systemService.getDeviceId();
			String simSerialNumber = "" + systemService.getSimSerialNumber();
			String androidId = "";
			if(TextUtils.isEmpty(aid)) androidId = "" + android.provider.Settings.Secure.getString(this.context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			else androidId = aid;
			String str = deviceId + simSerialNumber + androidId;
			
			byte[] digest = digest("SHA-256", str.getBytes());
			return new String(Base64.encode(digest));
		}catch(Exception e){
		
		}
		
		return "";
	}

	//디바이스 IP4 주소 가져오기
	private String getIp4Address() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if(inetAddress instanceof Inet4Address)
							return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {}
		
		return "";
	}

	//디바이스 정보 저장
	private void saveDeviceInfo(String deviceInfo) {
		try {
			SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(DEVICE_INFO_KEY, deviceInfo);
			editor.commit();

			String sdcardPath = context.getFilesDir()
					.getAbsolutePath() + "/NPKI";
			File sdcardDir = new File(sdcardPath);
			if (sdcardDir.exists() || sdcardDir.mkdirs()) {
				String filename = sdcardPath + "/.btwdi";
				FileOutputStream fos = new FileOutputStream(filename);
				try {
					fos.write(deviceInfo.getBytes());
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
			if (BtwLog.DEBUG) e.printStackTrace();
		}
	}

	//디바이스 정보 로드
	private String loadDeviceInfo() {
		String deviceInfo = null;
		try {
			SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			deviceInfo = pref.getString(DEVICE_INFO_KEY, null);

			if (deviceInfo == null) {
				String fileName = context.getFilesDir()
						.getAbsolutePath() + "/NPKI/.btwdi";
				File file = new File(fileName);
				if (file.exists()) {
					FileInputStream fis = new FileInputStream(file);
					byte[] data = new byte[fis.available()];
					fis.read(data);
					fis.close();
					deviceInfo = new String(data);

					SharedPreferences.Editor editor = pref.edit();
					editor.putString(DEVICE_INFO_KEY, deviceInfo);
					editor.commit();
				}
			}
		} catch (Exception e) {
			if (BtwLog.DEBUG) e.printStackTrace();
		}

		return deviceInfo;
	}

	/**
	 * Missing means "N"; only an exact "Y" counts as blocked.
	 */
	public boolean isBlocking() {

		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String blockInfo = pref.getString(BLOCK_INFO_KEY, "N");

		if (blockInfo.equals("Y")) {
			return true;
		}
		return false;
	}	  

	/**
	 * Resets the static reportCount for all instances, persists the URL for later instances, then
	 * starts DeviceCheckThread with this instance.
	 */
	public void initDeviceInfo(String serverUrl) {
		BtwLog.d("initDeviceInfo : START");
		
		this.serverUrl = serverUrl;			
		reportCount = 0;			
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(SERVER_URL_KEY, this.serverUrl);
		editor.commit();	
		
		DeviceCheckThread ham = new DeviceCheckThread(this);
		ham.start();
	}

	public static int getReportCount() {
		return reportCount;
	}

	public static boolean isSSLServerVerify() {
		return sslServerVerify;
	}
	
	public static String getSSLSVerifyErrorMsg() {
		return sslServerVerifyErrorMsg;
	}

	/**
	 * Changes the message for every instance, since the field is static.
	 */
	public static void setSSLServerVerifyErrorMsg(String msg) {
		sslServerVerifyErrorMsg = msg;
	}

	/**
	 * Splits on "&" and keeps the text after the first "=" without URL decoding; pieces without
	 * "=" are dropped and a repeated key keeps its last value. Example: "a=1&b&c=x=y" gives {a=1,
	 * c=x=y}. A null input returns null.
	 */
	private Map parseQueryString(String queryString) {
		Map params = new HashMap();
		if (queryString == null)
			return null;
		String paramters[] = queryString.split("&");
		if (paramters != null) {
			for (int i = 0; i < paramters.length; i++) {
				String k_v = paramters[i];
				int delimiterPosition = k_v.indexOf("=");
				if (delimiterPosition != -1) {
					params.put(k_v.substring(0, delimiterPosition), k_v.substring(delimiterPosition+1));
				}
			}
		}
		return params;
	}
	
	private void resetTaskInfo() {
		taskUrl = "";
		taskCode = "";
		userId = "";
	}
	
	/**
	 * Builds a plaintext JSON of DA and device data for the caller. Most values go through "" +,
	 * so null sources appear as "null" rather than being left out.
	 */
	public String getFDSdata(){
		if(context == null) return "";
		
		TelephonyManager systemService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		
		String sBluetoothAddress = "";
		
		try{
			sBluetoothAddress = android.provider.Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
		}catch(Exception e){
		
		}
		
		String WifiAddr = (info.getMacAddress() == null) ? "" : info.getMacAddress();
		
		if (WifiAddr.equals("") || WifiAddr.equals("02:00:00:00:00:00")) {
			WifiAddr = getWlanMacAddress();
		}
		
		JSONObject obj = new JSONObject();
		JSONObject DA = new JSONObject();
		JSONObject device = new JSONObject();
		
		String sDI2 = loadDI2();
		// Prefers DI2, then the stored DI. If both are missing, sDI2 is null and the DI put throws
		// inside its guard.
		if(TextUtils.isEmpty(sDI2)) sDI2 = loadDeviceInfo();
		
		try {
			// A "##" value splits into DI and the id passed to createDeviceHash. Example:
			// "ABC##xyz" gives DI "ABC" and D2 hashed with "xyz"; "ABC##" has no second part, so
			// D2 is dropped.
			if(sDI2.contains("##")) {
				String[] aSplit = sDI2.split("##");
				DA.put("DI", aSplit[0]);
			} else {				
				DA.put("DI", sDI2);
			}
		} catch (Exception e) { }	
		
		try {
			DA.put("D1", getDeviceModel());
		} catch (Exception e) { }	
		
		try {
			if(sDI2 != null && sDI2.contains("##")){
				String[] aSplit = sDI2.split("##");
				DA.put("D2", createDeviceHash(context, aSplit[1]));														
			}else DA.put("D2", getDeviceHash());
		} catch (Exception e) { }
	
		try {
			device.put("deviceId", "" + systemService.getDeviceId());
		} catch (Exception e) { }
		
		try {
			device.put("imei", "" + systemService.getDeviceId());
		} catch (Exception e) { }
		
		try {
			device.put("imsi", "" + systemService.getSubscriberId());
		} catch (Exception e) { }
		
		try {
			device.put("usim", "" + systemService.getSimSerialNumber());
		} catch (Exception e) { }
		
		try {
			device.put("wifiMacAddr", WifiAddr);
		} catch (Exception e) { }
		
		try {
			device.put("ethernetMacAddr", getWlanMacAddress());
		} catch (Exception e) { }
		
		try {
			device.put("btMacAddr", "" + sBluetoothAddress);
		} catch (Exception e) { }
		
		try {
			device.put("deviceModel", "" + Build.MODEL);
		} catch (Exception e) { }
		
		try {
			device.put("osVersion", "" + Build.VERSION.RELEASE);
		} catch (Exception e) { }
		
		try {
			device.put("service", "" + systemService.getNetworkOperatorName());
		} catch (Exception e) { }
		
		try {
			device.put("local", "" + context.getResources().getConfiguration().locale);
		} catch (Exception e) { }
		
		try {
			device.put("network", "" + getNetworkType());
		} catch (Exception e) { }
		
		try {
			device.put("wifi_ip", "" + getWifiIpAddress());
		} catch (Exception e) { }
		
		try {
			// Filled only when the active network is mobile; otherwise "".
			device.put("3g_ip", getNetworkType().equals("MOBILE") ? getIp4Address() : "");
		} catch (Exception e) { }
		
	
		
		try {			
			if (rootingCheck) {
				try {					
					device.put("jailBreak", DeviceManager.isRooted(context) ? 1 : 0);
				} catch (Exception e) { }
			} else {
				try {					
					device.put("jailBreak", -1);
				} catch (Exception e) {	}
			}
			
			try {
				device.put("roaming", "" + isRoaming());
			} catch (Exception e) { }
			
			try {
				device.put("proxyIp", "" + getProxyAddress());
			} catch (Exception e) { }
			
			try {
				if(info.getSSID() != null)
					device.put("wifiApSsid", info.getSSID().replaceAll("\"", ""));
				
			} catch (Exception e) {	}
			
			try {
				device.put("mobileApSsid", "" + systemService.getSimOperatorName());
			} catch (Exception e) {	}
			
			try {
				device.put("mobileNumber", "" + systemService.getLine1Number());
			} catch (Exception e) {	}
			
			try {
				device.put("osType", 1);
			} catch (Exception e) {}
			
			try {
				obj.put("DA", DA);
			} catch (Exception e) { }
			
			try {
				obj.put("device", device);
			} catch (Exception e) { }
			
			try {
				BtwLog.d("obj = " + obj.toString());
			} catch (Exception e) {
				BtwLog.d("obj = " + e.getMessage());				
			}
			
		} catch (Exception e) {
			BtwLog.d("obj = " + e.getMessage());
		}
		
		return obj.toString();
	}
	
	//무선 IP4주소 가져오기
	private String getWifiIpAddress() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

		if(ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
			ipAddress = Integer.reverseBytes(ipAddress);
		}

		byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();

		String wifiIP = "";
		try {
			wifiIP = InetAddress.getByAddress(ipByteArray).getHostAddress().toString();
		} catch (UnknownHostException ex) {}
		
		return wifiIP;
	}
	
	//디바이스 로밍 체크
	private String isRoaming() {
		try {
			ConnectivityManager systemService =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = systemService.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isRoaming() ? "Y" : "N";
			}
		} catch (Exception e) {
		}
		
		return "N";
	}
	
	//네트워크 종류
	private String getNetworkType(){
		String sNetType = "";
		try {
			ConnectivityManager systemService =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = systemService.getActiveNetworkInfo();
			
			if(networkInfo != null && networkInfo.isConnected()) {
				int iNetType = networkInfo.getType();
				
				switch(iNetType){
					case ConnectivityManager.TYPE_MOBILE : 
						sNetType = "MOBILE";
						break;
					case ConnectivityManager.TYPE_WIFI :
						sNetType = "WIFI";
						break;
					case ConnectivityManager.TYPE_BLUETOOTH :
						sNetType = "BLUETOOTH";
						break;
					default :
						sNetType = "";
						break;
				}
			}
		} catch (Exception e) { }
		return sNetType;
	}
	
	/**
	 * Checks the external-storage file NPKI/.DI2 first and the DI2 preference second; returns ""
	 * when neither has content.
	 */
	private String loadDI2(){
		String sDI2 = "";
		try{
			if (TextUtils.isEmpty(sDI2)) {
				String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NPKI/"+DI2_FILE_SUFFIX;
				File file = new File(fileName);
				if (file.exists()) {
					FileInputStream fis = new FileInputStream(file);
					byte[] data = new byte[fis.available()];
					fis.read(data);
					fis.close();
					sDI2 = new String(data);
				}
			}
		}catch(Exception e){	}
		
		try{
			if (TextUtils.isEmpty(sDI2)) {
				SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
				sDI2 = pref.getString(DI2_KEY, "");
			}
		}catch(Exception e){}		
		
		return sDI2;
	}
	
	/**
	 * The key is the raw string bytes and the message is Base64-decoded before MACing; the result
	 * is Base64. Any failure, including a null key, returns null.
	 */
	private String hmacSha256(String key, String message) {
		byte[] keyBytes;
		byte[] messageBytes;		
		String hashBase64 = null;

		try {
			keyBytes = key.getBytes();
			messageBytes = Base64.decode(message);

			Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
			SecretKeySpec secret_key = new SecretKeySpec(keyBytes, "HmacSHA256");
			sha256_HMAC.init(secret_key);

			hashBase64 = Base64.encode(sha256_HMAC.doFinal(messageBytes));
		} catch (Exception e) {}

		return hashBase64;
	}
	
	//network 프록시 주소 얻기
	private String getProxyAddress() {
		String sHost = "";
		String sPort = "";
		int iPort = -1;
		
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		boolean isHC = sdkVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		
		if(isHC){
			sHost = System.getProperty("http.proxyHost");
			sPort = System.getProperty("http.proxyPort");
			if(sPort == null) sPort  = "-1";
			iPort = Integer.parseInt(sPort);
		}else{
			sHost = android.net.Proxy.getHost(context);
			iPort = android.net.Proxy.getPort(context);
		}
		
		return (sHost == null) ? "" : (sHost+":"+iPort);
	}

	//wlan0 MAC ADDRESS 얻기
	private String getWlanMacAddress() {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
	
				byte[] mac = intf.getHardwareAddress();
	
				if (mac == null) return "";
	
				StringBuilder buf = new StringBuilder();
				for (byte aMac : mac) {
					buf.append(Integer.toHexString(aMac & 0xFF) + ":");
				}
				if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
				return buf.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Reads the preference on every call, so a setCHARSET from another instance takes effect at
	 * once.
	 */
	private String getCharset(){ 
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		charset = pref.getString(TO_CHARSET_KEY, "UTF-8");		
		return charset;
	}
	
	/**
	 * Persisting the values lets buildReportJson use them from any later instance.
	 */
	public void setAppInfo(String appName, String appVersion){
		this.appName = appName;
		this.appVersion = appVersion;
		
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(APP_NAME_KEY, this.appName);
		editor.putString(APP_VER_KEY, this.appVersion);
		editor.commit();
	}
	
	/**
	 * An unsupported name makes the report encoding in sendReport throw, so no new report is
	 * encrypted.
	 */
	public void setCHARSET(String charset){
		this.charset = charset;
		
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(TO_CHARSET_KEY, this.charset);
		editor.commit();
	}
	
	/**
	 * A null putString removes the key; with the file copy deleted too, the next requestDeviceInfo
	 * sends REQ_DI "Y". An already fetched certificate is not affected.
	 */
	public void resetDI() {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(DEVICE_INFO_KEY, null);
		editor.commit();
		
		String sdcardPath = context.getFilesDir().getAbsolutePath() + "/NPKI/.btwdi";
		File file = new File(sdcardPath);
		if (file.exists()) {
			file.delete();
		}
	}
	
	//차단 브로드캐스트 전송
	private void sendBlockBroadcast(String msg) {
		BtwLog.d("sendBroadcast start");
		
		Intent intent = new Intent("kr.co.dorlato.BTW_CheckDeviceInfo");
		intent.setPackage(context.getPackageName());
		intent.putExtra("isBlocking", true);
		intent.putExtra("msg", msg);
		context.sendBroadcast(intent);
		return;
	}	
}
