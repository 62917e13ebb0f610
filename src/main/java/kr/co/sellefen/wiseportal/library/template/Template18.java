/*
 * Runs as an activity template that fills a layout with a web area and a column of image or text
 * buttons, then uses the template's footer text to decide what to show. The footer can name a
 * local HTML resource, content built from the parsed data rows ("DATA_XML"), an image wrapped in
 * HTML, a list of local resource files, or a remote page. Some branches instead hand the address
 * to another app through an ACTION_VIEW intent and finish. Pages reach the app through the
 * "HybridApp" bridge, whose JSON messages messageHandler dispatches, and each finished page gets
 * onInitData with the speaker state and dataXml. Missing resource files are fetched in up to two
 * download rounds, tracked by downloadCnt and continued in onOffsetChanged.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wisemobile.common.DownloadFileTask;
import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.listener.EnabledListener;
import kr.co.sellefen.wiseportal.library.listener.PageLoadListener;
import kr.co.sellefen.wiseportal.library.listener.RangeListener;
import kr.co.sellefen.wiseportal.library.listener.SiteListener;
import kr.co.sellefen.wiseportal.library.model.ParsedData;
import kr.co.sellefen.wiseportal.library.model.SiteInfo;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;
import kr.co.sellefen.wiseportal.library.service.WMService;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;
import kr.co.sellefen.wiseportal.library.template.customview.CustomPdfView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each DownloadFileTask started here is given this template as its listener, and onOffsetChanged
 * below is where the download rounds continue.
 */
public class Template18 extends BaseTemplate implements RangeListener{
	
	private static final String TAG = Template18.class.getSimpleName();
	
	private WebView webView;	
	private String baseDir;
	private ParsedData dataModel;
	private boolean useDataXml;	
	private TemplateData templateInfo;
	private EnabledListener activityHelper;
	/**
	 * Receives the picked file's Uri, or null on cancel, in onActivityResult for request code 1,
	 * and is then cleared so it fires at most once.
	 */
	private ValueCallback<Uri> uploadCallback;
	private CustomPdfView pdfView;
	
	/**
	 * Passed to the page as "dataxml" in onPageFinished. It stays empty unless useDataXml is set,
	 * dataModel is non-null and buildDataXml did not find a URL-type first entry.
	 */
	private String dataXml = "";
	/**
	 * Set by buildDataXml when the first data entry has type URL. populateLayout then skips
	 * storing dataXml, because that content was used as an address instead.
	 */
	private boolean urlLoaded = false;
	/**
	 * Reassigned by each buildDataXml call to row 0 of the parsed data.
	 */
	ArrayList<String> dataList = null;
	
	// 택배 결합용
	private String appPackage = "";
	/**
	 * appPackage and marketUrl come from the third and fourth fields of a URL-type first entry.
	 * The fallback web branch opens marketUrl only when appPackage is non-empty and installed.
	 */
	private String marketUrl = "";
	
	/**
	 * 0 means no download has started, 1 means the round for missing listed files is running, and
	 * 2 means the round for images referenced by CSS or HTML is running.
	 */
	private int downloadCnt = 0;

    /**
     * Name of the last ".html" entry in the footer list, found in onOffsetChanged and loaded once
     * the downloads are done.
     */
    private String htmlFileName = "";

	private boolean fileChooserActive = false;

