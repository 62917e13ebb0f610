/*
 * Static queries about the device: screen class, SDK level, emulator model strings and proxy
 * settings. A device counts as a tablet when it runs Honeycomb or later and its screen size bucket
 * is large or bigger.
 */
package app.client.android.library.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Proxy;
import android.os.Build;

/**
 * @info 단말정보를 확인하는 코드
 */

public class DeviceUtils {
	
    public static String getDeviceType(Context context) {
        return (isTablet(context)) ? "tablet" : "phone";
    }
    
	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}
	
	public static boolean isLargeScreen(Context context) {
		int screenLayout = context.getResources().getConfiguration().screenLayout;
	    // Masking keeps only the size bits, so both large and extra-large screens pass the
	    // comparison.
	    return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	public static boolean isEmulator() {
		if(Build.MODEL.contains("google_sdk")
	            || Build.MODEL.contains("Emulator")
	            || Build.MODEL.contains("Android SDK")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Reads the JVM proxy properties on Ice Cream Sandwich and later, and uses the older
	 * android.net.Proxy lookup before that. Returns true only for a non-empty host with a port of
	 * zero or more. A missing port counts as -1, and a non-numeric port or any other error yields
	 * false.
	 */
	public static boolean hasProxy(Context context) {
		String proxyHost = null;
		int proxyPort = -1;
		boolean isIceCreamOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		boolean hasProxy = true;
		
		try {
			if(isIceCreamOrLater) {
				proxyHost = System.getProperty("http.proxyHost");
				String targetPort = System.getProperty("http.proxyPort");
				
				if(targetPort == null) {
					targetPort = "-1"; 
				}
				
				proxyPort = Integer.parseInt(targetPort);
			} else {
				proxyHost = Proxy.getHost(context);
				proxyPort = Proxy.getPort(context);
			}
			
			if(proxyHost == null || proxyHost.equals("") || proxyPort < 0) {
				hasProxy = false;
			}
		} catch(Exception e) {
			e.printStackTrace();
			hasProxy = false;
		}
		
		return hasProxy;
	}
	
    public static boolean isTablet(Context context) {
        return isHoneycombOrLater() && isLargeScreen(context);
    }
    
    public static boolean isHoneycombOrLater() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
    }
    
}
