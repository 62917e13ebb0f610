package client.android.library.core.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import app.client.android.library.core.control.AbstractController;
import app.client.android.library.core.control.DefaultController;
import app.client.android.library.core.utils.AesCrypt;
import app.client.android.library.core.utils.AppManifest;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.FileUtils;
import app.client.android.library.core.utils.HashUtil;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.view.AbstractActivity;
import app.client.android.library.core.view.MainActivity;
import com.zenratix.customer.mobile.AppConfig;
import external.library.bridge.web.shared.model.ErrorDetail;

/**
 * 앱 전체 설정(매니페스트, 경로, 라이선스, 전역 값)을 가지는 싱글턴.
 */
public class MorpheusConfig {

	private static final String TAG = "MorpheusConfig";

	public static Camera camera = null;
	public static JSONObject sharedConfig = null;
	public static int sharedFlag = 0;

	private static MorpheusConfig instance = null;

	// 매니페스트 값
	public JSONObject configJson = null;
	public String htmlUrl = null;
	public String assetHtmlUrl = "file:///android_asset/res/www/";
	public String documentRoot = null;
	public String target = "app";
	public String startPageName = null;
	public String errorPageName = null;
	public String extensionName = null;
	public String extensionClassName = null;
	public String[] addons = null;
	public String[] plugins = null;
	public String platformName = "Android";
	public String appName = null;
	public String applicationId = null;
	public String releaseDate = null;
	public String releaseVersion = null;
	public String resourceVersion = null;
	public String userAgent = "";
	public String defaultOrientationMode = "DEFAULT";
	public String loggingMode = null;
	public String deployMode = "";
	public String updateServer = null;
	public String language = null;
	public String country = null;
	public HashMap<String, HashMap<String, Object>> networkInfo = null;

	// 라이선스 값
	public String serialNumber = null;
	public String licenseKeyA = null;
	public String licenseHash = "";
	public String licenseFileName = null;
	public String productSerial = "";

	// 경로
	public String internalPhotoDir = null;
	public String internalVideoDir = null;
	public String internalVoiceDir = null;
	public String externalPhotoDir = null;
	public String externalVideoDir = null;
	public String externalVoiceDir = null;

	// 상태 값
	public boolean inAppTarget = true;
	public boolean useAssets = true;
	public boolean usingExtStorage = false;
	public boolean multipathResource = false;
	public boolean isOldManifest = false;
	public boolean isPaused = false;
	public boolean useMainActivity = false;
	public boolean showIndicator = true;
	public boolean enableCache = true;
	public boolean cacheEnabled = false;
	public boolean disableAnimation = false;
	public boolean animationDisabled = false;
	public boolean shouldRefresh = false;
	public boolean hasUpdated = false;
	public int animateMode = 0;
	public int moveMode = 0;
	// 로컬 웹서버 포트
	public int loadCount = -1;