	@Override
	public void populateLayout() {		
		WiseLog.logDebug(TAG, "displayTempalte template 18");
		
		// Drops the reference left by an earlier call; a new PDF view is created further down.
		if (pdfView != null) {
			WiseLog.logDebug(TAG, "pdfView != null");
			pdfView = null;
		}

		// Shared state is read from the base instance before anything else, because the layout and
		// load branches below depend on these fields.
		templateInfo = getBaseInstance2().getTemplateData();
		dataModel = getBaseInstance2().getParsedData();
		baseDir = getBaseInstance2().getBaseDir();
		useDataXml = getBaseInstance2().isUseDataXml();
		
		// The container with id 1 comes from the layout that initContentView installs, so
		// initContentView must already have run.
		LinearLayout mainLayout = (LinearLayout) getBaseInstance2().getTemplateLayout().findViewById(1);
		
		// Dynamic Layout
		int viewHeihgt = DisplayUtil.dpToPx(appContext, 470);
		
		// Button Layout
		int nButtonCount = templateInfo.getFieldCount();
		int buttonGap = DisplayUtil.dpToPx(appContext, 61);
		
		// 버튼 관련 처리
		LinearLayout buttonLayout = new LinearLayout(appContext);
		// Weight 0 with wrap-content keeps the buttons at their own height, while the web area,
		// with weight 1, takes the rest.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0);

		buttonLayout.setLayoutParams(params);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		for (int i = 0; i < nButtonCount; i++) {
			Button button = new CustomButton(appContext);
			
			int buttonWidth = DisplayUtil.dpToPx(appContext, 880);
			int buttonHeight = DisplayUtil.dpToPx(appContext, 144);
			
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					buttonWidth, buttonHeight, 0);
			ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(
					params2);
			
			int left = DisplayUtil.dpToPx(appContext, 0);
			int top = DisplayUtil.dpToPx(appContext, 0);
			int right = DisplayUtil.dpToPx(appContext, 0);
			int bottom = DisplayUtil.dpToPx(appContext, 40);
			// Every button gets a 40dp bottom margin; only the first one also gets a 13dp top
			// margin.
			if(i==0){
				top = DisplayUtil.dpToPx(appContext, 13);
			}
			
			margins.setMargins(left, top, right, bottom);				
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(margins);
			button.setLayoutParams(lp);
			// Ids run from 0 to nButtonCount-1 and match the entry index used for the button's
			// images and text.
			button.setId(i);

			// 버튼 배경 이미지
			Drawable img = null;
			// The description names the normal-state image file and the subtitle names the
			// pressed-state file.
			String value = templateInfo.getEntryDescription(i);
			String pressValue = templateInfo.getEntrySubtitle(i);
			
			// When both files are given, a selector switches between them.
			if (CommonUtil2.isNotEmpty(value) && CommonUtil2.isNotEmpty(pressValue)) {
				img = CommonUtil2.loadDrawableFromFile(baseDir, appContext.getContentResolver(), value,appContext.getResources());
				Drawable dPress = CommonUtil2.loadDrawableFromFile(baseDir,
                        appContext.getContentResolver(), pressValue, appContext.getResources());
				Drawable state = CommonUtil2.createSelectorDrawable(img, dPress);
				CommonUtil2.setViewBackground(button, state);
			} else if (CommonUtil2.isNotEmpty(pressValue)) {
				img = CommonUtil2.loadDrawableFromFile(baseDir, appContext.getContentResolver(), pressValue,appContext.getResources());
				img.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY);
				Drawable dPress = CommonUtil2.loadDrawableFromFile(baseDir,
                        appContext.getContentResolver(), pressValue,
                        appContext.getResources());
				Drawable state = CommonUtil2.createSelectorDrawable(img, dPress);

				CommonUtil2.setViewBackground(button, state);
			}
		
			button.setText(templateInfo.getEntryThumbnail(i));
			button.setTextColor(CommonUtil2.parseColor(templateInfo.getEntryImage(i)));
			// The size text is parsed as an integer, so a non-numeric value makes Integer.parseInt
			// throw.
			if (CommonUtil2.isNotEmpty(templateInfo.getEntryLink(i)))
				button.setTextSize(Integer.parseInt(templateInfo.getEntryLink(i)));

