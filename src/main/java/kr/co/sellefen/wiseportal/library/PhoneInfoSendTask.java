/*
 * Sends this device's details to a site server on a background thread, then reports the outcome to
 * a VisibilityListener. doInBackground gathers the phone number, the stored registration id, the
 * library and app versions and the package name, and gives up if any of these is empty. The send
 * only happens when the given portal URL is https. The actual destination is built from host and
 * port values in WMPCommon's secret data, and the parameters are AES-encoded before posting. A
 * successful send sets a preference flag; a failure also calls setSmartAction2 with false.
 */
package kr.co.sellefen.wiseportal.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.common.ConfigData;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.listener.VisibilityListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PhoneInfoSendTask extends AsyncTask<String, String, Boolean> {
	private static final String TAG = PhoneInfoSendTask.class.getSimpleName();

	private Context context;
	private VisibilityListener listener;
	
	public PhoneInfoSendTask(Context context, VisibilityListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	@SuppressLint("NewApi")
	private boolean sendToSiteServer(String phoneKey, String deviceToken,
			String pageID, String libVersion, String appVersion) {
		// Entries 0 and 3 of WMPCommon's secret data are the host and the port; if either is empty
		// the send fails without a request.
		String host = WMPCommon.getSecretData(context, 0);
		String port = WMPCommon.getSecretData(context, 3);
		int osversion_num = android.os.Build.VERSION.SDK_INT;
		if (!WMPCommon.isNotEmpty(host) || !WMPCommon.isNotEmpty(port)) {
			return false;
		}
		String url = "https://" + host + ":" + port + "/cipher/pageID";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("phonekey", phoneKey));
		param.add(new BasicNameValuePair("device_kind", "android"));
		param.add(new BasicNameValuePair("device_token", deviceToken));
		param.add(new BasicNameValuePair("lib_version",libVersion));
		param.add(new BasicNameValuePair("package_name", ConfigData.getInstance().getCachedKey(context)));
		param.add(new BasicNameValuePair("app_version", appVersion));
		param.add(new BasicNameValuePair("os_version", Integer.toString(osversion_num)));
		WiseLog.logDebug(TAG, "sendSiteServer() => insertData ::" + param.toString());
		// The plain parameter list is logged before this step; only the AES-encoded list produced
		// with WMPCommon.secretKeyBytes is posted.
		param = CommonUtil2.getAESEncodeValue(param, WMPCommon.secretKeyBytes);
		return WMPCommon.postToServer(context, url, param);
	}

	private boolean sendIfSecure(String portalUrl, String phoneKey, String deviceToken,
			String pageID, String libVersion, String appVersion) {
		boolean isSuccess = false;
		if (portalUrl != null && portalUrl.length() > 0
				&& portalUrl.startsWith("https://")) {
			isSuccess = sendToSiteServer(phoneKey, deviceToken, pageID,
					libVersion, appVersion);
		}
		return isSuccess;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		if(params.length == 0) 
			return false;
		
		SharedPreferences pref = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
		String PhoneNumber = WMPCommon.getPhoneNumber(context);
		// Written by GCMBroadcastReceiver after registration; an empty default makes the check
		// below fail until that has happened.
		String RegistationId = pref.getString("REGISTRATION_ID", "");
		String libVersion = WMPCommon.getFullVersion(context);
		if(WMPCommon.isEmpty(libVersion)) {
			// Falls back to a fixed version so an empty library version never stops the send on
			// its own.
			libVersion = "1.0.0.1";
		}
		String appVersion = WMPCommon.getAppVersionName(context);
		String pageName = context.getPackageName();

		// Any empty value fails the task and is logged, and no request is made.
		if(PhoneNumber.length() == 0 || RegistationId.length() == 0
				|| pageName.length() == 0 || libVersion.length() == 0
				|| appVersion.length() == 0) {
			WiseLog.logDebug(TAG, "====== Send Fail Cause : phoneNumber = " + PhoneNumber 
					+ " || registationId = " + RegistationId
					+ " || pageName = " + pageName
					+ " || libVersion = " + libVersion
					+ " || appVersion = " + appVersion);
			return false;
		}
		
		boolean isSendSuccess = sendIfSecure(params[0], PhoneNumber, RegistationId, pageName, libVersion, appVersion);
		if(isSendSuccess) {
			SharedPreferences.Editor edit = pref.edit();
			// This flag is stored only after a successful post.
			edit.putBoolean("personal_infomation_send_flag1.0.2", true);
			edit.commit();
			return true;
		}
		return false;
	}
	
	public void startSend(String site) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// On Honeycomb and later this runs on the shared thread pool rather than the default
			// serial executor, so it does not wait behind other AsyncTasks.
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, site);
		} else {
			execute(site);
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// Nothing happens without a listener, including the setSmartAction2(false) call on
		// failure.
		if(result != null) {
			if(listener != null) {
				listener.onVisibilityChanged(result);
				
				if(!result) {
					new Wisemobile().setSmartAction2(context, false);
				}
			}
		}
	}
}
