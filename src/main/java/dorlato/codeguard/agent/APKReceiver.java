/*
 * Handles package broadcasts: each call stores the action and the package name from the intent's
 * data, then logs them. For any action other than removal, it calls AgentManager.saveODexHash when
 * the named package is this application's own.
 */
package dorlato.codeguard.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dorlato.codeguard.util.BtwLog;

/**
 * Saves the dex hash again when a package event concerns this application.
 */
public class APKReceiver extends BroadcastReceiver {

	private String action;
	private String packageName; 
    final String actionInstall = "android.intent.action.PACKAGE_INSTALL";
    final String actionAdded = "android.intent.action.PACKAGE_ADDED";
    final String actionRemoved = "android.intent.action.PACKAGE_REMOVED";
    final String actionReplaced = "android.intent.action.PACKAGE_REPLACED";
    
	@Override
	public void onReceive(Context context, Intent intent) {
		action = intent.getAction();
		// strip the "package:" scheme prefix
		packageName = intent.getData().toString().substring(8);
		BtwLog.e("APKReceiver" + action + " : " + packageName);
		
        // A removal returns before the package check, so uninstall events never save a hash.
        if(action.equals("android.intent.action.PACKAGE_REMOVED")) {
        	return ;
        }
		if (packageName.equals(context.getApplicationContext().getPackageName())) {
			AgentManager.getInstance().saveODexHash(context);
			BtwLog.e("save dex");
		} 
		
	}
	
}