	// 화면 켜짐/꺼짐
	public BroadcastReceiver eventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			isPaused = Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
		}
	};

	private Context context = null;
	private String deviceToken = null;
	private final HashMap<String, String> preferences = new HashMap<String, String>();
	private final HashMap<String, String> tempValues = new HashMap<String, String>();
	private final HashMap<String, Object> networkManagers = new HashMap<String, Object>();
	private final HashMap<String, byte[]> fontCache = new HashMap<String, byte[]>();
	private final CopyOnWriteArrayList<String> listeners = new CopyOnWriteArrayList<String>();

	private MorpheusConfig() {
	}

	public static MorpheusConfig getInstance() {
		if (instance == null) {
			synchronized (MorpheusConfig.class) {
				if (instance == null) {
					instance = new MorpheusConfig();
				}
			}
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public AbstractController getController() {
		return DefaultController.getInstance();
	}

	/**
	 * 매니페스트를 읽어 설정값과 경로를 초기화한다.
	 */
	public void initialize(Context ctx) {
		context = ctx.getApplicationContext();
		LogUtil.setContext(context);
		ErrorMessages.loadErrorMessages(context);

		InputStream is = null;
		for (String path : ErrorMessages.ResourcePaths.manifestPaths) {
			try {
				is = context.getAssets().open(path);
				break;
			} catch (Exception e) {
			}
		}
		if (is == null) {
			Logger2.error(TAG, "no manifest file found !!");
			return;
		}

		AppManifest manifest = AppManifest.getInstance();
		manifest.parse(is);
		configJson = manifest.json;

		startPageName = value(manifest, "startpage", startPageName);
		errorPageName = value(manifest, "errorpage", errorPageName);
		target = value(manifest, "target", target);
		extensionClassName = value(manifest, "extension", extensionClassName);
		extensionName = extensionClassName == null ? "" : extensionClassName;
		appName = value(manifest, "name", appName);
		applicationId = value(manifest, "application-id", context.getPackageName());
		releaseDate = value(manifest, "release-date", releaseDate);
		releaseVersion = value(manifest, "release-version", releaseVersion);
		resourceVersion = value(manifest, "resource-version", resourceVersion);
		userAgent = value(manifest, "user-agent", userAgent);
		defaultOrientationMode = value(manifest, "orientation", defaultOrientationMode);
		loggingMode = value(manifest, "log", loggingMode);
		deployMode = value(manifest, "deploy", deployMode);
		updateServer = value(manifest, "update-server", updateServer);
		licenseHash = value(manifest, "license-hash", licenseHash);
		useMainActivity = "true".equalsIgnoreCase(value(manifest, "use-main-activity", "false"));
		showIndicator = !"false".equalsIgnoreCase(value(manifest, "indicator", "true"));
		multipathResource = "true".equalsIgnoreCase(value(manifest, "multipath", "false"));
		animateMode = "true".equalsIgnoreCase(value(manifest, "animation", "false")) ? 1 : 0;
		addons = classList(manifest.getValue("addons"));
		plugins = classList(manifest.getValue("plugins"));
		networkInfo = readNetworks(manifest.getValue("network"));
		if (loggingMode != null) {
			Logger2.setLevel(loggingMode);
		}
		Logger2.fileLoggingEnabled = "Y".equalsIgnoreCase(value(manifest, "file-log", "N"));
		Logger2.enableFileLogging(Logger2.fileLoggingEnabled, context);

		Locale locale = Locale.getDefault();
		language = locale.getLanguage();
		country = locale.getCountry();

		String lowerTarget = target.toLowerCase();
		inAppTarget = lowerTarget.contains("app") || lowerTarget.contains("doc");
		useAssets = lowerTarget.contains("app");
		usingExtStorage = lowerTarget.contains("ext");

		initPaths(context);
	}

	private static String value(AppManifest manifest, String key, String def) {
		Object v = manifest.getValue(key);
		return (v == null || v instanceof JSONObject) ? def : v.toString().trim();
	}

	// <addons><class>a.b.C</class>...</addons> 또는 한 개의 값
	private static String[] classList(Object section) {
		ArrayList<String> list = new ArrayList<String>();
		if (section instanceof JSONObject) {
			Object classes = ((JSONObject) section).opt("class");
			if (classes instanceof JSONArray) {
				JSONArray arr = (JSONArray) classes;
				for (int i = 0; i < arr.length(); i++) {
					list.add(arr.optString(i).trim());
				}
			} else if (classes != null) {
				list.add(classes.toString().trim());
			}
		} else if (section != null && section.toString().trim().length() > 0) {
			list.add(section.toString().trim());
		}
		return list.toArray(new String[list.size()]);
	}

	// <network><서버이름><key>value</key></서버이름></network>
	private static HashMap<String, HashMap<String, Object>> readNetworks(Object section) {
		HashMap<String, HashMap<String, Object>> result = new HashMap<String, HashMap<String, Object>>();
		if (section instanceof JSONObject) {
			JSONObject networks = (JSONObject) section;
			Iterator<String> names = networks.keys();
			while (names.hasNext()) {
				String name = names.next();
				JSONObject server = networks.optJSONObject(name);
				if (server == null) continue;
				HashMap<String, Object> info = new HashMap<String, Object>();
				Iterator<String> keys = server.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					info.put(key.toUpperCase(Locale.US), server.opt(key));
				}
				if (!info.containsKey("URL")) info.put("URL", AppConfig.baseUrl); // 주소가 없는 서버는 앱의 서버
				result.put(name, info);
			}
		}
		return result;
	}

	/**
	 * 리소스 경로와 미디어 경로를 설정한다.
	 */
	public void initPaths(Context ctx) {
		if (context == null) {
			context = ctx.getApplicationContext();
		}
		if (documentRoot == null) {
			documentRoot = getInternalDir() + "/";
		}
		if (useAssets) {
			htmlUrl = assetHtmlUrl;
		} else {
			htmlUrl = "file://" + documentRoot + "res/www/";
		}

		String internal = getInternalDir();
		String external = getExternalDir();
		internalPhotoDir = internal + "/photo/";
		internalVideoDir = internal + "/video/";
		internalVoiceDir = internal + "/voice/";
		externalPhotoDir = external + "/photo/";
		externalVideoDir = external + "/video/";
		externalVoiceDir = external + "/voice/";
	}

	public String getInternalDir() {
		return context.getFilesDir().getAbsolutePath();
	}

	public String getExternalDir() {
		File dir = context.getExternalFilesDir(null);
		return dir == null ? getInternalDir() : dir.getAbsolutePath();
	}

	public String getTempDir(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "temp");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	public void deleteRecursively(Context ctx, String path) {
		deleteTree(new File(path));
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	/**
	 * 매니페스트를 읽고 라이선스를 확인한 뒤 시작 페이지를 연다.
	 * 라이선스가 없으면 안내창을 띄우고, 확인을 누르면 시작 페이지를 연다.
	 */
	public void startApp(Activity activity, boolean openPage) {
		initialize(activity);

		if (!hasLicense(activity)) {
			activity.runOnUiThread(new LicenseNoticeDialog(this, activity, openPage));
			return;
		}
		if (openPage) {
			openStartPage(activity);
		}
	}

	// 라이선스 파일의 해시가 매니페스트의 license-hash 와 같아야 한다.
	private boolean hasLicense(Context ctx) {
		for (String path : ErrorMessages.ResourcePaths.licensePaths) {
			try {
				InputStream is = ctx.getAssets().open(path);
				byte[] licence = AppManifest.readAll(is);
				licenseFileName = path;
				return !TextUtils.isEmpty(licenseHash) && licence != null
						&& licenseHash.equalsIgnoreCase(HashUtil.md5Bytes(licence));
			} catch (Exception e) {
			}
		}
		return false;
	}

	public void openStartPage(Activity activity) {
		if (activity instanceof MainActivity) {
			MainActivity main = (MainActivity) activity;
			main.getCurrentWebView().setFilePath(startPageName);
			main.getCurrentWebView().getWNInterfaceManager().loadPage(startPageName);
		} else {
			RequestParams params = new RequestParams();
			params.put("TARGET_URL", startPageName);
			getController().startPage(61442, CoreUtils.parseLaunchFlag("NEW_SCR"), activity, "DEFAULT", params);
		}
	}

	// 전역 값
	public String getPreference(String key) {
		String value = preferences.get(key);
		return value == null ? "" : value;
	}

	public void putPreference(String key, String value) {
		preferences.put(key, value);
	}

	public void removePreference(String key) {
		preferences.remove(key);
	}

	public String getStoredKeys() {
		return new JSONArray(preferences.keySet()).toString();
	}

	public String getStoredData() {
		return htmlUrl;
	}

	// 세션 동안만 유지되는 값
	public String getTempValue(String key) {
		String value = tempValues.get(key);
		return value == null ? "" : value;
	}

	public void putTempValue(String key, String value) {
		tempValues.put(key, value);
	}

	public void removeTempValue(String key) {
		tempValues.remove(key);
	}

	public void setDeviceToken(String token) {
		deviceToken = token;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public boolean isLocalServerDisabled() {
		return loadCount <= 0 || "false".equalsIgnoreCase(CoreUtils.getAppPref("KEY_USE_LOCAL_SERVER", context));
	}

	public CopyOnWriteArrayList<String> getListeners() {
		return listeners;
	}

	/**
	 * path.enc 를 복호화하여 path 에 쓴다.
	 */
	public boolean decryptEncFile(String path) {
		byte[] data = readEncFile(path);
		if (data == null) {
			return false;
		}
		FileUtils.writeBytes(path, data);
		return true;
	}

	public byte[] readEncFile(String path) {
		String encPath = path.replace("file://", "");
		if (!encPath.endsWith(".enc")) {
			encPath = encPath + ".enc";
		}
		File encFile = new File(encPath);
		if (!encFile.exists()) {
			return null;
		}
		try {
			return new AesCrypt().decryptFile(encFile);
		} catch (Exception e) {
			Logger2.printException(e);
			return null;
		}
	}

	public void cacheFont(String path, byte[] data) {
		fontCache.put(path, data);
	}

	public byte[] getCachedFont(String path) {
		return fontCache.get(path);
	}

	public String getJsBridgeScript() {
		return "";
	}

	public String getOpensslHostname() {
		return CoreUtils.getAppPref("KEY_OPENSSL_HOSTNAME", context);
	}

	public boolean isOpensslHost(String host) {
		String hosts = getOpensslHostname();
		if (TextUtils.isEmpty(hosts) || host == null) return false;
		for (String h : hosts.split(",")) {
			if (host.equalsIgnoreCase(h.trim())) return true;
		}
		return false;
	}

	public boolean isUseYoutube() {
		return "true".equalsIgnoreCase(CoreUtils.getAppPref("KEY_USE_YOUTUBE", context));
	}

	public boolean isUseInternalStorage() {
		return !usingExtStorage;
	}

	public HashMap<String, Object> getSelectedNetInfo(String serverName) {
		if (networkInfo == null || serverName == null) return null;
		return networkInfo.get(serverName);
	}

	/**
	 * 매니페스트의 서버 설정에 적힌 CLASS 의 통신 모듈을 만든다.
	 */
	public Object getNetworkManager(HashMap<String, Object> netInfo) {
		if (netInfo == null || netInfo.get("CLASS") == null) return null;
		String className = netInfo.get("CLASS").toString();
		synchronized (networkManagers) {
			Object manager = networkManagers.get(className);
			if (manager == null) {
				try {
					Class<?> cls = Class.forName(className);
					try {
						manager = cls.getMethod("getInstance").invoke(null);
					} catch (NoSuchMethodException e) {
						manager = cls.newInstance();
					}
					networkManagers.put(className, manager);
				} catch (Exception e) {
					Logger2.printException(e);
				}
			}
			return manager;
		}
	}

	/**
	 * 대상 서버의 통신 모듈에 요청을 넘긴다.
	 */
	public void requestNetwork(String serviceId, String actionId, PayloadBuffer payload, AbstractActivity activity, ErrorDetail detail) {
		HashMap<String, Object> netInfo = getSelectedNetInfo(detail.targetServerName);
		Object manager = getNetworkManager(netInfo);
		if (manager == null) {
			Logger2.error(TAG, "no network module for [" + detail.targetServerName + "]");
			return;
		}
		try {
			Method request = manager.getClass().getMethod("requestData", String.class, String.class,
					PayloadBuffer.class, AbstractActivity.class, ErrorDetail.class, HashMap.class);
			request.invoke(manager, serviceId, actionId, payload, activity, detail, netInfo);
		} catch (Exception e) {
			Logger2.printException(e);
		}
	}
}
