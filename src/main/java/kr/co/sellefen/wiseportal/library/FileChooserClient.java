package kr.co.sellefen.wiseportal.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/*
 * Chrome client of the template web pages: an <input type=file> opens the system's file picker,
 * and the picked file goes back to the page through onActivityResult.
 */
public class FileChooserClient extends WebChromeClient {

	public static final int REQUEST_CODE = 0x0f11;

	private final Activity activity;
	private final WebView webView;
	private ValueCallback<Uri[]> pending;

	public FileChooserClient(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
		if (pending != null) {
			pending.onReceiveValue(null);
		}
		pending = callback;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		activity.startActivityForResult(intent, REQUEST_CODE);
		return true;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || pending == null) {
			return;
		}
		Uri[] result = null;
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			result = new Uri[] { data.getData() };
		}
		pending.onReceiveValue(result);
		pending = null;
	}
}
