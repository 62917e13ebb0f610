/*
 * Static helpers for an Android app that resolve and persist the UI locale, collect device and
 * memory facts as JSON strings, compare dotted version strings, and look up MIME types, resources
 * and themes. loadLocale feeds getLocaleParts, getLocaleFilePath and hasAsset to find a lang.js
 * under res/locales, then calls setLocale, which applies the Locale and writes it through
 * CoreUtils.putAppPref. getSavedLocale reads those same CF_SAVED_LOCALE keys back, or the system
 * locale through getSystemLocaleField. getDeviceInfo combines getDeviceUuid, getMacAddress and
 * telephony, camera and package data. Locale code shares state with the MorpheusConfig singleton,
 * whose configJson manifest "lang" value decides whether the system locale is followed.
 */
package app.client.android.library.core.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import client.android.library.core.common.MorpheusConfig;

/**
 * Holds no instance state; every method is static and thread-agnostic except getImageRotation,
 * which is synchronized on the class.
 */
public class CommonUtils {
	
	static ArrayList<String> stringList = new ArrayList<String>();
	static String logTag = "Utils";
	
	/**
	 * Resolves "." and ".." segments by walking the segments from last to first and prepending
	 * kept ones, so a ".." run can skip back over the segments it cancels; a leading separator
	 * survives only when the first segment is kept. Example "a/b/../c": "c" gives "/c", the ".."
	 * skips "b", and "a" is prepended without a separator, giving "a/c".
	 */
	@SuppressLint("DefaultLocale")
	public static String normalizePath(String path) {
		String result = "";
		// Null or empty input yields "".
		if(path==null || path.equals("")) return result;
		// split drops trailing empty strings, so "/" or "///" gives an empty array and returns ""
		// here.
		String[] theDirectories = path.split("/");
		if(theDirectories.length>0 == false)
			return result;
		
		// i is also moved inside the loop, so the for-step decrement always applies on top of
		// those jumps.
		for(int i = theDirectories.length-1 ; i >= 0; i--) {
			if(theDirectories[i].equals("..")) {
	    		int count = 1;
	    		boolean start = true;
	    		int last = i;
	    		// Counts consecutive ".." entries to the left; last stops on the first non-".."
	    		// entry, or at 0 if the run reaches the start.
	    		while(start && last > 0) {
		    		if(theDirectories[last-1].equals("..")) {
		    			count++;
		    			last--;
		    		} else {
		    			start = false;
		    			last--;
		    		}
	    		}
	    		// A "." right before the run is one more entry to skip: "a/./.." lands at i = -1
	    		// and returns "".
	    		if(theDirectories[last].equals(".")) {
	    			count++;
	    		}
	    		// skip the segments removed by the ".." entries
	    		i = last - count;
	    		// More ".." than preceding segments, e.g. "../x" or "a/../../b", ends the walk;
	    		// the separator prepended to the first kept segment is stripped, giving "x" and
	    		// "b".
	    		if(i < 0) return result.startsWith(File.separator) ? result.substring(File.separator.length()) : result;
	    	} 
	    	
	    	// The jump landed on another ".." run; i++ cancels the loop's decrement so that entry
	    	// is handled as ".." next pass. "a/../b/../c" reaches index 1 this way and returns
	    	// "c".
	    	if(theDirectories[i].equals("..")) {
	    		i++;
	    	} else if(theDirectories[i].equals("."))
	    	{
	    		continue;	
	    	} else {
	    		// Index 0 gets no separator, so an absolute path keeps its leading "/" through the
	    		// empty first segment.
	    		result = (i==0 ? theDirectories[i] : (File.separator+theDirectories[i])) + result;	
	    	}
		}
		return result;
	}

