/*
 * Holds fixed feature switches and a lazily built package key, and sets the shared
 * WMConst.basePath. getInstance creates the one instance on its first call. setBasePath must run
 * before code that reads WMConst.basePath, such as WMCommon.findSiteInfo, or that code sees
 * WMConst's external-storage default.
 */
package kr.co.sellefen.wiseportal.library.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

public class ConfigData
{
	private static ConfigData instance = null;

	public enum OptionValue {
		ON, OFF
	}

	public static final OptionValue optionA = OptionValue.ON;

	public static final OptionValue optionB = optionA;

	public static final OptionValue optionC = OptionValue.OFF;

	private String cachedKey = null;

	private boolean useExternalStorage = false;

	private ConfigData() {
	}

	public static ConfigData getInstance() {
		if (instance == null) {
			instance = new ConfigData();
		}
		return instance;
	}

	public static boolean isOptionA() {
		return optionA == OptionValue.ON;
	}

	public static boolean isOptionB() {
		return optionB == OptionValue.ON;
	}

	public static boolean isOptionC() {
		return optionC == OptionValue.ON;
	}

	public String getCachedKey(Context context) {
		// The key is built once and reused; it is the package name with ".android" appended.
		if (TextUtils.isEmpty(cachedKey)) {
			cachedKey = context.getPackageName() + ".android";
		}

		return cachedKey;
	}

	public void setBasePath(Context context) {
		// useExternalStorage is private and stays false, so the app's private data directory is
		// always chosen.
		WMConst.basePath = (useExternalStorage) ? Environment.getExternalStorageDirectory().getAbsolutePath() : context.getApplicationInfo().dataDir;
	}
}
