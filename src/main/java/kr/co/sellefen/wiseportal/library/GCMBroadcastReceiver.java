/*
 * Handles two kinds of broadcasts for the library. A C2DM registration result is parsed, stored in
 * preferences and reported back to the app as a registration broadcast. Any other broadcast is
 * handed to a PortalController, but only after the user has agreed to the personal-information
 * flag. The stored REGISTRATION_ID is the value PhoneInfoSendTask later sends as the device token.
 */
package kr.co.sellefen.wiseportal.library;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import kr.co.sellefen.wisemobile.common.FileUploader;
import kr.co.sellefen.wiseportal.library.common.ConfigData;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.listener.PortalController;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Static, so the last registration id parsed is shared by every instance of this receiver in
	 * the process.
	 */
	static String registrationId = null;
	private static final String TAG = GCMBroadcastReceiver.class.getSimpleName();
	private WiseSingleton singleton;
	private PortalController wmInterface = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Runs before either path, so ConfigData has its base path whenever a handler runs.
		ConfigData.getInstance().setBasePath(context);
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			WiseLog.logDebug(TAG, "======================================================================");
			handleRegistration(context, intent);
		} else {
			SharedPreferences pref = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
			// Without consent stored under "personal_infomation_flag" the broadcast is dropped;
			// the default is false, so a fresh install drops it too.
			if(!pref.getBoolean("personal_infomation_flag", false)) {
				return;
			}
			if(singleton == null) {
				singleton = WiseSingleton.getInstance(context);
			}
			if (wmInterface == null) {
				try {
					// The controller is created by reflection from FileUploader. On failure the
					// exceptions are printed and the null check below ends handling.
					wmInterface = (PortalController) FileUploader.class.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			if (wmInterface == null) {
				WiseLog.logError(TAG,"=====> WMInterface Object null <====");
				return;
			} else {
				WiseLog.logError(TAG,"=====> WMInterface Link success <====");
			}
			
			wmInterface.openActivity(context, intent);
		}
	}
	
	private void sendRegistrationResult(Context context, boolean success) {
		PendingIntent pi = null;
		// FLAG_CANCEL_CURRENT replaces any pending broadcast with the same request code and
		// action, so the extra always carries this call's result. FLAG_IMMUTABLE is required for
		// PendingIntents on Android 12 and later.
		pi = PendingIntent.getBroadcast(context, 0, new Intent(context.getPackageName() + ".REGISTRATION_RECEIVE").putExtra("RECEIVE_SUCCESS", success), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		try {
			pi.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
		if(!success){
			WiseLog.logError(TAG, "registration null l!!!!!!!!!!!!!!!");
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		registrationId = intent.getStringExtra("registration_id");
		WiseLog.logWarn(TAG, "registration_id====>" + registrationId);
		try {
			if(registrationId != null){
				// Keeps only the second colon-separated segment. For example "a:b:c" splits into
				// three parts and stores "b".
				if (registrationId.contains(":")) {
					String[] str_spData = registrationId.split(":");
					registrationId = str_spData[1];
					WiseLog.logError(TAG, "str_spData " + str_spData[1]);
				}
				WiseLog.logWarn(TAG, "registration_id Edit ====>" + registrationId);

				SharedPreferences pref = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("REGISTRATION_ID", registrationId);
				editor.commit();
				// The reported result is true only when the stored id is not empty.
				sendRegistrationResult(context, (WMPCommon.isNotEmpty(registrationId)) ? true : false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String error = intent.getStringExtra("error");
		// An error extra reports a second, failing result even if an id was also stored above.
		if (null != error) {
			WiseLog.logWarn(TAG, "C2DM_REGISTRATION >>>>>Registration failed, should try again later.<<<<<");
			sendRegistrationResult(context, false);
		} else if (intent.getStringExtra("unregistered") != null) {
			WiseLog.logWarn(TAG, "C2DM_REGISTRATION>>>>>unregistration done, new messages from the authorized sender will be rejected<<<<<");
		} else if (null == registrationId) {
		} else {
			WiseLog.logWarn(TAG, "registration_id complete!!");
		}
	}
}
