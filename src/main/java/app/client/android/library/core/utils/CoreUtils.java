/*
 * Static helpers shared by the app's screens. They cover reading and writing two private
 * SharedPreferences files and an optionally encrypted config store in the MorpheusConfig
 * singleton, network-type checks, root detection, JSON reports on the page stack, orientation and
 * transition codes, media path building, and choosing an HTTP socket factory. Most methods read
 * shared state from MorpheusConfig.getInstance(), so its context and settings must be in place
 * before they are called. Encrypted entries are stored under an encrypted key, so a value written
 * by putEncryptedValue with secure set can only be read back by getDecryptedValue with secure set.
 * Paired mappers turn strings into numeric codes that setOrientation, overridePageTransition and
 * animateFlipper consume: getOrientationMode with orientationName, parseLaunchFlag with
 * launchFlagName, and getTransitionType.
 */
package app.client.android.library.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.customview.MPWebView;
import app.client.android.library.core.view.AbstractActivity;
import app.client.android.library.core.view.LoadingFragment;
import app.client.android.library.core.view.MainActivity;
import client.android.library.core.common.MorpheusConfig;
import mobile.client.android.library.core.managers.ActivityStack;

import ext.http.conn.ssl.custom.socket.factory.FallbackSocketFactory;
import ext.http.conn.ssl.custom.socket.factory.KeyStoreSSLSocketFactory;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 각종 유틸 함수를 제공하는 클래스입니다.
 */
public class CoreUtils {

	/**
	 * External storage root as a string, computed once at class load by concatenating the File
	 * with an empty string. Every entry of suBinaryPaths starts with it.
	 */
	public static final String externalDir = Environment
			.getExternalStorageDirectory() + "";
	/**
	 * Paths that hasSuBinary checks when running su did not succeed. Each one is prefixed with
	 * externalDir, so the files looked for sit under the external storage root.
	 */
	public static final String[] suBinaryPaths = new String[] {
			externalDir + "/system/bin/su",
			externalDir + "/system/xbin/su",
			externalDir + "/system/app/SuperUser.apk",
			externalDir + "/data/data/com.noshufou.android.su" };

	/**
	 * getOrientationMode()의 모드 값을 이름으로 변환한다.
	 */
	public static String orientationName(int orientation) {
		// Inverse of getOrientationMode for its five numbered modes. 0, and any other number,
		// gives DEFAULT. For example, 4 gives LAND|REVERSE, and an unrecognised orientation
		// string, which maps to 0, comes back as DEFAULT.
		switch (orientation) {
		case 1:
			return "PORT";
		case 2:
			return "LAND";
		case 3:
			return "ALL";
		case 4:
			return "LAND|REVERSE";
		case 5:
			return "PORT|REVERSE";
		}
		return "DEFAULT";
	}

	/**
	 * Uri에서 실제 Path를 반환 한다.
	 * 
	 * @param activity
	 * @param contentUri
	 * @return 주어진 URI의 실제 경로 String<br>
	 */
	public static String getRealPathFromUri(Activity activity, Uri contentUri) {
		// A null Uri and each failed lookup below return an empty string. A null can still come
		// back if the DATA column of the found row holds null.
		if (contentUri == null) {
			return "";
		}
		String[] proj = { MediaStore.Images.Media.DATA };

		// managedQuery leaves the cursor to the activity's lifecycle, so it is not closed here.
		// Only the DATA column is projected.
		Cursor cursor = activity.managedQuery(contentUri, proj, null, null,
				null);
		if (cursor == null) {
			return "";
		}
		// getColumnIndexOrThrow throws IllegalArgumentException when the provider has no DATA
		// column. It is not caught here and reaches the caller.
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// An empty result returns an empty string. Otherwise the first row's path is returned and
		// any further rows are ignored.
		if (cursor.moveToFirst() == false) {
			return "";
		}

		return cursor.getString(column_index);
	}

	/**
	 * string 값을 반환한다.(string.xml에 등록되어 있어야함) 못찾으면 빈값을 반환한다.
	 * 
	 * @param ctx
	 * @param name
	 * @return string.xml에서 읽은 String 값<br>
	 */
	public static String getStringResource(Context ctx, String name) {
		// A null default makes every miss, including a null context, return an empty string.
		return getStringResourceOrDefault(ctx, name, null);
	}

	public static String getStringResourceOrDefault(Context ctx, String name,
			String defaultValue) {
		// With no context the resource lookup is skipped entirely. The default is returned, or an
		// empty string when the default is null.
		if (ctx == null)
			return (defaultValue != null) ? defaultValue : "";
		// getIdentifier resolves the name at runtime among the app package's string resources and
		// returns 0 when no string of that name exists. That 0 selects the default below.
		int resourceId = ctx.getResources().getIdentifier(name, "string",
				ctx.getPackageName());
		if (resourceId == 0) {
			return (defaultValue != null) ? defaultValue : "";
		} else {
			return ctx.getString(resourceId);
		}
	}

	/**
	 * 세션키 값을 반환함. Server 설정값에 따라서 변경 뇌는 세션 키 값에 대한 public 함수이다.
	 * 
	 * @param ctx
	 * @return 세션 Key Name 값<br>
	 */
	public static String getSessionIdKey(Context ctx) {
		// Reads the session cookie name from the app preference file. A null ctx falls back to the
		// MorpheusConfig context, which is how getDecryptedValue and putEncryptedValue call it.
		String sessionKeyName = getAppPref(
				"KEY_SESSIONID",
				ctx == null ? MorpheusConfig.getInstance().getContext() : ctx);
		// A missing or empty preference gives the default name JSESSIONID, so the method never
		// returns an empty name.
		if (TextUtils.isEmpty(sessionKeyName)) {
			sessionKeyName = "JSESSIONID";
		}
		return sessionKeyName;
	}

	public static SocketFactory getSocketFactory(final String proto,
			boolean strictHost) {
		// Passes no URL, so only the proto string can pick the plain-HTTP branch of
		// createSocketFactory.
		return createSocketFactory(proto, null, strictHost);
	}

