/*
 * Reads and writes values in the app's default SharedPreferences. A missing key reads as "".
 * Writes use commit, which saves to disk before returning, and its boolean result is not checked.
 */
package kr.co.sellefen.wiseportal.library.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferenceUtil {
	
	public static String getPreference(Context context, String key){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Reading a key stored by setIntPreference throws ClassCastException.
		String value = prefs.getString(key, "");		
		return value;
	}
	
	/**
	 * A null value fails on unboxing before anything is written.
	 */
	public static void setIntPreference(Context context, String key, Integer value){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}	
	
	public static void setStringPreference(Context context, String key, String value){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
