/*
 * Builds one template screen: a column of image buttons and a container holding a WebView and a
 * hidden PDF view, both appended to a caller's LinearLayout. createWebView reads the template's
 * footer text to pick the content. It may load a local site HTML file, start a DownloadFileTask
 * for site files missing on disk, turn the data model's first row into a value with buildDataXml,
 * or pass a URL to another app. onOffsetChanged uses downloadCount to chain a follow-up image
 * download and then load the page. Page scripts call the app through AndroidBridge, named
 * HybridApp, which forwards to the listeners given to the constructor. The host activity must
 * forward activity results, back keys and teardown to the matching methods.
 */
package kr.co.sellefen.wisemobile.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import kr.co.sellefen.wiseportal.library.FileChooserClient;
import kr.co.sellefen.wiseportal.library.IvrForAppViewWarningBannerActivity;
import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.TransparentProgressDialog;
import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.listener.EnabledListener;
import kr.co.sellefen.wiseportal.library.listener.PageLoadListener;
import kr.co.sellefen.wiseportal.library.listener.RangeListener;
import kr.co.sellefen.wiseportal.library.listener.SiteListener;
import kr.co.sellefen.wiseportal.library.model.ParsedData;
import kr.co.sellefen.wiseportal.library.model.SiteInfo;
import kr.co.sellefen.wiseportal.library.model.SiteInfoParser;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;
import kr.co.sellefen.wiseportal.library.template.customview.CustomPdfView;

import org.json.JSONException;
import org.json.JSONObject;

public class WebTemplateView implements RangeListener{