	/**
	 * 환경설정값의 key에 대한 value를 읽어서 반환해준다.
	 * 
	 * @param key
	 *            분류키 값
	 * @param ctx
	 *            Context 객체
	 * @return user info<br>
	 */
	public static String getUserPref(String key, Context ctx) {
		// user_mobile_config is the per-user file shared by getUserPref, putUserPref,
		// removeUserPref, clearUserPrefs and dumpUserPrefs. A missing key reads as an empty
		// string, never null.
		SharedPreferences settings = ctx.getSharedPreferences("user_mobile_config", Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}

	/**
	 * 앱 환경설정값의 key에 대한 value를 읽어서 반환해준다.
	 * 
	 * @param key
	 *            분류키 값
	 * @return 환경설정값
	 */
	public static String getConfigString(String key) {
		// Plain lookup in the MorpheusConfig store with no decryption. Values written with
		// putEncryptedValue(secure=true) live under an encrypted key and are not found through
		// this method.
		return MorpheusConfig.getInstance().getPreference(key);
	}

	/**
	 * 암호화된 환경설정값의 key에 대한 value를 읽어서 반환해준다.
	 * 
	 * @param key
	 *            분류키 값
	 * @param secure
	 *            암호화 여부
	 * @return 환경설정값
	 */
	public static String getDecryptedValue(String key, boolean secure) {

		// Starts empty, so an exception thrown while encrypting the key still returns an empty
		// string rather than null.
		String returnValue = "";

		if (secure) {
			// The session cookie value is kept in MorpheusConfig's temporary store, not its
			// preferences. A key equal to the current session key name is therefore routed to
			// getTempValue, the same test putEncryptedValue uses when writing.
			String sessionKeyName = getSessionIdKey(null);

			boolean isTempValue = false;
			if (sessionKeyName.equals(key)) {
				isTempValue = true;
			}

			NativeCrypt crypt = new NativeCrypt();

			try {
				// The key itself is encrypted before lookup, matching how putEncryptedValue stores
				// entries. Looking up the plain key would miss them.
				key = crypt.encryptString(key);

				if (isTempValue) {
					returnValue = MorpheusConfig.getInstance().getTempValue(key);
				} else {
					returnValue = MorpheusConfig.getInstance().getPreference(key);
				}

				// A missing or empty stored value returns an empty string at once, without calling
				// decryptString.
				if (returnValue == null || returnValue.equals("")) {
					return "";
				} else {

					returnValue = crypt.decryptString(returnValue);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return returnValue;
		} else {

			// With secure false the key is used as given, so entries written with secure=true are
			// invisible here.
			return MorpheusConfig.getInstance().getPreference(key);

		}

	}

	/**
	 * 환경설정값의 key에 대한 value를 읽어서 반환해준다.
	 * 
	 * @param key
	 *            분류키 값
	 * @param aContext
	 *            Context 객체
	 * @return 환경설정값<br>
	 */
	public static String getAppPref(String key, Context aContext) {
		// popera_mobile_config is the app-level file. It is also read by getAppPrefDecrypted,
		// getAppPrefValue and getFileValue, and written by putAppPref and storeAppPref. A missing
		// key reads as an empty string.
		SharedPreferences settings = aContext.getSharedPreferences("popera_mobile_config",
				Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}

	/**
	 * 환경설정값의 key에 대한 value를 암호/복호화 하여 읽어서 반환해준다.
	 * 
	 * @param key
	 *            분류키 값
	 * @param aContext
	 *            Context 객체
	 * @return 환경설정값<br>
	 */
	public static String getAppPrefDecrypted(String key, Context aContext, boolean decrypt) {
		SharedPreferences settings = aContext.getSharedPreferences("popera_mobile_config", Context.MODE_PRIVATE);
		// With decrypt set, the key is encrypted before lookup and the stored text is decrypted.
		// An empty stored value is still passed to decryptString.
		if (decrypt == true) {
			NativeCrypt crypt = new NativeCrypt();

			try {
				key = crypt.encryptString(key);
				return crypt.decryptString(settings.getString(key, ""));
			} catch (Exception e) {
				// After an exception, control falls through to the plain lookup below. That lookup
				// uses key as it stands at that point, which is already the encrypted form if
				// encryptString had returned.
				e.printStackTrace();
			}
		}
		return settings.getString(key, "");
	}

	public static void dismissLoadingDelayed(final Activity activity) {
		try {
			// When the loading indicator is disabled in MorpheusConfig, nothing is scheduled.
			if (!MorpheusConfig.getInstance().showIndicator) {

			} else {
				// new Handler() binds to the calling thread's Looper, so the caller needs one,
				// normally the UI thread; on a thread without one the constructor throws and the
				// outer catch swallows it. The body runs 200 ms later.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							// From ICE_CREAM_SANDWICH on, the indicator is the fragment tagged
							// LoadingFragment that showLoading adds. The activity is checked again
							// because it may have finished during the 200 ms delay.
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								if (isActivityAlive(activity) == false) {
									return;
								}
								FragmentManager fm = activity
										.getFragmentManager();
								FragmentTransaction ft = fm.beginTransaction();

								LoadingFragment fragment = (LoadingFragment) fm
										.findFragmentByTag("LoadingFragment");
								if (fragment != null) {
									ft.remove(fragment);
								}
								// The transaction is placed on the back stack and committed with
								// state loss allowed, so it still runs after the activity has
								// saved its instance state.
								ft.addToBackStack(null);
								ft.commitAllowingStateLoss();
							} else {
								// On older versions this branch shows a LoadingDialog and stores
								// it on the activity, while showLoading's matching branch
								// dismisses the stored dialog. Both casts require a MainActivity,
								// and any exception is swallowed by the catch blocks.
								LoadingDialog dialog = LoadingDialog.showDialog(
										activity, "", "");
								((MainActivity) activity).setWaitDialog(dialog);
							}
						} catch (Exception e) {

						}
					}
				}, 200);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A null activity counts as not alive. Otherwise only isFinishing decides.
	 */
	public static boolean isActivityAlive(Activity activity) {
		if (activity == null) {
			return false;
		}
		return !activity.isFinishing();
	}

	/**
	 * 광역,유무선 네트워크 사용 여부를 리턴함.
	 * 
	 * @return mobile:0, wifi:1, wibro:2, bluetooth:3 그외 -1
	 */
	public static int getNetworkKind() {
		// Each transport is probed in its own try block. When getNetworkInfo returns null for an
		// unsupported type, the isConnected call throws, and only that type's two flags stay
		// false.
		LogUtil.logVerbose("// isAvailableNetworkKind..");
		ConnectivityManager connManager = (ConnectivityManager) MorpheusConfig
				.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean isWibroAvail = false;
		boolean isWifiAvail = false;
		boolean isMobileAvail = false;
		boolean isWibroConn = false;
		boolean isMobileConn = false;
		boolean isWifiConn = false;
		boolean isBtConn = false;
		boolean isBtAvail = false;

		try {
			isWifiConn = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).isConnected();
			isWifiAvail = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).isAvailable();
		} catch (Exception e) {
			LogUtil.logVerbose("// Network State : Not Availabled Wifi Network");
		}
		try {
			isMobileConn = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).isConnected();
			isMobileAvail = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).isAvailable();
		} catch (Exception e) {
			LogUtil.logVerbose("// Network State : Not Supported Mobile Network");
		}
		try {
			isWibroConn = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIMAX).isConnected();
			isWibroAvail = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIMAX).isAvailable();
		} catch (Exception e) {
			LogUtil.logVerbose("// Network State : Not Supported Wibro");
		}
		try {
			isBtConn = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_BLUETOOTH).isConnected();
			isBtAvail = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_BLUETOOTH).isAvailable();
		} catch (Exception e) {
			LogUtil.logVerbose("// Network State : Not Supported Bluetooth");
		}

		LogUtil.logVerbose("// CTEST Network State [WiFi Avail = "
				+ isWifiAvail + ", isWifiConn = " + isWifiConn
				+ ", Mobile Avail = " + isMobileAvail + " Conn = "
				+ isMobileConn + ", Wibro Avail = " + isWibroAvail + " Conn = "
				+ isWibroConn + "]");

		// Priority is Bluetooth, then WiBro, then Wi-Fi, then mobile, and a type counts only when
		// it is both available and connected. With Wi-Fi and mobile both connected, the result is
		// 1.
		if (isBtAvail && isBtConn) {
			return 3; // BLUETOOTH
		} else if (isWibroAvail && isWibroConn) {
			return 2; // WIBRO
		} else if (isWifiAvail && isWifiConn) {
			return 1; // WIFI
		} else if (isMobileAvail && isMobileConn) {
			return 0; // MOBILE
		} else {
			return -1; // 아무 네트워크에도 붙지 않음.
		}

	}

	/**
	 * 상대경로 URL인지 여부를 얻는다.
	 * 
	 * @param url
	 * @return 상대경로일 경우 true, 절대경로일 경우 false<br>
	 */
	public static boolean isRelativeUrl(String url) {
		// Null is treated as not relative.
		if (url == null)
			return false;

		return !(url.indexOf("http://") >= 0 || url.indexOf("https://") >= 0);
	}

	public static boolean isRooted(Context ctx) {
		// The context argument is not consulted. The result comes only from hasSuBinary.
		return hasSuBinary();
	}

	// 1. Check for the su binary
	public static boolean hasSuBinary() {
		// isRunnable becomes true as soon as exec returns without throwing. The started process is
		// neither waited for nor inspected.
		boolean isRunnable = false;
		// su is run only on the device's own runtime; a JVM on another machine would find that machine's su
		if ("Dalvik".equals(System.getProperty("java.vm.name"))) {
			try {
				Runtime.getRuntime().exec("su");
				isRunnable = true;
			} catch (Exception e) {
			}
		}

		// The file checks run only when exec threw or the VM is not Dalvik.
		if (!isRunnable) {
			isRunnable = anyFileExists(toFiles(suBinaryPaths));
		}

		return isRunnable;
	}

	/**
	 * Null entries are skipped, and a directory at a listed path does not count. The loop stops at
	 * the first regular file it finds.
	 */
	private static boolean anyFileExists(File... fs) {
		boolean isOneExists = false;
		for (File f : fs) {
			if (f != null && f.exists() && f.isFile()) {
				isOneExists = true;
				break;
			}
		}
		return isOneExists;
	}

	/**
	 * Builds one File per path in the same order, without touching the file system.
	 */
	private static File[] toFiles(String[] paths) {
		File[] files = new File[paths.length];
		for (int i = 0; i < paths.length; i++) {
			files[i] = new File(paths[i]);
		}
		return files;
	}

	/**
	 * 보안 저장소에 저장된 JsonString을 String 형태로 반환한다.
	 * 
	 * @return 저장된 JSON String 데이터<br>
	 */
	public static String getStoredKeys() {
		return MorpheusConfig.getInstance().getStoredKeys();
	}

	/**
	 * Writes a MINI_KIND frame of the video as a JPEG at quality 85, next to the video file.
	 */
	public static void saveVideoThumbnail(Context ctx, String videoFilePath) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFilePath,
				MediaStore.Images.Thumbnails.MINI_KIND);

		// replaceAll takes a regular expression, so the dot matches any character and every match
		// in the path is removed. '/a/clip.mp4' becomes '/a/clip.jpg', while 'v.3gp' has no match
		// and becomes 'v.3gp.jpg'.
		String filePath = videoFilePath.replaceAll(".mp4", "");
		filePath = filePath + ".jpg";
		File file = new File(filePath);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", e.getMessage());
		}

		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);

		try {
			fos.flush();
			fos.close();
		} catch (IOException e) {
			Log.e("IOException", e.getMessage());
		}

	}

	/*
	 * Tab 또는 앱의 일부 화면으로만 사용할경우
	 */
	public static JSONObject removePage(Activity activity, int __index,
			String __page) {
		// The result always carries a status key. FAIL is preset, so any path that sets nothing
		// else reports failure.
		JSONObject returnJson = new JSONObject();

		try {
			returnJson.put("status", "FAIL");

			// The requested page and index are echoed only when given, meaning non-empty and
			// non-negative. On the success path they are overwritten with the name and index found
			// on the stack.
			if (__page != null && __page.length() > 0) {
				returnJson.put("removedPage", __page);
			}

			if (__index >= 0) {
				returnJson.put("removedIndex", __index);
			}

			// The stack entry is looked up for the passed activity itself. The __index and __page
			// arguments only appear in the echoed result.
			String removePage = ActivityStack.getInstance().getPageName(activity);

			Activity selectedActivity = ActivityStack.getInstance().getCurrentActivity();
			// The activity currently on top of the stack is not removed. It yields FAIL while
			// keeping any echoed fields.
			if (selectedActivity != null && activity != null
					&& selectedActivity.equals(activity)) {
				returnJson.put("status", "FAIL");
			} else if (removePage.length() > 0) {
				int removeIndex = ActivityStack.getInstance().getIndex(activity);
				// HTML pages are reported relative to the configured asset and web roots.
				// replaceAll treats each root as a regular expression, so a page stored as root +
				// 'main.html' is reported as 'main.html'.
				if (removePage.contains(".html")) { // HTML인 경우

					removePage = removePage.replaceAll(
							MorpheusConfig.getInstance().assetHtmlUrl, "");
					removePage = removePage.replaceAll(
							MorpheusConfig.getInstance().htmlUrl, "");

					returnJson.put("removedPage", removePage);
					returnJson.put("removedIndex", removeIndex);
				} else { // Activtiy인 경우
					// Native screens are stored by class name, and only the part after the last
					// dot is reported. For example, 'a.b.MainActivity' gives 'MainActivity'.
					String removeActivityNames[] = removePage.split("\\.");
					removePage = removeActivityNames[removeActivityNames.length - 1];

					returnJson.put("removedPage", removePage);
					returnJson.put("removedIndex", removeIndex);
				}

				// SUCCESS is written before the removal is attempted. If ActivityStack refuses the
				// removal, the whole object is replaced, so the caller sees a bare FAIL with no
				// page or index.
				returnJson.put("status", "SUCCESS");

				boolean isSuccess = ActivityStack.getInstance().removeActivity(activity);

				if (isSuccess == false) {
					returnJson = new JSONObject();
					returnJson.put("status", "FAIL");

				}

			} else {
				// An empty page name means the activity is not on the stack.
				returnJson.put("status", "NOT_FOUND");
			}

		} catch (JSONException e) {
			// Any JSON error discards the partly built result and returns a bare FAIL.
			Logger2.printException(e);

			returnJson = new JSONObject();
			try {
				returnJson.put("status", "FAIL");
			} catch (JSONException e1) {

			}
		}

		return returnJson;
	}

	/**
	 * 전체 페이지 상태값을 반환함.
	 * 
	 * @return 전체상태 JSONObject<br>
	 */
	public static JSONObject getAllPagesStatus() {
		// The count is read once, and entries are then fetched by position 0 to count-1. The pages
		// array follows stack order.
		int totalCount = ActivityStack.getInstance().getCount();

		JSONObject returnJson = new JSONObject();
		JSONArray jsonPageArray = new JSONArray();
		JSONArray jsonPagesArray = new JSONArray();

		try {
			JSONArray jsonTabPageArray = null;

			// FAIL survives only if a JSON error interrupts the loop. Otherwise status becomes
			// ALL.
			returnJson.put("status", "FAIL");

			for (int index = 0; index < totalCount; index++) {
				String page = ActivityStack.getInstance().getPageNameAt(index);
				Activity activity = ActivityStack.getInstance().getActivityAt(index);

				// pages gets one name for every stack entry. totalPages gets one object for each
				// HTML entry.
				if (page.contains(".html")) { // HTML인 경우

					page = page.replaceAll(
							MorpheusConfig.getInstance().assetHtmlUrl, "");
					page = page.replaceAll(MorpheusConfig.getInstance().htmlUrl,
							"");

					// With multipathResource set, every reported HTML name gets a leading slash,
					// so 'main.html' becomes '/main.html'. Native names never get one.
					if (MorpheusConfig.getInstance().multipathResource) {
						jsonPageArray.put("/" + page);
					} else {
						jsonPageArray.put(page);
					}

					JSONObject jsonPageInfo = new JSONObject();

					ViewFlipper tabFlipper = null;
					int tabPageCount = 0;

					// Child 0 of the tab flipper is left out of the count and out of the loop
					// below. A flipper with 3 children therefore gives tabPageCount 2 and lists
					// children 1 and 2.
					if (activity instanceof MainActivity) {
						tabFlipper = ((MainActivity) activity).getTabFlipper();
						tabPageCount = tabFlipper.getChildCount() - 1;
					}


					// tabPage is written only when there are at least two tab pages. With one tab
					// page or a non-MainActivity, the key is absent.
					if (tabFlipper != null && tabPageCount > 1) {
						jsonTabPageArray = new JSONArray();
						
						for (int i = 1; i < tabFlipper.getChildCount(); i++) {
							// Each tab child is cast to MPWebView and named by getName. The same
							// roots are stripped from it as from the page.
							MPWebView child = (MPWebView) tabFlipper
									.getChildAt(i);
							String tabPage = child.getName();

							tabPage = tabPage.replaceAll(
									MorpheusConfig.getInstance().assetHtmlUrl,
									"");
							tabPage = tabPage.replaceAll(
									MorpheusConfig.getInstance().htmlUrl, "");

							if (MorpheusConfig.getInstance().multipathResource) {
								jsonTabPageArray.put("/" + tabPage);
							} else {
								jsonTabPageArray.put(tabPage);
							}

						}
						jsonPageInfo.put("tabPage", jsonTabPageArray);
					}

					if (MorpheusConfig.getInstance().multipathResource) {
						jsonPageInfo.put("page", "/" + page);
					} else {
						jsonPageInfo.put("page", page);
					}

					jsonPagesArray.put(jsonPageInfo);

				} else { // Activtiy인 경우
					// Native activity entries are reported by the simple class name after the last
					// dot.
					String removeActivityNames[] = page.split("\\.");
					String returnActivityName = removeActivityNames[removeActivityNames.length - 1];
					
					jsonPageArray.put(returnActivityName);

					JSONObject jsonPageInfo = new JSONObject();
					jsonPageInfo.put("page", returnActivityName);

				}

			}

			returnJson.put("status", "ALL");
			returnJson.put("pages", jsonPageArray);
			returnJson.put("totalPages", jsonPagesArray);

		} catch (JSONException e) {
			Logger2.printException(e);
		}

		return returnJson;
	}

	/**
	 * 지정한 페이지의 상태값을 반환함.
	 * 
	 * @param activity
	 *            확인할 페이지 Activity 객체
	 * @return 현재페이지 상태를 표시하는 JSONObject<br>
	 */
	public static JSONObject getSelectedPageStatus(Activity activity) {
		// Name and index both come from ActivityStack for the given activity. An empty name means
		// it is not on the stack and produces NOT_FOUND.
		String activeCompileClassName = ActivityStack.getInstance().getPageName(activity);
		int index = ActivityStack.getInstance().getIndex(activity);

		JSONObject returnJson = new JSONObject();

		try {
			returnJson.put("status", "FAIL");

			if (activeCompileClassName.length() == 0) {
				returnJson.put("status", "NOT_FOUND");
			} else {
				if (activeCompileClassName.contains(".html")) { // HTML인 경우
					activeCompileClassName = activeCompileClassName.replaceAll(
							MorpheusConfig.getInstance().assetHtmlUrl, "");
					activeCompileClassName = activeCompileClassName.replaceAll(
							MorpheusConfig.getInstance().htmlUrl, "");

					JSONObject tabPageInfo = new JSONObject();
					ViewFlipper tabFlipper = null;
					int tabPageCount = 0;

					// Same tab rule as getAllPagesStatus: flipper children after the first are tab
					// pages, listed under selectedTabPage only when there are at least two.
					if (activity instanceof MainActivity) {
						tabFlipper = ((MainActivity) activity).getTabFlipper();
						tabPageCount = tabFlipper.getChildCount() - 1;
					}

					if (tabFlipper != null && tabPageCount > 1) {
						JSONArray tabPageArray = new JSONArray();
						for (int t = 1; t < tabFlipper.getChildCount(); t++) {
							MPWebView tabPage = (MPWebView) tabFlipper
									.getChildAt(t);
							String tabPageCompileClassName = tabPage.getName();

							tabPageCompileClassName = tabPageCompileClassName
									.replaceAll(
											MorpheusConfig.getInstance().assetHtmlUrl,
											"");
							tabPageCompileClassName = tabPageCompileClassName
									.replaceAll(
											MorpheusConfig.getInstance().htmlUrl, "");
							
							if (MorpheusConfig.getInstance().multipathResource) {
								tabPageArray.put("/" + tabPageCompileClassName);
							} else {
								tabPageArray.put(tabPageCompileClassName);
								
							}
						}
						returnJson.put("selectedTabPage", tabPageArray);
					}
					returnJson.put("status", "SELECTED");
					// The leading slash for multipathResource applies only to HTML pages, as in
					// the other status methods.
					if (MorpheusConfig.getInstance().multipathResource) {
							returnJson.put("selectedPage", "/" + activeCompileClassName);
					} else {
							returnJson.put("selectedPage", activeCompileClassName);	
					}
				} else { // Activtiy인 경우
					String removeActivityNames[] = activeCompileClassName
							.split("\\.");
					activeCompileClassName = removeActivityNames[removeActivityNames.length - 1];

					returnJson.put("status", "SELECTED");
					returnJson.put("selectedPage", activeCompileClassName);
				}

				// selectedIndex is added for both HTML and native pages, but not for NOT_FOUND.
				returnJson.put("selectedIndex", index);
			}
		} catch (JSONException e) {
			Logger2.printException(e);

		}

		return returnJson;
	}

	/**
	 * 개별 환경 설정에 있는 data value를 삭제한다.
	 * 
	 * @param key
	 *            분류키 값
	 * @param ctx
	 *            Context 객체<br>
	 */
	public static void removeUserPref(String key, Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences("user_mobile_config", Context.MODE_PRIVATE);
		// Unlike clearUserPrefs, which commits and reports a status, this removal returns nothing
		// to the caller.
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		PreferencesCompat.applyOrCommit(editor);
	}

	/**
	 * 저장소에 저장된 기본 URL을 반환한다.<br>
	 * 
	 * @return 저장소에 저장된 기본 URL String 데이터<br>
	 */
	public static String getBaseUrl() {
		return MorpheusConfig.getInstance().getStoredData();
	}

	/**
	 * native:/ 하위에 있는 checkrooting.plist 루팅 여부를 체크한다.
	 * 
	 * @param ctx
	 * @param isShowNotification
	 * @return 체크결과 값
	 */
	public static boolean checkRooting(Context ctx, boolean isShowNotification) {
		// Starts true, and the catch also forces true, so a missing or unreadable plist is treated
		// as a rooted device.
		boolean yes = true;
		try {
			String plistName = "native/checkrooting.plist";
			byte[] assetsData1 = null;

			// Looks first for a plain plist under documentRoot + 'res/', then for the same path
			// with '.enc' decrypted by AesCrypt. With neither file present, assetsData1 stays null
			// and the bundled asset is parsed instead.
			String checkPermission = MorpheusConfig.getInstance().documentRoot
					+ "res/" + plistName;

			File file = new File(checkPermission);
			if (file.exists()) {
				assetsData1 = FileUriUtils.readFileBytes(checkPermission);
			} else {
				File enc_file = new File(checkPermission + ".enc");
				if (enc_file.exists()) {
					String encName = enc_file.getPath();
					AesCrypt crypt = new AesCrypt();
					byte[] data = FileUriUtils.readFileBytes(encName);
					InputStream is = new ByteArrayInputStream(data);
					assetsData1 = crypt.decryptStream(is);
				}
			}

			if (assetsData1 != null) {
				final XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory
						.newInstance();
				InputStream is = new ByteArrayInputStream(assetsData1);
				XmlPullParser myparser = xmlFactoryObject.newPullParser();
				myparser.setInput(is, null);
				// parsePlist only fills MorpheusConfig.sharedConfig from the XML. The boolean it
				// returns comes from isRooted, not from the plist content.
				yes = parsePlist(myparser, ctx);
			} else {
				AssetManager mngr = ctx.getAssets();
				final XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory
						.newInstance();
				// Inside assets the plist is tried at native/checkrooting.plist first, then at
				// res/native/checkrooting.plist. open throws if the fallback is missing too, and
				// the catch turns that into true.
				InputStream is = mngr.open(FileUriUtils.assetExists(ctx, plistName) ? plistName
						: "res/" + plistName);
				XmlPullParser myparser = xmlFactoryObject.newPullParser();
				myparser.setInput(is, null);
				yes = parsePlist(myparser, ctx);
			}

		} catch (Exception e) {
			Logger2.errorWithThrowable("rootingCheck", "Not Found Plist File", e);
			yes = true;
		}

		// The alert appears only when requested and rooting was reported. It cannot be cancelled,
		// and its only button kills the process.
		if (isShowNotification && yes) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					CommonUtils.getThemeWrapper(ctx));
			builder.setTitle(getStringResource(ctx, "mp_notification"));
			builder.setMessage(getStringResource(ctx, "mp_rooting_device_cannot_use"));
			builder.setCancelable(false);
			builder.setPositiveButton(getStringResource(ctx, "mp_exit"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							android.os.Process.killProcess(android.os.Process
									.myPid());
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		}
		return yes;
	}

	private static boolean parsePlist(XmlPullParser xpp, Context ctx) {
		// The XML is parsed at most once per process. When sharedConfig is already set, nothing is
		// read and only the root check runs.
		if (MorpheusConfig.sharedConfig == null) {
			MorpheusConfig.sharedConfig = new JSONObject();

			JSONArray jsonStringArray = new JSONArray();

			// Each flag marks the element most recently opened, so the next TEXT event is
			// attributed to it. The flag is cleared once that text is handled, and the else-if
			// order gives plist precedence over key, array and string.
			int is_version = 0;
			int is_key = 0;
			int is_array = 0;
			int is_string = 0;

			int eventType = 0;

			try {
				eventType = xpp.getEventType();
				boolean isLoop = true;
				while (isLoop) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tagName = xpp.getName();
						if (tagName.compareTo("plist") == 0) {
							is_version = 1;
						} else if (tagName.compareTo("key") == 0) {
							is_key = 1;
						} else if (tagName.compareTo("array") == 0) {
							is_array = 1;
						} else if (tagName.compareTo("string") == 0) {
							is_string = 1;
						}
						break;
					case XmlPullParser.TEXT:
						if (is_version == 1) {
							String version = xpp.getAttributeValue(null,
									"version");
							MorpheusConfig.sharedConfig.put("version", version);
							Logger2.info("CHECK_PLIST", "// plist version = " + version);
							is_version = 0;

						} else if (is_key == 1) {
							// Each key overwrites the previous one, so sharedConfig keeps only the
							// last key in the document.
							String key = xpp.getText().trim();
							MorpheusConfig.sharedConfig.put("key", key);
							Logger2.info("CHECK_PLIST", "// key = " + key);
							is_key = 0;

						} else if (is_array == 1) {

							is_array = 0;

						} else if (is_string == 1) {
							// The trimmed text of every string element is appended in document
							// order. The array is stored under 'plist' after the loop.
							String pathValue = xpp.getText().trim();
							jsonStringArray.put(pathValue);
							Logger2.info("CHECK_PLIST", "// string = " + pathValue);

							is_string = 0;

						}
						break;
					case XmlPullParser.END_TAG:
						String elementName = xpp.getName();
						if (elementName.compareTo("plist") == 0) {
							// The loop ends at the closing plist tag.
							isLoop = false;
						}
						break;
					}
					eventType = xpp.next();
				}
				MorpheusConfig.sharedConfig.put("plist", jsonStringArray);
			} catch (Exception e) {
				Logger2.printException(e);
			}
		}

		// Reached whether or not parsing ran, so the result always equals hasSuBinary().
		return isRooted(ctx);
	}

	public static void putAppPref(String key, String value, Context aContext) {
		// Writes to the same app file that getAppPref reads. storeAppPref has the same effect.
		SharedPreferences settings = aContext.getSharedPreferences(
				"popera_mobile_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);

		PreferencesCompat.applyOrCommit(editor);
	}

	public static void setOrientation(Activity activity,
			String orientationMode) {
		LogUtil.logError(orientationMode);

		// getOrientationMode maps the string, falling back to the configured default for null or
		// empty input. For example, 'landscape' gives 2.
		int orientationType = getOrientationMode(orientationMode);

		switch (orientationType) {
		case 1:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			// Below GINGERBREAD_MR1, fixed landscape is requested. From that level on, sensor
			// landscape lets the device use either landscape direction.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}

			break;
		case 3:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

			break;
		case 4:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

			break;
		case 5:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			break;
		// Mode 0, produced by unknown strings, clears any requested orientation.
		default:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		}
	}

	public static String[] toStringArray(JSONArray array) throws JSONException {
		// The result has the array's length, with element i taken by getString. A JSONException
		// from getString reaches the caller through the throws clause.
		String[] result = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			result[i] = array.getString(i);
		}
		return result;
	}

	public static void animatePageSwitch(MainActivity activity,
			ViewFlipper tabFlipper, int animate, MPWebView page, int index) {
		// Offset, duration and type are read from the app preference file. A stored ani_type
		// replaces the animate argument, and unset values give offset 0 and duration 200 ms.
		String ani_offset = CoreUtils.getAppPref("ani_offset",
				activity.getApplicationContext());
		String ani_duration = CoreUtils.getAppPref("ani_duration",
				activity.getApplicationContext());
		String ani_type = CoreUtils.getAppPref("ani_type",
				activity.getApplicationContext());

		if (ani_offset.equals("")) {
			ani_offset = "0";
		}

		if (ani_duration.equals("")) {
			ani_duration = "200";
		}

		if (!ani_type.equals("")) {
			animate = getTransitionType(ani_type);
		}

		// Integer.parseInt throws NumberFormatException if a stored offset or duration is not
		// numeric. It is not caught here.
		CoreUtils.animateFlipper(activity, tabFlipper, animate, page, index,
				Integer.parseInt(ani_offset.trim()),
				Integer.parseInt(ani_duration.trim()));
	}

	public static void overridePageTransition(String animateType,
			final Activity activity) {
		if (activity == null)
			return;
		Resources resources = activity.getResources();
		String packageName = activity.getPackageName();

		// Every switch branch overwrites transInStr. The default branch leaves transOutStr alone,
		// so codes 1, 2 and unknown codes use core_slide_left_in with core_slide_left_out.
		String transInStr = "core_slide_bottom_in";
		String transOutStr = "core_slide_left_out";

		// The name goes through getTransitionType, so null or blank input uses the configured
		// animateMode. NONE gives 0, which selects none_in and none_out.
		int animateType2 = getTransitionType(animateType);
		
		switch (animateType2) {
		case 0:

			transInStr = "none_in";
			transOutStr = "none_out";

			break;
		case 3:
			transInStr = "core_slide_right_in";
			transOutStr = "core_slide_right_out";
			break;
		case 4:
			transInStr = "core_slide_top_in";
			transOutStr = "core_slide_top_out";
			break;
		case 5:
			transInStr = "core_slide_bottom_in";
			transOutStr = "core_slide_bottom_out";
			break;
		case 6:
			transInStr = "core_zoom_in";
			transOutStr = "core_zoom_enter";
			break;
		case 7:
			transInStr = "core_zoom_out";
			transOutStr = "core_zoom_exit";
			break;
		case 8:
			transInStr = "core_fade_in";
			transOutStr = "core_fade_out";
			break;
		case 9:
			transInStr = "core_slide_top_in";
			transOutStr = "core_hold";
			break;
		case 10:
			transInStr = "core_slide_bottom_in";
			transOutStr = "core_hold";
			break;
		case 11:
			transInStr = "core_slide_left_in";
			transOutStr = "core_hold";
			break;
		case 12:
			transInStr = "core_slide_right_in";
			transOutStr = "core_hold";
			break;
		default:
			transInStr = "core_slide_left_in";
			break;
		}

		// Animation ids are resolved by name at runtime. A name with no anim resource gives id 0.
		final int transIn = resources.getIdentifier(transInStr, "anim",
				packageName);
		final int transOut = resources.getIdentifier(transOutStr, "anim",
				packageName);
		// For the none case, overridePendingTransition runs directly on the calling thread. All
		// other cases go through runOnUiThread, which runs immediately when already on the UI
		// thread and posts otherwise.
		if (transInStr.indexOf("none_in") > -1) {
			activity.overridePendingTransition(transIn, transOut);
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.overridePendingTransition(transIn, transOut);
				}
			});
		}

	}

	public static void animateFlipper(MainActivity activity,
			ViewFlipper tabFlipper, int animate, MPWebView page, int index,
			int offset, int duration) {
		Context context = activity.getApplicationContext();
		android.content.res.Resources resources = context
				.getResources();
		String packageName = context.getPackageName();

		TransitionListener listener = null;

		String transInStr = "";
		String transOutStr = "";

		// The listener receives the target index and is attached only to the in animation.
		listener = new TransitionListener(activity, index);

		
		// Codes 1 and 2 share the left slide, and 0 maps to the core_none resources. There is no
		// default branch, so any other code leaves both names empty and getIdentifier returns 0.
		switch (animate) {
		case 1:
		case 2:
			transInStr = "core_slide_left_in";
			transOutStr = "core_slide_left_out";
			break;
		case 3:
			transInStr = "core_slide_right_in";
			transOutStr = "core_slide_right_out";
			break;
		case 4:
			transInStr = "core_slide_top_in";
			transOutStr = "core_slide_top_out";
			break;
		case 5:
			transInStr = "core_slide_bottom_in";
			transOutStr = "core_slide_bottom_out";
			break;
		case 6:
			transInStr = "core_zoom_in";
			transOutStr = "core_zoom_enter";
			break;
		case 7:
			transInStr = "core_zoom_out";
			transOutStr = "core_zoom_exit";
			break;

		case 8:
			transInStr = "core_fade_in";
			transOutStr = "core_fade_out";
			break;

		case 9:
			transInStr = "core_slide_top_in";
			transOutStr = "core_hold";
			break;
		case 10:
			transInStr = "core_slide_bottom_in";
			transOutStr = "core_hold";
			break;
		case 11:
			transInStr = "core_slide_left_in";
			transOutStr = "core_hold";
			break;
		case 12:
			transInStr = "core_slide_right_in";
			transOutStr = "core_hold";
			break;
		case 0:

			transInStr = "core_none_in";
			transOutStr = "core_none_out";

			break;
		}

		int transIn = resources.getIdentifier(transInStr, "anim", packageName);
		int transOut = resources
				.getIdentifier(transOutStr, "anim", packageName);

		Animation inAnim = AnimationUtils.loadAnimation(context, transIn);
		Animation outAnim = AnimationUtils.loadAnimation(context, transOut);

		// Offset and duration from the caller replace the values set in the animation resources.
		// The out animation is adjusted only when the in animation loaded.
		if (inAnim != null) {
			inAnim.setAnimationListener(listener);
			inAnim.setStartOffset(offset);
			inAnim.setDuration(duration);

			outAnim.setStartOffset(offset);
			outAnim.setDuration(duration);
		}
		tabFlipper.setInAnimation(inAnim);
		tabFlipper.setOutAnimation(outAnim);

		// Both animations are installed on the flipper for its next view change, and the in
		// animation is also started on the flipper view itself.
		tabFlipper.startAnimation(inAnim);

	}

	public static boolean verifyCode(String tagCode, String certValue,
			String exampleValue) {
		// Any empty argument returns false before parsing begins.
		if (tagCode.isEmpty() || certValue.isEmpty() || exampleValue.isEmpty()) {
			return false;
		}

		try {
			// @ 기준으로 split
			String[] token = tagCode.split("@");
			// Only the text after the first '@' is compared, so 'a@b@c' gives 'b'. A tagCode
			// without '@' makes token[1] throw, and the catch returns false.
			tagCode = token[1];

			StringBuffer sb = new StringBuffer();

			// certValue의 해시 문자열
			String hashHex = HashUtil.md5String(certValue);

			// Each hex digit of the certValue hash, valued 0 to 15, is used as an index into
			// exampleValue, and that character is appended. For example, digit 'a' gives index 10
			// and appends exampleValue.charAt(10). An exampleValue shorter than the largest index
			// makes charAt throw, which yields false.
			for (int i = 0; i < hashHex.length(); i++) {
				String at = String.valueOf(hashHex.charAt(i));
				Integer tmp = Integer.valueOf(at, 16);
				int index = tmp.intValue();

				// exampleValue 를 헥사값으로 치환
				sb.append(exampleValue.charAt(index));
			}

			certValue = sb.toString();

			// split으로 얻어낸 값과 치환한 값 비교
			if (tagCode.equals(certValue)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 개제값을 개별 환경 설정에 저장한다.
	 * 
	 * @param key
	 *            분류키 값
	 * @param value
	 *            값
	 * @param ctx
	 *            Context 객체<br>
	 */
	public static void putUserPref(String key, String value, Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences("user_mobile_config", Context.MODE_PRIVATE);
		// Writes to the per-user file that getUserPref reads and removeUserPref, clearUserPrefs
		// and dumpUserPrefs also use.
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		PreferencesCompat.applyOrCommit(editor);
	}

	/**
	 * url이 허용된 호스트 목록(';' 구분) 중 하나로 시작하는지 확인한다.
	 * 
	 * @param tagCode
	 * @param allowedHosts
	 * @param url
	 * @return 허용결과
	 */
	public static boolean isAllowedHost(String tagCode, String allowedHosts,
			String url) {
		// An empty argument returns false.
		if (tagCode.isEmpty() || allowedHosts.isEmpty() || url.isEmpty()) {
			return false;
		}

		try {

			// Each ';'-separated entry has every 'android@' and '.*' removed and is then compared
			// as a plain prefix of url. For example, 'android@app.*' becomes 'app' and matches
			// 'app/page'. An entry that reduces to an empty string, such as one between ';;',
			// matches any url.
			String[] arrAllowedHosts = allowedHosts.split(";");
			for (String string : arrAllowedHosts) {
				string = string.replace("android@", "");
				string = string.replace(".*", "");

				if (url.startsWith(string)) {
					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 환경설정값의 key에 대한 value를 적용한다.
	 * 
	 * @param key
	 *            분류키 값
	 * @param pref
	 *            값<br>
	 */
	public static void putConfigValue(String key, String pref) {
		MorpheusConfig.getInstance().putPreference(key, pref);
	}

	/**
	 * 네트워크 연결 상태를 확인한다.
	 * 
	 * @return <li>true : 연결상태
	 *         <li>false : 미연결상태<br>
	 */
	public static boolean isNetworkConnected() {
		// Unlike getNetworkKind, null NetworkInfo objects are checked explicitly here rather than
		// caught, and Bluetooth is not considered.
		ConnectivityManager connManager = (ConnectivityManager) MorpheusConfig
				.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiConn = false;
		if (mWifi != null) {
			isWifiConn = mWifi.isConnected();
		}

		NetworkInfo mobileNet = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isMobileConn = false;
		if (mobileNet != null) {
			isMobileConn = mobileNet.isConnected();
		}

		NetworkInfo wibro = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		boolean isWibroConn = false;

		// WiMAX counts only when it is also the active network's type.
		if (wibro != null) {
			if (connManager.getActiveNetworkInfo() != null
					&& (connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIMAX)) {
				isWibroConn = wibro.isConnected();
			}

		}

		LogUtil.logVerbose("network isWifiConn: " + isWifiConn);
		LogUtil.logVerbose("network isMobileConn: " + isMobileConn);
		LogUtil.logVerbose("network isWibroConn: " + isWibroConn);

		// Any one of Wi-Fi, mobile or WiMAX being connected is enough; availability is not
		// checked.
		boolean isConnected = isWifiConn || isMobileConn || isWibroConn;

		LogUtil.logVerbose("network isConnected: " + isConnected);

		return isConnected;
	}

	/**
	 * 환경설정값을 암/복호화 하여 적용한다.
	 * 
	 * @param key
	 *            분류키 값
	 * @param pref
	 *            값
	 * @param secure
	 *            암/복호화 여부<br>
	 */
	public static void putEncryptedValue(String key, String pref,
			boolean secure) {
		LogUtil.logError("key : " + key);
		if (secure) {
			// Mirrors getDecryptedValue. A key equal to the session key name goes to the temporary
			// store through putTempValue, which is where the reader looks for it.
			String sessionKeyName = getSessionIdKey(null);

			boolean isInfiniteSession = false;
			if (sessionKeyName.equals(key)) {
				isInfiniteSession = true;
			}

			NativeCrypt crypt = new NativeCrypt();

			try {
				key = crypt.encryptString(key);

				// A null or empty value is stored as an empty string without encryption, and
				// getDecryptedValue returns empty for it without decrypting.
				if (pref == null || pref.equals("")) {
					pref = "";
				} else {
					pref = crypt.encryptString(pref);
				}

			} catch (Exception e) {
				// After an exception the write below still runs, with key and pref holding
				// whatever they held when it was thrown.
				e.printStackTrace();
			}

			if (isInfiniteSession) {
				MorpheusConfig.getInstance().putTempValue(key, pref);
			} else {
				MorpheusConfig.getInstance().putPreference(key, pref);
			}
		} else {
			MorpheusConfig.getInstance().putPreference(key, pref);
		}
	}

	public static void storeAppPref(String key, String value, Context aContext) {
		// Same file and effect as putAppPref.
		SharedPreferences settings = aContext.getSharedPreferences("popera_mobile_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);

		PreferencesCompat.applyOrCommit(editor);

	}

	public static void showLoading(Activity activity) {
		try {
			if (!MorpheusConfig.getInstance().showIndicator) {
				

			} else {
				// Adds a non-cancelable LoadingFragment under the tag that dismissLoadingDelayed
				// looks for. If a fragment with that tag already exists, nothing is added, so
				// repeated calls show one indicator.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					FragmentManager fm = activity.getFragmentManager();
					LoadingFragment fragment = (LoadingFragment) fm
							.findFragmentByTag("LoadingFragment");
					if (fragment == null) {
						fragment = new LoadingFragment();
						fragment.setCancelable(false);
						activity.getFragmentManager().beginTransaction()
								.add(fragment, "LoadingFragment")
								.commitAllowingStateLoss();
					}
				} else {
					// On older versions this branch dismisses and clears the wait dialog stored on
					// the MainActivity. For other activity types the cast throws and the empty
					// catch swallows it.
					Dialog currentDialog = ((MainActivity) activity)
							.getWaitDialog();
					if (currentDialog != null) {
						currentDialog.dismiss();
						((MainActivity) activity).setWaitDialog(null);
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 모든 환경 설정 정보를 삭제한다.
	 * 
	 * @param ctx
	 *            Context 객체
	 * @return 삭제 결과 JSONObject<br>
	 */
	public static String clearUserPrefs(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences("user_mobile_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.clear();

		// commit writes synchronously and returns whether it succeeded, which the method reports
		// as SUCCESS or ERROR in the returned JSON text.
		boolean isSuccess = editor.commit();

		JSONObject returnJson = new JSONObject();

		try {
			returnJson.put("status", isSuccess ? "SUCCESS" : "ERROR");
		} catch (JSONException e) {

		}

		return returnJson.toString();
	}

	/**
	 * 등록된 전역 변수를 모두 지운다.
	 * 
	 * @return 삭제 결과 JSONObject<br>
	 */
	public static String resetVariables() {
		JSONObject returnJson = new JSONObject();
		try {
			// The stored keys are JSON array text, and each listed key is removed from the config
			// store. SUCCESS is added only after every removal; a parse error returns '{}' with no
			// status.
			JSONArray keys = new JSONArray(getStoredKeys());
			for (int i = 0; i < keys.length(); i++) {
				MorpheusConfig.getInstance().removePreference(keys.getString(i));
			}
			returnJson.put("status", "SUCCESS");
		} catch (JSONException e) {
		}
		return returnJson.toString();
	}

	/**
	 * 저장소에 없는 변수를 앱 환경설정 파일에서 읽는다.
	 */
	public static String getFileValue(String key, Context ctx) {
		// Reads the app preference file directly, the same lookup as getAppPref.
		return getAppPref(key, ctx);
	}

	public static void createDirectories(String path) {

		// Rebuilds the path one segment at a time from the root, creating each missing level with
		// mkdir. 'a/b' creates '/a' and then '/a/b'. '/a/b' splits into '', 'a' and 'b', giving
		// '/', '//a' and '//a/b', which File normalises to the same directories.
		String[] dirs = path.split("/");
		String tempPath = "";
		for (int i = 0; i < dirs.length; i++) {
			tempPath += File.separator + dirs[i];
			File file = new File(tempPath);
			if (!file.exists()) {
				file.mkdir();
			}
		}
	}

	public static void exitApp(Activity activity) {
		// Steps run in order: a TempFileThread is started, the session value is dropped from the
		// temporary store, the AbstractActivity hooks run, and the stack is cleared. The
		// activities are then finished and the VM exits.
		new TempFileThread(activity).start();
		MorpheusConfig.getInstance().removeTempValue(
				CoreUtils.getSessionIdKey(activity));

		if (activity instanceof AbstractActivity) {
			((AbstractActivity) activity).onApplicationWillTerminate();
			((AbstractActivity) activity).onExitProgram();
		}
		ActivityStack.getInstance().clearStack();

		// Up to JELLY_BEAN_MR2, the package is also restarted through ActivityManager and the task
		// moved to the back before the activities are finished.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			ActivityManager am = (ActivityManager) activity
					.getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(activity.getPackageName());
			activity.moveTaskToBack(true);
		}

		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				activity.finishAffinity();
			} else {
				ActivityCompat.finishAffinity(activity);
			}

		} catch (Exception e) {

		}

		try {
			// System.exit sits in finally, so the process ends even if runFinalization throws. The
			// TempFileThread started above ends with it if still running.
			System.runFinalization();
		} catch (Exception e) {
		} finally {
			System.exit(0);
		}

	}

	/**
	 * launch 방식 문자열을 숫자값으로 변환한다.
	 * 
	 * @param flag
	 *            launch 방식 (NEW_SCR, NO_HISTORY, CLEAR_TOP)
	 * @return 0=NEW_SCR, 3=NO_HISTORY, 5=CLEAR_TOP<br>
	 */
	public static int parseLaunchFlag(String flag) {
		int iFlag = 0; // default: NEW_SCR

		// Values are trimmed and matched case-sensitively. Null and unknown strings give 0, so
		// 'clear_top' gives 0 while ' CLEAR_TOP ' gives 5.
		if (flag == null || flag.trim().equals("NEW_SCR")) {
			iFlag = 0;
		} else if (flag.trim().equals("NO_HISTORY")) {
			iFlag = 3;
		} else if (flag.trim().equals("CLEAR_TOP")) {
			iFlag = 5;
		}

		return iFlag;
	}

	public static String launchFlagName(int flag) {
		// Inverse of parseLaunchFlag. Every number other than 3 and 5 gives NEW_SCR.
		switch (flag) {
		case 5:
			return "CLEAR_TOP";
		case 3:
			return "NO_HISTORY";
		default:
			return "NEW_SCR";
		}
	}

	/**
	 * 모든 환경 설정 정보를 읽어서 JSONObject 형태로 반환한다.
	 * 
	 * @param ctx
	 *            Context 객체
	 * @return 환경정보를 포함한 JSONObject<br>
	 */
	public static String dumpUserPrefs(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences("user_mobile_config", Context.MODE_PRIVATE);
		// getAll returns Object values, and the unchecked cast is only enforced when entryValue is
		// assigned. A non-string entry then throws ClassCastException, and the catch leaves status
		// FAIL.
		Map<String, String> pairs = (Map<String, String>) settings.getAll();

		Set<Map.Entry<String, String>> pair = pairs.entrySet();
		JSONObject returnJson = new JSONObject();

		JSONArray jsonKeyArray = new JSONArray();
		JSONObject jsonValues = new JSONObject();

		try {
			returnJson.put("status", "FAIL");

			Iterator<Map.Entry<String, String>> iter = pair.iterator();

			while (iter.hasNext()) {
				Map.Entry<String, String> e = iter.next();

				String entryKey = e.getKey();
				String entryValue = e.getValue();

				jsonValues.put(entryKey, entryValue);
				jsonKeyArray.put(entryKey);

			}
			// keys lists the names in the map's iteration order, and values maps each name to its
			// string.
			returnJson.put("status", "SUCCESS");
			returnJson.put("keys", jsonKeyArray);
			returnJson.put("values", jsonValues);

		} catch (Exception e) {

		}

		return returnJson.toString();
	}

	

	public static int getTransitionType(String transition) {
		if (transition == null || transition.trim().length() == 0) {
		
			// Null or blank input returns MorpheusConfig's animateMode.
			if (MorpheusConfig.getInstance().animateMode == 1) {
				return 1;
			} else {
				return MorpheusConfig.getInstance().animateMode;
			}
		}

		// Names are trimmed and compared ignoring case, so ' fade ' gives 8, and unknown names
		// fall back to animateMode. SLIDE_LEFT gives 2, which overridePageTransition and
		// animateFlipper treat the same as 1.
		if (transition.trim().equalsIgnoreCase("SLIDE_LEFT")) {
			return 2;
		} else if (transition.trim().equalsIgnoreCase("SLIDE_RIGHT")) {
			return 3;
		} else if (transition.trim().equalsIgnoreCase("SLIDE_TOP")) {
			return 4;
		} else if (transition.trim().equalsIgnoreCase("SLIDE_BOTTOM")) {
			return 5;
		} else if (transition.trim().equalsIgnoreCase("ZOOM_IN")) {
			return 6;
		} else if (transition.trim().equalsIgnoreCase("ZOOM_OUT")) {
			return 7;
		} else if (transition.trim().equalsIgnoreCase("FADE")) {
			return 8;
		} else if (transition.trim().equalsIgnoreCase("NONE")) {
			return 0;
		} else if (transition.trim().equalsIgnoreCase("MODAL_UP")) {
			return 9;
		} else if (transition.trim().equalsIgnoreCase("MODAL_DOWN")) {
			return 10;
		} else if (transition.trim().equalsIgnoreCase("MODAL_LEFT")) {
			return 11;
		} else if (transition.trim().equalsIgnoreCase("MODAL_RIGHT")) {
			return 12;
		} else {
			return MorpheusConfig.getInstance().animateMode;

		}
	}

	/**
	 * Media 정보가 저장될 Directory 정보를 반환한다.
	 * 
	 * @return media 데이터 저장 경로 명<br>
	 */
	public static String getMediaDirectory() {
		// The media folder is DCIM/media on shared storage. When it does not exist yet, mkdirs is
		// called, and the path is returned whether or not that succeeds.
		File basePath = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

		if (basePath.exists()) {
			File directory = new File(basePath, "media");
			if (directory.exists()) {
				return directory.getPath();
			}
		}

		File directory = new File(basePath, "media");
		directory.mkdirs();

		return directory.getPath();
	}

	public static JSONObject getCertConfig(Context ctx) {
		JSONObject cnfg = new JSONObject();
		try {
			// Both values are read from the app file with decryption, under encrypted keys.
			// createSocketFactory uses them only when both entries are present and non-null.
			cnfg.put("CERT_PATH",
					getAppPrefDecrypted("CERT_PATH", ctx, true));
			cnfg.put("CERT_PASSWORD", getAppPrefDecrypted(
					"CERT_PASSWORD", ctx, true));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cnfg;
	}

	/**
	 * 환경설정값의 key에 대한 value를 읽어서 반환해준다.
	 * 
	 * @param key
	 *            분류키 값
	 * @param aContext
	 *            Context 객체
	 * @return 환경설정값<br>
	 */
	public static String getAppPrefValue(String key, Context aContext) {
		SharedPreferences settings = aContext.getSharedPreferences(
				"popera_mobile_config", Context.MODE_PRIVATE);

		return settings.getString(key, "");
	}

	private static SocketFactory createSocketFactory(final String proto,
			final URL url, boolean strictHost) {
		// Plain sockets are used when proto is 'http' or the URL's protocol is 'http'. The
		// comparison is case-sensitive.
		if ((proto != null && proto.equals("http"))
				|| (url != null && url.getProtocol().equals("http"))) {
			return PlainSocketFactory.getSocketFactory();
		} else if (MorpheusConfig.getInstance().isPaused) {
			Context c = MorpheusConfig.getInstance().getContext();
			JSONObject certConf = CoreUtils.getCertConfig(c);
			try {
				String certPath = null;
				String certPw = null;
				if (certConf.has("CERT_PATH")) {
					certPath = certConf.getString("CERT_PATH");
				}
				if (certConf.has("CERT_PASSWORD")) {
					certPw = certConf.getString("CERT_PASSWORD");
				}

				if (certPath != null && certPw != null) {
					byte[] cert = IOUtils.readAssetBytes(c, certPath);
					ByteArrayInputStream caInput = new ByteArrayInputStream(
							cert);
					CertificateFactory cf = CertificateFactory.getInstance("X.509");
					X509Certificate certificate = (X509Certificate) cf.generateCertificate(caInput);
					
					String alias = certificate.getSubjectX500Principal().getName();
					KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
					keyStore.load(null, null);
					keyStore.setCertificateEntry(alias, certificate);
					
					return new KeyStoreSSLSocketFactory(keyStore);
				}
			} catch (Exception e1) {
				// If any step of building that fails, or the config lacks a path or password, an
				// SSLSocketFactory with a null key store is built instead. null is returned if its
				// constructor throws.
				e1.printStackTrace();
			}

			SocketFactory socketFactory = null;

			try {
				socketFactory = new SSLSocketFactory((KeyStore)
						null);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return socketFactory;
		} else {

			// Otherwise, strictHost false above FROYO gives an SSLSocketFactory with a null key
			// store, or null if its constructor throws. strictHost true, or FROYO and below, gives
			// FallbackSocketFactory.
			if (!strictHost && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {

				try {
					return new SSLSocketFactory((KeyStore)
							null);
				} catch (KeyManagementException e) {

					e.printStackTrace();
				} catch (UnrecoverableKeyException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (KeyStoreException e) {
					e.printStackTrace();
				}

				return null;

			}

			return new FallbackSocketFactory();
		}
	}

	/**
	 * 앱 자신이 사용하기 위해 특정 위치에 저장한 path에 대한 실제 사용 가능한 path (absolute
	 * path)를 확인하기 위한 list함수이다.
	 * 
	 * @param ctx
	 *            Activity 객체
	 * @param mediaContentUri
	 *            조회할 미디어 Uri
	 * @param type
	 *            media type( PHOTO , MOVIE, VOICE)
	 * @return 미디어 정보를 담은 JSONArray, 조회 실패 시 null<br>
	 */
	public static JSONArray queryMediaList(Activity ctx, Uri mediaContentUri,
			String type) {

		// type picks the projection. PHOTO reads DATE_ADDED and ORIENTATION, while MOVIE and VOICE
		// read DATE_MODIFIED and DURATION. Columns 0, 1 and 3 are path, name and size in both
		// cases; any other type leaves projection null, so the provider returns its default
		// columns.
		boolean isImage = false;
		String[] projection = null;
		if ("PHOTO".equals(type.trim())) {
			projection = new String[] { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.DISPLAY_NAME,
					MediaStore.Images.Media.DATE_ADDED,
					MediaStore.Images.Media.SIZE,
					MediaStore.Images.Media.ORIENTATION };
			isImage = true;
		} else if ("MOVIE".equals(type.trim()) || "VOICE".equals(type.trim())) {
			projection = new String[] { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.DISPLAY_NAME,
					MediaStore.Images.Media.DATE_MODIFIED,
					MediaStore.Images.Media.SIZE,
					MediaStore.Video.Media.DURATION };
		}

		JSONArray ret = new JSONArray();
		JSONObject json = new JSONObject();
		Cursor cursor = null;
		String source;

		try {
			cursor = ctx.getContentResolver().query(mediaContentUri,
					projection, null, null, null);

			// Only the first row is used. moveToFirst's result is not checked, so an empty cursor
			// makes getString throw, and the catch returns null.
			cursor.moveToFirst();
			source = cursor.getString(0);

			// An empty DATA path triggers a second query on the Uri that UriResolver produces,
			// after the first cursor is closed.
			if (TextUtils.isEmpty(source)) {
				String resolved = UriResolver.resolveUri(ctx.getApplicationContext(), mediaContentUri);
				LogUtil.logInfo(resolved);

				cursor.close();
				cursor = ctx.getContentResolver().query(Uri.parse(resolved),
						projection, null, null, null);
				cursor.moveToFirst();
				source = cursor.getString(0);
				LogUtil.logInfo(source);
			}
		} catch (Exception e) {
			// Any failure in the lookup returns null, after closing the cursor if one was opened.
			if (cursor != null) {
				cursor.close();
			}

			return null;
		}

		try {
			SimpleDateFormat dateformatJava = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			SimpleDateFormat dateformatJava2 = new SimpleDateFormat(
					"HHmmssSSS");

			// source is the provider's file path. IOUtils converts it into the path and alias
			// forms that are returned next to it.
			String path = IOUtils.toPathString(source);
			String alias = IOUtils.toUriString(source);

			json.put("source", source);
			json.put("webpath", path);
			json.put("path", path);
			json.put("alias", alias);
			json.put("name", cursor.getString(1));
			json.put("size", cursor.getLong(3));

			if (!isImage) {
				// duration is formatted as HHmmssSSS after subtracting a fixed 32400000 ms from
				// the DURATION column.
				json.put(
						"duration",
						dateformatJava2.format(cursor.getLong(4) - 32400000));

				// DATE_MODIFIED is in seconds, hence the factor 1000. startDate subtracts the
				// duration in milliseconds from that end time, so an end of 1000 s with duration
				// 5000 ms gives a start at 995000 ms.
				json.put("endDate",
						dateformatJava.format(cursor.getLong(2) * 1000));// endTime

				json.put(
						"startDate",
						dateformatJava.format(cursor.getLong(2) * 1000
								- cursor.getLong(4)));// startTime
			} else {
				// For photos, created and updated are both taken from DATE_ADDED, converted from
				// seconds to milliseconds.
				json.put("created",
						dateformatJava.format(cursor.getLong(2) * 1000));
				json.put("updated",
						dateformatJava.format(cursor.getLong(2) * 1000));
				json.put("orientation", cursor.getLong(4));
			}
		} catch (Exception e) {
			// A failure while building the object returns an array holding a single JSON null,
			// unlike the plain null returned for lookup failures.
			Logger2.debug("getJSONdata", e.getMessage());
			cursor.close();
			ret.put((Object) null);

			return ret;
		}

		cursor.close();
		ret.put(json);

		return ret;

	}

	/**
	 * 앱 자신이 사용하기 위해 특정 위치에 저장할 Media file 에 대한 absolute
	 * path를 확인하기 위한 함수이다.
	 * 
	 * @param fileName
	 *            fileName
	 * @param type
	 *            파일 확장자
	 * @param postfix
	 *            |N|Y|
	 * 
	 * @return Media file의 절대 경로<br>
	 */
	public static String buildMediaFile(String fileName, String type,
			String postfix) {

		String ret = "";
		StringBuffer buf = new StringBuffer();

		// Files are placed under getMediaDirectory, with a separator added unless that path
		// already ends with '/'.
		String basePath = CoreUtils.getMediaDirectory();

		// An empty media directory path makes the method return an empty string.
		if (basePath != null && basePath.length() > 0) {
			buf.append(basePath);

			if (basePath.charAt(basePath.length() - 1) != '/') {
				buf.append(File.separator);
			}

			if (fileName.length() > 0) {
				String name = "";
				// postfix 'N' asks UniqueFileNamer for a name that does not clash with an existing
				// file. Any other postfix uses fileName + type unchanged.
				if (postfix.equals("N")) {
					File file = new File(buf + fileName + type);
					UniqueFileNamer fixer = new UniqueFileNamer();
					File fixedFile = fixer.getUniqueFile(file);
					name = fixedFile.getName();
				} else {
					name = fileName + type;
				}
				buf.append(name);
			} else {
				// An empty fileName gets a timestamp name. The pattern uses 12-hour 'hh' with no
				// AM/PM marker, so 1 am and 1 pm both give hour digits '01'.
				DateFormat formatter = new SimpleDateFormat(
						"yyyyMMddhhmmssSSS");
				Calendar calendar = Calendar.getInstance();
				String csStrNow = formatter.format(calendar.getTime());
				buf.append(csStrNow);
				buf.append(type);
			}

			ret = buf.toString();
		}

		return ret;

	}

	/**
	 * 주어진 Media path 값의 절대 경로 (absolute path)를 확인하기 위한 함수이다.
	 * 
	 * @param source
	 *            원본 경로
	 * @param type
	 *            media type (| PHOTO | MOVIE | VOICE |)
	 * @param prefix
	 *            File 명앞에 prefix로 붙은 문자열
	 * @return Media file의 절대 경로<br>
	 */
	public static String buildMediaPath(String source, String type, String prefix) {

		// Uses the internal directories and postfix 'Y', so no clash-free renaming takes place.
		return buildMediaPathFull(source, type, prefix, false,"Y");
	}

	public static String buildMediaPathWithType(String source, String type, String prefix, String postfix) {
		return buildMediaPathFull(source, type, prefix, false,postfix);
	}

	
	
	public static String buildMediaPathFull(String source, String type,
			String prefix, boolean isUri,String postfix) {

		String ret = "";
		StringBuffer buf = new StringBuffer();

		String fileType = null;
		String ch = null;

		// type selects the root directory (internal, or external when isUri is set), the extension
		// and the timestamp letter. An unknown type leaves buf empty and fileType and ch null, so
		// the string 'null' is appended to the name.
		if ("PHOTO".equals(type.trim())) {
			buf.append(!isUri ? MorpheusConfig.getInstance().internalPhotoDir
					: MorpheusConfig.getInstance().externalPhotoDir);

			fileType = ".jpg";
			ch = "P";
		} else if ("MOVIE".equals(type.trim())) {
			buf.append(!isUri ? MorpheusConfig.getInstance().internalVideoDir
					: MorpheusConfig.getInstance().externalVideoDir);

			fileType = ".mp4";
			ch = "M";
		} else if ("VOICE".equals(type.trim())) {
			buf.append(!isUri ? MorpheusConfig.getInstance().internalVoiceDir
					: MorpheusConfig.getInstance().externalVoiceDir);

			fileType = ".m4a";
			ch = "V";
		}

		// Only the first '/' of source is removed, and the root is expected to end with a
		// separator. For example, root R and source '/album' give R + 'album'.
		String baseDir = buf.toString()
				+ source.replaceFirst("/", "");

		// createDirectories treats baseDir as absolute and creates each missing level from '/'.
		CoreUtils.createDirectories(baseDir);

		// A non-empty prefix becomes the file name. Otherwise the type letter plus a 12-hour
		// timestamp is used, so MOVIE gives 'M' followed by digits and '.mp4'.
		if (!TextUtils.isEmpty(prefix) && prefix.length() > 0) {
			String name = "";
			// postfix 'N' resolves a clash-free name within baseDir through UniqueFileNamer.
			// buildMediaPath always passes 'Y', which keeps prefix + fileType unchanged.
			if (postfix.equals("N")) {
				File file = new File(baseDir +"/"+ prefix + fileType);
				UniqueFileNamer fixer = new UniqueFileNamer();
				File fixedFile = fixer.getUniqueFile(file);
				name = fixedFile.getName();
			} else {
				name = prefix + fileType;
			}

			buf.append(source.replaceFirst("/", ""));
			buf.append("/");
			buf.append(name);
		} else {
			DateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmssSSS");
			Calendar calendar = Calendar.getInstance();
			String csStrNow = formatter.format(calendar.getTime());
			buf.append(source.replaceFirst("/", ""));
			buf.append("/");
			buf.append(ch);
			buf.append(csStrNow);
			buf.append(fileType);
		}

		ret = buf.toString();

		return ret;

	}



	public static int getOrientationMode(String orientationType) {
		// Null is treated as empty, and empty selects MorpheusConfig's defaultOrientationMode.
		// That default is trimmed unconditionally, so it must not be null.
		if (orientationType == null) {
			orientationType = "";
		}

		String defaultType = MorpheusConfig.getInstance().defaultOrientationMode.trim();

		Logger2.info("MASTER-ORIENTATION-MODE34324543", orientationType
				+ "");
		// Non-empty input is trimmed and used. Empty input takes the trimmed default instead.
		if (orientationType.length() != 0
				&& !orientationType
						.equals(""))
			orientationType = orientationType.trim();
		else
			orientationType = defaultType;

		int mode = 0;

		if (orientationType != null) {

			// The short and long names match ignoring case, but 'LANDSCAPE|REVERSE' and
			// 'PORTRAIT|REVERSE' need exact case. So 'landrev' gives 4 while 'landscape|reverse'
			// gives 0, the default mode.
			if (orientationType.equalsIgnoreCase("PORT")
					|| orientationType.equalsIgnoreCase("PORTRAIT")) {
				mode = 1;
			} else if (orientationType.equalsIgnoreCase("LAND")
					|| orientationType.equalsIgnoreCase("LANDSCAPE")) {
				mode = 2;
			} else if (orientationType.equalsIgnoreCase("ALL")) {
				mode = 3;
			} else if (orientationType.equalsIgnoreCase("LAND|REVERSE")
					|| orientationType.equalsIgnoreCase("LANDREV")
					|| orientationType.equals("LANDSCAPE|REVERSE")) {
				mode = 4;
			} else if (orientationType.equalsIgnoreCase("PORT|REVERSE")
					|| orientationType.equalsIgnoreCase("PORTREV")
					|| orientationType.equals("PORTRAIT|REVERSE")) {
				mode = 5;
			}
		}
		return mode;
	}

	/**
	 * Base for results reported back by name. Subclasses must implement onEvent, while onChange is
	 * an empty hook they may override.
	 */
	public abstract static class Callback {
		/**
		 * Callback이 발생할 경우 호출하는 가상함수
		 * 
		 * @param result
		 *            결과값
		 */
		public abstract void onEvent(String callbackName, String result);

		public void onChange(int kind, int kind2, int kind3, int kind4) {
		}
	}

	private static InterfaceJavascript javascriptBridge = null;

}
