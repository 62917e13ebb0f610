/*
 * Forwards broadcasts it receives to a PortalController, which FileUploader provides by
 * reflection. Processing stops unless the user has agreed to the personal-information flag. If the
 * controller can't be created, the receiver instead starts the WMCSERVICE service in app mode.
 */
package kr.co.sellefen.wiseportal.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wisemobile.common.FileUploader;
import kr.co.sellefen.wiseportal.library.common.ConfigData;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.listener.PortalController;

public class WISEMobileReceiver extends BroadcastReceiver {
	private static final String TAG = WISEMobileReceiver.class.getSimpleName();
	private WiseSingleton singleton;
	private PortalController wmInterface = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConfigData.getInstance().setBasePath(context);
		WiseLog.logError(TAG, "WISEMobileReceiver : " + intent.getAction());

		SharedPreferences pref = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
		// Consent defaults to false, so nothing runs until the flag has been stored as true.
		if (!pref.getBoolean("personal_infomation_flag", false)) {
			WiseLog.logError(TAG, "===== Personal Info disagree =====");
			return ;
		}

		if(singleton == null) {
			singleton = WiseSingleton.getInstance(context);
		}
		if (wmInterface == null) {
			WiseLog.logError(TAG,"===== wmObject nul newInstance excute =====");
			try {
				// Instantiation errors are printed and leave the field null, which sends control
				// to the fallback below.
				wmInterface = (PortalController) FileUploader.class.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		if (wmInterface == null) {
			WiseLog.logError(TAG,"=====> WMInterface Object null <====");
	    	  	// The fallback starts the service by a package-scoped action with APP_MODE set,
	    	  	// and the original intent is not passed on.
	    	  	Intent mIntent = new Intent(context.getPackageName() + ".WMCSERVICE");
	    	  	mIntent.setPackage(context.getPackageName());
	    	  	mIntent.putExtra("APP_MODE", true);
	    	  	CommonUtil2.startServiceCompat(context, mIntent);
			return;
		} else {
			WiseLog.logError(TAG,"=====> WMInterface Link success <====");
		}
		// Gives the controller the original intent unchanged.
		wmInterface.startService(context, intent);
	}
	
	
}
