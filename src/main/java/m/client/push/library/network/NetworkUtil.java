/*
 * Reports device connectivity from ConnectivityManager. The constructor records the active
 * network's transport in per-transport flags. isNetworkConnected does not use those flags and
 * queries the system again on each call: getAllNetworks on Lollipop and later, getAllNetworkInfo
 * before that.
 */
package m.client.push.library.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import m.client.push.library.log.PushLog;

public class NetworkUtil {
	private ConnectivityManager connectivityManager;
	private boolean wifiConnected = false;
	private boolean mobileConnected = false;
	private boolean wimaxConnected = false;
	private boolean unusedConnected = false;
	private boolean bluetoothConnected = false;
	
	public NetworkUtil(Context context) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		updateNetworkState(context);
	}
	
	/**
	 * Every pass asks for the same active network, so at most one flag matches its type and takes
	 * that network's connected state; the others keep false. Any exception, such as a missing
	 * system service, leaves the flags as they were.
	 */
	private void updateNetworkState(Context context) {
		int[] checkTypes = { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI,
				ConnectivityManager.TYPE_WIMAX, ConnectivityManager.TYPE_BLUETOOTH };
		try {

			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			for (int i = 0; i < 4; i++) {
				int type = checkTypes[i];

				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.getType() == type) {
					if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
						this.mobileConnected = info.isConnected();
					} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						this.wifiConnected = info.isConnected();
					} else if (info.getType() == ConnectivityManager.TYPE_WIMAX) {
						this.wimaxConnected = info.isConnected();
					} else if (info.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
						this.bluetoothConnected = info.isConnected();
					}
				}
			}

		} catch (Exception e) {
		}
	}

	@SuppressWarnings("deprecation")
		public boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Network[] networks = connectivityManager.getAllNetworks();
			for (Network netInfo : networks) {
				NetworkInfo netInfo2 = connectivityManager.getNetworkInfo(netInfo);
                if (netInfo2 != null && netInfo2.getState() != null && netInfo2.getState().equals(NetworkInfo.State.CONNECTED))
                {
                    return true;
                }
			}
		} else {
			if (connectivityManager != null) {
				NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
				if (info != null) {
					for (NetworkInfo netInfo : info) {
						if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
							PushLog.verbose("NETWORKNAME: " + netInfo.getTypeName());
							return true;
						}
					}
				}
			}
		}
		return false;
	}

}
