package app.client.android.library.core.view;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.Logger2;
import client.android.library.core.common.MorpheusConfig;
import client.android.library.core.common.PayloadBuffer;
import client.android.library.core.common.RequestParams;
import external.library.bridge.web.shared.model.ErrorDetail;
import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.customview.MPWebView;
import mobile.client.android.library.core.managers.ActivityStack;
import mobile.client.android.library.core.managers.PluginManager;
import mobile.client.android.library.core.managers.WNInterfaceManager;

/**
 * 웹 화면. ViewFlipper 안의 MPWebView 에 html 페이지를 보여준다.
 */
public class MainActivity extends AbstractActivity {

	private static final String TAG = "MainActivity";

	private ViewFlipper tabFlipper = null;
	private MPWebView webView = null;
	private Dialog waitDialog = null;
	private long lastActionTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MorpheusConfig config = MorpheusConfig.getInstance();
		// the first screen of the process goes through startApp and its licence check
		boolean firstScreen = config.networkInfo == null || config.extensionName == null;
		if (firstScreen) {
			config.initialize(this);
		}
		super.onCreate(savedInstanceState);

		// WebNativeCallBackClient syncs cookies when a page ends
		CookieSyncManager.createInstance(this);

		tabFlipper = new ViewFlipper(this);
		setContentView(tabFlipper);
		ActivityStack.getInstance().setFlipper(tabFlipper);

		MPWebView firstView = new MPWebView(this);
		firstView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP));
		firstView.setWNInterfaceManager(new WNInterfaceManager("Native", this, firstView, false, false));
		firstView.getSettings().setUserAgentString(firstView.getSettings().getUserAgentString() + " " + config.userAgent);
		tabFlipper.addView(firstView);
		setWebView(firstView);

		PluginManager.getInstance().onCreate(this);
		touchLastAction();
		config.moveMode = 0;

		String target = (String) mParams.get("TARGET_URL");
		if (!firstScreen && !TextUtils.isEmpty(target)) {
			firstView.setName(target);
			firstView.setFilePath(target);
			firstView.setQueryString(getParamsString());
			if (CoreUtils.isRelativeUrl(target)) {
				firstView.getWNInterfaceManager().loadPage(target);
			} else {
				firstView.loadUrl(target);
			}
		} else {
			config.startApp(this, true);
		}
	}

	public MPWebView getCurrentWebView() {
		return webView;
	}

	public WebView getWebView() {
		return webView;
	}

	public MPWebView obtainWebView() {
		return webView;
	}

	public void setWebView(MPWebView view) {
		webView = view;
	}

	public ViewFlipper getTabFlipper() {
		return tabFlipper;
	}

	public void applyUserAgent(String userAgent) {
		webView.getSettings().setUserAgentString(userAgent);
	}

	public void touchLastAction() {
		lastActionTime = System.currentTimeMillis();
	}

	public long getLastActionTime() {
		return lastActionTime;
	}

	public void setWaitDialog(Dialog dialog) {
		waitDialog = dialog;
	}

	public Dialog getWaitDialog() {
		return waitDialog;
	}

	/**
	 * 페이지 로딩이 끝났을 때 호출된다.
	 */
	public void onPageFinished(WebView view, String url) {
		Logger2.debug(TAG, "page finished [" + url + "]");
	}

	/**
	 * 페이지 로딩이 시작될 때 호출된다.
	 */
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger2.debug(TAG, "page started [" + url + "]");
	}

	/**
	 * 웹뷰가 열 주소를 앱이 가로챌지 정한다. true 이면 웹뷰는 열지 않는다.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	public void handlePageStarted(WebView view, String url, Bitmap favicon) {
		onPageStarted(view, url, favicon);
	}

	public void handlePageFinished(WebView view, String url) {
		onPageFinished(view, url);
	}

	public boolean overrideUrlLoading(WebView view, String url) {
		return shouldOverrideUrlLoading(view, url);
	}

	public void handleReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Logger2.error(TAG, "error [" + errorCode + "] " + description + " [" + failingUrl + "]");
		String errorPage = MorpheusConfig.getInstance().errorPageName;
		if (!TextUtils.isEmpty(errorPage) && view instanceof MPWebView && ((MPWebView) view).getWNInterfaceManager() != null) {
			((MPWebView) view).getWNInterfaceManager().loadPage(errorPage);
		}
	}

	// KEY_IS_SSL_EXCEPTION 설정이 켜져 있을 때만 호출된다.
	public void handleSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.proceed();
	}

	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return false;
	}

	@Override
	public void onRestoreActivity(RequestParams params) {
		webView.setQueryString(params.toQueryString());
	}

	@Override
	public void onApplicationWillTerminate() {
	}

	@Override
	public void onFinishedCaptureView() {
	}

	@Override
	public void requestData(String serviceId, String actionId, PayloadBuffer actionParams, ErrorDetail errorDetail) {
		MorpheusConfig.getInstance().requestNetwork(serviceId, actionId, actionParams, this, errorDetail);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PluginManager.getInstance().onActivityResult(requestCode, resultCode, data, this, webView);
		new InterfaceJavascript(this, webView).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (mRequestPermissionsListener == null) {
			return;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				mRequestPermissionsListener.onHide();
				return;
			}
		}
		mRequestPermissionsListener.onShow();
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
