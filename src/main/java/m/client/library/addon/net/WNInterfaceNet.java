/*
 * Bridges web page calls to native networking and resource updating. Request methods parse JSON or
 * positional strings, wrap the flags in an ErrorDetail and the body in a PayloadBuffer, and pass
 * both to callerObject.requestData. Replies come back through wnResponseDataToWeb or
 * wnResponseSocketDataToWeb, which build a JavaScript call and run it in the WebView on the UI
 * thread. The update flow starts in wnRequestAppUpdating, which checks the license hash and posts
 * version data to the update URI; when a reply's targetName equals that URI, wnResponseDataToWeb
 * checks the app version and then reports or downloads resource files. Both halves share the
 * inherited commHandle, ucallBack, extNativeCallBack, returnAppInfo and returnLoginInfo, so the
 * request has to set the callbacks before its reply is handled.
 */
package m.client.library.addon.net;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import client.android.library.core.common.MorpheusConfig;
import client.android.library.core.common.PayloadBuffer;
import app.client.android.library.core.control.AbstractInterface;
import mobile.client.android.library.core.managers.ResourceUpdater;
import app.client.android.library.core.utils.AesCrypt;
import app.client.android.library.core.utils.CommonUtils;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.FileUriUtils;
import app.client.android.library.core.utils.HashUtil;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.view.AbstractActivity;
import app.client.android.library.core.view.MainActivity;
import external.library.bridge.web.shared.model.ErrorDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WNInterfaceNet extends AbstractInterface {
	// release note
        String versionInfo = "version  \t\t[ 2.1.4.19 ]";
        /**
         * The three release strings are logged as warnings by the constructor, once per process.
         */
        String releaseDate = "release_date \t[ 2020.09.23 ]";
        String moduleName = "name\t\t\t[ addon Net ]";
	
	
	/**
	 * Static, so it is shared by every instance: only the first interface constructed logs the
	 * release strings, and later ones skip the block.
	 */
	private static boolean initialized;
	
	public WNInterfaceNet(AbstractActivity _activity, WebView _webView) {
		super(_activity, _webView);
		if(!initialized) {
			LogUtil.logWarn(versionInfo);
			LogUtil.logWarn(releaseDate);
			LogUtil.logWarn(moduleName);
			
			initialized = true;
		}
		
	}
	
	/**
	 * Reads _key as a String. The result starts as "", so a null object or a missing or JSON-null
	 * key yields "" rather than _default; _default applies only if the stored value itself comes
	 * back null. A non-String value, such as a number, makes the cast throw ClassCastException,
	 * which is not caught here and reaches the caller.
	 */
	private String optJsonString(JSONObject _object, String _key, String _default) {
		String paramString = "";
		
		if (_object != null && !_object.isNull(_key)) {
			try {
				paramString = (String)_object.get(_key);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (paramString == null)
			paramString = _default;
		
		return paramString;
	}
	
	/**
	 * Socket 통신 데이터를 Biz 서버로 요청
	 * 
	 * @param _targetServerName 타겟 서버 종류
	 * @param _trcode 요청 파라미터
	 * @param _callBackFnc 서버 응답 후 실행 사용자 정의 CallBack 함수
	 * @param _body Body 데이터
	 * @param _userBody Body 데이터 중 유저정의 데이터
	 * @param _isEncrypt 요청 데이터 암호화 여부
	 * @param _isIndicator 요청 데이터 호출 중 Indicator 표시 여부
	 * @param _descIndicator Indicator 표시 글꼴
	 * @param _isCancelable 통신 타임아웃시 취소 가능여부
	 * @param _tagId MP 내부 구분용 ID ex)wn_socket_01
	 * @param _userData 사용자 추가 정의 데이터 (javaScript Object 형태 ex. "{'_PARAM1':'ABCDEHIJ','_PARAM2':'ABCDEHIJ'}")
	 */
	public synchronized void WNRequestSocketDataToServer(
			String _targetServerName, String _trcode, String _callBackFnc, String _body, String _userBody, String _isEncrypt, String _isIndicator, String _descIndicator,
			String _isCancelable, String _tagId, String _userData) {
		// Positional entry point. It forwards to the fourteen-argument overload with isDummy "N",
		// no dummy data and timeout "-1", and places _userBody in the template-data slot. The two
		// println calls run only after the request has been handed off.
		wnRequestSocketDataToServer(_targetServerName, _trcode, _callBackFnc, _body, _userBody, _isEncrypt, _isIndicator, _descIndicator,
				"N", "", _isCancelable, _tagId, _userData, "-1");
		
		System.out.println("targetServerName: " + _targetServerName);
		System.out.println("userData: " + _userData);
	}
	
	/**
	 * 서버 접속에 필요한 쿠키 초기화
	 */
	public synchronized String wn2NetCookieClear() {
		JSONObject returnObj = new JSONObject();
		try {
			// WebView methods must run on the UI thread, so the clearing is posted there. It may
			// finish after this method has returned, and any exception it raises is swallowed, so
			// the returned status covers only the cookie steps below.
			callerObject.runOnUiThread(new Runnable() { @Override public void run() {
				try{
					webView.clearCache(true);
					webView.clearHistory();
					webView.clearFormData();
				}catch (Exception e){

				}
			}});

			// Before Lollipop, cookies are cleared synchronously through CookieSyncManager, which
			// is started, used, stopped and then synced so the removal is written out.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(callerObject);
                cookieSyncMngr.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMngr.stopSync();
                cookieSyncMngr.sync();
            } else {
                // From Lollipop on, removeAllCookies is asynchronous. The callback ignores the
                // result, and flush asks the manager to persist the cleared store.
                ValueCallback stub = new ValueCallback() { @Override public void onReceiveValue(Object val) {} };
				CookieManager.getInstance().removeAllCookies(stub);
                CookieManager.getInstance().flush();
            }
            // Empties the encrypted JSESSIONID preference, so the cookie store and the saved
            // session value are cleared together.
            CoreUtils.putEncryptedValue("JSESSIONID","",true);
			returnObj.put("status", "SUCCESS");
		} catch (Exception e) {
			try {
				returnObj.put("status", "FAIL");
				returnObj.put("error", "wn2NetCookieClear failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}			
		}
		
		return returnObj.toString();
	}
	
	/**
	 * 통신을 위한 Json 데이터를 Biz 서버로 전송한다.
	 * 
	 * @param jsonParam server - Server Name
	 * 			jsonParam path - Path
	 * 			jsonParam method - Method
	 * 			jsonParam success - Success Function Name
	 * 			jsonParam error - Error Function Name(reserved)
	 * 			jsonParam data - Parameter
	 * 			jsonParam isEncrypt - 암호화 요청 여부
	 * 			jsonParam isIndicator - 인디게이터 표시여부
	 * 			jsonParam indicatorMessage - 인디게이터 글
	 * 			jsonParam isDummy - 테스트를 위한 가상데이터 표시여부
	 * 			jsonParam retargetUrl - Retarget URL
	 * 			jsonParam isCancelable - 취소 가능 여부
	 * 			jsonParam tagId - 고유 아이디
	 * 			jsonParam timeout - Timeout
	 * 			jsonParam userData - 추가 사용자 정의데이터
	 * 			jsonParam href - Redirect URL
	 */
	public synchronized String wn2NetHttpSend(String jsonParam) {
		
		JSONObject returnObj = new JSONObject();
		try {
			
			JSONObject obj = new JSONObject(jsonParam);

			// getString throws JSONException when a key is missing, so every key read here except
			// retargetUrl is required. One missing key makes the whole call return FAIL without
			// sending anything.
			String server = obj.getString("server");
			String path = obj.getString("path");
			String method = obj.getString("method");
			String success = obj.getString("success");
			String error = obj.getString("error");
			String data = obj.getString("data");
			String isEncrypt = obj.getString("isEncrypt");
			String isIndicator = obj.getString("isIndicator");
			String indicatorMessage = obj.getString("indicatorMessage");
			String isDummy = obj.getString("isDummy");
			String retargetUrl = "";
			// Accepts either spelling of the retarget key. If both are present retargetUrl wins,
			// and if neither is present an empty string is passed.
			if (obj.has("retargetUrl")){
				retargetUrl = obj.getString("retargetUrl");
			}else if (obj.has("retargetURL")){
				retargetUrl = obj.getString("retargetURL");
			}
			String isCancelable = obj.getString("isCancelable");
			String tagId = obj.getString("tagId");
			String timeout = obj.getString("timeout");
			String userData = obj.getString("userData");
			String href = obj.getString("href");
			
			// PROCESSING only means the request was handed off; the server's answer reaches the
			// page later through wnResponseDataToWeb. Integer.parseInt(timeout) runs before the
			// dispatch, so a timeout such as "abc" throws, is caught below and replaces the status
			// with FAIL, while "30000" is passed on as the int 30000.
			returnObj.put("status", "PROCESSING");
			
			wnRequestJsonDataToServer(server, path, success, data, isEncrypt, isIndicator,
					indicatorMessage, isDummy, retargetUrl, isCancelable, tagId, Integer.parseInt(timeout), userData, method, href);
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				returnObj.put("status", "FAIL");
				returnObj.put("error", "wn2NetHttpSend failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}			
		}	
		return returnObj.toString();
	}
	
	/**
	 * 최신 버전으로 리소스를 업데이트 합니다.(local value를 이용)
	 */
	public void wn2NetResUpdate() {
		// Uses the update server and deploy mode configured in commHandle, with no native
		// callback, resource URI, login data or force-check flag.
		wnRequestAppUpdating(commHandle.updateServer, commHandle.deployMode, null, "", "", "","");
	}
	
	/**
	 * 최신 버전으로 리소스를 업데이트 합니다.
	 * 
	 * @param jsonParam server - Server Name
	 * 			jsonParam mode - deployMode
	 * 			jsonParam check - forceAppCheck
	 */
	public void wn2NetResUpdate(String jsonParam) {
		
		try {
			
			JSONObject obj = new JSONObject(jsonParam);

			// optString returns "" for a missing key, so every field of this JSON is optional.
			String server = obj.optString("server");
			String mode = obj.optString("mode");
			
			String targetServerName = "";
			String deployMode = "";

			String forceAppCheck = obj.optString("check");

			// Each empty field falls back to its own commHandle value. For {"mode":"REAL"} the
			// target is commHandle.updateServer and the mode is "REAL"; for {} both come from
			// commHandle and nothing is logged.
			if (TextUtils.isEmpty(server) && TextUtils.isEmpty(mode))
			{
				targetServerName = commHandle.updateServer;
				deployMode = commHandle.deployMode;
			}
			else
			{
				if(TextUtils.isEmpty(server))
					targetServerName = commHandle.updateServer;
				else
					targetServerName = server;
				
				if(TextUtils.isEmpty(mode))
					deployMode = commHandle.deployMode;
				else
					deployMode = mode;

				LogUtil.logInfo("CUSTOM TARGET SERVER NAME [" + targetServerName + "]");
				LogUtil.logInfo("CUSTOM DEPLOYMODE [" + deployMode + "]");
			}

			wnRequestAppUpdating(targetServerName, deployMode, null, "", "", "",forceAppCheck);
			
		} catch (JSONException e) {
			wn2NetResUpdate();
		}
	}
	
	/**
	 * 리소스 버전을 초기화 합니다.
	 */
	public String wn2NetResetResourceVersion() {
		// Always reports SUCCESS, because wnResetResourceVersion only writes preferences and
		// returns no failure result.
		wnResetResourceVersion();
		LogUtil.logInfo("SUCCESS RESOURCE RESET");
		return "SUCCESS";
	}
	
	/**
	 * 소켓통신을 위한 Json 데이터를 Biz 서버로 전송한다.
	 * 
	 * @param jsonParam server - Server name
	 * 			jsonParam trcode - tr code
	 * 			jsonParam success - Success Function Name
	 * 			jsonParam data - Parameter
	 * 			jsonParam templeteData - Template Data
	 * 			jsonParam isEncrypt - 암호화 요청 여부
	 * 			jsonParam isIndicator - 인디게이터 표시여부
	 * 			jsonParam indicatorMessage - 인디게이터 글
	 * 			jsonParam isDummy - 테스트를 위한 가상데이터 표시여부
	 * 			jsonParam retargetUrl - Retarget URL
	 * 			jsonParam isCancelable - 취소 가능 여부
	 * 			jsonParam tagId - Dom id
	 * 			jsonParam timeout - Timeout
	 * 			jsonParam userData - 추가 사용자 정의데이터
	 */
	public synchronized String wn2NetSocketSend(String jsonParam) {
		
		String descIndicator = "";
		
		JSONObject returnObj = new JSONObject();
		try {
			JSONObject obj = new JSONObject(jsonParam);
			
			// As in wn2NetHttpSend, every key read with getString is required. Only retargetUrl
			// and timeout are optional; they default to empty dummy data and "-1".
			String targetServerName = obj.getString("server");
			String trcode = obj.getString("trcode");
			String callBackFnc = obj.getString("success");
			String body = obj.getString("data");
			String templeteData = obj.getString("templeteData");
			String isEncrypt = obj.getString("isEncrypt");
			String isIndicator = obj.getString("isIndicator");
			descIndicator = obj.getString("indicatorMessage");
			String isDummy = obj.getString("isDummy");
			String dummyData = "";
			if(obj.has("retargetUrl")) {			
				// The retarget URL travels in the dummy-data slot of the socket request.
				dummyData = obj.getString("retargetUrl");
			}
			String isCancelable = obj.getString("isCancelable");
			String tagId = obj.getString("tagId");
			String timeout = "-1";
			if(obj.has("timeout")) {
				timeout = obj.getString("timeout");
			}
			
			String userData = obj.getString("userData");
			
			// Only JSONException is caught, so the status stays PROCESSING even when the
			// downstream call fails. A non-numeric timeout, for example, is only logged inside
			// wnRequestSocketDataToServer, and nothing is sent.
			returnObj.put("status", "PROCESSING");
			
			wnRequestSocketDataToServer(targetServerName, trcode, callBackFnc, body, templeteData, isEncrypt, isIndicator, descIndicator,
					isDummy, dummyData, isCancelable, tagId, userData, timeout);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				returnObj.put("status", "FAIL");
				returnObj.put("error", "wn2NetSocketSend failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}			
		}
		return returnObj.toString();
	}
	
	/**
	 * Login 이후 최신 버전으로 리소스를 업데이트 합니다.
	 */
	public void wnLoginUpdateResources(String targetServerName, String loginInfo) {
		// An empty deploy mode makes wnRequestAppUpdating use the manifest mode. A non-empty
		// loginInfo switches both the request and the reply handling into login mode.
		wnRequestAppUpdating(targetServerName, "", null, "", "", loginInfo,"");
	}
	
	/**
	 * 최신 버전으로 리소스를 업데이트 합니다.(파라미터를 이용)
	 * 
	 * @param targetServerName updateServer
	 * @param deployMode 서버 버전 정보
	 */
	public void wnRequestAppUpdating(String targetServerName, String deployMode) {
		wnRequestAppUpdating(targetServerName, deployMode, null, "", "", "","");
	}

	/**
	 * Same as the two-argument form, but also stores extNativeCallBack, which receives the update
	 * events when there is no WebView.
	 */
	public void wnRequestAppUpdating(String targetServerName, String deployMode, CoreUtils.Callback extNativeCallBack){
		wnRequestAppUpdating(targetServerName, deployMode, extNativeCallBack, "", "", "","");
	}

	/**
	 * 최신 버전으로 리소스를 업데이트 합니다.(파라미터를 이용)
	 *
	 * @param targetServerName updateServer
	 * @param deployMode 서버 버전 정보
	 */
	public void wnRequestAppUpdating(String targetServerName, String deployMode, CoreUtils.Callback extNativeCallBack,
			String resourceUri, String callBackFunc, String loginInfo, String forceAppCheck) {
		JSONObject parameterObj = new JSONObject();
		
		String netDeployMode = "";
		String swDeployMode = "";
		
		String partitionCount = "";
		
		boolean isLogin = false;

		// Login mode depends only on a non-empty loginInfo. It changes the request body and
		// selects the CBLogin* page callbacks in the reply.
		if(loginInfo != null && loginInfo.length() > 0)
			isLogin = true;

	    Log.i("UpdateResource", "Start updating resource files..");


	    // Stored on the instance, replacing any earlier value even with null, because the reply
	    // handler calls it whenever webView is null.
	    this.extNativeCallBack = extNativeCallBack;

	    // The resource update callback is created once and then reused, so the login flag of the
	    // first call fixes it for later calls.
	    if (ucallBack == null){
            ucallBack = createResUpdateCallback(isLogin);
	    }

		try{
			// A missing or unreadable license asset throws and ends in LICENSE_IS_NOT_EXISTENCE. A
			// readable file whose MD5 differs from licenseHash, compared without regard to case,
			// gives BROKEN_INTEGRITY_OF_LICENSE. No request is sent in either case.
			byte[] licenseBuff = FileUriUtils.readAssetBytes(callerObject, commHandle.licenseFileName);
			
			if(commHandle.licenseHash.toUpperCase().equals(HashUtil.md5Bytes(licenseBuff).toUpperCase())) {	
			
				try{
					String version =  CoreUtils.getAppPref("CF_CURRENT_VERSION", callerObject.getApplicationContext());

		            partitionCount =  CoreUtils.getAppPref("CF_CURRENT_PARTITION_COUNT", callerObject.getApplicationContext());

		            // An empty partition count preference is set to "0" and saved, so the parse
		            // below sees a number on the first run.
		            if(partitionCount.equals(""))
                    {
                        CoreUtils.putAppPref("CF_CURRENT_PARTITION_COUNT", "0", callerObject);
                        partitionCount = "0";
                    }

                    // A stored value that is not an integer throws NumberFormatException, which
                    // the inner catch reports as NORMAL_ERROR.
                    gUpdatedpartitionCount = Integer.parseInt(partitionCount);

					Logger2.debug("UpdateResource", "CF_CURRENT_VERSION [" + version + "]");
					Logger2.debug("UpdateResource", "CF_CURRENT_VERSION [" + version + "]");
					Logger2.debug("UpdateResource_partition_count", "CF_CURRENT_PARTITION_COUNT [" + partitionCount + "]");

					// The manifest mode is trimmed and upper-cased, then DEV maps to "0" and
					// anything else to "1".
					if ( commHandle.deployMode.trim().toUpperCase().equals("DEV") ) {
						netDeployMode = "0";		
					} 
					else {
						netDeployMode = "1";		
					}		
					
					Logger2.debug("UpdateResource", "Manifest deploy [" + commHandle.deployMode + "] [" + netDeployMode + "]");
					
					
					// An explicit mode overrides the manifest only when it is DEV or REAL in any
					// case; anything else, or an empty value, falls back. With manifest "dev" and
					// argument "staging", both modes become "0"; with argument " real ", the
					// request sends "1".
					if ( !TextUtils.isEmpty(deployMode) ) {
						if ( deployMode.trim().toUpperCase().equals("DEV") ) {
							swDeployMode = "0";		
							Logger2.debug("UpdateResource", "Web API deploy [" + deployMode + "] [" + swDeployMode + "]");
						} 
						else if ( deployMode.trim().toUpperCase().equals("REAL") ) {
							swDeployMode = "1";		
							Logger2.debug("UpdateResource", "Web API deploy [" + deployMode + "] [" + swDeployMode + "]");
						} else {
							swDeployMode = netDeployMode;
						}
					} else {
						swDeployMode = netDeployMode;
					}
					
					String[] aksk = commHandle.licenseKeyA.replace("[", "").replace("]", "").split(",");
					String prdsvr = commHandle.productSerial;
					
					// The rsp value is sixteen random characters followed by the product serial,
					// encrypted with AesCrypt and sent under "rsp".
					String rspone = CommonUtils.randomString(16) + commHandle.productSerial;
					AesCrypt aesCrypt = new AesCrypt();
					String rspten = aesCrypt.encryptString(rspone);
					
					parameterObj = new JSONObject();
					
					// Login requests send the login info as a JSON object plus the stored version
					// list; other requests send only the current version. A loginInfo that is not
					// a JSON object throws and becomes NORMAL_ERROR.
					if(isLogin) {
						parameterObj.put("loginInfo", new JSONObject(loginInfo));

                        String strVersionList = CoreUtils.getAppPref("CF_CURRENT_VERSION_LIST", callerObject.getApplicationContext());

                        // A missing or empty version list is stored and sent as "[]", so the
                        // JSONArray parse below does not fail on the first login.
                        if (strVersionList==null || strVersionList.length()<1)
                        {
                            strVersionList = "[]";

                            CoreUtils.putAppPref("CF_CURRENT_VERSION_LIST", "[]", callerObject);
                        }

						parameterObj.put("update_check_files", new JSONArray(strVersionList));
					} else {
						parameterObj.put("version", version);
					}
					
					parameterObj.put("deploy", swDeployMode);
					parameterObj.put("rsp", rspten);
					
					Logger2.debug("IF", "Request infos[" + parameterObj.toString() + "]");
					
					HashMap<String, Object> netInfos = commHandle.getSelectedNetInfo(targetServerName);
					
					String httpMethod = "rsc.auto_update";
	
					// The URI is chosen in this order: an explicit resourceUri, then the server's
					// RESOURCEUPDATEURI, then "rsc.auto_update". If the server lookup returned
					// null, the NullPointerException is caught and logged and the default stays.
					// wnResponseDataToWeb uses the same lookup to recognize update replies.
					try {
						if (resourceUri != null && resourceUri.length()>0)
						{
							httpMethod = resourceUri;
						}
						else
						{
							httpMethod = (String) netInfos.get("RESOURCEUPDATEURI");
						}
									
						if (httpMethod == null || httpMethod.length() <= 0) {
							httpMethod = "rsc.auto_update";
						}		
					} catch (Exception e) {
						Logger2.debug("NAVITE_INTERFACE", e.toString());
					}		
					
					PayloadBuffer payload = new PayloadBuffer(parameterObj.toString());
					
					int timeout = -1;
					String method = "POST";

					// a custom callback is only used together with a custom resource URI
					if (resourceUri == null || resourceUri.length() <= 0 || callBackFunc == null || callBackFunc.length() <= 0)
					{
						// wnRequestAppVersion passes both a URI and a callback, so its callback
						// name is kept; the plain update calls all get "C".
						callBackFunc = "C";
					}

					// The tagId slot of the ErrorDetail carries forceAppCheck, and the reply
					// handler treats "Y" there as a request to report the check result instead of
					// downloading. The request is not encrypted, shows no indicator, is
					// cancelable, and uses timeout -1 with POST.
					ErrorDetail ed = new ErrorDetail(false, false, CoreUtils.getStringResource(callerObject, "mp_addon_net_ext_resource_update_checking"), false, callerObject.getClassId(), targetServerName, "", "", true, forceAppCheck,  timeout, method,
							"{}", "");
					
					callerObject.requestData(httpMethod, callBackFunc, payload, ed);
					
				}catch (Exception e) {
					e.printStackTrace();
					ucallBack.onError("NORMAL_ERROR", e);
				}
				
			} else {
				ucallBack.onError("BROKEN_INTEGRITY_OF_LICENSE", null);
			}
		}catch(Exception e){
			e.printStackTrace();
			ucallBack.onError("LICENSE_IS_NOT_EXISTENCE", e);
		}

	}
	/**
	 * 앱 버전정보를 웹으로 보낸다.
	 * 
	 * @param jsonParam targetServerName, mode, callbackFunction
	 */
	public void wnRequestAppVersion(String jsonParam) {
		
		try {
			
			JSONObject obj = new JSONObject(jsonParam);

			// All three keys are required. A missing key, or any other failure, is swallowed
			// without calling anything back.
			String targetServerName = obj.getString("targetServerName");
			String deployMode = obj.getString("mode");
			String successFunc = obj.getString("callbackFunction");
			
			// The fixed resource URI together with a caller callback keeps successFunc as the
			// callback. Unless that path equals the server's configured update URI, the reply goes
			// to the page as an ordinary response rather than through the update handling.
			wnRequestAppUpdating(targetServerName, deployMode, null, "/rest/api/res/version", successFunc,"","");
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Json 데이터 통신 요청
	 * 
	 * @param _targetServerName 타겟 서버 종류
	 * @param trcode Tr Code
	 * @param _callBackFnc Async Call Back Function
	 * @param _body Body Data
	 * @param _isEncrypt 암호화 요청 여부
	 * @param _isIndicator 인디게이터 표시 여부
	 * @param _descIndicator 인디게이터 글꼴
	 * @param _isDummy 테스팅을 위한 가상데이터를 표시할 것인지 여부
	 * @param _dummyData 가상데이터 실제 Json 데이터
	 * @param _isCancelable 통신 타임아웃 시 통신 취소 여부
	 * @param _tagId 해당 Dom Id
	 * @param _timeout 통신 Timeout
	 * @param _userData 추가 사용자 데이터
	 * @param _method API 전송 method 방식
	 * @param _href Redirect URL
	 */
	public synchronized void wnRequestJsonDataToServer(String _targetServerName, String trcode, String _callBackFnc, 
			String _body, String _isEncrypt, String _isIndicator, String _descIndicator, String _isDummy, String _dummyData, 
			String _isCancelable, String _tagId, int _timeout, String _userData, String _method, String _href) {	

		try {
			PayloadBuffer payload = null;
			
			// An empty body sends a null payload rather than an empty one.
			if (_body.length() > 0)
				payload = new PayloadBuffer(_body);
			
			// Each flag is true only for exactly "Y", so "y" or "yes" count as false. A null flag
			// or body throws and is only logged, so nothing is sent and the caller is not told.
			ErrorDetail ed = new ErrorDetail(_isEncrypt.equals("Y"), _isIndicator.equals("Y"), _descIndicator,
					_isDummy.equals("Y"), callerObject.getClassId(), _targetServerName,  _dummyData, "", _isCancelable.equals("Y") , _tagId, _timeout,  _method,
					 _userData, _href);
			
			callerObject.requestData(trcode, _callBackFnc, payload, ed);
		
		} catch (Exception e) {
			Logger2.printException(e);
		}
		
	}
	
	/**
	 * Socket 통신 데이터를 Biz 서버로 요청
	 * 
	 * 
	 * @param _targetServerName 타겟 서버 종류
	 * @param trcode Tr Code
	 * @param _callBackFnc Async Call Back Function
	 * @param _headerData Header 요청 데이터
	 * @param _templeteData Body 데이터 중 유저정의 데이터
	 * @param _isEncrypt 암호화 요청 여부
	 * @param _isIndicator 인디게이터 표시 여부
	 * @param _descIndicator 인디게이터 글꼴
	 * @param _isDummy 테스팅을 위한 가상데이터를 표시할 것인지 여부
	 * @param _dummyData 가상데이터 실제 Json 데이터
	 * @param _isCancelable 통신 타임아웃 시 통신 취소 여부
	 * @param _tagId 해당 Dom Id
	 * @param _userData 추가 사용자 데이터
	 */
	public synchronized void wnRequestSocketDataToServer(String _targetServerName, String trcode, String _callBackFnc, 
			String _headerData, String _templeteData, String _isEncrypt, String _isIndicator, String _descIndicator, String _isDummy, String _dummyData, 
			String _isCancelable, String _tagId, String _userData) {
		// Delegates to the fourteen-argument overload with timeout "-1".
		wnRequestSocketDataToServer(_targetServerName, trcode, _callBackFnc, _headerData, _templeteData, _isEncrypt, _isIndicator, _descIndicator, _isDummy, _dummyData, 
				_isCancelable, _tagId, _userData, "-1");
	}
	
	/**
	 * Socket 통신 데이터를 Biz 서버로 요청
	 * 
	 * @param _targetServerName 타겟 서버 종류
	 * @param trcode Tr Code
	 * @param _callBackFnc Async Call Back Function
	 * @param _headerData Header 요청 데이터
	 * @param _templeteData Body 데이터 중 유저정의 데이터
	 * @param _isEncrypt 암호화 요청 여부
	 * @param _isIndicator 인디게이터 표시 여부
	 * @param _descIndicator 인디게이터 글꼴
	 * @param _isDummy 테스팅을 위한 가상데이터를 표시할 것인지 여부
	 * @param _dummyData 가상데이터 실제 Json 데이터
	 * @param _isCancelable 통신 타임아웃 시 통신 취소 여부
	 * @param _tagId 해당 Dom Id
	 * @param _userData 추가 사용자 데이터
	 * @param _timeout 소켓 통신 Timeout
	 */
	public synchronized void wnRequestSocketDataToServer(String _targetServerName, String trcode, String _callBackFnc,
			String _headerData, String _templeteData, String _isEncrypt, String _isIndicator, String _descIndicator, String _isDummy, String _dummyData,
			String _isCancelable, String _tagId, String _userData, String _timeout) {
		try {
			
			PayloadBuffer payload = null;
			
			// As with JSON requests, an empty header gives a null payload.
			if (_headerData.length() > 0)
				payload = new PayloadBuffer(_headerData);

			// The timeout string is converted with Integer.valueOf, so "5000" becomes 5000, while
			// "abc" throws, is logged, and the request is dropped. Socket requests are always POST
			// and have no redirect URL.
			ErrorDetail ed = new ErrorDetail(_isEncrypt.equals("Y"), _isIndicator.equals("Y"), _descIndicator,
					_isDummy.equals("Y"), callerObject.getClassId(), _targetServerName, _dummyData, _templeteData, _isCancelable.equals("Y"), _tagId, Integer.valueOf(_timeout), "POST", _userData, "");
			
			callerObject.requestData(trcode, _callBackFnc, payload, ed);
		} catch (Exception e) {
			Logger2.printException(e);
		}
	}
	
	/**
	 * 로컬에 저장된 리소스 버전 정보를 초기 버전으로 초기화한다.
	 */
	public void wnResetResourceVersion() {

		// Restores the bundled resource version and clears the version list and version code. It
		// then flags the next run as a first execution and points the shared config back at
		// assets.
		Logger2.debug("ResetResourceVersion", "CF_CURRENT_VERSION [" + CoreUtils.getAppPref("CF_CURRENT_VERSION", callerObject) + "] to [" + commHandle.resourceVersion + "]");
		
		CoreUtils.putAppPref("CF_CURRENT_VERSION", commHandle.resourceVersion, callerObject);
        CoreUtils.putAppPref("CF_CURRENT_VERSION_LIST", "", callerObject);
		CoreUtils.putAppPref("CF_CURRENT_VERSIONCODE", "", callerObject);
		CoreUtils.putAppPref("CF_IS_FIRST_EXECUTING", "Y", callerObject);
		
		MorpheusConfig.getInstance().useAssets = true;
	}
	
	/**
	 * 요청한 호출에 대해서 그 결과를 web단으로 알려주기 위한 메소드. 서버를 이용한 웹통신이 처리된 이후 호출된다.
	 * 
	 * @param targetName
	 *            callBackFunction
	 * @param functionId
	 *            function id
	 * @param jsonData
	 *            parameter
	 * @param detail
	 *            parameters
	 */
	public void wnResponseDataToWeb(final String targetName, final String functionId,
			final String jsonData, final ErrorDetail detail) {
		
		// Replies are split by targetName. A value equal to the server's update URI, by default
		// "rsc.auto_update", goes to the update handling below; anything else is passed to the
		// page.
		HashMap<String, Object> netInfos = commHandle.getSelectedNetInfo(detail.targetServerName);
		String httpMethod = "rsc.auto_update";
		
		LogUtil.logInfo(ErrorDetail.delayedResponse+"");
		try {
			httpMethod = (String) netInfos.get("RESOURCEUPDATEURI");
			
			if ((httpMethod == null) || (httpMethod.length() < 1)) {
				httpMethod = "rsc.auto_update";
			}
		} catch (Exception e) {
			Logger2.debug("NAVITE_INTERFACE", e.toString());
		}
		
		if(!targetName.equals(httpMethod)) {
			// Everything that touches the WebView runs on the UI thread, and the script is built
			// inside the posted runnable.
			callerObject.runOnUiThread(new Runnable() { @Override public void run() {
				
				String isIndicator;
				String retargetUrl;
				
				// Without a detail, the page receives an empty tag and "{}" as user data.
				if (detail != null)
				{
					isIndicator = detail.tagId;
					retargetUrl = detail.userData;
				}
				else
				{
					isIndicator = "";
					retargetUrl = "{}";
								
				}
				
				StringBuffer jsFnc = new StringBuffer();
				
				// With delayedResponse set, the call is wrapped in setTimeout so the page runs it
				// 500 ms later.
				if(ErrorDetail.delayedResponse) {
					jsFnc.append("javascript:");
					jsFnc.append("setTimeout( function() {");
				}
				
				// For targetName "cb", functionId "7", jsonData {"a":1}, tag "t1" and userData
				// "{}", the script is WNResponseJsonDataFromServer('cb', 7, "{\"a\":1}", 't1',
				// "{}"). functionId is inserted unquoted, and jsonData and userData reach the page
				// as strings, not objects.
				jsFnc.append("WNResponseJsonDataFromServer('");
				jsFnc.append(targetName); 
				jsFnc.append("', ");
				jsFnc.append(functionId); 
				jsFnc.append(", ");
				jsFnc.append(JSONObject.quote(jsonData));
				jsFnc.append(", '");
				jsFnc.append(isIndicator); 
				jsFnc.append("', ");
				jsFnc.append(JSONObject.quote(retargetUrl));
				jsFnc.append(");");
				
				if(ErrorDetail.delayedResponse) {
					jsFnc.append("}, 500);");
				}

				// This interface's WebView is tried first, then the activity's; with neither, the
				// response is dropped. From KitKat on, evaluateJavascript is used and its result
				// is logged.
				if (webView != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						webView.evaluateJavascript(jsFnc.toString(), new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {
								if(value != null) {
									LogUtil.logVerbose(value);
								}
							}
						});
					} else {
						webView.loadUrl(jsFnc.toString());
					}
				} else if (callerObject instanceof MainActivity) {
					if(((MainActivity)callerObject).obtainWebView() == null) return;

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						((MainActivity)callerObject).obtainWebView().evaluateJavascript(jsFnc.toString(), new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {
								if(value != null) {
									LogUtil.logVerbose(value);
								}
							}
						});
					} else {
						((MainActivity)callerObject).obtainWebView().loadUrl(jsFnc.toString());
					}
				}
			}});
		} else {
			// 앱 버전 체크
			try {
				// The parsed reply is kept in the shared returnAppInfo because the runnables
				// posted below read it, along with returnLoginInfo, after this method has
				// returned.
				JSONObject returnAppInfoT = new JSONObject(jsonData);
				JSONObject returnAppInfoTT = new JSONObject();
				JSONObject noticeObjT = null;
				boolean isLogin = false;
				
				returnAppInfo = returnAppInfoT;
				
				if(returnAppInfo.has("loginInfo")) {
					returnLoginInfo = returnAppInfo.getJSONObject("loginInfo");
					isLogin = true;
				}
				
				if(ucallBack == null) {
					ucallBack = createResUpdateCallback(isLogin);
				}
				
				Object appVersionObj = null;
				
				if(returnAppInfo.has("app_version_info")) {
					appVersionObj = returnAppInfo.get("app_version_info");
				} else {
					LogUtil.logError("*************** app_version_info is null ***************");
				}
				
				JSONObject joT = null;
				
				// app_version_info may be an object or an array; for an array only the first
				// element is used. When it is absent, joT stays null and the version fields below
				// become "".
				if(appVersionObj != null) {
					if(appVersionObj instanceof JSONObject) {
						joT = (JSONObject) returnAppInfo.get("app_version_info");
					} else {
						JSONArray jaT = (JSONArray) returnAppInfo.get("app_version_info");
						joT = (JSONObject) jaT.get(0);
					}
				}
				
				if(!returnAppInfo.isNull("notice")){
					noticeObjT = (JSONObject) returnAppInfo.get("notice");	
				} 
				
				String clientAppVersionT = CommonUtils.getAppVersion(callerObject);
									
				String currentAppVersionT = optJsonString(joT, "current_app_version", "");
				String requiredAppVersionT = optJsonString(joT, "required_app_version", "");
				String marketURLT = optJsonString(joT, "download_market_url", "");
				
				returnAppInfoTT.put("client_app_version", clientAppVersionT);
				returnAppInfoTT.put("current_app_version", currentAppVersionT);
				returnAppInfoTT.put("required_app_version", requiredAppVersionT);
				returnAppInfoTT.put("download_market_url", marketURLT);
				
				// The version fields are normalized into a four-field app_version_info and also
				// copied to the top level of the reply.
				returnAppInfo.put("app_version_info", returnAppInfoTT);
				
				if(noticeObjT != null) {
					returnAppInfo.put("notice", noticeObjT);	
				}
					
				if(returnAppInfo.has("notice_list")) {
					returnAppInfo.put("notice_list", returnAppInfo.get("notice_list"));
				}
				
				returnAppInfo.put("client_app_version", clientAppVersionT);
				returnAppInfo.put("current_app_version", currentAppVersionT);
				returnAppInfo.put("required_app_version", requiredAppVersionT);
				returnAppInfo.put("download_market_url", marketURLT);						
				
				// For a positive result other than 99, the page or native callback gets
				// FORCED_APP_UPDATING and the method returns, so resource files are neither
				// checked nor downloaded.
				int versionCompare = CommonUtils.compareVersion(clientAppVersionT, requiredAppVersionT);
				
				// 실제 앱 버전보다 상위 버전 대응자인 경우
				if (versionCompare > 0 && versionCompare != 99) {
					
					try {
						LogUtil.logInfo(returnAppInfo.toString(2));	
					} catch (Exception e) {
					}							
					
					final boolean isLoginF = isLogin;
					
					// With the force-check flag "Y", the page's check callback receives the info
					// without app_version_info and update_files; otherwise the files callback
					// receives the full info.
					if (TextUtils.isEmpty(detail.tagId) == false && detail.tagId.equals("Y")) {
						if (!returnAppInfo.isNull("app_version_info"))
							returnAppInfo.remove("app_version_info");
						
						if (!returnAppInfo.isNull("update_files")) 
							returnAppInfo.remove("update_files");
						
						callerObject.runOnUiThread(new Runnable() { @Override public void run() {
							if (webView != null) {
								StringBuffer cmdStr = new StringBuffer();
								
								if(isLoginF) {
									cmdStr.append("javascript:CBLoginUpdateResourceCheck(");
									cmdStr.append("'FORCED_APP_UPDATING'");
									cmdStr.append(", ");
									cmdStr.append("JSON.parse(");
									// The info is passed as a quoted JSON string and turned back
									// into an object in the page with JSON.parse.
									cmdStr.append(JSONObject.quote(returnAppInfo.toString()));
									cmdStr.append(")");
									cmdStr.append(", ");
									cmdStr.append("JSON.parse(");
									cmdStr.append(JSONObject.quote(returnLoginInfo.toString()));
									cmdStr.append(")");
									cmdStr.append(");");
								} else {
									cmdStr.append("javascript:CBUpdateResourceCheck(");
									cmdStr.append("'FORCED_APP_UPDATING'");
									cmdStr.append(" , ");
									cmdStr.append("JSON.parse(");
									cmdStr.append(JSONObject.quote(returnAppInfo.toString()));
									cmdStr.append(")");
									cmdStr.append(");");
								}

								webView.loadUrl(cmdStr.toString());
							} else {
								// Without a WebView, the event goes to extNativeCallBack, as
								// stored by wnRequestAppUpdating, with the info as JSON text.
								extNativeCallBack.onEvent("FORCED_APP_UPDATING", returnAppInfo.toString());	
							}
						}});
					} else {
						callerObject.runOnUiThread(new Runnable() { @Override public void run() {
							if (webView != null) {
								StringBuffer cmdStr = new StringBuffer();
								
								if(isLoginF) {
									cmdStr.append("javascript:CBLoginUpdateResourceFiles(");
									cmdStr.append("'FORCED_APP_UPDATING'");
									cmdStr.append(", ");
									cmdStr.append("JSON.parse(");
									cmdStr.append(JSONObject.quote(returnAppInfo.toString()));
									cmdStr.append(")");
									cmdStr.append(", ");
									cmdStr.append("JSON.parse(");
									cmdStr.append(JSONObject.quote(returnLoginInfo.toString()));
									cmdStr.append(")");
									cmdStr.append(");");
								} else {
									cmdStr.append("javascript:CBUpdateResourceFiles(");
									cmdStr.append("'FORCED_APP_UPDATING'");
									cmdStr.append(" , ");
									cmdStr.append("JSON.parse(");
									cmdStr.append(JSONObject.quote(returnAppInfo.toString()));
									cmdStr.append(")");
									cmdStr.append(");");
								}

								webView.loadUrl(cmdStr.toString());
							} else {
								extNativeCallBack.onEvent("FORCED_APP_UPDATING", returnAppInfo.toString());
							}
						}});
					}
					return;
				}

			} catch  (Exception e) {
				e.printStackTrace();
				Logger2.debug("NAVITE_INTERFACE","APP VERSION CHECK AUTO_UPDATE 를 지원하지 않습니다.");
			}
			
			// 리소스 업데이트 처리
			try {
				// hasUpdated is set before parsing, so it is true even if the update handling then
				// fails.
				commHandle.hasUpdated = true;
				
				// The reply is parsed again, but the status reported to the page is written into
				// returnAppInfo as left by the version check above.
				JSONObject returnAppInfoT = new JSONObject(jsonData);
				JSONArray updateFalesArray = new JSONArray();
				boolean isLogin = false;
				
				// A reply without update_files is treated as an empty list.
				if(returnAppInfoT.has("update_files"))
					updateFalesArray = (JSONArray) returnAppInfoT.get("update_files");
				
				if(returnAppInfoT.has("loginInfo")) {
					returnLoginInfo = returnAppInfoT.getJSONObject("loginInfo");
					isLogin = true;
				}
				
				int bodyLen = updateFalesArray.length();
				// 강제 업데이트 파일
				JSONObject[] needUpdateList;
				//전체 파일 크기
				long totalFileSize = 0;
				
				needUpdateList = new JSONObject[bodyLen];
				for (int i = 0; i < updateFalesArray.length(); i++) {
					needUpdateList[i] = updateFalesArray.getJSONObject(i);

					try {
						// Sizes that are missing or not numbers are skipped: entries "1200", ""
						// and "300" give 1500.
						totalFileSize += Long.parseLong(needUpdateList[i].optString("total_file_size"));
					}catch (Exception e){

					}

				}
				
				// Entries are ordered by comparing version strings as text, which matches numeric
				// order only for strings of equal length: "000009" sorts before "000010", but "9"
				// sorts after "10". The last entry is taken as the newest version.
				Arrays.sort(needUpdateList, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						String valA = null;
						String valB = null;

						try {
							valA = a.getString("version");
							valB = b.getString("version");
						} catch (Exception e) {
						}
						return valA.compareTo(valB);
					}
				});
				
				// With the force-check flag "Y", nothing is downloaded; the page is only told
				// whether an update exists.
				if (TextUtils.isEmpty(detail.tagId) == false && detail.tagId.equals("Y")) {						
					returnAppInfo.put("total_file_size", String.valueOf(totalFileSize));
					if (!returnAppInfo.isNull("app_version_info")) 
						returnAppInfo.remove("app_version_info");
					
					if (!returnAppInfo.isNull("update_files")) 
						returnAppInfo.remove("update_files");
					
					// 리소스 Version 체크
					String currentResVersion  = "";
				    
                    // The stored version is zero-padded to six digits, so "42" becomes "000042"
                    // and an empty value becomes "000000". A non-numeric value throws and ends in
                    // the catch below.
                    if(TextUtils.isEmpty(CoreUtils.getAppPref("CF_CURRENT_VERSION", callerObject)))
                        currentResVersion = String.format("%06d", Long.parseLong("0"));
                    else
                        currentResVersion = String.format("%06d", Long.parseLong(CoreUtils.getAppPref("CF_CURRENT_VERSION", callerObject)));
					
					// With files pending, download_res_version is the last sorted entry's version
					// and update is true. With none, both versions are the current one and update
					// is false.
					if(updateFalesArray.length() > 0) {
						returnAppInfo.put("download_res_version", needUpdateList[bodyLen-1].getString("version"));
						returnAppInfo.put("current_res_version", currentResVersion);
						returnAppInfo.put("update", true);
					} else {
						returnAppInfo.put("download_res_version", currentResVersion);
						returnAppInfo.put("current_res_version", currentResVersion);
						returnAppInfo.put("update", false);
					}
				    
				    try {
				    	LogUtil.logInfo(returnAppInfo.toString(2));	
					} catch (Exception e) {
					}							
					
				    final boolean isLoginF = isLogin;
					callerObject.runOnUiThread(new Runnable() { @Override public void run() {
						if (webView != null) {
							StringBuffer cmdStr = new StringBuffer();
							
							if(isLoginF) {
								cmdStr.append("javascript:CBLoginUpdateResourceCheck(");
								cmdStr.append("'IS_RESOURCE_UPDATE'");
								cmdStr.append(", ");
								cmdStr.append("JSON.parse(");
								cmdStr.append(JSONObject.quote(returnAppInfo.toString()));
								cmdStr.append(")");
								cmdStr.append(", ");
								cmdStr.append("JSON.parse(");
								cmdStr.append(JSONObject.quote(returnLoginInfo.toString()));
								cmdStr.append(")");
								cmdStr.append(");");
							} else {
								cmdStr.append("javascript:CBUpdateResourceCheck(");
								cmdStr.append("'IS_RESOURCE_UPDATE'");
								cmdStr.append(" , ");
								cmdStr.append("JSON.parse(");
								cmdStr.append(JSONObject.quote(returnAppInfo.toString()));
								cmdStr.append(")");
								cmdStr.append(");");
							}

							webView.loadUrl(cmdStr.toString());
						} else {	
							extNativeCallBack.onEvent("IS_RESOURCE_UPDATE", returnAppInfo.toString());	
						}
					}});
					return;
				} else if(bodyLen > 0) {
					// A non-empty list is handed, sorted, to a new ResourceUpdater together with
					// the document root, the server name and ucallBack.
					new ResourceUpdater(needUpdateList, this.commHandle.documentRoot,
							detail.targetServerName, ucallBack, callerObject);
				} else {
					// 소프트웨어 버전 업데이트
					int verionCode = 0;
					try {
						verionCode = callerObject.getPackageManager().getPackageInfo(callerObject.getPackageName(), 0).versionCode;
					} catch (Exception e) {
						Logger2.error("NAVITE_INTERFACE", "versionCode error.");
					}
					
					CoreUtils.putAppPref("CF_CURRENT_VERSIONCODE", String.valueOf(verionCode), callerObject);
					CoreUtils.putAppPref("CF_IS_FIRST_EXECUTING", "N", callerObject);

					commHandle.useAssets = false;
					commHandle.documentRoot = null;
					commHandle.initPaths(callerObject);
					
					final boolean isLoginF = isLogin;
					callerObject.runOnUiThread(new Runnable() { @Override public void run() {
							// When the cache flag is set, the page is told SUCCESS_AND_REFRESH
							// once and the flag is cleared, so later empty updates report plain
							// SUCCESS.
							if (commHandle.cacheEnabled) {
								if (webView != null) {
									String jsCmd = "";

									if (isLoginF) {
										jsCmd = "javascript:CBLoginUpdateResourceFiles(" +
												"'SUCCESS_AND_REFRESH' " +
												", JSON.parse("
												+ JSONObject.quote(returnAppInfo.toString()) +
												"), JSON.parse(" + JSONObject.quote(returnLoginInfo.toString()) +
												"));";
									} else {
										jsCmd = "javascript:CBUpdateResourceFiles(" +
												"'SUCCESS_AND_REFRESH' " +
												", JSON.parse("
												+ JSONObject.quote(returnAppInfo.toString()) +
												"));";
									}

									webView.loadUrl(jsCmd);
								} else {
									extNativeCallBack.onEvent("SUCCESS_AND_REFRESH", returnAppInfo.toString());
								}

								commHandle.cacheEnabled = false;
							} else {
								if (webView != null) {
									{
										String jsCmd = "";

										if (isLoginF) {
											jsCmd = "javascript:CBLoginUpdateResourceFiles(" +
													"'SUCCESS' " +
													", JSON.parse("
													+ JSONObject.quote(returnAppInfo.toString()) +
													"), JSON.parse(" + JSONObject.quote(returnLoginInfo.toString()) +
													"));";
										} else {
											jsCmd = "javascript:CBUpdateResourceFiles(" +
													"'SUCCESS' " +
													", JSON.parse("
													+ JSONObject.quote(returnAppInfo.toString()) +
													"));";
										}

										webView.loadUrl(jsCmd);
									}
								} else {
									extNativeCallBack.onEvent("SUCCESS", returnAppInfo.toString());
								}
							}
					}});
				}

			} catch (Exception e) {
				Logger2.printException(e);
				Logger2.debug("NAVITE_INTERFACE","Resource Update 중 오류가 발생하였습니다.");
			}
		}
		
	}
	
	 /**
     * Socket 통신 요청에 대해서 그 결과를 web단으로 알려주기 위한 메소드. (socket)
     * 
     * @param targetName callBackFunction
     * @param functionId function id
     * @param jsonData 응답 데이터
     * @param detail 요청 정보
     */
    public void wnResponseSocketDataToWeb(final String targetName, final String functionId,
            final String jsonData, final ErrorDetail detail) {
        
    
        	// Socket replies use the same argument layout as JSON replies, but they always go
        	// through loadUrl with the javascript: prefix and without the delayed-response
        	// wrapper.
        	callerObject.runOnUiThread(new Runnable() { @Override public void run() {
                
                String isIndicator;
                String retargetUrl;
                
                if (detail != null)
                {
                	isIndicator = detail.tagId;
                	retargetUrl = detail.userData;                    
                }
                else
                {
                	isIndicator = "";
                	retargetUrl = "{}";
                	                
                }
                
                StringBuffer jsFnc = new StringBuffer();
                
                jsFnc.append("javascript:");
                jsFnc.append("WNResponseSocketDataFromServer('");
                jsFnc.append(targetName); 
                jsFnc.append("', ");
                jsFnc.append(functionId); 
                jsFnc.append(", ");
                jsFnc.append(JSONObject.quote(jsonData));
                jsFnc.append(", '");
                jsFnc.append(isIndicator); 
                jsFnc.append("', ");
                jsFnc.append(JSONObject.quote(retargetUrl));
                jsFnc.append(");");
                
                // Same fallback as the JSON path: this interface's WebView, else the activity's,
                // else the reply is dropped.
                if (webView != null) {
                    webView.loadUrl(jsFnc.toString());
                } else if (callerObject instanceof MainActivity) {
                    if(((MainActivity)callerObject).obtainWebView() == null) return;
                    ((MainActivity)callerObject).obtainWebView().loadUrl(jsFnc.toString());
                }
            }});
    }
}
