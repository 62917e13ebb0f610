/*
 * Connects web page calls to a QR scanning activity and returns the scan result to the page as
 * JavaScript. wn2PluginQrOpen, wn2PluginQrScan and wnTakeQRCode each pick an activity name from
 * the "page" field of cb_data, defaulting to CaptureActivity. Each starts that activity for a
 * result under ACTY_QR_CODE_SCANNER, passing the callback, the raw cb_data and the current web
 * view's file path as extras. The result comes back to onPluginActivityResult as a JSON string. On
 * the UI thread, that method loads javascript:WNCBTakeQRCode(callback,'json') with status SUCCESS
 * and the scanned text, or with status CANCEL.
 */
package m.client.library.plugin.qr;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import app.client.android.library.core.control.PluginInterface;
import app.client.android.library.core.utils.ClassManager;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.view.AbstractActivity;
import app.client.android.library.core.view.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WNInterfaceQr extends PluginInterface {

	private final String TAG = "Plugin QRCode";

	/**
	 * Derived from the class hash, and onPluginActivityResult acts only on results carrying this
	 * code.
	 */
	private final int ACTY_QR_CODE_SCANNER = getClass().hashCode() + 0xFF01;

	String version = "version  \t\t[ 2.1.5.8]";
	String date = "release_date \t[ 2019.10.30 ]";
	String name = "name\t\t\t[ " + TAG + "]";
	final String CAPTURE_ACTIVITY = "CaptureActivity";

	public WNInterfaceQr(AbstractActivity activity, WebView webView) {
		super(activity, webView);
	}

	@Override
	public void onPluginActivityResult(int requestCode, int resultCode, String returnStr) {

		Logger2.info(TAG, "[onPluginActivityResult]");

		try {
			// returnStr must be JSON, and on success it must hold cb_func and cb_data; otherwise
			// the JSONException is logged and the page gets no callback.
			JSONObject jsonObj = new JSONObject(returnStr);
			if (requestCode == ACTY_QR_CODE_SCANNER) {
				if (resultCode == Activity.RESULT_OK) {
					final String cb_func = jsonObj.getString("cb_func");
					final String cb_data = jsonObj.getString("cb_data");
					// WebView calls must run on the UI thread, so the script is built and loaded
					// there.
					callerObject.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							StringBuffer buffer = new StringBuffer();
							try {
								JSONObject jsonObj = new JSONObject();
								jsonObj.put("status", "SUCCESS");
								jsonObj.put("text", cb_data);

								// cb_func is inserted as written, not quoted, so it must already
								// be a valid JavaScript argument.
								buffer.append("javascript:WNCBTakeQRCode(" + cb_func);
								// Backslashes are doubled before quotes are escaped, so the
								// backslash added in front of each quote is not doubled again; the
								// text it's becomes it\'s.
								buffer.append(",'");
								// escaped for use inside a single-quoted JavaScript string
								buffer.append(jsonObj.toString().replace("\\", "\\\\").replace("'", "\\'"));
								buffer.append("');");
								LogUtil.logInfo(buffer.toString());
								// Percent signs become %25 so loading the URL does not read them
								// as escapes; scanned text 50% reaches the script as 50%.
								webView.loadUrl(buffer.toString().replace("%", "%25"));
							} catch (JSONException e) {
								Logger2.printException(e);
							}
						}
					});
				} else {
					String cb_func = "";
					try {
						// A missing cb_func is only logged, and the callback is then built with an
						// empty function argument.
						cb_func = jsonObj.getString("cb_func");
					} catch (Exception e) {
						Logger2.info(TAG, "Exception: " + e.getMessage());
					}
					final String finalCbFunc = cb_func;
					String event = jsonObj.optString("event");
					callerObject.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							StringBuffer buffer = new StringBuffer();
							try {
								JSONObject jsonObj = new JSONObject();
								jsonObj.put("status", "CANCEL");
								jsonObj.put("text", "");

								// Any non-empty event value sets the text to top_before instead of
								// an empty string.
								if (!TextUtils.isEmpty(event)) {
									jsonObj.put("text", "top_before");
								}

								buffer.append("javascript:WNCBTakeQRCode(" + finalCbFunc);
								buffer.append(",'");
								buffer.append(jsonObj.toString());
								buffer.append("');");
								webView.loadUrl(buffer.toString());
								LogUtil.logInfo(buffer.toString());
							} catch (JSONException e) {
								Logger2.printException(e);
							}
						}
					});
				}
			}
		} catch (JSONException e) {
			Logger2.info(TAG, "Exception: " + e.getMessage());
		}
	}

	@Override
	public void onPluginCreate(Activity callerObject) {
		// Logs the plugin name, version and release banner when the plugin is created.
		String versionInfo = name + "\n" + version + "\n" + date;
		LogUtil.logWarn("==================================\n" + versionInfo);
	}

	/***************************************************************
	 * Plugin Interface
	 **************************************************************/
	public String wn2PluginQrOpen(String cb_func, String cb_data) {
		String page = "";
		try {
			JSONObject jsonObj = new JSONObject(cb_data);
			page = jsonObj.optString("page");
			// An empty page value, or cb_data that is not JSON, falls back to CaptureActivity.
			if (TextUtils.isEmpty(page)) {
				page = "CaptureActivity";
			}
		} catch (Exception e) {
			page = "CaptureActivity";
		}

		Intent intent = new Intent(callerObject,
				ClassManager.findActivityClass(callerObject.getApplicationContext(), page));
		intent.putExtra("cb_func", cb_func);
		intent.putExtra("jsonData", cb_data);
		// Requires the hosting activity to be a MainActivity; any other host fails here with
		// ClassCastException.
		intent.putExtra("locationPath", ((MainActivity) callerObject).getCurrentWebView().getFilePath());
		this.callerObject.startActivityForResultFromPlugin(WNInterfaceQr.class.getName(), intent,
				ACTY_QR_CODE_SCANNER);
		// Returns OK once the activity is started; the scan result arrives later through
		// onPluginActivityResult.
		return "OK";
	}

	public String wn2PluginQrScan(String cb_data) {
		String cb_func = "";
		String page = "";

		JSONObject resJsonData = new JSONObject();
		try {
			resJsonData.put("status", "PROCESSING");
			// Here the callback name comes from the "callback" key of cb_data; empty cb_data
			// launches the default page with an empty callback.
			if (!TextUtils.isEmpty(cb_data)) {
				page = "CaptureActivity";
				JSONObject jsonObj = new JSONObject(cb_data);
				cb_func = jsonObj.getString("callback");
				page = jsonObj.optString("page");
				if (TextUtils.isEmpty(page)) {
					page = "CaptureActivity";
				}
			} else {
				page = "CaptureActivity";
			}
		} catch (Exception e) {
			Logger2.info(TAG, "Exception: " + e.getMessage());
			try {
				resJsonData.put("status", "FAIL");
				resJsonData.put("error", "Error Message: " + e.getMessage());
			} catch (JSONException e1) {
				Logger2.info(TAG, "Exception: " + e1.getMessage());
			}
			return resJsonData.toString();
		}

		Intent intent = new Intent(callerObject,
				ClassManager.findActivityClass(callerObject.getApplicationContext(), page));
		intent.putExtra("cb_func", cb_func);
		intent.putExtra("jsonData", cb_data);
		intent.putExtra("locationPath", ((MainActivity) callerObject).getCurrentWebView().getFilePath());
		this.callerObject.startActivityForResultFromPlugin(WNInterfaceQr.class.getName(), intent,
				ACTY_QR_CODE_SCANNER);
		// After the launch, the caller gets status PROCESSING as JSON text.
		return resJsonData.toString();
	}

	public String wnTakeQRCode(String cb_func, String cb_data) {
		String page = "";

		try {
			JSONObject jsonObj = new JSONObject(cb_data);
			// Same page resolution and launch as wn2PluginQrOpen, with cb_func taken from the
			// argument.
			page = jsonObj.optString("page");
			if (TextUtils.isEmpty(page)) {
				page = "CaptureActivity";
			}
		} catch (Exception e) {
			page = "CaptureActivity";
		}

		Intent intent = new Intent(callerObject,
				ClassManager.findActivityClass(callerObject.getApplicationContext(), page));
		intent.putExtra("cb_func", cb_func);
		intent.putExtra("jsonData", cb_data);
		intent.putExtra("locationPath", ((MainActivity) callerObject).getCurrentWebView().getFilePath());
		this.callerObject.startActivityForResultFromPlugin(WNInterfaceQr.class.getName(), intent,
				ACTY_QR_CODE_SCANNER);
		return "OK";
	}

}
