package kr.co.sellefen.wisemobile.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;

import kr.co.sellefen.wiseportal.library.common.TransparentProgressDialog;
import kr.co.sellefen.wiseportal.library.common.WMCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;
import kr.co.sellefen.wiseportal.library.listener.PageLoadListener;
import kr.co.sellefen.wiseportal.library.listener.PortalView;
import kr.co.sellefen.wiseportal.library.model.DataXmlParser;
import kr.co.sellefen.wiseportal.library.model.ParsedData;
import kr.co.sellefen.wiseportal.library.model.SiteInfo;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.model.TemplateParser;
import kr.co.sellefen.wiseportal.library.template.BaseTemplate;

/*
 * The portal engine behind every template screen (BaseTemplate creates one per screen). It reads
 * the extras that WMResourceCheckService puts on the template intent, parses the template XML into
 * TemplateData and the data XML into ParsedData, lets the screen build itself, and sends the
 * user's choices to the ARS server over the session socket that WiseSingleton holds.
 */
public class TemplateActivity implements PortalView {

	private static final String TAG = "TemplateActivity";

	public static final ServiceController wiseSingleton = new ServiceController();

	private static Activity currentActivity;
	private static TransparentProgressDialog progress;

	/** The session socket that the service keeps open. */
	public static class ServiceController {

		public static final ServiceController instance = wiseSingleton;

		// the open session socket, or null before the first connect
		public Socket getServerAddress() {
			return sessionSocket();
		}

		// closes the session socket and resets the session state
		public static void release() {
			WiseSingleton singleton = WiseSingleton.getInstance(anyContext());
			singleton.disconnect();
			singleton.resetState();
		}
	}

	// the screen on top, else the context the receivers handed to WMCommon
	private static Context anyContext() {
		return currentActivity != null ? currentActivity : WMCommon.getContext();
	}

	private static Socket sessionSocket() {
		return WiseSingleton.getInstance(anyContext()).getSocket();
	}

	public static void initTotalSendData2() {
		WiseSingleton.getInstance(anyContext()).initTotalSendData2();
	}

	public static void showProgress() {
		if (currentActivity != null && progress == null) {
			progress = TransparentProgressDialog.showProgress(currentActivity, "", "", true, false, null);
		}
	}

	public static void hideProgress() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	public static void dismissProgress() {
		hideProgress();
	}

	// ---------------------------------------------------------------------------------------
	// state of the screen

	private BaseTemplate activity;
	private Context context;
	private PageLoadListener pageLoadListener;
	private WiseSingleton singleton;

	private TemplateData templateData;
	private ParsedData parsedData;
	private DefalutTemplateLayout layout;
	private WebView webView;
	private TransparentProgressDialog progressDialog;

	private String phoneNumber = "";
	private String requestFileName = "";
	private String appState = "";
	private String siteDir = "";
	private String dataFileName = "";
	private boolean dataFlag;
	private String resultImage = "";
	private String resultText = "";
	private String templateId = "";
	private String referrer = "";
	private String xmlName = "";
	private String sendDataValue;
	private String resultPath;
	private String resultUrl;
	private String pageUrl;
	private String fileName;
	private String photoName;
	private String photoFileName;
	private Uri outputUri;
	private String userAgent;
	private String titleText;

	private ArrayList<String> recordList;
	private ArrayList<String> resultList;
	private ArrayList<String> imageList;
	private ArrayList<String> history = new ArrayList<String>();
	private final ArrayList<String> cookies = new ArrayList<String>();

	private boolean inputRequired;
	private boolean emptyValue;
	private boolean minCheckFailed;
	private boolean visible;
	private boolean enabled = true;
	private boolean busy;
	private boolean loaded;
	private boolean ready;
	private boolean serviceActive = true;
	private boolean cancelled;
	private boolean finishing;
	private boolean backEnabled = true;
	private boolean fullScreen;
	private boolean touchEnabled = true;
	private String activityState = "";

	public TemplateActivity() {
	}

	// reads the screen's intent, parses its template and data, and lets the screen build itself
	@Override
	public void init(Context context, PageLoadListener pageLoadListener) {
		this.context = context;
		this.pageLoadListener = pageLoadListener;
		this.singleton = WiseSingleton.getInstance(context);
		if (context instanceof BaseTemplate) {
			activity = (BaseTemplate) context;
			currentActivity = activity;
		}
		readIntent(activity == null ? null : activity.getIntent());
		activityState = "create";
		if (activity != null) {
			activity.initContentView();
			activity.populateLayout();
			loaded = true;
		}
	}

