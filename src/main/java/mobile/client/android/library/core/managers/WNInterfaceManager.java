package mobile.client.android.library.core.managers;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.utils.PathUtil;
import app.client.android.library.core.view.MainActivity;
import client.android.library.core.common.MorpheusConfig;
import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.customview.MPWebView;

/**
 * 웹뷰 한 개에 자바스크립트 인터페이스(Native 와 앱의 확장 객체)와 웹뷰 클라이언트를 붙인다.
 */
public class WNInterfaceManager {

	private final MPWebView webView;

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	public WNInterfaceManager(String jsName, MainActivity activity, MPWebView webView, boolean suppressExtension, boolean sslHandlingDisabled) {
		this.webView = webView;

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);

		InterfaceJavascript javascriptInterface = new InterfaceJavascript(activity, webView);
		webView.addJavascriptInterface(javascriptInterface, jsName);

		Object extensionObject = null;
		String extensionClass = MorpheusConfig.getInstance().extensionClassName;
		if (!suppressExtension && !TextUtils.isEmpty(extensionClass)) {
			try {
				Class<?> cls = Class.forName(extensionClass);
				extensionObject = cls.getMethod("getInstance").invoke(null);
				cls.getMethod("setNecessaryObjects", MainActivity.class, WebView.class).invoke(extensionObject, activity, webView);
				webView.addJavascriptInterface(extensionObject, cls.getSimpleName());
			} catch (Exception e) {
				Logger2.printException(e);
			}
		}

		webView.setWebViewClient(new WebNativeCallBackClient(webView, activity, extensionObject, sslHandlingDisabled));
		webView.setWebChromeClient(new MainChromeClient(activity, javascriptInterface));
	}

	/**
	 * html 폴더 기준의 페이지를 연다. http(s) 주소는 그대로 연다.
	 */
	public void loadPage(String page) {
		String url = PathUtil.resolveUrl(MorpheusConfig.getInstance().htmlUrl, page);
		if (TextUtils.isEmpty(url)) {
			url = page;
		}
		Logger2.debug("WNInterfaceManager", "loadPage[" + url + "]");
		webView.loadUrl(url);
	}
}
