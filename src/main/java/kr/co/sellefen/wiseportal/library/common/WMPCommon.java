package kr.co.sellefen.wiseportal.library.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import kr.co.sellefen.wiseportal.library.model.SiteInfo;

import kr.co.sellefen.wisemobile.common.CommonUtil2;

/*
 * Static site, version and network helpers of the portal library. The string, resource, phone
 * and file checks are the ones CommonUtil2 already does, so they hand on to it. The secret site
 * data are not in the code: the host app names them in its manifest as meta-data
 * kr.co.sellefen.smartars.secret0 .. secret8 (0 host, 1 phone, 2 user, 3 port, 4 site token,
 * 5 session key, 6 and 7 the Base64 AES keys of the HTTPS posts and of the session socket,
 * 8 the key version).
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

	private static final String SECRET_PREFIX = "kr.co.sellefen.smartars.secret";
	private static final String LIBRARY_VERSION = "1.0.2";

	// key of the AES encoded HTTPS posts
	public static byte[] secretKeyBytes;
	// key of the session socket traffic and of the secure keypad
	public static byte[] cacheKey;
	public static byte[] cachedKey;
	public static String cachedVersion;

	public static String getSecretData(Context context, int index) {
		Bundle data = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			data = info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			WiseLog.logStackTrace("WMPCommon", e);
		}
		if (data == null) {
			return "";
		}
		if (secretKeyBytes == null && data.getString(SECRET_PREFIX + 6) != null) {
			secretKeyBytes = Base64.decode(data.getString(SECRET_PREFIX + 6), Base64.DEFAULT);
		}
		if (cacheKey == null && data.getString(SECRET_PREFIX + 7) != null) {
			cacheKey = Base64.decode(data.getString(SECRET_PREFIX + 7), Base64.DEFAULT);
			cachedKey = cacheKey;
			cachedVersion = data.getString(SECRET_PREFIX + 8);
		}
		String value = data.getString(SECRET_PREFIX + index);
		return value == null ? "" : value;
	}

	// host, phone, user, port, site token and session key of this device's site
	public static String[] getSiteServerInfo2(Context context) {
		String[] info = new String[6];
		for (int i = 0; i < info.length; i++) {
			info[i] = getSecretData(context, i);
		}
		return info;
	}

	// the sites of this device's site token, as CallStateReceiver stores them
	private static java.util.List<SiteInfo> loadSites(Context context) {
		String path = WMConst.basePath + File.separator + "/wisemobile" + File.separator + "siteinfo"
				+ File.separator + getSecretData(context, 4) + File.separator + "m_site_info.xml";
		kr.co.sellefen.wiseportal.library.model.SiteInfoParser parser = new kr.co.sellefen.wiseportal.library.model.SiteInfoParser();
		try {
			parser.parseFile(path);
			return parser.getSites();
		} catch (Exception e) {
			WiseLog.logError("WMPCommon", "site info : " + e.getMessage());
			return new java.util.ArrayList<SiteInfo>();
		}
	}

	// the site the visual ARS serves, or null
	public static SiteInfo getSiteInfo(Context context) {
		java.util.List<SiteInfo> sites = loadSites(context);
		return sites.isEmpty() ? null : sites.get(0);
	}

	// the site whose ARS number was dialled, or null
	public static SiteInfo findSiteInfo(Context context, String number) {
		if (isEmpty(number)) {
			return null;
		}
		String dialled = number.replaceAll("[^0-9*#]", "");
		for (SiteInfo site : loadSites(context)) {
			String siteNumber = site.getSiteNumber();
			if (siteNumber != null && siteNumber.replaceAll("[^0-9*#]", "").equals(dialled)) {
				return site;
			}
		}
		return null;
	}

	// the package the site's data were stored for, as WMCenterService keeps it
	public static String getSitePackageName(Context context, String token) {
		SharedPreferences prefs = context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE);
		return prefs.getString(WMConst.packageNameKey, context.getPackageName());
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		if (isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return isPackageInstalled(context, packageName);
	}

	public static String getLibraryVersion() {
		return LIBRARY_VERSION;
	}

	// library and app version, as the device info posts carry them
	public static String getFullVersion(Context context) {
		return LIBRARY_VERSION + "#" + getAppVersionName(context);
	}

	// the id under which this device talks to the server: its phone number
	public static String getClientId(Context context) {
		return getPhoneNumber(context);
	}

	public static String buildVersionUrl(String siteIp, String sslPort, String siteCode) {
		return "https://" + siteIp + ":" + sslPort + "/" + siteCode + "/version.xml";
	}

	// the version of siteCode kept in its site folder's version.xml, or fallback
	public static String loadVersion(Context context, String siteCode, String fallback) {
		File file = new File(CommonUtil2.buildWisemobileUrl(siteCode, "version.xml"));
		if (!file.exists()) {
			return fallback;
		}
		try {
			org.xmlpull.v1.XmlPullParser parser = org.xmlpull.v1.XmlPullParserFactory.newInstance().newPullParser();
			java.io.FileInputStream in = new java.io.FileInputStream(file);
			try {
				parser.setInput(in, "UTF-8");
				kr.co.sellefen.wiseportal.library.model.VersionData data = new kr.co.sellefen.wiseportal.library.model.VersionData();
				CommonUtil2.parseSiteXml(parser, data);
				String version = data.getVersion(siteCode);
				return isEmpty(version) ? fallback : version;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			WiseLog.logStackTrace("WMPCommon", e);
			return fallback;
		}
	}

	// the update warning is skipped once the user said so
	public static boolean isWarningSkipped(Context context) {
		return context.getSharedPreferences("wisemobile_preference", Context.MODE_PRIVATE)
				.getBoolean("warning_skip", false);
	}

	// the library folders are made on the first start only
	public static boolean isInitRequired() {
		return !new File(CommonUtil2.getRootPath()).exists();
	}

	private static String smartArsAction = "";

	public static String loadSmartArsAction() {
		return smartArsAction;
	}

	public static void saveActionProperties(Context context, boolean enabled) {
		smartArsAction = String.valueOf(enabled);
	}

	// HTTPS POST of the form; true on HTTP 200
	public static boolean postToServer(Context context, String url, List<NameValuePair> params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(7000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			try {
				out.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			WiseLog.logError("WMPCommon", "post " + url + " : " + e.getMessage());
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public static InputStream openHttpStream(Context context, String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(7000);
		return connection.getInputStream();
	}

	// the body of the server's answer, or "" when it cannot be had
	public static String fetchSslServerInfo(Context context, String url) {
		try {
			InputStream in = openHttpStream(context, url);
			try {
				java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return "";
		}
	}

	// a crash trace goes to the site's log page
	public static void sendPhoneLog(Context context, String trace) {
		String host = getSecretData(context, 0);
		String port = getSecretData(context, 3);
		if (isEmpty(host)) {
			return;
		}
		java.util.ArrayList<NameValuePair> params = new java.util.ArrayList<NameValuePair>();
		params.add(new org.apache.http.message.BasicNameValuePair("log", trace));
		postToServer(context, "https://" + host + ":" + port + "/center/log", params);
	}

	// asks for the permissions that are not granted yet; true when all are granted
	public static boolean ensurePermissions(Context context, int requestCode) {
		String[] permissions = { "android.permission.READ_PHONE_STATE", "android.permission.READ_PHONE_NUMBERS" };
		boolean granted = CommonUtil2.hasAllPermissions(context, permissions);
		if (!granted && context instanceof Activity) {
			((Activity) context).requestPermissions(permissions, requestCode & 0xffff);
		}
		return granted;
	}
}