			buttonLayout.addView(button);
		}
		
		// WebView Layout
		int webHeight = DisplayUtil.dpToPx(appContext, 13);
		
		LinearLayout webLayout = new LinearLayout(appContext);
		// A height of 0 with weight 1 makes the web area fill whatever height the button column
		// leaves.
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				0, 1.0f);

		webLayout.setLayoutParams(params3);
		webLayout.setOrientation(LinearLayout.VERTICAL);
		webLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		webView = new WebView(appContext);

		LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 0);

		// The web view and the PDF view share these params and this container. The PDF view starts
		// hidden, and each branch that shows it hides the web view.
		webView.setLayoutParams(vlp);

        pdfView = new CustomPdfView(BaseTemplate.currentActivity,
                getBaseInstance2().getViewHandler());
        pdfView.setLayoutParams(vlp);
		pdfView.setVisibility(View.GONE);

		// Page scripts reach JsBridge as window.HybridApp; its javascriptToAppMessage2 method is
		// the entry point for page messages.
		webView.addJavascriptInterface(new JsBridge(), "HybridApp");

		String url = templateInfo.getFooterText();

        // Splitting with limit -1 keeps trailing empty parts, so the last element is whatever
        // follows the final dot. For example, "main.html" gives ["main","html"] and counts as
        // HTML, but "main.html?x=1" does not.
        final String[] strTmp = url.split("[.]", -1);

		WiseLog.logInfo(TAG, "WEB_ URL : "+ url);

		boolean isHtml = (strTmp[strTmp.length - 1].equals("html") ? true : false);
		
		// A local HTML name is loaded only if the file exists under the resource path; otherwise
		// nothing is loaded here.
		if (isHtml && !(url.startsWith("http:") || url.startsWith("https:"))) {
			webView.setBackgroundColor(0x00000000);
			String strPath = CommonUtil2.buildResourcePath(baseDir, "");
            String strResourceDir = String.format("%s/%s", baseDir, "resource");

            if (CommonUtil2.containsFileNamed(url,
                    strPath)) {
				url = CommonUtil2.buildFileUrl(strResourceDir, url);
				
				WiseLog.logInfo(TAG, "WebView 에서 로드할 파일 경로 : " + url);
				webView.loadUrl(url);
			}
		} else {
			if (url.equals("DATA_XML")) {
				url = buildDataXml();
				
				WiseLog.logWarn(TAG, "loadWebUrl = " + url);

				String[] tempArray = url.split(";", -1);
				
				if (tempArray.length == 2) {
					WiseLog.logDebug(
							TAG,
							"displayTemplate()=> tempArrayLength = "
									+ tempArray.length + "|| DATA_XML Type = "
									+ tempArray[0]);
					WiseLog.logDebug(TAG,
							"displayTemplate()=> loadWebUrl : " + url);

					if (tempArray[0].equals("BROWSERURL")) {
						WiseLog.logWarn(TAG, "BROWSERURL ");
						WiseLog.logWarn(TAG, "tempArray[1] " + tempArray[1]);

						// A ".jpg" address is opened by another app and this activity finishes;
						// the HTML wrapper is only logged.
						if (tempArray[1].endsWith(".jpg")) {
							Intent it = new Intent(Intent.ACTION_VIEW);
							it.setData(Uri.parse(tempArray[1]));
							startActivity(it);
							
							WiseLog.logDebug(TAG, buildImageHtml(tempArray[1]));
							
							finish();
						}
						//PDF 보기 구글 지원
						else if (tempArray[1].endsWith(".pdf")) {
							// A PDF address is appended unencoded to the Google Docs viewer URL
							// and opened externally, and then the activity finishes.
							Intent it = new Intent(Intent.ACTION_VIEW);
							String googleDoc = "http://docs.google.com/gview?embedded=true&url="
									+ tempArray[1] ;
							
							it.setData(Uri.parse(googleDoc));
							startActivity(it);
							
							finish();
						}
						else {
							// Other browser addresses open externally, but this activity stays
							// open.
							WiseLog.logWarn(TAG, "do ");
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(tempArray[1]));
							startActivity(intent);
						}
					} else if (tempArray[0].equals("MAPURL")) {
						Intent it = new Intent(Intent.ACTION_VIEW);
						it.setData(Uri.parse(tempArray[1]));
						startActivity(it);
					} else if (tempArray[0].equals("URL")) {
						// URL type shows the address in the PDF view instead of the web view.
						WiseLog.logDebug(TAG, "tempArray URL ");
						webView.setVisibility(View.GONE);
						pdfView.loadUrl(tempArray[1]);
						getBaseInstance2().applyTemplateData(templateInfo);
						pdfView.setVisibility(View.VISIBLE);
					}

				} else {
					// Reached when the content is not two ';' parts, for example a plain address
					// from a DELIVERYURL entry. An empty result falls through to the final
					// web-view load.
					if (url.endsWith(".pdf")) {
						webView.setVisibility(View.GONE);
						pdfView.loadUrl(url);
						pdfView.setVisibility(View.VISIBLE);
					} else if (url.toLowerCase().startsWith("<html>")) {
						// Content that starts with "<html>", in any letter case, is loaded
						// directly as inline HTML.
						webView.loadDataWithBaseURL(null, url, "text/html",
								"utf-8", null);
					} else if (CommonUtil2.isNotEmpty(url)
                            && !url.startsWith("http")
                            && url.contains("://")) {	

						Intent it = new Intent(Intent.ACTION_VIEW);
						it.addCategory(Intent.CATEGORY_DEFAULT);
						it.addCategory(Intent.CATEGORY_BROWSABLE);

						it.setData(Uri.parse(url));
						startActivity(it);
						
						// Stop the running WMService.
						Intent serviceIntent = new Intent(appContext, WMService.class);
						serviceIntent.setPackage(appContext.getPackageName());
						boolean isService = stopService(serviceIntent);			
						
						finish();
					} else {
						if (url.endsWith(".jpg")) {
							webView.loadDataWithBaseURL(null, buildImageHtml(url), "text/html",
											"utf-8", null);
						} else {
							WiseLog.logDebug(TAG, "=============>> 택배 <<===============");

							// 앱이 설치되어 있으면 전달받은 주소로 이동
							if (CommonUtil2.isNotEmpty(appPackage)
									&& WMPCommon.isAppInstalled(appContext, appPackage)) {
								Intent it = new Intent(Intent.ACTION_VIEW);
								it.setData(Uri.parse(marketUrl));
								startActivity(it);

								finish();
							} else {
								webView.getSettings().setUseWideViewPort(true);
								webView.getSettings().setBuiltInZoomControls(true);

								webView.loadUrl(url);
							}
						}
					}
				}
			} else {
				// A remote or local ".jpg" or ".gif" is shown inside generated HTML at full width.
				if (url.endsWith(".jpg") || url.endsWith(".gif")) {
					webView.loadDataWithBaseURL(null, buildImageHtml(url), "text/html", "utf-8", null);
                } else if (url.contains(";") && url.contains(".html")) {
                    final SiteInfo siteInfo = getSiteInfoModel(baseDir);

                    if (siteInfo == null) {
                        WiseLog.logDebug(TAG, "SiteInfoXMLModel null");
                    } else {
                        WiseLog.logDebug(TAG, "SiteInfoXMLModel not null");
                    }

					String arrayList[] = url.split(";");
					
					String strOneFiles = "";
					
                    ArrayList<String> oneArray = new ArrayList<String>();
                    webView.setWebChromeClient(new WebChromeClient());
                    webView.setWebViewClient(new PortalWebViewClient());
					// A fixed user agent of "android" is sent for these pages.
					webView.getSettings().setUserAgentString("android");

					for(int i=0; i < arrayList.length; i++) {

						String strFiles = String.valueOf(CommonUtil2.buildResourcePath(baseDir, arrayList[i]));
						File fileF = new File(strFiles);
						if( !fileF.exists() ){
							strOneFiles += arrayList[i] + ";" ;
						}
						
					}

					if (strOneFiles.length() > 0) {
						oneArray.add(strOneFiles);
					}

					// With site info and at least one missing file, download round 1 starts and
					// downloadCnt becomes 1. onOffsetChanged loads the page afterwards.
					if (siteInfo != null && oneArray.size() > 0 && oneArray.size() < 6) {
						downloadCnt = 1 ;
						DownloadFileTask newDownloadFile = new DownloadFileTask(
                                getApplicationContext(),
                                this,
                                getBaseInstance2().getSiteCode(),
                                siteInfo.getSiteIp(),
                                siteInfo.getSiteUpdatePort(),
                                baseDir, oneArray, "2");
						newDownloadFile.execute();
					} else if (oneArray.size() <= 5) {
						if (arrayList.length > 0) {

							for(int i = 0; i < arrayList.length; i++) {

								if (arrayList[i].contains("html")) {
									webView.loadUrl("file:///"
                                            + CommonUtil2.buildResourcePath(baseDir, arrayList[i]));
									break;
								}
							}
						}
					} else {
                        downloadCnt = 1;
                        DownloadFileTask newDownloadFile = new DownloadFileTask(
                                getApplicationContext(),
                                this,
                                getBaseInstance2().getSiteCode(),
                                siteInfo.getSiteIp(),
                                siteInfo.getSiteUpdatePort(),
                                baseDir, oneArray, "2");
                        newDownloadFile.execute();
					}
				} else {
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						// Remote pages get hardware acceleration on API 11 and above, plus
						// wide-viewport and zoom settings.
						getWindow().addFlags(
								android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
					}
					webView.getSettings().setUseWideViewPort(true);
					webView.getSettings().setBuiltInZoomControls(true);
					
					webView.loadUrl(url);
				}

			}
		}

		// buildDataXml runs again here, which also re-reads appPackage and marketUrl. Its result
		// is kept only if no URL-type entry was used as an address.
		if (useDataXml && dataModel != null) {
			if (!urlLoaded) {
				dataXml = buildDataXml();
			}
		}
		
		// These settings apply on every path. JavaScript is needed both for the HybridApp bridge
		// and for the onInitData call.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}	
		
		webView.getSettings().setAllowFileAccess(true);

		// Replaces any client set earlier, so every path uses PortalWebViewClient.
		webView.setWebViewClient(new PortalWebViewClient());
		
		webLayout.addView(webView);
		// The PDF view stays gone unless a PDF branch made it visible.
		webLayout.addView(pdfView);
		
		mainLayout.addView(webLayout);
		mainLayout.addView(buttonLayout);
		CommonUtil2.setButtonClickListeners(buttonLayout, clickListener);
		
	}

	@Override
	public void initContentView() {
		// Guarantees non-null parsed data, installs DefalutTemplateLayout as the content view and
		// records template id "18". populateLayout later looks up view 1 in this layout.
		if( getBaseInstance2().getParsedData() == null) {
			getBaseInstance2().setParsedData(new ParsedData());
		}
		
		getBaseInstance2().setTemplateLayout(new DefalutTemplateLayout(this));
		setContentView( getBaseInstance2().getTemplateLayout() );
		
		getBaseInstance2().setTemplateId("18");
		
		getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
	}
	
	/**
	 * Handles a page message whose type is "button". All five keys must be present, or the
	 * JSONException is caught and nothing is sent. cleardtmf is true only for the text "true", in
	 * any case, and the fixed site index 100 is passed on to sendAction.
	 */
	public void handleButtonAction(JSONObject data){
		try {
			messageHandler.onSiteSelected(100, data.getString("action"), data.getString("submit"), data.getString("dataXml"), data.getString("code"), Boolean.valueOf(data.getString("cleardtmf")));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Left and right D-pad keys move back and forward through the page history. A key is consumed
	 * only when that move is possible.
	 */
	private class PortalWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event){
			int keyCode = event.getKeyCode();
			if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
				if(view.canGoBack()){
					view.goBack();
					return true;
				}else{
					return false;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
				if (view.canGoForward()) {
					view.goForward();
					return true;
				} else {
					return false;
				}
				
			} else {
				return false;
			}
			
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				if(url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")){ 
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else if(url.startsWith("market:")){	//  Play Store 등으로 연결 하기 위해
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						
						finish();
				} else {
					WiseLog.logDebug(TAG, "load url"); 
					
					if (url.startsWith("file:") || (Uri.parse(url).getHost() != null
							&& Uri.parse(url).getHost().equals(Uri.parse(String.valueOf(view.getUrl())).getHost()))) {
						view.loadUrl(url);
					} else {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}
			} catch (RuntimeException e){
				
			}
			 
			return true; 
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			
			// Runs after every page load, including inline HTML, and sends a JSON object with
			// "speaker" ("on" or "off") and "dataxml".
			JSONObject data = new JSONObject();
			try{
				data.put("speaker", CommonUtil2.isSpeakerPhoneOn(getApplicationContext()) ? "on" : "off");
				data.put("dataxml", dataXml);
			}catch(JSONException e){
				WiseLog.logStackTrace(TAG, e);
			}
			
			WiseLog.logDebug(TAG, "onPageFinished() " + data.toString());
			WiseLog.logDebug(TAG, "webForData : " + dataXml);

            // quote turns the JSON into a JS string literal, so onInitData receives a string to
            // parse rather than an object.
            String initData = JSONObject.quote(data.toString());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                view.evaluateJavascript("onInitData(" + initData + ")", null);
            } else {
                view.loadUrl("javascript:onInitData(" + initData.replace("%", "\\u0025") + ")");
            }
		}
	}
	
	/**
	 * When invoked, stores the loaded URL on the base instance and ignores the id.
	 */
	PageLoadListener dataCallback = new PageLoadListener() {

		@Override
		public void onPageLoaded(String url, int id) {
			getBaseInstance2().setPageUrl(url);			
		}
		
	};
	
	
	public class JsBridge {
		
		private final String tag = "wisemobile [ AndroidBridge ] class";

		public JsBridge() {
		}
		
		@JavascriptInterface
		public void javascriptToAppMessage2(String json) {
			WiseLog.logDebug(tag, json);
			
			try {
				WiseLog.logDebug(tag, "originJson : "
						+ json);
				JSONObject data = new JSONObject(json);
				messageHandler.onResponse(data);
				
			} catch (JSONException e) {
				WiseLog.logStackTrace(tag, e);
				messageHandler.onError();
			}
		}
	}
	
	SiteListener messageHandler = new SiteListener() {

		@Override
		public void onSiteSelected(int siteIndex, String url, String sendText, String dataXml, String reloadPopup, boolean cleardtmf) {		
			getBaseInstance2().sendAction(siteIndex, url, sendText, dataXml, reloadPopup, cleardtmf);
		}		
		
		@Override
		public void onResponse(JSONObject message) {
			
			try{			
				if(message == null)
					return;
				
				if(message.getString("type").equals("button")){
					handleButtonAction(message);
				}else if(message.getString("type").equals("popup")){
					CommonUtil2.showAlertDialog(Template18.this,
							message.getString("popuptitletext"),
							message.getString("popopmsgtext"),
							message.getString("popupbtntext"));
				}else if(message.getString("type").equals("toast")){
					CommonUtil2.showToast(getApplicationContext(), message.getString("toast"));
				}else if(message.getString("type").equals("exit")){
					if(message.getString("data").equals("smart_ars_close")){
						CommonUtil2.closeSmartArs2(appContext);
						
					} else if(message.getString("data").equals("call_end")){
						CommonUtil2.endCallAndStopService(appContext);
					}
				}else if(message.getString("type").equals("dialkeypad")){
					if(message.getString("data").equals("on")){
						CommonUtil2.showInCallScreen2(appContext);
					}
				}else if(message.getString("type").equals("softkeypad")){
					if(message.getString("data").equals("off")){
						CommonUtil2.toggleKeyboard(appContext);
					}
				}else if(message.getString("type").equals("speakerphone")){
					if(message.getString("data").equals("on")){
						CommonUtil2.setSpeakerPhoneOn2(appContext, true);
					} else {
						CommonUtil2.setSpeakerPhoneOn2(appContext, false);
					}
				}
			} catch (Exception e){
				WiseLog.logStackTrace(TAG, e);
			}
		}

		@Override
		public void onError() {
		}

	};

	
	@Override
	public void onRangeChanged(int startRange, int endRange) {
	}

	@Override
	public void onOffsetChanged(int sucInt, int fileInt) {	
		
		WiseLog.logDebug(TAG, "sucInt : " + sucInt + "|| fileInt : " + fileInt
											+ " || downloadCnt : " + downloadCnt);

		if (sucInt == 0 && fileInt == 0 && downloadCnt == 1) {
			HashSet<String> hashSet = new HashSet<String>();

			SiteInfo siteInfo = getSiteInfoModel(baseDir);
			
			String templateStrs[] = templateInfo.getFooterText().split(";");
			ArrayList<String> deiveryInfo = new ArrayList<String>();
			
			for(int i=0 ; i < templateStrs.length  ; i++){
				if (templateStrs[i].endsWith("css")) {
					hashSet.addAll(CommonUtil2.collectMissingCssImages(baseDir,
                            hashSet, CommonUtil2.buildResourcePath(baseDir,
                                templateStrs[i])));
					
					WiseLog.logDebug(TAG, "css : " + templateStrs[i]);
				} else if (templateStrs[i].endsWith("html")) {
					// Keeps the last HTML entry's name, since it is the page loaded once downloads
					// finish.
					hashSet.addAll(CommonUtil2.collectMissingImageUrls(baseDir, hashSet, CommonUtil2.buildResourcePath(baseDir,
								templateStrs[i] )));
					
					WiseLog.logDebug(TAG, "html : " + templateStrs[i] );
					
					htmlFileName = templateStrs[i];
				}
			}

			ArrayList<String> arrayList = new ArrayList<String>(hashSet);			

			WiseLog.logList(arrayList);

			if (arrayList.size() != 0) {
				// The missing names are joined into one ';'-terminated string, for example
				// {"a.png","b.png"} becomes "a.png;b.png;". HashSet gives no fixed order.
				String strFilesList = "";

				for (int i = 0; i < arrayList.size(); i++) {
					strFilesList += arrayList.get(i) + ";";
				}

				arrayList.clear();
				arrayList.add(strFilesList);

				DownloadFileTask newDownloadFile = new DownloadFileTask(
                        getApplicationContext(),
                        this,
                        getBaseInstance2().getSiteCode(),
                        siteInfo.getSiteIp(),
                        siteInfo.getSiteUpdatePort(),
                        baseDir, arrayList, "2");
				newDownloadFile.execute();

				downloadCnt = 2;
				// 두번쨰 다운로드니까..
			} else {
				WiseLog.logDebug(TAG, "onSuccess() => sucInt =" + sucInt
												+ "|| fileInt " + fileInt
												+ " || dwonloadCnt : "
												+ downloadCnt);

				// No referenced images are missing, so the page loads at once without a second
				// round.
				webView.loadUrl("file:///"
                        + CommonUtil2.buildResourcePath(baseDir, htmlFileName));
			}

		} else {
			if (downloadCnt == 2) {
				WiseLog.logDebug(TAG, "onSuccess() => sucInt =" + sucInt
							+ "|| fileInt " + fileInt + " || dwonloadCnt : "
							+ downloadCnt );
				
				webView.loadUrl("file:///"
                        + CommonUtil2.buildResourcePath(baseDir, htmlFileName));
			}
		}
	}

    /**
     * Builds content from row 0, whose first entry picks the type from its first ';' field; later
     * entries are each appended after a "#". URL and DELIVERYURL entries need a second field. The
     * result is returned rather than stored, because the local dataXml shadows the field.
     */
    private String buildDataXml() {
        String dataXml = "";

        if (this.dataModel != null) {
            dataList = this.dataModel.getRows().get(0);
            int nCount = dataModel.getRowSize(0);
            StringBuffer sb = new StringBuffer("");

            if (!dataList.isEmpty() && dataList.size() != 0) {
                for (int i = 0; i < nCount; i++) {
                    String buff = dataList.get(i);

                    if (i == 0) {
                        String str[] = buff.split(";", -1);

                        if (str[0].equals("URL")) {
                            sb.append(str[0] + ";" + str[1]);

                            if (str.length > 3) {
                                appPackage = str[2];
                                marketUrl = str[3];
                            } else {
                                if (str.length > 2) {
                                    appPackage = str[2];
                                }
                            }

                            urlLoaded = true;
                            continue;
                        } else if (str[0].equals("DATA")) {
                            // "DATA;a;b" followed by entries "x" and "y" yields "a;b#x#y".
                            for (int j = 1; j < str.length; j++) {
                                sb.append(str[j]);
                                if (j < str.length - 1)
                                    sb.append(";");
                            }
                            continue;
                        }
                        else if (str[0].equals("DELIVERYURL")) {
                            if (appContext != null) {
                                // A DELIVERYURL entry marks a pending send on the singleton and
                                // contributes only its second field.
                                WiseSingleton.getInstance(appContext).setPendingSend(true);
                            }

                            buff = str[1];
                        } else {
                            // 알 수 없는 타입의 첫 줄은 사용하지 않음
                            continue;
                        }
                    } else {
                        if (i < nCount) {
                            sb.append("#");
                        }
                    }

                    sb.append(buff);
                }

                dataXml = sb.toString();
            }
        }

        WiseLog.logDebug(TAG, "DATA_XML value : " + dataXml);

        return dataXml;
    }

  /**
  * @brief : Image를 HTML로 감싸는 함수
  *
  * @return @ref String : HTML 텍스트 형태의 이미지 값
  */
  private String buildImageHtml(String url ) {
      StringBuffer sb = new StringBuffer();
      // WIDTH="100%" makes the image fill the web view's width, and the address is placed in SRC
      // as given.
      sb.append("<HTML>").append("<HEAD>").append("</HEAD>").append("<BODY>")
              .append("<IMG WIDTH=\"100%\" SRC=\"" + url + "\"/>")
              .append("</BODY>").append("</HTML>");
      return sb.toString();
  }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // PDF resources are released only when the PDF view is visible, that is, when a PDF branch
        // was taken.
        if (pdfView != null && pdfView.getVisibility() == View.VISIBLE) {
            pdfView.releaseResources();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Any activity result re-enables the helper before the request code is checked.
        if (activityHelper != null) {
            activityHelper.onEnabledChanged(true);
        }
        if (requestCode == 1) {
            if (null == uploadCallback)
                return;
            // A cancelled or non-OK result, or a missing intent, delivers null, so the page's
            // pending chooser still completes.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();

            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        }
    }
}