	private void readIntent(Intent intent) {
		if (intent != null) {
			phoneNumber = nonNull(intent.getStringExtra("PHONE_NUMBER"));
			requestFileName = nonNull(intent.getStringExtra("REQUEST_FILE_NAME"));
			appState = nonNull(intent.getStringExtra("APP_STATE"));
			siteDir = nonNull(intent.getStringExtra("SITE_DIR"));
			dataFlag = intent.getBooleanExtra("DATA_FLG", false);
			dataFileName = nonNull(intent.getStringExtra("DATA_FILE_NAME"));
			resultImage = nonNull(intent.getStringExtra("RESULT_IMG_URL"));
			resultText = nonNull(intent.getStringExtra("RESULT_TEXT"));
		}
		templateData = new TemplateData();
		if (CommonUtil2.isNotEmpty(requestFileName)) {
			try {
				TemplateParser parser = new TemplateParser(context);
				parser.parseTemplate(CommonUtil2.buildWisemobileUrl(siteDir, requestFileName));
				templateData = parser.getTemplate();
			} catch (Exception e) {
				WiseLog.logError(TAG, "template xml : " + e.getMessage());
			}
			singleton.setNowTemplateXml(requestFileName);
		}
		if (dataFlag && CommonUtil2.isNotEmpty(dataFileName)) {
			String path = CommonUtil2.getDataFile("dataxml", dataFileName);
			if (new File(path).exists()) {
				try {
					DataXmlParser parser = new DataXmlParser(context);
					parser.parseXml(context, path);
					parsedData = parser.getData();
					recordList = new ArrayList<String>(parsedData.getTitles());
				} catch (Exception e) {
					WiseLog.logError(TAG, "data xml : " + e.getMessage());
				}
			}
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	// sends one message of the screen to the ARS server over the session socket
	@Override
	public void setCurrentUrl(String message) {
		WiseLog.logDebug(TAG, "send : " + message);
		singleton.setLastUrl(message);
		TcpConnection connection = new TcpConnection();
		if (connection.isConnected(sessionSocket())) {
			connection.showAlert(context, message);
		} else {
			WiseLog.logError(TAG, "no session socket");
			hideProgress();
		}
	}

	// a button's key is its tag, or else the action of the template button its id numbers;
	// a button that submits "server`data" sends what the screen's onReady collected instead
	@Override
	public void onClick(View view) {
		Object tag = view.getTag();
		String action = tag == null ? null : tag.toString();
		boolean button = templateData != null && view.getId() >= 0 && view.getId() < templateData.getFieldCount();
		if (action == null && button) {
			action = templateData.getType(view.getId());
		}
		if (action == null || !enabled) {
			return;
		}
		if (button && "server`data".equals(templateData.getImageUrl(view.getId())) && activity != null) {
			sendDataValue = null;
			emptyValue = false;
			minCheckFailed = false;
			activity.onReady();
			if (CommonUtil2.isNullOrEmpty(sendDataValue) || minCheckFailed) {
				return;
			}
			// as the list screen (Template05) sends its data, by the state of the session
			String dataXml = String.valueOf(templateData.getHref(view.getId())).replace("Data", getPhoneNumber());
			showProgress();
			if ("STANDALONE".equals(appState)) {
				setCurrentUrl(CommonUtil2.joinFieldsOptional567(getPhoneNumber(), "1", "C", "1", getSubmitKey(), dataXml, sendDataValue));
			} else if ("AGENT".equals(appState)) {
				setCurrentUrl(CommonUtil2.joinFieldsOptional5(getPhoneNumber(), "1", "D", "1", sendDataValue));
			} else {
				setCurrentUrl(CommonUtil2.joinFieldsOptional5(getPhoneNumber(), "1", "B", "2", sendDataValue));
			}
			return;
		}
		showProgress();
		setCurrentUrl(CommonUtil2.joinFieldsOptional5(getPhoneNumber(), "1", "B", "1", action));
	}

	// a web page's button (HybridApp): its code, else its submit value, with its data
	@Override
	public void selectSite(int index, String action, String submit, String dataXml, String code, boolean clearDtmf) {
		sendChoice(CommonUtil2.isNotEmpty(code) ? code : submit, dataXml);
	}

	// the choice of a web or PDF screen: the text it sends and its data
	@Override
	public void sendAction(int index, String url, String sendText, String dataXml, String reloadPopup, boolean clearDtmf) {
		openSite(index, url, sendText, dataXml, reloadPopup, clearDtmf);
	}

	@Override
	public void openSite(int index, String url, String sendText, String dataXml, String reloadPopup, boolean clearDtmf) {
		sendChoice(sendText, dataXml);
	}

	private void sendChoice(String choice, String dataXml) {
		if (CommonUtil2.isNullOrEmpty(choice)) {
			return;
		}
		showProgress();
		setCurrentUrl(CommonUtil2.joinFieldsOptional5(getPhoneNumber(), "1", "B", "1",
				CommonUtil2.isNotEmpty(dataXml) ? choice + "#" + dataXml : choice));
	}

	@Override
	public void postMessage(String message) {
		setCurrentUrl(message);
	}

	@Override
	public void goBack() {
		if (activity != null) {
			activity.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && backEnabled) {
			goBack();
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (intent != null && intent.getData() != null) {
			outputUri = intent.getData();
		}
	}

	@Override
	public void onActivityResult2(int requestCode, int resultCode, Intent intent) {
		onActivityResult(requestCode, resultCode, intent);
	}

	// a new template for the same screen: read it again and rebuild
	@Override
	public void handleNewIntent(Intent intent) {
		if (activity != null) {
			activity.setIntent(intent);
			readIntent(intent);
			activity.initContentView();
			activity.populateLayout();
		}
	}

	@Override
	public void onResume() {
		activityState = "resume";
		currentActivity = activity;
	}

	@Override
	public void onPause() {
		activityState = "pause";
		hideProgress();
	}

	@Override
	public void onStop() {
		activityState = "stop";
	}

	@Override
	public void onDestroy() {
		activityState = "destroy";
		if (currentActivity == activity) {
			hideProgress();
			currentActivity = null;
		}
	}

	@Override
	public void reload() {
		if (activity != null) {
			activity.populateLayout();
		}
	}

	@Override
	public void stopWiseService() {
		if (context != null) {
			Intent service = new Intent(context.getPackageName() + ".WMSERVICE");
			service.setPackage(context.getPackageName());
			context.stopService(service);
		}
	}

	@Override
	public void resetState() {
		singleton.resetState();
	}

	@Override
	public boolean isConnected() {
		Socket socket = sessionSocket();
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	@Override
	public SiteInfo findSite(String siteCode) {
		return WMCommon.findSiteInfo(context, siteCode);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return !touchEnabled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void launchIntent(Intent intent) {
		if (activity != null) {
			activity.startActivity(intent);
		}
	}

	// the screens hand over the data they collected for the server (see their onReady)
	@Override
	public void openExternalUrl(String url) {
		sendDataValue = url;
	}

	@Override
	public void openUri(Uri uri) {
		launchIntent(new Intent(Intent.ACTION_VIEW, uri));
	}

	@Override
	public void loadUrl(String url) {
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void storeUrl(String url) {
		history.add(url);
	}

	// ---------------------------------------------------------------------------------------
	// plain state

	@Override public TemplateData getController() { return templateData; }
	@Override public void setController(TemplateData controller) { templateData = controller; }
	@Override public TemplateData getTemplateData() { return templateData; }
	@Override public TemplateData getTemplateInfo() { return templateData; }
	@Override public void applyTemplateData(TemplateData data) { templateData = data; }
	@Override public ParsedData getParsedData() { return parsedData; }
	@Override public void setParsedData(ParsedData data) { parsedData = data; }
	@Override public ParsedData getLayoutConfig() { return parsedData; }
	@Override public DefalutTemplateLayout getTemplateLayout() { return layout; }
	@Override public DefalutTemplateLayout getContentLayout() { return layout; }
	@Override public DefalutTemplateLayout getLayoutView() { return layout; }
	@Override public void setTemplateLayout(DefalutTemplateLayout l) { layout = l; }
	@Override public void setLayout(DefalutTemplateLayout l) { layout = l; }
	@Override public void setContentLayout(DefalutTemplateLayout l) { layout = l; }
	@Override public LinearLayout getRootLayout() { return layout == null ? null : (LinearLayout) layout.findViewById(1); }
	@Override public View getLoadingView() { return layout == null ? new View(context) : layout; }
	@Override public Dialog getViewHandler() { return progressDialog; }

	@Override public void setTemplateId(String id) { templateId = id; }
	@Override public void setTemplateNumber(String id) { templateId = id; }
	@Override public void setTemplateName(String id) { templateId = id; }
	@Override public void setTemplateVersion(String id) { templateId = id; }
	@Override public void setReferrer(String r) { referrer = r; templateId = r; }
	@Override public String getReferrer() { return referrer; }
	@Override public void setXmlName(String name) { xmlName = name; }
	@Override public String getNowTemplateXml() { return requestFileName; }
	@Override public String getLayoutXml() { return CommonUtil2.isNotEmpty(xmlName) ? xmlName : requestFileName; }
	@Override public String getMenuName() { return templateData == null ? null : templateData.getMenuName(); }

	@Override public String getAppState() { return appState; }
	@Override public String getModuleType() { return appState; }
	@Override public String getPhoneNumber() { return CommonUtil2.isNotEmpty(phoneNumber) ? phoneNumber : CommonUtil2.getPhoneNumber(context); }
	@Override public String getSiteDir() { return siteDir; }
	@Override public String getSiteKey() { return siteDir; }
	@Override public String getSiteCode() { return siteDir; }
	@Override public String getResourceAppId() { return siteDir; }
	@Override public String getCurrentUrl() { return siteDir; }
	@Override public String getDefaultUrl() { return sendDataValue; }
	@Override public String getBaseDir() { return siteDir; }
	@Override public String getBaseUrl() { return siteDir; }
	@Override public String getWebUrl() { return templateData == null ? null : templateData.getFooterText(); }
	@Override public String getDataFileName() { return dataFileName; }
	@Override public String getSubmitKey() { return singleton.getSendPayload(); }
	@Override public String getFilePrefix() { return getPhoneNumber(); }
	@Override public String getLastUrl() { return singleton.getLastUrl(); }
	@Override public String getSessionId() { return singleton.getCachedSessionKey(); }

	@Override public boolean isDataFlag() { return dataFlag; }
	@Override public boolean isDataAvailable() { return dataFlag && parsedData != null; }
	@Override public boolean isUseDataXml() { return dataFlag; }
	@Override public boolean isInitialLoad() { return !loaded; }
	@Override public boolean getWebConfig() { return dataFlag; }
	@Override public ArrayList<String> getWebSetting() { return cookies; }
	@Override public ArrayList<String> getCookies() { return cookies; }

	@Override public ArrayList<String> getRecordList() { return recordList; }
	@Override public void setRecordList(ArrayList<String> list) { recordList = list; }
	@Override public ArrayList<String> getResultList() { return resultList; }
	@Override public void setResultList(ArrayList<String> list) { resultList = list; }
	@Override public ArrayList<String> getImageList() { return imageList; }
	@Override public void setImageList(ArrayList<String> list) { imageList = list; }
	@Override public ArrayList<String> getIndexList() { return parsedData == null ? null : parsedData.getNames(); }
	@Override public ArrayList<String> getHistory() { return history; }
	@Override public void setHistory(ArrayList<String> h) { history = h; }

	@Override public String getResultPath() { return resultPath; }
	@Override public void setResultPath(String path) { resultPath = path; }
	@Override public void setResultUrl(String url) { resultUrl = url; }
	@Override public void setResultImageUrl(String url) { resultUrl = url; }
	@Override public void setImageUrl(String url) { resultUrl = url; }
	@Override public String getImagePath() { return CommonUtil2.isNotEmpty(resultUrl) ? resultUrl : resultImage; }
	@Override public void setPageUrl(String url) { pageUrl = url; }
	@Override public String getSendDataValue() { return sendDataValue; }
	@Override public void setSendDataValue(String value) { sendDataValue = value; }
	@Override public void setSendData(String value) { sendDataValue = value; }
	@Override public String getRequestBody() { return sendDataValue; }

	@Override public Uri getOutputUri() { return outputUri; }
	@Override public void setOutputUri(Uri uri) { outputUri = uri; }
	@Override public void setPhotoUri(Uri uri) { outputUri = uri; }
	@Override public Uri getUri() { return outputUri; }
	@Override public String getOutputPath() { return outputUri == null ? null : outputUri.getPath(); }
	@Override public String getPhotoName() { return photoName; }
	@Override public void setPhotoName(String name) { photoName = name; }
	@Override public String getPhotoFileName() { return photoFileName; }
	@Override public void setPhotoFileName(String name) { photoFileName = name; }
	@Override public void setFileName(String name) { fileName = name; }

	// the input screens' checks before a send: the screen checks its input, a required field is blank, a value failed its check
	@Override public boolean isInputCheck() { return emptyValue; }
	@Override public boolean isInputChecked() { return emptyValue; }
	@Override public boolean isInputCheckRequired() { return inputRequired; }
	@Override public boolean isInputRequired() { return inputRequired; }
	@Override public boolean isInputMinCheck() { return minCheckFailed; }
	@Override public void setFlagRequired(boolean required) { inputRequired = required; }
	@Override public void setZoomEnabled(boolean required) { inputRequired = required; }
	@Override public void setEmptyValue(boolean empty) { emptyValue = empty; }
	@Override public void setRefreshEnabled(boolean empty) { emptyValue = empty; }
	@Override public void setCacheEnabled(boolean failed) { minCheckFailed = failed; }

	@Override public void setVisible(boolean v) { visible = v; }
	@Override public void setEnabled(boolean e) { enabled = e; }
	@Override public void setEnabledState(boolean e) { enabled = e; }
	@Override public void setBusy(boolean b) { busy = b; }
	@Override public void setProcessing(boolean b) { busy = b; }
	@Override public void setLoaded(boolean l) { loaded = l; }
	@Override public boolean isLoaded() { return loaded; }
	// the screen's content said it is ready: the screen may act on it
	@Override public void setReady(boolean r) { ready = r; if (r && activity != null) activity.onReady(); }
	@Override public boolean isPageFinished() { return ready; }
	@Override public boolean isServiceActive() { return serviceActive; }
	@Override public void setServiceActive(boolean a) { serviceActive = a; }
	@Override public void setServiceRunning(boolean a) { serviceActive = a; }
	@Override public boolean isCancelled() { return cancelled; }
	@Override public boolean getCancel() { return cancelled; }
	@Override public boolean isFinishFlag() { return finishing; }
	@Override public boolean getFinishFlag() { return finishing; }
	@Override public String getActivityState() { return activityState; }

	// the screens ask it whether their data comes from a data XML
	@Override public boolean canGoBack() { return dataFlag; }
	@Override public boolean isBackEnabled() { return backEnabled; }
	@Override public void setBackEnabled(boolean b) { backEnabled = b; }
	// the input screens mark a value that failed its check with it (as setCacheEnabled)
	@Override public void setLandscape(boolean failed) { minCheckFailed = failed; }
	@Override public boolean isPortrait() { return !minCheckFailed; }
	@Override public void setFullScreen(boolean f) { fullScreen = f; }
	@Override public void setTouchEnabled(boolean t) { touchEnabled = t; }
	@Override public void setUserAgent(String agent) { userAgent = agent; }
	@Override public String getUserAgent() { return userAgent; }
	@Override public void setWebView(WebView view) { webView = view; }
	@Override public String getTitleText() { return titleText; }
	@Override public void setTitleText(String t) { titleText = t; }
	@Override public TransparentProgressDialog getProgressDialog() { return progressDialog; }
	@Override public void setProgressDialog(TransparentProgressDialog d) { progressDialog = d; }
	@Override public Socket getSocket() { return sessionSocket(); }
	@Override public boolean isSecure() { return true; }
	@Override public boolean isOffline() { return !isConnected(); }
	@Override public boolean isDebugMode() { return WiseLog.isEnabled(); }

	// the template screens have no menu, drawer or cache switches
	@Override public void addHeader(String key, String value) { }
	@Override public void clearCache() { }
	@Override public void hideMenu() { }
	@Override public void showMenu() { }
	@Override public void setMenuVisible(boolean v) { }
	@Override public void setDrawerEnabled(boolean e) { }
	@Override public void setProgressVisible(boolean v) { if (v) showProgress(); else hideProgress(); }
}
