/*
 * Hosts the app's web pages in an activity and connects them to native features: a secure keypad,
 * a document scanner, file choosers, the dialer, store links and an auth client. Native results
 * return to the page by loading javascript: URLs that call named page functions, and every string
 * argument goes through escapeJsString first. shouldOverrideUrlLoading routes custom links,
 * onActivityResult dispatches on request codes and onNewIntent handles auth redirects. Shared
 * state lives in CoreUtils config values, user preferences and singletons such as CaptureSession
 * and FileChooserHelper, so each launch relies on its result handler to clear that state. onCreate
 * registers two broadcast receivers, and onDestroy unregisters them.
 */
package com.zenratix.customer.mobile;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.WellaVik.mVaccine.b2b2c.receiver.ScanReceiver;
import com.zenratix.customer.mobile.implementation.ExtendWNInterface;
import com.zenratix.customer.mobile.service.auth.AuthCallback;
import com.zenratix.customer.mobile.service.auth.AuthClient;
import com.zenratix.customer.mobile.service.auth.AuthError;
import com.zenratix.customer.mobile.service.auth.model.AuthResponse;
import com.zenratix.customer.mobile.service.auth.model.BaseResponse;
import com.zenratix.customer.mobile.service.camerascanner.CaptureSession;
import com.zenratix.customer.mobile.service.camerascanner.ImageProcessor;
import com.zenratix.customer.mobile.service.camerascanner.MSImageInfo;
import com.zenratix.customer.mobile.service.camerascanner.MSMainActivity;
import com.zenratix.customer.mobile.service.common.AppPreferences;
import com.zenratix.customer.mobile.service.realization.CodeReceiver;
import com.zenratix.customer.mobile.service.webscanner.FileChooserHelper;
import com.zenratix.customer.mobile.service.webscanner.WebscannerBridge;
import com.rallelix.documentcapture.ImageInfo;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.TransKeyCipher;

import java.net.URI;
import java.net.URISyntaxException;

import app.client.android.library.core.control.DefaultController;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.view.MainActivity;
import app.client.android.library.core.view.ViewLifecycleListener;
import client.android.library.core.common.MorpheusConfig;
import client.android.library.core.common.RequestParams;
import mobile.client.android.library.core.managers.ActivityStack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the library MainActivity and receives secure keypad callbacks through cancel and done.
 */
public class BaseActivity extends MainActivity implements ITransKeyActionListener {
	/**
	 * Overlay inflated in onCreate and added to the root view. It replaces the web view while the
	 * main page loads for the first time, and any page finish hides it again.
	 */
	LinearLayout fakeLayout;

	/**
	 * Set from the DATA JSON in onNewIntent and read later by the async auth callbacks, so it must
	 * keep its value until those callbacks run.
	 */
	private String accessToken;

