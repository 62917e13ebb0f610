package kr.co.sellefen.wiseportal.library.common;

import android.content.Context;

import java.io.File;

import kr.co.sellefen.wisemobile.common.CommonUtil2;

/*
 * Static site, version and network helpers of the portal library. The string, resource, phone
 * and file checks are the ones CommonUtil2 already does, so they hand on to it.
 */
public class WMPCommon {

	public static boolean isNotEmpty(String value) {
		return CommonUtil2.isNotEmpty(value);
	}

	public static boolean hasValue(String value) {
		return CommonUtil2.isNotEmpty(value);
	}

	public static boolean isEmpty(String value) {
		return CommonUtil2.isNullOrEmpty(value);
	}

	public static boolean isNull(String value) {
		return CommonUtil2.isNull(value);
	}

	public static boolean isNotNull(String value) {
		return CommonUtil2.isNotNull(value);
	}

	public static String toUpperOrEmpty(String value) {
		return CommonUtil2.toUpperOrEmpty(value);
	}

	public static boolean isExternalStorageMounted() {
		return CommonUtil2.isExternalStorageMounted();
	}

	public static int getResourceId(String packageName, String type, String name) {
		return CommonUtil2.getResourceId(packageName, type, name);
	}

	public static int getResourceIdFromPackage(String packageName, String type, String name) {
		return CommonUtil2.getResourceId(packageName, type, name);
	}

	public static String getPhoneNumber(Context context) {
		return CommonUtil2.getPhoneNumber(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return CommonUtil2.isNetworkConnected(context);
	}

	public static String getAppVersionName(Context context) {
		return CommonUtil2.getVersionName(context);
	}

	public static boolean deleteRecursively(File fileOrDirectory) {
		return CommonUtil2.deleteRecursive(fileOrDirectory.getPath());
	}
}