	private static  final  String LOG_TAG = "l";
	private WebView webView;
	private CustomPdfView pdfView;
	private TemplateData templateInfo;
	private Activity activity ;
	private FileChooserClient fileChooser;
	private PageLoadListener messageCallback;
	private EnabledListener eventListener;
	private ParsedData dataModel;
	private SiteListener jsonCallback;
	private String siteDir;
	private String dataXmlValue = "";
	/**
	 * Set by the first back press when the WebView has no history. A second press while it is true
	 * finishes the activity, and backHandler clears it 2000 ms later.
	 */
	private boolean pageBackPressed = false;
	/**
	 * Set by buildDataXml when the first cell is tagged URL. It makes createWebView skip its
	 * second buildDataXml call for top templates.
	 */
	private boolean hasUrl = false;
	private TransparentProgressDialog progressDialog;
	private ArrayList<String> dataList = null;
	/**
	 * firstUrl and extraUrl are the third and fourth ;-separated fields of a URL cell. firstUrl is
	 * checked as an installed package name, and extraUrl is the URL opened when it is installed.
	 */
	private String firstUrl = "";
	private String extraUrl = "";
	/**
	 * Page to show once downloads finish. onOffsetChanged sets it to the last html name in the
	 * footer and joins it to siteDir when loading.
	 */
	private String htmlPath = "";
	/**
	 * Stage of the download chain: 0 means none started, 1 means the first task for missing footer
	 * files is running, 2 means the follow-up task for referenced images has started.
	 */
	private int downloadCount = 0;
	private int counter = 0;
	private String appCode ;
	/**
	 * Uses the looper of the thread that creates this object. Its only message is the delayed one
	 * sent by handleBackKey, and that message closes the double-press window.
	 */
	Handler backHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pageBackPressed = false;
		}
	};

	public class AndroidBridge {
		private final String tag = "wisemobile [ AndroidBridge ] class";
		@JavascriptInterface
		public void javascriptToAppMessage(String message) {
			WiseLog.logDebug(tag, "javascriptToAppMessage() :" + message);
			// 해당 메세지를 java 코드에서 호출한다
			String msg = new String(message).intern();
			messageCallback.onPageLoaded(msg,0);
		}
		@JavascriptInterface
		public void javascriptToAppMessage2(String message) {
			// The message must be a JSON object. Malformed text is logged and reported through
			// onError instead of onResponse.
			try{
				WiseLog.logDebug(tag, "originJson : " + message);
				JSONObject json = new JSONObject(message);
				jsonCallback.onResponse(json);
			} catch (JSONException e){
				WiseLog.logStackTrace(tag, e);
				jsonCallback.onError();

			}
		}
	}
	
	/**
	 * Dismisses the shared progress dialog when a page finishes, and decides which links stay
	 * inside the WebView.
	 */
	private class PageFinishedClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
        	if(progressDialog != null && progressDialog.isShowing()) {
        		progressDialog.dismiss();
        	} 
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Stays in the WebView for file: URLs and for links whose host equals the current
        	// page's host. Links to another host, links without a host, and all links while getUrl
        	// is null (String.valueOf gives the text null, which has no host) go to an ACTION_VIEW
        	// intent.
        	if(url.startsWith("file:") || (Uri.parse(url).getHost() != null
        			&& Uri.parse(url).getHost().equals(Uri.parse(String.valueOf(view.getUrl())).getHost()))) {
        		return false;
        	}
        	// If no app can handle the intent, the RuntimeException (ActivityNotFoundException is
        	// one) is logged. True is still returned, so the WebView does not load the URL either.
        	try {
        		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        	} catch (RuntimeException e) {
        		WiseLog.logStackTrace(LOG_TAG, e);
        	}
        	return true;
        }
    }
	
	/**
	 * Keeps the listeners used by AndroidBridge and the app code that every DownloadFileTask
	 * receives. Nothing is built until createWebView runs.
	 */
	public WebTemplateView(PageLoadListener messageCallback, EnabledListener eventListener,SiteListener jsonCallback,String appCode) {
		this.jsonCallback = jsonCallback;
		this.messageCallback = messageCallback;
		this.eventListener = eventListener;
		this.appCode = appCode;
	}
	
	/**
	 * Turns the first row of dataModel into one string. The first cell is a ;-separated record
	 * whose tag decides what is kept, and each later cell follows after a #. Returns an empty
	 * string when there is no model or the row is empty.
	 */
	private String buildDataXml() {
		if (null == dataModel) {
			WiseLog.logDebug(LOG_TAG, "DATA_XML value : ");
			return "";
		}
		// Only row 0 is read. nMax comes from getRowSize(0) and must not exceed the list's size,
		// or get(i) throws.
		dataList = dataModel.getRows().get(0);
		int nMax = dataModel.getRowSize(0);
		StringBuffer sb = new StringBuffer("");
		if(dataList.size() == 0 || dataList == null || dataList.isEmpty()) {
			WiseLog.logDebug(LOG_TAG, "DATA_XML value : ");
			return "";
		}
		String tempString = "";
		for(int i=0; i<nMax;i++)  {
			tempString = dataList.get(i);
			if(i == 0) {
				// A limit of -1 keeps trailing empty fields. For example, URL;u; yields three
				// parts and sets firstUrl to an empty string.
				String[] tempArray = tempString.split(";", -1);
				// URL;u;pkg;x gives URL;u, sets firstUrl to pkg and extraUrl to x, and marks
				// hasUrl. A URL cell needs at least a second field.
				if (tempArray[0].equals("URL")) {
					sb.append(tempArray[0] + ";" + tempArray[1]);
					if(tempArray.length > 3){
						firstUrl = tempArray[2];
						extraUrl = tempArray[3];
					}else if(tempArray.length > 2){
						firstUrl = tempArray[2];
					}
				hasUrl = true;
				}else if(tempArray[0].equals("DATA")) {
					// DATA drops its tag and rejoins the rest, so DATA;a;b becomes a;b.
					for(int j =1; j<tempArray.length; j++) {
						sb.append(tempArray[j]);
						if(j<tempArray.length -1){
							sb.append(";");
						}
					}
				}else if(tempArray[0].equals("DELIVERYURL")) {
					// DELIVERYURL keeps only the URL and raises the singleton's pending-send flag.
					// activity must already be set by createWebView.
					WiseSingleton.getInstance(activity.getApplicationContext()).setPendingSend(true);
					sb.append(tempArray[1]);
				}else if(tempArray[0].equals("BROWSERURL")){
					sb.append(tempArray[0] + ";" + tempArray[1]);
				}else if(tempArray[0].equals("MAPURL")){
					sb.append(tempArray[0] + ";" + tempArray[1]);
				}else {
					// Any other tag, including a plain cell without ;, is kept as the whole first
					// field.
					sb.append(tempArray[0]);
				}
				WiseLog.logDebug(LOG_TAG, "origianl DataXMl data = " + tempArray);
			}else {
				if(i < nMax) {
					sb.append("#");
				}
				sb.append(tempString);
			}
		}
		String result = sb.toString();
		WiseLog.logDebug(LOG_TAG, "DATA_XML value : " + result);
		return result;
	}
	
	/**
	 * Wraps an image URL in a minimal page whose single IMG fills the width, so a JPG or GIF
	 * scales to the screen.
	 */
	private String buildImageHtml(String url){
		StringBuffer sb = new StringBuffer();
		sb.append("<HTML>");
		sb.append("<HEAD>");
		sb.append("</HEAD>");
		sb.append("<BODY>");
		sb.append("<IMG WIDTH=\"100%\" SRC=\"" + url +  "\"/>");
		sb.append("</BODY>");
		sb.append("</HTML>");
		return sb.toString();
	}
	
	/**
	 * Builds the buttons and the web and PDF views, starts loading content chosen from the footer
	 * text, appends both layouts to linearParent, and returns the WebView. context must be an
	 * Activity, because it is cast and kept for intents, downloads and back handling. The method
	 * must run on the UI thread, as WebView creation requires.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	public WebView createWebView(Context context, LinearLayout linearParent,
			String siteDirectory, TemplateData templateData,
			ParsedData dataModel, View.OnClickListener onClickListener,
			View.OnTouchListener onTouchListener,boolean topTemp) {
		
		activity = (Activity)context;
		// Shown at once and dismissed by PageFinishedClient when a page finishes. The same dialog
		// is handed to the PDF view.
		progressDialog = TransparentProgressDialog.showProgress(context, "", "",true, true, null);
		this.dataModel = dataModel;
		siteDir = siteDirectory;
		WiseLog.logDebug(LOG_TAG, "siteDir : " + siteDir);
		templateInfo = templateData;
		String webUrl = "";
		String webFooter = "";
		
		int fieldCount = templateData.getFieldCount();
		LinearLayout btnLinear = new LinearLayout(context);
		btnLinear.setLayoutParams(
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						0.0f));
		btnLinear.setOrientation(LinearLayout.VERTICAL);
		btnLinear.setGravity(Gravity.CENTER_HORIZONTAL);
		// Creates one button per template field, and button i gets view id i so one click listener
		// can tell them apart. Each button has a fixed dp size and a bottom margin, and only the
		// first also gets a top margin.
		for (int i=0; i<fieldCount; i++) {
			Button btn = new CustomButton(context);
			LinearLayout.LayoutParams layoutParams = null;
			int btnWidth = DisplayUtil.dpToPx(context, 880);
			int btnHeight = DisplayUtil.dpToPx(context, 144);
			layoutParams = new LinearLayout.LayoutParams(btnWidth,btnHeight,0.0f);
			
			// The margins are set on a MarginLayoutParams copy, then wrapped back into
			// LinearLayout params that keep the size and the margins.
			ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(layoutParams);
			int top = DisplayUtil.dpToPx(context, 0);
			int bottom = DisplayUtil.dpToPx(context, 40);
			int right = DisplayUtil.dpToPx(context, 0);
			int left = DisplayUtil.dpToPx(context, 0);
			if(i == 0){
				top = DisplayUtil.dpToPx(context, 13);
			}
			marginParams.setMargins(left, top, right, bottom);
			layoutParams = new LinearLayout.LayoutParams(marginParams);
			btn.setLayoutParams(layoutParams);
			btn.setId(i);
			
			String img1 = templateData.getEntryDescription(i);
			String img2 = templateData.getEntrySubtitle(i);
			// With both images, the description image is the enabled state and the subtitle image
			// the disabled one. With only the subtitle image, that file is loaded twice and only
			// the first copy gets the multiply colour filter. With neither image, the button keeps
			// its default background.
			if(CommonUtil2.isNotEmpty(img1) && CommonUtil2.isNotEmpty(img2)){
				Drawable buttonEnabled = CommonUtil2.loadDrawableFromFile(siteDir, context.getContentResolver(), img1, context.getResources());
				Drawable buttonDisabled = CommonUtil2.loadDrawableFromFile(siteDir, context.getContentResolver(), img2, context.getResources());
				CommonUtil2.setViewBackground(btn, CommonUtil2.createSelectorDrawable(buttonEnabled, buttonDisabled));
				
			}else if(WMPCommon.isNotEmpty(img2)){
				Drawable buttonEnabled = CommonUtil2.loadDrawableFromFile(siteDir, context.getContentResolver(), img2, context.getResources());
				buttonEnabled.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY);
				Drawable buttonDisabled = CommonUtil2.loadDrawableFromFile(siteDir, context.getContentResolver(), img2, context.getResources());
				CommonUtil2.setViewBackground(btn, CommonUtil2.createSelectorDrawable(buttonEnabled, buttonDisabled));
			}
			String btnText = templateData.getEntryThumbnail(i);
			btn.setText(btnText);
			// Text colour comes from getEntryImage and text size from getEntryLink. A non-empty
			// size must be an integer string, or parseInt throws NumberFormatException.
			btn.setTextColor(CommonUtil2.parseColor(templateData.getEntryImage(i)));
			if(CommonUtil2.isNotEmpty(templateData.getEntryLink(i))){
				btn.setTextSize(Integer.parseInt(templateData.getEntryLink(i)));
			}
			btnLinear.addView(btn);
		}
		LinearLayout layoutContainer = new LinearLayout(context);
		layoutContainer.setLayoutParams(
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT,
						0.0f));
		webView = new WebView(context);
		pdfView = new CustomPdfView(context,progressDialog);
		webView.addJavascriptInterface(new AndroidBridge(), "HybridApp");
		
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
		webView.setLayoutParams(layoutParam);
		pdfView.setLayoutParams(layoutParam);
		// The PDF view shares the container but stays hidden until a URL cell ends in .pdf.
		pdfView.setVisibility(View.GONE);
		webFooter = templateData.getFooterText();
		// The last element is the text after the last dot, so pages/a.html gives html. With limit
		// -1, a trailing dot gives an empty extension.
		String[] sp2 = webFooter.split("[.]", -1);

		WiseLog.logInfo(LOG_TAG, "displayTemplate () => WEB_URL : " + webFooter);
		
		// A footer ending in .html that is not an http or https URL is a local site page, shown on
		// a transparent background.
		if(sp2[sp2.length - 1].equals("html")
		&&	!(webFooter.startsWith("http:") || webFooter.startsWith("https:"))){
			webView.setBackgroundColor(0x00000000);
			
			String originSiteDir = CommonUtil2.buildResourcePath(siteDir, "");
			String resource = String.format("%s/%s", siteDir, "resource");
			
			// A footer inside the site directory is loaded directly as a file URL. Otherwise the
			// footer is a ;-separated list of site files, each checked on disk.
			if(CommonUtil2.isUnderDirectory(webFooter, originSiteDir)) {
				String dataPath = CommonUtil2.buildWisemobileUrl(resource, webFooter);
				WiseLog.logInfo(LOG_TAG, "displayTemplate() => dataPath : " + dataPath);
				htmlPath = dataPath;
				webView.setWebChromeClient(new WebChromeClient());
				webView.setWebViewClient(new PageFinishedClient());
				webView.getSettings().setUserAgentString("android");
				webView.loadUrl("file:///" + dataPath);
			}else{
				SiteInfo infoModel = getSiteInfo(siteDir);
				String fileNm = "";
				String[] splits = webFooter.split(";");
				ArrayList<String> dlist = new ArrayList<String>();
				webView.setWebChromeClient(new WebChromeClient());
				webView.getSettings().setUserAgentString("android");
				// Names missing on disk are joined into one ;-terminated string. For example,
				// a.html;b.css with only b.css present gives a.html;. dlist therefore holds at
				// most one entry.
				for(int i=0; i < splits.length; ++i ){
					String htmlPath = String.valueOf(CommonUtil2.buildResourcePath(siteDir, splits[i]));
					//여기서 바로 로드 하지 않는다면 로컬에 파일이 없는 것으로 바로 다운로드 받는다. 
					File htmlFile = new File(htmlPath);
					if(!htmlFile.exists()){
						fileNm += splits[i] +";";
					}
				}
				if(fileNm.length() > 0){
					dlist.add(fileNm);
				}
				// When site info exists and something is missing, DownloadFileTask starts and
				// downloadCount becomes 1, so onOffsetChanged continues from there. When nothing
				// is missing, or there is no site info, each part containing html is loaded in
				// turn, and the last such part stays displayed.
				if(infoModel != null && dlist.size() > 0 && dlist.size() < 6){
					downloadCount = 1;
					//download file
					DownloadFileTask task = new DownloadFileTask(activity, this,appCode, infoModel.getSiteIp(), infoModel.getSiteUpdatePort(), siteDir, dlist,"2");
					task.execute();
				}else if(dlist.size() > 5){
					downloadCount = 1;
					DownloadFileTask task = new DownloadFileTask(activity, this,appCode, infoModel.getSiteIp(), infoModel.getSiteUpdatePort(), siteDir, dlist,"2");
					task.execute();
				} else{
					if(splits.length > 0){
						
						for(int i = 0; i < splits.length; ++i){
							if(splits[i].contains("html")){
								htmlPath = CommonUtil2.buildResourcePath(siteDir, splits[i]);
								webView.loadUrl("file:///" + htmlPath);
							}
						}
					}
				}
			}
		}else {
			// DATA_XML takes the content from the data model. buildDataXml's result is split on ;
			// to decide how to show it.
			if(webFooter.equals("DATA_XML")) {
				
				fileChooser = new FileChooserClient(activity, webView);
				webView.setWebChromeClient(fileChooser);
				webView.setWebViewClient(new PageFinishedClient());
				webUrl = buildDataXml();

				String[] tempArray = webUrl.split(";", -1);
				WiseLog.logDebug(LOG_TAG, "displayTemplate()=> tempArrayLength = " + tempArray.length + "|| DATA_XML Type = " + tempArray[0]);				
				WiseLog.logDebug(LOG_TAG, "displayTemplate()=> loadWebUrl : " + webUrl);
				
				// Two fields mean a tagged value from buildDataXml, such as BROWSERURL;u, MAPURL;u
				// or URL;u. Any other field count is handled as a plain value below.
				if(tempArray.length == 2){
					if(tempArray[0].equals("BROWSERURL")){
						WiseLog.logWarn(LOG_TAG, "BROWSERURL ");
						WiseLog.logWarn(LOG_TAG, "tempArray[1] " + tempArray[1]);
						// BROWSERURL hands the URL to an external viewer. A .jpg opens directly
						// and a .pdf through the Google Docs viewer, and both finish this
						// activity. Other URLs open externally while the activity stays.
						if(tempArray[1].endsWith(".jpg")){
							Intent intent	=	new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(tempArray[1]));
							activity.startActivity(intent);
							WiseLog.logDebug(LOG_TAG, buildImageHtml(tempArray[1]));
							activity.finish();
						}else if(tempArray[1].endsWith(".pdf")){
							Intent intent	=	new Intent(Intent.ACTION_VIEW);
							String url = "http://docs.google.com/gview?embedded=true&url=" + tempArray[1];
							intent.setData(Uri.parse(url));
							activity.startActivity(intent);
							activity.finish();
						}else {
							WiseLog.logWarn(LOG_TAG, "do ");
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tempArray[1]));
							activity.startActivity(intent);
						}
					}else if(tempArray[0].equals("MAPURL")){
						Intent intent	=	new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(tempArray[1]));
						activity.startActivity(intent);
					}else if(tempArray[0].equals("URL")){
						WiseLog.logDebug(LOG_TAG, "web.loadUrl:" + tempArray[1]);
						if(tempArray[1].endsWith(".pdf")){
							webView.setVisibility(View.GONE);
							pdfView.loadUrl(tempArray[1]);
							pdfView.setVisibility(View.VISIBLE);
						}else{
							webView.loadUrl(tempArray[1]);
						}
					}
				}else {
					// Plain values are tested in this order: .pdf through the Google Docs viewer,
					// inline HTML starting with <html> in any letter case, three fixed in-app
					// targets, other non-http schemes, .jpg, and finally everything else.
					if(webUrl.endsWith(".pdf")){
						WiseLog.logDebug(LOG_TAG, "pdf loadWebUrl: " + webUrl);
						webUrl = "https://docs.google.com/gview?embedded=true&url=" + webUrl;
						webView.loadUrl(webUrl);
					}
					else if(webUrl.toLowerCase().startsWith("<html>")){
						webView.loadDataWithBaseURL(null, webUrl, "text/html","utf-8", null);
					}
					else if(webUrl.endsWith("mirea:///SmartMonitoring") || webUrl.endsWith("mirea:///SmartNearCenter") || webUrl.endsWith("mirea:///SmartInfoFile"))
					{
						//스마트관제
						int type = 0;
						// The suffix picks the intent action and the type extra: SmartMonitoring
						// with 0, or SmartMonitoringMain with 1 or 2. setPackage limits the intent
						// to this app.
						String targetName = "SmartMonitoring";
						if (webUrl.endsWith("mirea:///SmartNearCenter"))
						{
							//인근센터의 경우
							type = 1;
							targetName = "SmartMonitoringMain";
						}
						else if (webUrl.endsWith("mirea:///SmartInfoFile"))
						{
							type = 2;
							targetName = "SmartMonitoringMain";
						}
						Intent intent = new Intent();
						intent.setPackage(activity.getPackageName());
						intent.setAction(targetName);
						intent.putExtra("type", type);
						activity.startActivity(intent);
						activity.finish();
					}
					else if(WMPCommon.isNotEmpty(webUrl) && !webUrl.startsWith("http") && webUrl.contains("://")){
						try {
							final Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setData(Uri.parse(webUrl));
							activity.startActivity(intent);

						} catch (Exception e) {
							
								Intent intent = null;
								if(webUrl.contains("post_data")){

									intent = new Intent(activity, IvrForAppViewWarningBannerActivity.class);
									intent.putExtra("URL",  "post_data");

								}else{
									intent = new Intent(activity, IvrForAppViewWarningBannerActivity.class);
									intent.putExtra("URL",  "shop_data");
								}
								intent.putExtra("TYPE", "B_URL");
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								activity.startActivity(intent);

							e.printStackTrace();
						}

						activity.finish();
					}
					else if(webUrl.endsWith(".jpg"))
					{
						// Turns on hardware acceleration for the window before loading a .jpg URL.
						// The check passes on API 11 and later.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
						}
						
						webView.loadUrl(webUrl);
					}
					else
					{
						WiseLog.logDebug(LOG_TAG, "=============>> 택배 <<===============");
						// When firstUrl names an installed package, extraUrl opens in a VIEW
						// intent and the activity finishes. Otherwise the value loads in a
						// zoomable, wide-viewport WebView.
						if(WMPCommon.isNotEmpty(firstUrl) && WMPCommon.isPackageInstalled(context,firstUrl)){
							Intent intent	=	new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(extraUrl));
							activity.startActivity(intent);
							activity.finish();
						} else {
							webView.getSettings().setUseWideViewPort(true);
							webView.getSettings().setBuiltInZoomControls(true);
							webView.loadUrl(webUrl);
						}
					}
					
				}
			} else {
				// For any other footer, a .jpg or .gif is shown through buildImageHtml.
				if(webFooter.endsWith(".jpg") || webFooter.endsWith(".gif")) {
					webView.setWebViewClient(new PageFinishedClient());
					webView.loadDataWithBaseURL(null, buildImageHtml(webFooter), "text/html","utf-8", null);
				} else {
					// A footer containing ; or .html is a list of site files, handled like the
					// local branch above. Missing files are downloaded first, and files already
					// present are loaded as file URLs, with file access enabled.
					if(webFooter.contains(";") || webFooter.contains(".html")){
						SiteInfo infoModel = getSiteInfo(siteDir);
						if(infoModel == null){
							WiseLog.logDebug(LOG_TAG, "SiteInfoXMLModel null");
						}else {
							WiseLog.logDebug(LOG_TAG, "SiteInfoXMLModel not null");
						}
						String fileNm = "";
						String[] splits = webFooter.split(";");
						ArrayList<String> dlist = new ArrayList<String>();
						fileChooser = new FileChooserClient(activity, webView);
						webView.setWebChromeClient(fileChooser);
						webView.setWebViewClient(new PageFinishedClient());
						webView.getSettings().setUserAgentString("android");
						webView.getSettings().setAllowFileAccess(true);
						for(int i=0; i < splits.length; ++i ){
							String htmlPath = String.valueOf(CommonUtil2.buildResourcePath(siteDir, splits[i]));
							File htmlFile = new File(htmlPath);
							if(!htmlFile.exists()){
								fileNm += splits[i] +";";
							}
						}
						if(fileNm.length() > 0){
							dlist.add(fileNm);
						}
						if(infoModel != null && dlist.size() > 0 && dlist.size() < 6){
							downloadCount = 1;
							DownloadFileTask task = new DownloadFileTask(activity, this,appCode, infoModel.getSiteIp(), infoModel.getSiteUpdatePort(), siteDir, dlist,"2");
							task.execute();
						}else if(dlist.size() > 5){
							downloadCount = 1;
							DownloadFileTask task = new DownloadFileTask(activity, this,appCode, infoModel.getSiteIp(), infoModel.getSiteUpdatePort(), siteDir, dlist,"2");
							task.execute();
						}else {
							if(splits.length > 0){
								
								for(int i = 0; i < splits.length; ++i){
									if(splits[i].contains("html")){
										htmlPath = CommonUtil2.buildResourcePath(siteDir, splits[i]);
										webView.loadUrl("file:///" + htmlPath);
									}
								}
							}
						}
					}else{
					
						// Any remaining footer loads as a URL in a zoomable, wide-viewport,
						// hardware-accelerated window.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
						}
						webView.getSettings().setUseWideViewPort(true);
						webView.getSettings().setBuiltInZoomControls(true);
						webView.setWebViewClient(new PageFinishedClient());
						webView.loadUrl(webFooter);
					}
				
				}
			}
		}
		// For a top template whose first cell was not a URL, the built string is stored in
		// dataXmlValue. This call repeats buildDataXml's side effects, such as the pending-send
		// flag.
		if(topTemp && dataModel != null && !hasUrl) {
			dataXmlValue = buildDataXml();
		}
		
		// Enabled Javascript!!
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setAllowFileAccess(true);
		webView.clearHistory();
		webView.clearCache(true);
		// The web container is added before the button column, so the buttons sit below the page
		// in linearParent. The caller's click listener is then handed to the button column.
		layoutContainer.addView(webView);
		layoutContainer.addView(pdfView);
		linearParent.addView(layoutContainer);
		linearParent.addView(btnLinear);
		CommonUtil2.setButtonClickListeners(btnLinear, onClickListener);
		
		return webView;
	}

	/**
	 * Range updates are ignored. Only onOffsetChanged affects this view.
	 */
	@Override
	public void onRangeChanged(int max, int hIntegration) {}
	
	/**
	 * Finds the SiteInfo whose site code equals siteDir. It searches the singleton's list or, when
	 * that list is null or empty, parses m_site_info.xml for the site without storing the result.
	 * Returns null for an empty siteDir, when nothing matches, or on any exception. activity must
	 * already be set.
	 */
	public SiteInfo getSiteInfo(String siteDir){
		if(CommonUtil2.isNullOrEmpty(siteDir)){
			return null;
		}
		WiseSingleton single = WiseSingleton.getInstance(activity);
		SiteInfoParser parser = new SiteInfoParser();
		// File.separator followed by /wisemobile produces a doubled slash, which file paths
		// accept.
		String filePath = WMConst.basePath+File.separator+"/wisemobile"+File.separator+"siteinfo"+File.separator+siteDir+File.separator+"m_site_info.xml";
		try {
			ArrayList<SiteInfo> pd = single.getItemList();
			if(pd == null || pd.size() == 0){
				parser.parseFile(filePath);
				pd = parser.getSites();
			}
				for(SiteInfo inModel : pd){
					if(siteDir.equals(inModel.getSiteCode())){
						return inModel;
					}
				}
			
		} catch (Exception e) {
			WiseLog.logError(LOG_TAG, "geSiteInfoXmlModel() => parsing Error ||  result : return null");
		}
		
		return null;
	}
	
	/**
	 * Passes activity results to the file chooser so a file pick started by the page can complete.
	 * Only DATA_XML footers and ; or .html footers create a chooser, so for other footers this
	 * does nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (fileChooser != null) {
			fileChooser.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	/**
	 * Frees the PDF view's resources. Call it when the screen is torn down.
	 */
	public void destroyPdfView() {
		if (pdfView != null){
			pdfView.releaseResources();
		}
	}
	
	/**
	 * Returns true only when the WebView went back a page. Otherwise the first back press shows a
	 * toast and opens a 2000 ms window, a second press inside that window finishes the activity,
	 * and both presses return false. Other keys return false.
	 */
	public boolean handleBackKey(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				returnValue = true;
				break;
			}
			
			if (pageBackPressed == true) {
				activity.finish();
			} else {
				pageBackPressed = true;
				Toast.makeText(activity, "'뒤로'버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
				backHandler.sendEmptyMessageDelayed(0, 2000);
			}
			
			break;
		}
		
		return returnValue;
	}

	/**
	 * Continues the download chain. In stage 1, when both counts are zero, it scans each footer
	 * .css and .html file for images missing on disk. It downloads those as stage 2, or loads the
	 * page at once if none are missing. Any call in stage 2 loads the page. Calls in stage 0, or
	 * in stage 1 with a non-zero count, do nothing.
	 */
	@Override
	public void onOffsetChanged(int sucInt, int fileInt) {
		
		WiseLog.logDebug(LOG_TAG, "sucInt : " + sucInt +"|| fileInt : " + fileInt +  " || downloadCnt : " + downloadCount);
		if(sucInt == 0 && fileInt == 0 && downloadCount == 1){
			HashSet<String> totalSet = new HashSet<String>();

			SiteInfo infoModel = getSiteInfo(siteDir);
			String temp = templateInfo.getFooterText();
			String[] splits = temp.split(";");
			String dnList = "";
			ArrayList<String> dlist = new ArrayList<String>();
			for(int i = 0; i< splits.length; ++i){
				if(splits[i].endsWith("css")){
					// totalSet gathers the names from every css and html file without duplicates.
					// htmlPath ends as the last html name, so footer a.html;s.css;b.html leaves
					// b.html.
					totalSet.addAll(CommonUtil2.collectMissingCssImages(siteDir, totalSet, CommonUtil2.buildResourcePath(siteDir, splits[i])));
					WiseLog.logDebug(LOG_TAG, "css : " +splits[i]);
				}else if(splits[i].endsWith("html")){
					totalSet.addAll(CommonUtil2.collectMissingImageUrls(siteDir, totalSet, CommonUtil2.buildResourcePath(siteDir, splits[i])));
					WiseLog.logDebug(LOG_TAG, "html : " +splits[i]);
					htmlPath = splits[i];
				}
			}
			dlist = new ArrayList<String>(totalSet);
			WiseLog.logList(dlist);
			if(dlist.size() != 0 ){
				for(int j = 0; j< dlist.size(); ++j){
					// As in the first stage, all names are joined into one ;-terminated string and
					// sent as the single list entry.
					dnList += dlist.get(j) + ";"; 
				}
				dlist.clear();
				dlist.add(dnList);
				DownloadFileTask task = new DownloadFileTask(activity, this,appCode, infoModel.getSiteIp(), infoModel.getSiteUpdatePort(), siteDir, dlist,"2");
				task.execute();
				// Marks stage 2, so the next callback loads the page whatever its counts.
				downloadCount = 2;
			}else{
				WiseLog.logDebug(LOG_TAG, "onSuccess() => sucInt =" +  sucInt +"|| fileInt " + fileInt + " || dwonloadCnt : " + downloadCount);
				// htmlPath here is the bare html name found above, joined to siteDir to build the
				// file URL.
				webView.loadUrl("file:///" + CommonUtil2.buildResourcePath(siteDir, htmlPath));
			}
		}else if(downloadCount == 2){
			WiseLog.logDebug(LOG_TAG, "onSuccess() => sucInt =" +  sucInt +"|| fileInt " + fileInt + " || dwonloadCnt : " + downloadCount);
			webView.loadUrl("file:///" + CommonUtil2.buildResourcePath(siteDir, htmlPath));
		}
	}

}