	private String joinYn;
	private String resultCode;
	/**
	 * Both receivers are registered on the Application context, which outlives this activity. They
	 * are kept here so onDestroy can unregister them, and they are set to null afterwards so a
	 * second onDestroy does not unregister twice.
	 */
	private ScanReceiver scanReceiver;
	private CodeReceiver codeReceiver;
	/**
	 * A missing or zero mTK_dataLength sends four empty strings, which sendKeypadResultToWeb turns
	 * into length "0". Otherwise the page gets the cipher text, the secure key as hex, the length
	 * as a decimal string and a fixed text in the fourth slot. An exception while building the
	 * cipher is only printed, and the result is still sent.
	 */
	private void handleKeypadResult(Intent intent) {

		String cipherData = intent.getStringExtra("mTK_cipherData");

		byte[] secureKey = intent.getByteArrayExtra("mTK_secureKey");
		int dataLength = intent.getIntExtra("mTK_dataLength", 0);

		if (dataLength == 0) {
			sendKeypadResultToWeb("", "", "", "");
			return;
		}

		try {
			TransKeyCipher cipher = new TransKeyCipher("SEED");
			cipher.setSecureKey(secureKey);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		sendKeypadResultToWeb(cipherData, bytesToHex(secureKey), "" + dataLength, "not used...");
	}

	/**
	 * Builds a javascript: URL that calls the page function named by
	 * ExtendWNInterface.cbfuncSecuretyKeypad with four single-quoted arguments. For example, data
	 * a'b becomes 'a\'b'. An empty length is sent as "0", so the page always receives a number.
	 */
	private void sendKeypadResultToWeb(String data, String hex, String dataLength, String jceDataBlock) {
		if ("".equals(dataLength))
			dataLength = "0";
		String javascript = String.format("javascript:"
				+ ExtendWNInterface.cbfuncSecuretyKeypad
				+ "('%s','%s' ,'%s', '%s')", escapeJsString(data), escapeJsString(hex), escapeJsString(dataLength),
				escapeJsString(jceDataBlock));

		getCurrentWebView().loadUrl(javascript);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		getCurrentWebView().setVisibility(View.VISIBLE);
		fakeLayout.setVisibility(View.GONE);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if(getCurrentWebView().getUrl().contains("mo/ma/11/00/MOMA1100M00")){
			if(CoreUtils.getConfigString("FirstRun2").isEmpty()){
				fakeLayout.setVisibility(View.VISIBLE);
				getCurrentWebView().setVisibility(View.GONE);
				CoreUtils.putConfigValue("FirstRun2", "N");
			}else{
				getCurrentWebView().setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null && url.startsWith("nhtalk:")) {
			// Closing the talk screen reuses the back-navigation logic from onBackPressed: go back
			// with a bottom slide, or finish if the controller throws. After that, any user info
			// stored for the ARS flow is cleared.
			if(url.contains("TalkClose")){
				// 닫기 버튼
				try {
					DefaultController.getInstance().goBackWithParams(new RequestParams(), "SLIDE_BOTTOM");
				}catch (Exception e){
					finish();
				}
				if(CoreUtils.getConfigString("fromARS").equals("Y")){
					CoreUtils.putConfigValue("Ars_UserInfo","");
					CoreUtils.putConfigValue("fromARS","");
				}
				return true;
			}else if(url.contains("TalkToARS")){
				URI myURI;
				try {
					myURI = new URI(url);
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:"+myURI.getQuery()));
					startActivity(intent);
					return true;
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}

			}else if(url.contains("TalkAttach")) {

				Uri uri = Uri.parse(url);
				String type = uri.getQueryParameter("type");
				String userkey = uri.getQueryParameter("userkey");
				if(type == null || type.isEmpty()){

				}else{
					if (type.equals("1")) { // 카메라

						// From Android M onwards the camera needs a runtime grant. onShow starts
						// the scan once permission is held, and onHide shows an alert instead of
						// scanning. Older versions and album picks start the scan directly.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
							String[] requiredCameraPermissions = new String[] {Manifest.permission.CAMERA};
							checkPermissionsFromInterface(requiredCameraPermissions, 999, new ViewLifecycleListener() {
								@Override
								public void onShow() {
									launchDocumentScan("exWNSendToPhoto", "0", type, userkey, "TALK");
								}

								@Override
								public void onHide() {
									AlertDialog.Builder builder = new AlertDialog.Builder(com.zenratix.customer.mobile.BaseActivity.this);
									builder.setTitle("알림");
									builder.setMessage("카메라 권한이 필요합니다.");
									builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											if(dialog != null ) {
												dialog.dismiss();
											}
										}
									});
									builder.show();
								}
							});
						}else{
							launchDocumentScan("exWNSendToPhoto", "0", type, userkey, "TALK");
						}




					} else { // 앨범
						launchDocumentScan("exWNSendToPhoto", "0", type, userkey, "TALK");
					}
				}
				return true;

			}

		} else {
			// scheme이 intent로 시작하는지 체크
			if (url.startsWith("intent:")) {
				// scheme 부분과 파라미터 부분 분리자 위치 확인
				int schemeEndIndex = url.indexOf("#Intent;");
				// #Intent;가 없으면 처리하지 않음
				if(schemeEndIndex < 0) {
					return false;
				}
				// scheme 부분 확보
				String scheme = url.substring( 7, schemeEndIndex );

				try {
					// intent 정보로 intent를 생성
					Intent intent = new Intent(
							Intent.ACTION_VIEW, Uri.parse( scheme ) );
					// Component and selector are cleared and the BROWSABLE category is added, so
					// the web link can only reach activities that accept browsable VIEW intents.
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					// intent 실행
					startActivity( intent );
				} catch ( ActivityNotFoundException e ) {
					// 해당 activity가 없으면 Android Market 실행
					int packageEndIndex = url.indexOf( ";end;" );
					String packageName;
					if ( packageEndIndex < 0 ) {
						// end가 없는 경우는 끝까지가 파라미터
						packageName = url.substring( schemeEndIndex + 8 );
					} else {
						packageName = url.substring( schemeEndIndex + 8, packageEndIndex );
					}
					// 파라미터 중 package 항목이 있으면 그 값만 패키지명으로 사용
					int packageIndex = ( ";" + packageName ).indexOf( ";package=" );
					if ( packageIndex >= 0 ) {
						packageName = packageName.substring( packageIndex + 8 );
						int packageValueEnd = packageName.indexOf( ';' );
						if ( packageValueEnd >= 0 ) {
							packageName = packageName.substring( 0, packageValueEnd );
						}
					}
					// The store page opens for that package. If no store app exists, the error is
					// only printed, and the link still counts as handled.
					try {
						startActivity(new Intent( Intent.ACTION_VIEW,
								Uri.parse( "market://details?id=" + packageName ) ));
					} catch ( ActivityNotFoundException e2 ) {
						e2.printStackTrace();
					}
				}
				return true;
			}

			// The bridge gets the URL, but the method does not return here, so the link still
			// reaches the checks below and the library's handling.
			if (url.startsWith("webscanner")) {
				WebscannerBridge.getInstance().handleUrl(url);
			}
		}

		// While the current screen belongs to the stored talk URL, http and https links leading
		// elsewhere open in an external app instead of the web view. Any exception here is ignored
		// and the link goes to super.
		try {
			String talkURL = ExtendWNInterface.talkUrl;
			if (talkURL != null && !talkURL.isEmpty()) {
				if (screenName.contains(ExtendWNInterface.talkUrl) && !url.contains(ExtendWNInterface.talkUrl)) {
					if (url.startsWith("http:") || url.startsWith("https:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						return true;
					}
				}
			}
		}catch (Exception e){

		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	/**
	 * Each byte is masked to 0 to 255, given a leading "0", and the last two characters are kept.
	 * For example, 0x0A gives "00a" and then "0a", and -1 gives "0ff" and then "ff". The output is
	 * lowercase, a null array gives null and an empty array gives "".
	 */
	public String bytesToHex(byte[] bytes) {
		if (bytes == null) {
			return null;
		}

		String hex = "";
		for (byte data : bytes) {
			String h = "0" + Integer.toHexString(data & 0xFF);
			hex += h.substring(h.length() - 2);
		}
		return hex;
	}

	/**
	 * Prepares any value for a single-quoted JavaScript string inside a javascript: URL;
	 * String.valueOf turns null into the text "null". Quotes, backslashes and line breaks are
	 * escaped, and U+2028 and U+2029 are too, because JavaScript treats them as line terminators.
	 * Angle brackets and '%' become \x hex escapes, which the JavaScript parser decodes back to
	 * the same characters. For example, it's becomes it\'s.
	 */
	private static String escapeJsString(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\x3c"); break;
				case '>': sb.append("\\x3e"); break;
				case '%': sb.append("\\x25"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The parameters are stored in MSImageInfo fields with other names: cbFunc goes to
	 * extractedText, callback to note, target to previewPath and previewPath to title. They are
	 * held in the CaptureSession singleton, which must stay set until the request-1733 branch of
	 * onActivityResult builds the result and resets the session.
	 */
	public void launchDocumentScan(String cbFunc, String callback, String target, String previewPath, String category) {
		MSImageInfo imageInfo = new MSImageInfo(ImageInfo.TYPE_DOCUMENT, null, null);
		imageInfo.setExtractedText(cbFunc);
		imageInfo.setNote(callback);
		imageInfo.setPreviewPath(target);
		imageInfo.title = previewPath;
		imageInfo.category = category;

		CaptureSession.getInstance().setImageInfo(imageInfo);
		final Intent intent = new Intent(this, MSMainActivity.class);
		startActivityForResult(intent, 1733);
	}

	@Override
	public void cancel(Intent intent) {
		done(intent);
	}

	@Override
	public void done(Intent intent) {

		if (intent == null) {
			return;
		}

		handleKeypadResult(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String temp = "=========================requestCode"+requestCode;

		if (requestCode == 777) {
			if (resultCode == 1200) {
				this.finish();
			}else{
				String javascript = String.format(
						"javascript:cbExGetScanResult('%s')", String.valueOf(resultCode));

				getCurrentWebView().loadUrl(javascript);

			}
		}else if(requestCode ==888){ // 보안키패드
			if (resultCode == RESULT_CANCELED)
			{
				String errString = "";
				if (data != null) {
					errString = data.getStringExtra("mTK_errorMessage");
				}
				sendKeypadResultToWeb("", "", "", "");
			} else
			{
				handleKeypadResult(data);
			}
		}else if(requestCode== 9981){ //위치정보
			String javascript = String.format(
					"javascript:cbExGPSPopup()");
			getCurrentWebView().loadUrl(javascript);
		}
		else if (requestCode == 1733) {
			// 콜백함수에 전달할 결과값 생성, 완료 처리
			JSONObject result = ImageProcessor.buildScanJson();
			// An exWNSendToPhoto result goes to the web view of the activity at index 0 of
			// ActivityStack, which may differ from this one. When the result's target is TALK,
			// this activity's page is also told to start the file attach. Other callback names are
			// passed to CBWNMSImageData together with the JSON.
			if(result != null) {
				try {
					if(result.get("cbFunc").equals("exWNSendToPhoto")) {
						MainActivity activity = (MainActivity) ActivityStack.getInstance().getActivity(0);
						String javascript = String.format(
								"javascript:exWNSendToPhoto('SUCCESS', '%s', '%s', '%s')", escapeJsString(result.toString()), escapeJsString(result.get("userInfo")), escapeJsString(result.get("target")));
						activity.getCurrentWebView().loadUrl(javascript);
						if(result.has("target")&& result.get("target").equals("TALK")){
							javascript = String.format("javascript:startFileAttach()");
							getCurrentWebView().loadUrl(javascript);
						}
					}else{
						String javascript = String.format(
								"javascript:CBWNMSImageData('%s', '%s')", escapeJsString(result.get("cbFunc")), escapeJsString(result.toString()));
						getCurrentWebView().loadUrl(javascript);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 이미지 캡쳐 관련 세션 정리
			CaptureSession.getInstance().reset();
		}else if (requestCode == WebscannerBridge.REQUEST_CODE && resultCode == RESULT_OK) {
			// 콜백함수에 전달할 결과값 생성, 완료처리
			WebscannerBridge.getInstance().handleResult(data);
		}else if(requestCode == 40401 && resultCode == RESULT_OK){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (FileChooserHelper.getInstance().callback == null) {
					super.onActivityResult(requestCode, resultCode, data);
				} else {
					try {
						Uri[] uris = new Uri[1];
						uris[0] = Uri.parse(data.getDataString());
						FileChooserHelper.getInstance().callback.onReceiveValue(uris);
						FileChooserHelper.getInstance().callback = null;
					}catch(Exception e){
						e.printStackTrace();
						if (FileChooserHelper.getInstance().callback != null) {
							FileChooserHelper.getInstance().callback.onReceiveValue(null);
						}
						FileChooserHelper.getInstance().callback = null;
					}
				}
			}
		} else {
			// This branch catches every other case, including non-OK results for the webscanner
			// and 40401 codes. A pending chooser callback gets null before the library handles the
			// result.
			if(FileChooserHelper.getInstance().callback != null)
			{
				FileChooserHelper.getInstance().callback.onReceiveValue(null);
			}
			FileChooserHelper.getInstance().callback = null;
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed(){
//		isARS 일때 처리
		if(CoreUtils.getConfigString("isARS").equals("Y")){
			CoreUtils.putConfigValue("isARS","");
			Intent intent = new Intent("kr.co.sellefen.certifyresult");
			intent.putExtra("auth_resultvalue","fail");
			sendBroadcast(intent);
		}else{
//			NHTalk일떄
			AppPreferences mPref = new AppPreferences(com.zenratix.customer.mobile.BaseActivity.this, "nhTalk");
			String talkURL = mPref.get("talkUrl");

			if (talkURL != null && !talkURL.isEmpty()) {
				if (screenName.contains(talkURL)) {
					try {
						DefaultController.getInstance().goBackWithParams(new RequestParams(), "SLIDE_BOTTOM");
					}catch (Exception e){
						finish();
					}
					if(CoreUtils.getConfigString("fromARS").equals("Y")){
						CoreUtils.putConfigValue("Ars_UserInfo","");
						CoreUtils.putConfigValue("fromARS","");
					}
					return;
				}
			}

			// The three listed pages get the exit handler and every other page gets the page's own
			// back handler. When the web view has no URL yet, nothing happens.
			if(getCurrentWebView().getUrl()!=null) {
				if (getCurrentWebView().getUrl().contains("mo/ma/11/00/MOMA1100M00") || getCurrentWebView().getUrl().contains("mo/ma/11/05/MOMA1105M00") ||getCurrentWebView().getUrl().contains("mo/cu/20/00/MOCU2000M00") ) {
					String javascript = String.format(
							"javascript:exExitClick()");
					getCurrentWebView().loadUrl(javascript);
				}else{
					String javascript = String.format(
							"javascript:exBtnBackClick()");
					getCurrentWebView().loadUrl(javascript);
				}
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater li = getLayoutInflater();
		View view = li.inflate(R.layout.activity_fake, null);
		fakeLayout = view.findViewById(R.id.ll_fake);
		ViewGroup contentsView = (ViewGroup) findViewById(android.R.id.content).getRootView();
		contentsView.addView(fakeLayout);
		fakeLayout.setVisibility(View.GONE);
		// FLAG_SECURE blocks screenshots and display on non-secure screens for the whole window.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
//   폰트 크기 고정
		WebSettings webSet = getCurrentWebView().getSettings();
		// A text zoom of 100 keeps page font size independent of the system font scale.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			//noinspection ResourceType
			webSet.setTextZoom(100);
		}
		webSet.setSupportZoom(true);
		webSet.setDisplayZoomControls(false);

		WebscannerBridge.getInstance().init(this, this.getCurrentWebView());


		// Both receivers are registered on the Application context; the first listens for package
		// install and change broadcasts, the second for an action built from this app's package
		// name.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addDataScheme("package");
		ScanReceiver scan = new ScanReceiver();
		getApplication().registerReceiver(scan, filter);
		scanReceiver = scan;
		IntentFilter code = new IntentFilter();


		code.addAction(getPackageName()+".mVaccine.FIRE");

		CodeReceiver codeaaa = new CodeReceiver();
		getApplication().registerReceiver(codeaaa, code);
		codeReceiver = codeaaa;
		// 백신 팝업 처리


		if(CoreUtils.getConfigString("FirstRun").isEmpty()){
			CookieManager.getInstance().removeSessionCookie();
			CoreUtils.putConfigValue("FirstRun","N");
		}

//		첫실행일때는 push on
		if(CoreUtils.getUserPref("MyPage_Push", this).isEmpty()){
			CoreUtils.putUserPref("MyPage_Push","1",this);
		}
		String temp = CoreUtils.getUserPref("MyPage_Push", this);

		if(CoreUtils.getUserPref("MyPageMarketing_Push", this).isEmpty()){
			CoreUtils.putUserPref("MyPageMarketing_Push","1",this);
		}
		temp = CoreUtils.getUserPref("MyPageMarketing_Push", this);

		if(CoreUtils.getUserPref("MyPage_LoginType", this).isEmpty()){
			CoreUtils.putUserPref("MyPage_LoginType","0",this);
		}



		CoreUtils.putUserPref("version", AppConfig.appVersion, this);
		// On the two main pages the config flags are checked in a fixed order and only the first
		// one set to "Y" opens a page. MorpheusConfig is initialized before startPage when it has
		// no extension name yet.
		if(screenName.contains("mo/ma/11/00/MOMA1100M00")||screenName.contains("mo/ma/11/05/MOMA1105M00")) {
			if (CoreUtils.getConfigString("isARS").equals("Y")) {
				RequestParams params = new RequestParams();
				if (MorpheusConfig.getInstance().extensionName == null) {
					MorpheusConfig.getInstance().initialize(this);
				}
				params.put("ORIENT_TYPE", "PORT");
				String loginType = CoreUtils.getUserPref("MyPage_LoginType", BaseActivity.this);
				String target = "";
				// Maps the stored login type to a login page. For example, "3" opens the 30/30
				// page, and an unknown or default "0" opens the 30/10 page.
				if(loginType.equals("1")){
					target = AppConfig.baseUrl+"/mo/ma/30/20/MOMA3020M00";
				}else if(loginType.equals("3")){
					target = AppConfig.baseUrl+"/mo/ma/30/30/MOMA3030M00";
				}else if(loginType.equals("7")){
					target = AppConfig.baseUrl+"/mo/ma/42/70/MOMA4270M00";
				}else if(loginType.equals("6")){
					target = AppConfig.baseUrl+"/mo/ma/42/40/MOMA4240M00";
				}else if(loginType.equals("5")){
					target = AppConfig.baseUrl+"/mo/ma/42/00/MOMA4200M00";
				}else{
					target = AppConfig.baseUrl+"/mo/ma/30/10/MOMA3010M00";
				}
				params.put("TARGET_URL",target );

				String startGubun = "NO_HISTORY";
				int tempInt = CoreUtils.parseLaunchFlag(startGubun);
				DefaultController.getInstance().startPage(61442, tempInt, this, "MODAL_UP", params);
			}
			else if (CoreUtils.getConfigString("isTalk").equals("Y")) {
				RequestParams params = new RequestParams();
				if (MorpheusConfig.getInstance().extensionName == null) {
					MorpheusConfig.getInstance().initialize(this);
				}
				params.put("ORIENT_TYPE", "PORT");
				params.put("TARGET_URL", AppConfig.baseUrl + "/mo/cu/20/00/MOCU2000M00");

				String startGubun = "NEW_SCR";
				int tempInt = CoreUtils.parseLaunchFlag(startGubun);
				DefaultController.getInstance().startPage(61442, tempInt, this, "MODAL_UP", params);
			}
			else if (CoreUtils.getConfigString("isARSAgree").equals("Y")) {
				RequestParams params = new RequestParams();
				if (MorpheusConfig.getInstance().extensionName == null) {
					MorpheusConfig.getInstance().initialize(this);
				}
				// This path also sets isARS to "Y", so a later back press broadcasts the ARS fail
				// result.
				CoreUtils.putConfigValue("isARS", "Y");
				params.put("ORIENT_TYPE", "PORT");
				String loginType = CoreUtils.getUserPref("MyPage_LoginType", BaseActivity.this);
				String target = "";
				if(loginType.equals("1")){
					target = AppConfig.baseUrl+"/mo/ma/30/20/MOMA3020M00";
				}else if(loginType.equals("3")){
					target = AppConfig.baseUrl+"/mo/ma/30/30/MOMA3030M00";
				}else{
					target = AppConfig.baseUrl+"/mo/ma/30/10/MOMA3010M00";
				}
				params.put("TARGET_URL",target );

				String startGubun = "NO_HISTORY";
				int tempInt = CoreUtils.parseLaunchFlag(startGubun);
				DefaultController.getInstance().startPage(61442, tempInt, this, "MODAL_UP", params);
			}else if (CoreUtils.getConfigString("isPhotoFromARS").equals("Y")) {
				RequestParams params = new RequestParams();
				if (MorpheusConfig.getInstance().extensionName == null) {
					MorpheusConfig.getInstance().initialize(this);
				}
				RequestParams param = new RequestParams();
				param.put("requestType",CoreUtils.getConfigString("ars_requestType"));
				param.put("phoneNumber",CoreUtils.getConfigString("ars_phoneNumber"));
				params.put("PARAMETERS",param.toQueryString());
				params.put("ORIENT_TYPE", "PORT");
				params.put("TARGET_URL",AppConfig.baseUrl +"/mo/cu/20/00/MOCU2000M00Ars_Photo" );

				String startGubun = "NEW_SCR";
				int tempInt = CoreUtils.parseLaunchFlag(startGubun);
				DefaultController.getInstance().startPage(61442, tempInt, this, "MODAL_UP", params);

			}else if (CoreUtils.getConfigString("isBannerFromARS").equals("Y")) {
				RequestParams params = new RequestParams();
				if (MorpheusConfig.getInstance().extensionName == null) {
					MorpheusConfig.getInstance().initialize(this);
				}
				RequestParams param = new RequestParams();
				param.put("seqNo",CoreUtils.getConfigString("ars_banner_seq"));
				params.put("PARAMETERS",param.toQueryString());
				params.put("ORIENT_TYPE", "PORT");
				params.put("TARGET_URL",MorpheusConfig.getInstance().htmlUrl + CoreUtils.getConfigString("ars_banner_file") );

				String startGubun = "NEW_SCR";
				int tempInt = CoreUtils.parseLaunchFlag(startGubun);
				DefaultController.getInstance().startPage(61442, tempInt, this, "MODAL_UP", params);
				// The banner values are cleared only after the page starts, so each banner is
				// shown once.
				CoreUtils.putConfigValue("ars_banner_seq","");
				CoreUtils.putConfigValue("ars_banner_file","");

			} else if (CoreUtils.getConfigString("isPush").equals("Y")) {
				// Unlike the other paths, the push path skips the MorpheusConfig check and opens
				// the main page with CLEAR_TOP and no animation.
				RequestParams params = new RequestParams();
				params.put("TARGET_URL",AppConfig.baseUrl + "/mo/ma/11/00/MOMA1100M00" );

				String startGubun = "CLEAR_TOP";
				int tempInt = CoreUtils.parseLaunchFlag(startGubun);
				DefaultController.getInstance().startPage(61442, tempInt, this, "NONE", params);

			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		deviceId = CoreUtils.getConfigString("NHSMART_DEVICE_ID");
		oauthType = CoreUtils.getConfigString("NHSMART_OAUTH_TYPE");
		if(intent != null)
		{
			AuthClient authClient = AuthClient.getInstance(com.zenratix.customer.mobile.BaseActivity.this);
			Uri uri = intent.getData();
			String temp = "onNewIntent uri: " + uri;
			if(uri != null) {
				String paramData = uri.getQueryParameter("DATA");
				temp = "onNewIntent DATA: "+paramData;
				try {
					if(!TextUtils.isEmpty(paramData)) {
						JSONObject object = new JSONObject(paramData);

						accessToken = object.optString("ACCESS_TOKEN");
						joinYn = object.optString("JOIN_YN");
						resultCode = object.optString("RESULT_CODE");
						temp = "onNewIntent accessToken JsonString "+object.toString();

						// For EASY_OAUTH, result code "0" with JOIN_YN "Y" chains two calls:
						// requestJoin, then requestJoinSuccess if that returns "0". Any other
						// JOIN_YN value goes straight to requestAuth.
						if(oauthType.equals("EASY_OAUTH")) {
							if(!TextUtils.isEmpty(resultCode) && "0".equals(resultCode)){
								if (TextUtils.isEmpty(joinYn)) {
									// 실패
								} else {



									if ("Y".equals(joinYn)) {
//								생활앱 가입유무 체크 후 비가입자 유도
										authClient.requestJoin("YOUR_SERVICE_CODE_1",accessToken,"com.zenratix.customer.mobile",deviceId,new AuthCallback() {
											@Override
											public void onError(AuthError authError) {
												String temp = "onErrorTransaction: " + authError.getErrorMessage();

											}

											@Override
											public void onSuccess(BaseResponse baseResponse) {
												String temp ="onNewIntent onReceiveTransaction: " + baseResponse;
												String rData = ((AuthResponse)baseResponse).getResultData();

												String rCode = ((AuthResponse)baseResponse).getResultCode();

												temp ="onNewIntent requestJoin resultCode: " + rCode + ", resultData: " + rData;


												if(rCode.equals("0")) {
													authClient.requestJoinSuccess("YOUR_SERVICE_CODE_1",accessToken,"com.zenratix.customer.mobile",deviceId,new AuthCallback() {
														@Override
														public void onError(AuthError authError) {
															String temp = "onErrorTransaction: " + authError.getErrorMessage();

														}

														@Override
														public void onSuccess(BaseResponse baseResponse) {
															String temp ="onNewIntent onReceiveTransaction: " + baseResponse;
															String rCode = ((AuthResponse)baseResponse).getResultCode();
															// The page gets the code from the second response
															// together with the data captured from the first.
															temp ="onNewIntent requestLifeJoinSuccess resultCode: " + rCode + ", resultData: " + rData;
															String javascript = String.format(
																	"javascript:cbExGetNhSmartResult('%s', '%s')", escapeJsString(rCode), escapeJsString(rData));
															getCurrentWebView().loadUrl(javascript);

															CoreUtils.putConfigValue("NHSMART_DEVICE_ID", "");
															CoreUtils.putConfigValue("NHSMART_OAUTH_TYPE", "");
														}
													});
												}
											}
										});
									} else {
//								생활앱 가입유저 일 경우 : 인증요청
										authClient.requestAuth("YOUR_SERVICE_CODE_1",
												accessToken,
												"com.zenratix.customer.mobile",
												deviceId,
												new AuthCallback() {
											@Override
											public void onError(AuthError authError) {
												String temp = "onErrorTransaction: " + authError.getErrorMessage();

											}

											@Override
											public void onSuccess(BaseResponse baseResponse) {
												String temp ="onNewIntent onReceiveTransaction: " + baseResponse;
												String rData = ((AuthResponse)baseResponse).getResultData();
												String rCode = ((AuthResponse)baseResponse).getResultCode();
												temp ="onNewIntent requestAuth resultCode: " + rCode + ", resultData: " + rData;



												String javascript = String.format("javascript:cbExGetNhSmartResult('%s', '%s')", escapeJsString(rCode), escapeJsString(rData));
												getCurrentWebView().loadUrl(javascript);
												CoreUtils.putConfigValue("NHSMART_DEVICE_ID", "");
												CoreUtils.putConfigValue("NHSMART_OAUTH_TYPE", "");
											}
										});
									}
								}
								// The callbacks clear the config values themselves. Returning here
								// also skips the goURL_onNewIntent step, and an empty JOIN_YN ends
								// here without any page callback.
								return;
							}else {
								// For EASY_OAUTH a failed result always reports "9999" to the
								// page, while the AUTH branch reports the actual result code.
								String javascript = String.format("javascript:cbExGetNhSmartCancel('%s')", "9999");
								getCurrentWebView().loadUrl(javascript);
								CoreUtils.putConfigValue("NHSMART_DEVICE_ID", "");
							}
							CoreUtils.putConfigValue("NHSMART_OAUTH_TYPE", "");
						}else if(oauthType.equals("AUTH")){
							if(!TextUtils.isEmpty(resultCode) && "0".equals(resultCode)){
								if (TextUtils.isEmpty(joinYn)) {
									// 실패
								} else {
//								전자서명 인증 요청
									authClient.requestSign("YOUR_SERVICE_CODE_2",
											accessToken,
											"com.zenratix.customer.mobile",
											deviceId,
											new AuthCallback() {
										@Override
										public void onError(AuthError authError) {
											String temp = "onErrorTransaction: " + authError.getErrorMessage();

										}

										@Override
										public void onSuccess(BaseResponse baseResponse) {
											String temp ="requestSignAuth onReceiveTransaction: " + baseResponse;
											String rData = ((AuthResponse)baseResponse).getResultData();

											String rCode = ((AuthResponse)baseResponse).getResultCode();

											temp ="requestSignAuth resultCode: " + rCode + ", resultData: " + rData;
											// The signature result reaches the page only when the
											// code is "0", but the stored values are cleared in
											// every success case.
											if(rCode.equals("0")) {
												String javascript = String.format("javascript:cbExGetNhSmartAuthResult('%s', '%s')", escapeJsString(rCode), escapeJsString(rData));
												getCurrentWebView().loadUrl(javascript);
											}
											CoreUtils.putConfigValue("NHSMART_DEVICE_ID", "");
											CoreUtils.putConfigValue("NHSMART_OAUTH_TYPE", "");
										}
									});
								}
								return;
							}else {
								String javascript = String.format("javascript:cbExGetNhSmartCancel('%s')", escapeJsString(resultCode));
								getCurrentWebView().loadUrl(javascript);
								CoreUtils.putConfigValue("NHSMART_DEVICE_ID", "");
							}
							CoreUtils.putConfigValue("NHSMART_OAUTH_TYPE", "");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CoreUtils.putConfigValue("NHSMART_DEVICE_ID", "");
					CoreUtils.putConfigValue("NHSMART_OAUTH_TYPE", "");
				}
			}
		}
		// A stored URL is passed to the page's clipboard function once and then cleared.
		if(!CoreUtils.getUserPref("goURL_onNewIntent", this).isEmpty()){
			String javascript = String.format("javascript:exCopyClipboard('%s')", escapeJsString(CoreUtils.getUserPref("goURL_onNewIntent", this)));
			getCurrentWebView().loadUrl(javascript);
			CoreUtils.putUserPref("goURL_onNewIntent","",this);
		}
	}
	private String deviceId;
	private String oauthType;

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode==999){
			if( permissions.length>1&&(permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)|| permissions[1].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) ) {
				String javascript ="";
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED
						) {
					javascript = String.format(
							"javascript:cbWNReqEssPermission('SUCCESS')");
				}else{
					javascript = String.format(
							"javascript:cbWNReqEssPermission('FAIL')");
				}
				getCurrentWebView().loadUrl(javascript);
			}
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (scanReceiver != null) {
			getApplication().unregisterReceiver(scanReceiver);
			scanReceiver = null;
		}
		if (codeReceiver != null) {
			getApplication().unregisterReceiver(codeReceiver);
			codeReceiver = null;
		}
		super.onDestroy();
	}
}