	/*
	 * ================================================================================================
	 *  Locale
	 * ================================================================================================
	 */
	public static void setLocale(Activity activity, String strLang, String strCountry) {
		/*
		 * Locale 설정
		 */
		Locale 	locale = null;
		
		// An empty country gives a language-only Locale; a country is uppercased, so "ko","kr"
		// becomes ko_KR.
		if(strCountry==null || strCountry.equals("")) 	locale = new Locale(strLang);
		else 						locale = new Locale(strLang, strCountry.toUpperCase());
		Locale.setDefault(locale);
		
		// From Android O both the activity's and the application context's Resources are updated,
		// so strings loaded through either context follow the new locale; older versions update
		// only the base context with a fresh Configuration.
		Configuration config = new Configuration();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Resources resources = activity.getResources();
			config = resources.getConfiguration();
			config.setLocale(locale);
			resources.updateConfiguration(config, resources.getDisplayMetrics());
			
			resources = activity.getApplicationContext().getResources();
			config = resources.getConfiguration();
			config.setLocale(locale);
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		} else {
			config.locale = locale;
			activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources()
				    .getDisplayMetrics());
		}
		Logger2.info("setLocale", ("Locale-info set locale[" + locale.getLanguage().toLowerCase() + "]"));
		
		/*
		 * 저장
		 */
		Logger2.info("setLocale", ("Locale-info set CF_SAVED_LOCALE lang[" + strLang + "], country[" + strCountry + "]"));
		// These keys are what getSavedLocale reads back; a null country is passed through as
		// given.
		CoreUtils.putAppPref("CF_SAVED_LOCALE_LANG", strLang, activity);
		CoreUtils.putAppPref("CF_SAVED_LOCALE_COUNTRY", strCountry, activity);
		
		// When the manifest "lang" is "system", the chosen values are also written under the
		// LOCALE_SYSTEM keys; a missing "manifest" object would throw here, so configJson must
		// carry one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (MorpheusConfig.getInstance().configJson != null 
					&& MorpheusConfig.getInstance().configJson.optJSONObject("manifest").optString("lang").equalsIgnoreCase("system")) {
				CoreUtils.putAppPref("LOCALE_SYSTEM_LANG", strLang, activity);
				CoreUtils.putAppPref("LOCALE_SYSTEM_COUNTRY", strCountry, activity);
			}
		}
	}

	/**
	 * Builds one JSON string of device facts; each block has its own try so a missing service only
	 * drops that block's keys, except that a failure in the first block skips the keys after it in
	 * that block.
	 */
	public static String getDeviceInfo( Context context) {
		JSONObject a_objInfo = new JSONObject();
		Display display = null;
		JSONObject objSupport = new JSONObject();
		String strDeviceId = "";
		String privatePhoneNumber = "UNKNOWN";

		display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		TelephonyManager mgrTelephony = null;

		try{
			mgrTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}catch(Exception e){
			//No Telephony
		}

		try {
			a_objInfo.put("DEVINFO_UUID", CommonUtils.getDeviceUuid(context));
			
			// Device id: "EMULATOR" on emulators, otherwise the telephony device id or IMEI,
			// falling back to ANDROID_ID when telephony is absent, empty or throws.
			if (DeviceUtils.isEmulator()) {
				strDeviceId = "EMULATOR";
				a_objInfo.put("DEVINFO_DEVICE_ID", strDeviceId);
			} else {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					if (mgrTelephony != null
							&& mgrTelephony.getDeviceId() != null
							&& !mgrTelephony.getDeviceId().equals("")) {
						strDeviceId = mgrTelephony.getDeviceId();
						a_objInfo.put("DEVINFO_DEVICE_ID", strDeviceId);
					} else {
						strDeviceId = Settings.Secure.getString( context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
						a_objInfo.put("DEVINFO_DEVICE_ID", strDeviceId);
					}
				} else {
					try {
						if (mgrTelephony != null
								&& mgrTelephony.getImei() != null
								&& !mgrTelephony.getImei().equals("")) {
							strDeviceId = mgrTelephony.getImei();
							a_objInfo.put("DEVINFO_DEVICE_ID", strDeviceId);
						} else {
							strDeviceId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
							a_objInfo.put("DEVINFO_DEVICE_ID", strDeviceId);
						}
					} catch (Exception e) {
						strDeviceId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
						a_objInfo.put("DEVINFO_DEVICE_ID", strDeviceId);
					}
				}
			}

			// Operator name and MCC+MNC default to "UNKNOWN" when telephony is missing or returns
			// an empty value.
			if ( mgrTelephony != null && mgrTelephony.getNetworkOperatorName() != null && mgrTelephony.getNetworkOperatorName().length() > 0 ) {
				a_objInfo.put("DEVINFO_COMM_BRAND", mgrTelephony.getNetworkOperatorName() );
			} else {
				a_objInfo.put("DEVINFO_COMM_BRAND", "UNKNOWN" );
			}

			if ( mgrTelephony != null && mgrTelephony.getNetworkOperator() != null && mgrTelephony.getNetworkOperator().length() > 0 ) {
				a_objInfo.put("DEVINFO_COMM_MCCMNC", mgrTelephony.getNetworkOperator() );
			} else {
				a_objInfo.put("DEVINFO_COMM_MCCMNC", "UNKNOWN" );
			}

			try {
				int sdkVer = Build.VERSION.SDK_INT;
				if (sdkVer >= Build.VERSION_CODES.R) {
					if (context.checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED) {
						String line1Number = mgrTelephony.getLine1Number();
						// A number starting "+82" has that code swapped for a leading "0", giving
						// the domestic form.
						if (!TextUtils.isEmpty(line1Number) && line1Number.startsWith("+82")){
							line1Number = line1Number.replace("+82", "0");
						}

						if (!TextUtils.isEmpty(line1Number)){
							privatePhoneNumber = line1Number;
						}

					}
				} else if (sdkVer < Build.VERSION_CODES.M) {
					// Below Android M no number is read, so DEVINFO_PHONE_NUMBER stays "UNKNOWN".
					boolean hasPermission = false;

					hasPermission = !TextUtils.isEmpty(privatePhoneNumber);
					hasPermission |= !TextUtils.isEmpty(privatePhoneNumber);

				} else {
					if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
							|| context.checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED) {
						String line1Number = mgrTelephony.getLine1Number();
						if (!TextUtils.isEmpty(line1Number) && line1Number.startsWith("+82")){
							line1Number = line1Number.replace("+82", "0");
						}

						if (!TextUtils.isEmpty(line1Number)){
							privatePhoneNumber = line1Number;
						}
					}
				}

				a_objInfo.put("DEVINFO_PHONE_NUMBER", privatePhoneNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// TELEPHONE is "true" whenever telephony is absent from the context or its phone
				// type is not PHONE_TYPE_NONE; with no TelephonyManager the result is still
				// "true".
				if ( mgrTelephony != null && mgrTelephony.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ) {
					objSupport.put("TELEPHONE", "false" );
				} else {
					objSupport.put("TELEPHONE", "true" );
				}
			} catch (Exception e) {
				//No Telephony
			}
		} catch (Exception e) {
			//No Telephony
		}

		try {
			WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiinfo = wifimanager.getConnectionInfo();
			
			String address = null;
			// From Android M the address is read from the "wlan0" network interface instead of
			// WifiInfo; colons are then removed, e.g. "0A:1B:…" becomes "0A1B…".
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				address = CommonUtils.getMacAddress("wlan0");
			} else {
				address = wifiinfo.getMacAddress();
			}
			
			// getMacAddress returns "" rather than null, so the "Not Found" text only appears from
			// the WifiInfo path.
			if (address == null) {
				address = "Not Found Mac Address";
			} else {
				address = address.replaceAll(":", "");
			}
			
			a_objInfo.put("DEVINFO_MAC_ADDRESS", address);
		} catch (Exception e) {
			//No WiFi
		}

		try {
			PackageManager pm = context.getPackageManager();

			if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
				objSupport.put( "CAMERA_FRONT", "true");
			} else {
				objSupport.put( "CAMERA_FRONT", "false");
			}

			if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				objSupport.put( "CAMERA_BACK", "true");
			} else {
				objSupport.put( "CAMERA_BACK", "false");
			}
		} catch (Exception e) {
			//No Camera
		}

		// Version, display size, model, SDK level and the DEVINFO_SUPPORT object are all added
		// only if getPackageInfo succeeds.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

			a_objInfo.put("DEVINFO_SOFTWARE_VERSION", pi.versionName);
			a_objInfo.put("DEVINFO_DISP_WIDTH", display.getWidth() );
			a_objInfo.put("DEVINFO_DISP_HEIGHT", display.getHeight() );
			a_objInfo.put("DEVINFO_MODEL", Build.MODEL );
			a_objInfo.put("DEVINFO_OS_VERSION", String.valueOf(Build.VERSION.SDK_INT) );
			a_objInfo.put("DEVINFO_SUPPORT", objSupport);

		} catch (Exception e) {
			Logger2.printException(e);
		}

		return a_objInfo.toString();
	}
	
	/**
	 * Reports this process's Java heap in KiB from Runtime, not device RAM; used is total minus
	 * free, e.g. 8192 total and 2048 free give 6144 used.
	 */
	@SuppressLint("NewApi")
	public static String getMemoryInfo(Context context) {
		
		JSONObject obj = null;
		
		try {
			// On any failure all three values fall back to 0 so the caller still receives the same
			// JSON shape.
			long 	total = Runtime.getRuntime().totalMemory()/1024;
			long 	free = Runtime.getRuntime().freeMemory()/1024;
			
			obj = new JSONObject();
			obj.put("mem_total", total);
			obj.put("mem_used", (total-free));
			obj.put("mem_free", free);
		} catch(Exception e) {
			try {
				obj = new JSONObject();
				obj.put("mem_total", 0);
				obj.put("mem_used", 0);
				obj.put("mem_free", 0);
			} catch(Exception e1) {
				Logger2.printException(e1);
			}
			Logger2.printException(e);
		}

		Logger2.info("MEMORY", obj.toString());
		return obj.toString();
	}

	/**
	 * Deletes the files one level inside each subdirectory of the app cache directory; top-level
	 * files and nested directories are left in place.
	 */
	public static void clearCache( Context context ) {

		// Boolean.valueOf treats null or anything but "true" (any case) as false, so clearing runs
		// unless the pref is "true".
		if( Boolean.valueOf(CoreUtils.getAppPref("CACHE_ENABLE", context)).booleanValue() ) {
			LogUtil.logInfo("CACHE ENABLE");
		} else {
			File cacheDir = context.getCacheDir();
			if( cacheDir != null && cacheDir.isDirectory() ) {
				try{
					// A null listing throws here and is reported as "failed cache clean".
					File[] files = cacheDir.listFiles();
					if( files.length > 0 ) { 
						for( int i=0;i<files.length;i++ ) {
							// listFiles returns null for plain files, which is how top-level files
							// are skipped.
							File[] hashs = files[i].listFiles();
							if( hashs != null ) {
								for( int j=0;j<hashs.length;j++ ) {
									if(hashs[j] != null) {
										if( hashs[j].isFile() ) {
											hashs[j].delete();
										}
									}
								}
							}
						}
					}	
					Log.i("Cache","cache is cleaned");
				}catch( Exception e ){
					Log.e("Cache","failed cache clean");
				}
			}
		}
	}


	/**
	 * 버전 비교.<br/>
	 * 1.0.0.0 과 1.0.3.0 을 입력하면 1을 리턴한다.<br/>
	 *
	 * @param step1_version    			버전
	 * @param step2_currentVersion    	현재버전
	 * @return int 현재버전이 높을때 1, 낮을때 -1, 같을때 0, 오류시 99
	 */

	public static int compareVersion(String step1_version, String step2_currentVersion ) {
		// 99 is returned for null input and for any non-numeric part, since the
		// NumberFormatException is caught below.
		int updateType = 99;
		try {

			if(step1_version == null || step2_currentVersion == null)
			{
				return 99;
			}

			String arrS1[] = step1_version.split("\\.");
			String arrS2[] = step2_currentVersion.split("\\.");

			int len;
			// Only the shared leading parts are compared numerically first; "1.0.10" vs "1.0.9"
			// returns -1 because 10 > 9.
			if( arrS1.length > arrS2.length) {
				len = arrS2.length;
				len = arrS2.length;
			} else{
				len = arrS1.length;
				len = arrS1.length;
			}

			for(int i=0; i < len; i++) {
				int v1 = Integer.parseInt(arrS1[i]);
				int v2 = Integer.parseInt(arrS2[i]);
				if(v1 < v2) {			//현재버전이 높을때..
					updateType = 1;
					return updateType;
				}else if(v1 > v2) {	//현재버전이 낮을때...
					updateType = -1;
					return updateType;
				}
			}
			// 남은 자리 중 0보다 큰 값이 있으면 그쪽이 높은 버전이다.
			if(arrS1.length > len) {		// 현재버전보다 높은...
				for(int i = len ; i < arrS1.length; i++) {
					int v = Integer.parseInt(arrS1[i]);
					if(v > 0) {
						updateType = -1;
						return updateType;
					}
				}
			}
			if(arrS2.length > len) {		// 현재버전보다 낮은...
				for(int i = len ; i < arrS2.length; i++) {
					int v = Integer.parseInt(arrS2[i]);
					if(v > 0) {
						updateType = 1;
						return updateType;
					}
				}
			}
			updateType = 0;
		} catch(Exception e) {
			Logger2.info(logTag, "compareToVersion Exception Error");
		}
		return updateType;
	}

	//keeps \n and \r escapes, removes other backslashes and quotes around objects
	public static String unescapeJson(String str){

		/*
		 * \n \r 을 임시 문자열로 바꿔 보존
		 */
		str = str.replace("\\n", "^$n^!");
		// Escaped newline and carriage-return pairs are swapped for placeholders first, so the
		// backslash removal below cannot strip them, and are restored at the end.
		str = str.replace("\\r", "^$r^!");

		/*
		 * \ 문자 제거
		 */
		str = str.replace("\\", "");

		//앞의 "{ 문자 제거
		str = str.replace("\"{", "{");

		//뒤의 }" 문자 제거
		str = str.replace("}\",", "},");
		// Example: {"d":"{\"k\":1}"} loses its backslashes, then the quotes around the inner
		// object, giving {"d":{"k":1}}.
		str = str.replace("}\"", "}");

		str = str.replace("^$n^!", "\\n");
		str = str.replace("^$r^!", "\\r");

		return str;
	}
	/**
	 *시스템 로케일 리턴.
	 *
	 * @param context  .
	 * @return String[0] 언어코드<br/>
	 * String[1] 국가코드<br/>
	 * String[2] 언어코드-국가코드 문자열<br/>
	 */
	@SuppressWarnings("deprecation")
	public static String[] getLocaleParts(Context context) {

		String language;
		String country;
		Locale locale;


		/*
		 * API Level
		 */
		locale = context.getResources().getConfiguration().locale;
		// From Android O the JVM default Locale is used instead of the resources configuration,
		// which setLocale also updates.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
			locale = Locale.getDefault();
		}

		language = locale.getLanguage().trim().toLowerCase();
		country = locale.getCountry().trim().toLowerCase();
		String a_strLocale = "";
		// Both parts are lowercased; en_US gives ["en","us","en-us"] and a language-only locale
		// gives ["ko","","ko"].
		a_strLocale = language + ((!country.equals(""))?("-"+country):"");

		return new String[] {language, country, a_strLocale};
	}


	/**
	 * Returns the manifest versionName, or "" when the package lookup fails.
	 */
	public static String getAppVersion(Context a_context) {
		String version = "";
		try {
			PackageInfo i = a_context.getPackageManager().getPackageInfo(
					a_context.getPackageName(), 0);
			version = i.versionName;
			Logger2.info("Application Info", "App version: " + version);
		} catch (PackageManager.NameNotFoundException e) {
			Logger2.info("Application Info", "Not Found Version Name" );
		}
		return version;
	}

	/**
	 * Reads a public static field of the app's generated BuildConfig class by reflection,
	 * returning the boxed value, or null when the class or field is missing or inaccessible.
	 */
	public static Object getBuildConfigField(Context a_context, String fieldName) {

		try {
			Class<?> clazz = Class.forName(a_context.getPackageName() + ".BuildConfig");
			Field field = clazz.getField(fieldName);
			return field.get(null);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return null;
	}	



	/**
	 * Reads a theme resource id stored as text under KEY_THEME; an empty pref picks a default
	 * theme for the API level, and an unparsable one falls back to default_style.
	 */
	public static int getThemeStyle( Context context ){

		String a_strKey = CoreUtils.getAppPref("KEY_THEME", context);

		int default_style = android.R.style.Theme_Panel;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			default_style = android.R.style.Theme_DeviceDefault_Dialog_NoActionBar;
		}

		int a_intKey;

		try {
			a_intKey = TextUtils.isEmpty(a_strKey) ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? android.R.style.Theme_DeviceDefault_Light_Dialog_Alert : android.R.style.Theme_Panel) : Integer.parseInt(a_strKey);
		} catch (Exception e1) {
			a_intKey = default_style;
		}

		// Before KitKat the stored value is ignored and Theme_Panel is always returned.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return a_intKey;
		} else {
			return default_style;
		}

	}

	/**
	 * Relies on JSONObject.get throwing when the key is absent; the exception is logged each time.
	 */
	public static boolean hasJsonKey(JSONObject obj, String key){

		try {
			obj.get(key);
			return true;
		} catch (JSONException e) {
			Logger2.printException(e);
			return false;
		}

	}
	/**
	 * From Android O the id is a name-based UUID of the ANDROID_ID bytes, so it is stable for the
	 * same ANDROID_ID.
	 */
	public static String getDeviceUuid(Context context) {
		String s_id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		try {
			UUID uuid;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
				return UUID.nameUUIDFromBytes(s_id.getBytes("utf8")).toString();
			}else{
				final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				final String tmDevice;
				tmDevice = "" + tm.getDeviceId();
				// Before O the high 64 bits are the ANDROID_ID hash (sign-extended) and the low
				// bits the telephony device id hash shifted up 32; a null device id hashes as the
				// text "null".
				UUID deviceUuid = new UUID(s_id.hashCode(), ((long)tmDevice.hashCode() << 32));
				uuid = deviceUuid;
			}
			s_id = uuid.toString();
		} catch (Exception e){
			// Any failure above, such as a missing telephony service, falls back to the name-based
			// UUID; only an encoding error leaves the raw ANDROID_ID.
			try{
				s_id = UUID.nameUUIDFromBytes(s_id.getBytes("utf8")).toString();

			} catch ( UnsupportedEncodingException e1) {
				s_id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
				e1.printStackTrace();
			}
		}

		LogUtil.logInfo("createMobileDeviceUUID: " + s_id);
		return s_id;
	}

	/**
	 * Styleable entries are resolved by reflection on R$styleable; other types go through
	 * getIdentifier, which returns 0 when nothing matches.
	 */
	public static int getResourceId(Context ctx, final String type, final String name) {
		if(type.equals("styleable")){
			return getStyleableId(ctx,name);
		}
		return ctx.getResources().getIdentifier(name, type , ctx.getPackageName());
	}

	/**
	 * With no "/" lastIndexOf gives -1, so the whole string is returned; "a/b/c.png" gives
	 * "c.png".
	 */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf( "/" ) + 1);
	}

	/**
	 * Maps the EXIF orientation tag to clockwise degrees; unreadable files, a missing tag and
	 * flipped or normal orientations all yield 0.
	 */
	public synchronized static int getImageRotation(String a_strFileName) {
		int a_intDegree = 0;

		/*
		 * Rotate degree
		 */
		ExifInterface exif = null;
		try{

			exif = new ExifInterface(a_strFileName);

		}catch(IOException e){
			Logger2.error("exWNResizeImage", "cannot read exif");
		}
		if(exif != null)
		{
			int rotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (rotate != -1)
			{
				switch(rotate)
				{
					case ExifInterface.ORIENTATION_ROTATE_90:
						a_intDegree = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						a_intDegree = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						a_intDegree = 270;
						break;
				}
			}
		}
		LogUtil.logInfo("degree : " + a_intDegree);

		return a_intDegree;
	}


	/*
	 * ================================================================================================
	 *  Locale
	 * ================================================================================================
	 */
	public static String loadLocale(Activity activity, String locale) {
		String 	path = "";
		// Input is trimmed and lowercased; "system" takes the current locale from getLocaleParts,
		// otherwise text before the first "-" is the language and the rest the country.
		String 	strLocale = locale.trim().toLowerCase();
		String 	strLang = "";
		String 	strCountry = "";

		if(strLocale.equals("system")) {
			/*
			 * Get system locale
			 */
			String[] saLocale = getLocaleParts(activity);

			strLang = saLocale[0];
			strCountry = saLocale[1];
			strLocale = (strCountry.trim().equals("") 
						? strLang 
						: (strLang + "-" + strCountry) );
		} else {
			int nIndex = strLocale.indexOf("-");
			if(nIndex < 0) {
				strLang = strLocale;
				strCountry = "";
			} else {
				strLang = strLocale.substring(0, nIndex);
				strCountry = strLocale.substring(nIndex+1);
			}
		}

		Logger2.info("WNLoadLocaleInfo", ("Locale[" + strLocale + "], strLang[" + strLang + "], strCountry[" + strCountry + "]"));

		/*
		 * Get language file
		 */		
		path = getLocaleFilePath(activity, strLocale);
		// Lookup order: the full tag, e.g. res/locales/ko-kr/lang.js, then the language, e.g.
		// res/locales/ko/lang.js, then the configured default locale's tag, then
		// res/locales/lang.js.
		if(!hasAsset(activity, path)) {
			path = getLocaleFilePath(activity, strLang);
			
			if(!hasAsset(activity, path)) {
				// When neither requested file exists, the MorpheusConfig default language is
				// applied first so the retry uses that locale's tag, and setLocale is not called
				// with the requested values.
				setLocale(activity, 
						MorpheusConfig.getInstance().language, 
						MorpheusConfig.getInstance().country);
				
				String[] saLocale = getLocaleParts(activity);
				path = getLocaleFilePath(activity, saLocale[2]);
				if(!hasAsset(activity, path)) {
					path = getLocaleFilePath(activity, "");
				}
			} else {
				setLocale(activity, strLang, strCountry);			
			}
		} else {
			setLocale(activity, strLang, strCountry);
		}
		return path;
		
	}
	
	/**
	 * Returns dv when json is null, the key is absent, or getString throws.
	 */
	public static String getJsonString(JSONObject json, String key, String dv) {
		if(json == null)	return dv;
		if(!json.has(key))	return dv;
		try { 
			return json.getString(key);
		} catch (JSONException e) { 
			e.printStackTrace(); 
		} 
		
		return dv;
	}

	/**
	 * Builds "<prefix>/res/locales/<locale>/lang.js"; an empty locale omits the folder, giving the
	 * root lang.js.
	 */
	public static String getLocaleFilePath(Context context, String locale) {
		StringBuffer buffer = new StringBuffer();
		// documentRoot is prepended only when neither inAppTarget nor useAssets is set; hasAsset
		// strips everything before "res/", so the prefix does not affect the asset check.
		if(!MorpheusConfig.getInstance().inAppTarget && !MorpheusConfig.getInstance().useAssets) {
			buffer.append(MorpheusConfig.getInstance().documentRoot);
		}
		buffer.append("/res/locales/");
		if(!locale.equals("")) {
			buffer.append(locale);
			buffer.append("/");
		}
		buffer.append("lang.js");
		
		Logger2.info("WNLoadLocaleInfo", ("LocalePath[" + buffer.toString() + "]"));
		
		return buffer.toString();
	}
	
	
	/**
	 * Returns the locale tag to use, "lang" or "lang-country", from saved prefs, the system locale
	 * or the current configuration.
	 */
	@SuppressWarnings("deprecation")
	public static String getSavedLocale(Activity activity) {
		String 			strLang = "";
		String 			strCountry = "";		
		Locale 			locale = activity.getResources().getConfiguration().locale;
		
		// On Gingerbread and older the saved locale is re-applied if it differs from the current
		// one; strLang stays empty here, so the result comes from that locale below.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			String savedLang = CoreUtils.getAppPref("CF_SAVED_LOCALE_LANG", activity);	
			String savedCountry = CoreUtils.getAppPref("CF_SAVED_LOCALE_COUNTRY", activity);
			
			/*
			 * if locale and saved locale are not the same just setLocale
			 */
			Locale compLocale = null;
			if(savedCountry == null || savedCountry.equals("")) {
				compLocale = new Locale(savedLang);
			} else {
				compLocale = new Locale(savedLang, savedCountry.toUpperCase());
			}
			
			if(!locale.equals(compLocale)) {
				setLocale(activity, savedLang, savedCountry);
				locale = compLocale;
			}			
		} else {
			// When the manifest "lang" is "system", the system locale is read via reflection;
			// otherwise the values saved by setLocale are used as stored.
			if(MorpheusConfig.getInstance().configJson.optJSONObject("manifest").optString("lang").equalsIgnoreCase("system")) {
				strLang = getSystemLocaleField(activity.getApplicationContext(), "language");
				strCountry = getSystemLocaleField(activity.getApplicationContext(), "country");
				strLang = strLang == null ? "" : strLang.toLowerCase();
				strCountry = strCountry == null ? "" : strCountry.toLowerCase();

			} else {
				strLang = CoreUtils.getAppPref("CF_SAVED_LOCALE_LANG", activity);
				strCountry = CoreUtils.getAppPref("CF_SAVED_LOCALE_COUNTRY", activity);
			}
		}
		
		// An empty language falls back to the configuration locale, lowercased.
		if (TextUtils.isEmpty(strLang)) {
			strLang = locale.getLanguage().toLowerCase();
			strCountry = locale.getCountry().toLowerCase();
		}

		/*
		 * 언어 코드 변환
		 */
		if(strLang.equals("in")) strLang = "id";
		else if(strLang.equals("he"))	strLang = "iw";
		else if(strLang.equals("yi"))	strLang = "ji";

		Logger2.info("setLocale", ("Locale-info get strLang[" + strLang + "], strCountry[" + strCountry + "]"));
		return strCountry.trim().equals("") ? strLang : (strLang + "-" + strCountry);
		
	}

	/**
	 * Returns the hardware address of the first interface whose name matches intf ignoring case,
	 * or of the first interface when intf is null; "" when none match, the address is null or
	 * anything throws.
	 */
	public static String getMacAddress(String intf) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : interfaces) {
				if (intf != null) {
					if (!nif.getName().equalsIgnoreCase(intf))
						continue;
				}

				byte[] mac = nif.getHardwareAddress();
				if (mac == null)
					return "";

				StringBuilder buf = new StringBuilder();
				// %02X on a byte prints its unsigned value, so 0xFF shows as "FF"; the trailing
				// colon is removed after the loop.
				for (byte aMac : mac)
					buf.append(String.format("%02X:", aMac));
				if (buf.length() > 0)
					buf.deleteCharAt(buf.length() - 1);
				return buf.toString();
			}
		} catch (Exception ex) {
		} // for now eat exceptions
		return "";
	}

	public static String getMimeType(Context context,Uri uri) {
		String a_strType;
		if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
			ContentResolver cr = context.getContentResolver();
			a_strType = cr.getType(uri);
		} else {
			String fileExtension =
					MimeTypeMap.getFileExtensionFromUrl(uri.toString());
			a_strType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					fileExtension.toLowerCase());
		}

		return a_strType;
	}


	/**
	 * Matches a case-sensitive suffix against parallel arrays whose entries pair by index, e.g.
	 * ".pdf" at index 33 with "application/pdf"; anything unmatched, including ".JPG", gives
	 * "text/html".
	 */
	public static String getMimeTypeByExtension(String file) {

		String extension[] = {
				".aac",
				".abw",
				".arc",
				".avi",
				".azw",
				".bin",
				".bz",
				".bz2",
				".csh",
				".css",
				".csv",
				".doc",
				".epub",
				".gif",
				".htm",
				".html",
				".ico",
				".ics",
				".jar",
				".jpeg",
				".jpg",
				".js",
				".json",
				".mid",
				".midi",
				".mpeg",
				".mpkg",
				".odp",
				".ods",
				".odt",
				".oga",
				".ogv",
				".ogx",
				".pdf",
				".ppt",
				".rar",
				".rtf",
				".sh",
				".svg",
				".swf",
				".tar",
				".tif",
				".tiff",
				".ttf",
				".vsd",
				".wav",
				".weba",
				".webm",
				".webp",
				".woff",
				".xhtml",
				".xls",
				".xml",
				".xul",
				".zip",
				".3gp",
				".3g2",
				".7z"
		};

		String type[] = {
				"audio/aac",
				"application/x-abiword",
				"application/octet-stream",
				"video/x-msvideo",
				"application/vnd.amazon.ebook",
				"application/octet-stream",
				"application/x-bzip",
				"application/x-bzip2",
				"application/x-csh",
				"text/css",
				"text/csv",
				"application/msword",
				"application/epub+zip",
				"image/gif",
				"text/html",
				"text/html",
				"image/x-icon",
				"text/calendar",
				"application/java-archive",
				"image/jpeg",
				"image/jpeg",
				"text/javascript",
				"application/json",
				"audio/midi",
				"audio/midi",
				"video/mpeg",
				"application/vnd.apple.installer+xml",
				"application/vnd.oasis.opendocument.presentation",
				"application/vnd.oasis.opendocument.spreadsheet",
				"application/vnd.oasis.opendocument.text",
				"audio/ogg",
				"video/ogg",
				"application/ogg",
				"application/pdf",
				"application/vnd.ms-powerpoint",
				"application/x-rar-compressed",
				"application/rtf",
				"application/x-sh",
				"image/svg+xml",
				"application/x-shockwave-flash",
				"application/x-tar",
				"image/tiff",
				"image/tiff",
				"application/x-font-ttf",
				"application/vnd.visio",
				"audio/x-wav",
				"audio/webm",
				"video/webm",
				"image/webp",
				"application/x-font-woff",
				"application/xhtml+xml",
				"application/vnd.ms-excel",
				"application/xml",
				"application/vnd.mozilla.xul+xml",
				"application/zip",
				"video/3gpp",
				"video/3gpp2",
				"application/x-7z-compressed"
		};

		int i = 0;
		for( i = 0; i<extension.length; i++ ) {
			if( file.endsWith(extension[i]) ) {
				LogUtil.logInfo(type[i]);
				return type[i];
			}
		}

		return "text/html";
	}

	/**
	 * Returns len uppercase A–Z letters; zero or negative len gives "".
	 */
	public static String randomString(int len){
		int i;
		int index = 0;
		StringBuffer a_strRandom = new StringBuffer();
		String a_strList = "A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z";
		Random rnd = new Random();

		String[] list = a_strList.split(",");

		for( i=0;i< len;i++ ) {
			index = rnd.nextInt(list.length);
			a_strRandom.append(list[index]);
		}
		return a_strRandom.toString();
	}

	/**
	 * Returns the int value of the first public R$styleable field with the given name; array
	 * fields make getInt throw, so they, a missing class and no match all yield 0.
	 */
	public static final int getStyleableId(Context context,
										   String resourceName) {
		try {
			Class<?> klass = Class.forName(context.getPackageName()
					+ ".R$styleable");
			Field[] fields = klass.getFields();

			for (int z = 0; z < fields.length; z++) {
				if (fields[z].getName().equals(resourceName))
					return fields[z].getInt(null);
			}
		} catch (Throwable e) {
			// do nothing
		}

		return 0;
	}

	/**
	 * Returns the system locale's language or country; any other field value or a caught
	 * reflection error yields null.
	 */
	@SuppressLint("PrivateApi")
	@SuppressWarnings("rawtypes")
	public static String getSystemLocaleField(Context context, String field){

		try {
			Class activityManagerNative=Class.forName("android.app.ActivityManagerNative");
			Method getDefault = activityManagerNative.getMethod("getDefault");
			getDefault.setAccessible(true);
			Object amn = getDefault.invoke(activityManagerNative);

			Configuration config;

			// From Android N the context configuration is used, but
			// ActivityManagerNative.getDefault is still invoked first, so its failure still
			// returns null.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				config = context.getResources().getConfiguration();
			} else {
				Method getConfiguration = activityManagerNative.getMethod("getConfiguration");
				getConfiguration.setAccessible(true);
				config = (Configuration) getConfiguration.invoke(amn);
			}

			if(field.equals("language"))
				return config.locale.getLanguage();
			if(field.equals("country"))
				return config.locale.getCountry();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Before KitKat this matches what getThemeStyle would return anyway.
	 */
	public static ContextThemeWrapper getThemeWrapper(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return new ContextThemeWrapper(context, getThemeStyle(context));
		} else {
			return new ContextThemeWrapper(context, android.R.style.Theme_Panel);
		}
	}
	
	/**
	 * path must contain "res/"; the part from there on is treated as an asset path.
	 */
	public static boolean hasAsset(Context context, String path) {
		path = path.substring(path.indexOf("res/"));
		AssetManager am = context.getAssets();
		
		boolean hasAsset = false;
		try {
			// Existence is tested by opening the asset; any failure to open counts as absent.
			InputStream is = am.open(path);
			hasAsset = true;
			is.close();
		} catch (Exception e) {
		}
		
		return hasAsset;
	}
}
