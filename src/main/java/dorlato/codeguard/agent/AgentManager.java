package dorlato.codeguard.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import dorlato.codeguard.device.DeviceManager;
import dorlato.codeguard.device.DeviceManagerEx;
import dorlato.codeguard.engine.MainService;
import dorlato.codeguard.engine.Updater;
import dorlato.codeguard.entity.CodeGuardDexEngine;
import dorlato.codeguard.util.BtwLog;
import dorlato.codeguard.util.BtwUtil;
import dorlato.codeguard.util.Const;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Drives the integrity token: engine update check, challenge, engine answer and token,
 * with the odex hash and the clean-up of unpacked files.
 */
public class AgentManager {

	public interface CallbackListener {
		void result(int code);
	}

	static final String PROTO_VERSION = "2";

	public static boolean compactMode = false;

	private static AgentManager instance;

	Context context;
	Updater updater;
	String updateServer;
	String appId = "";
	String appVersion = "";
	Handler resultHandler;
	int messageWhat;
	CallbackListener listener;

	private String etcData;
	private String rootingInfo;
	private String taskInfo;
	private boolean encToken;
	private byte[] key;
	private String cert;
	private String cookie = "";
	private String unZipErrorMsg;
	private OdexFileObserver odexObserver;
	private int timeout = CodeGuardTask.MAX_TIMEOUT;

	private AgentManager() {
	}

	public static synchronized AgentManager getInstance() {
		if (instance == null) {
			instance = new AgentManager();
		}
		return instance;
	}

	public static String formatToken(String code, String msg, String detail) {
		try {
			JSONObject json = new JSONObject();
			json.put("CODE", code);
			json.put("MSG", msg);
			if (!compactMode) {
				json.put("DETAIL", detail);
			}
			return json.toString();
		} catch (Exception e) {
			return code + "::" + msg;
		}
	}

	public static String getStatusLog() {
		return MainService.statusLog;
	}

	/** Replaces the host of the url with its address; gives the url back unchanged after timeoutMs. */
	public static String arrangeUrlWithIp(Context context, String url, int timeoutMs) throws Exception {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			Future future = executor.submit(new UrlArrangeTask(url, context));
			return (String) future.get(timeoutMs, TimeUnit.MILLISECONDS);
		} finally {
			executor.shutdownNow();
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setAppInfo(String name, String version) {
		this.appId = name;
		this.appVersion = version;
	}

	public void setEtcData(String etcData) {
		this.etcData = etcData;
	}

	public void setRootingInfo(String rootingInfo) {
		this.rootingInfo = rootingInfo;
	}

	public void setTaskInfo(String taskInfo) {
		this.taskInfo = taskInfo;
	}

	public void setEncToken(boolean encToken) {
		this.encToken = encToken;
	}

	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public String getCert(Context context) {
		if (TextUtils.isEmpty(cert) && context != null) {
			cert = context.getSharedPreferences(Const.PREF_FILE, Context.MODE_PRIVATE).getString(Const.KEY_CERT, "");
		}
		return cert;
	}

	public void setCert(String cert) {
		this.cert = cert;
	}

	public String getCookie() {
		return cookie;
	}

	public void setUnZipErrorMsg(String msg) {
		unZipErrorMsg = msg;
		MainService.statusLog += ",EZ:" + msg;
	}

	/**
	 * Runs the whole flow against the server at url and gives the token, or an
	 * "E101_..." error string.
	 */
	public synchronized String generateToken(Context context, String url) {
		this.context = context;
		MainService.statusLog = "E10";
		this.updateServer = url;

		ZipCheckThread zipCheck = new ZipCheckThread(this);
		zipCheck.start();

		UpdateCheckThread updateCheck = new UpdateCheckThread(this, false, timeout);
		updateCheck.start();
		try {
			updateCheck.join();
			zipCheck.join();
		} catch (InterruptedException e) {
			BtwLog.d("generateToken interrupted");
		}

		updater.setServerUrl(updateServer);
		String challenge = updater.getChallenge(appId + appVersion);
		if (challenge == null || challenge.startsWith("E101_")) {
			return challenge;
		}

		String devId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String response = CodeGuardDexEngine.getInstance().prepareChallenge(context, devId, challenge,
				getCert(context), buildPayload(context), PROTO_VERSION);
		if (response == null || response.startsWith("E101_")) {
			return response;
		}
		MainService.statusLog += ",E31";
		return updater.getToken(response, updater.getKey2());
	}

	private String buildPayload(Context context) {
		JSONObject json = new JSONObject();
		try {
			boolean rooted = TextUtils.isEmpty(rootingInfo) ? DeviceManager.isRooted(context)
					: DeviceManagerEx.checkRootPolicies(context, rootingInfo);
			json.put("ROOTED", rooted);
			json.put("SIGNED", DeviceManager.isSignedWithProperKey(context, AgentManager.class));
			json.put("ETC", etcData == null ? "" : etcData);
			json.put("TASK", taskInfo == null ? "" : taskInfo);
			json.put("ENC_TOKEN", encToken);
			json.put("APP_HASH", odexHash(context));
		} catch (Exception e) {
			BtwLog.d("payload: " + e);
		}
		return json.toString();
	}

	/** Unpacks the application's code and signature files into the files folder. */
	public boolean checkZip() {
		String src = context.getApplicationInfo().sourceDir;
		return BtwUtil.unzipArchive(src, context.getFilesDir().getAbsolutePath());
	}

	private static String odexHash(Context context) {
		return BtwUtil.fileSha256Base64(new File(context.getApplicationInfo().sourceDir));
	}

	public void saveODexHash(Context context) {
		String hash = odexHash(context);
		SharedPreferences pref = context.getSharedPreferences(Const.PREF_FILE, Context.MODE_PRIVATE);
		pref.edit().putString(Const.KEY_APK_LAST, hash == null ? "" : hash).apply();
	}

	/** True when the code file still has the hash saved at install or update; starts the watch. */
	public boolean checkODexEX(Context context) {
		SharedPreferences pref = context.getSharedPreferences(Const.PREF_FILE, Context.MODE_PRIVATE);
		String saved = pref.getString(Const.KEY_APK_LAST, "");
		if (TextUtils.isEmpty(saved)) {
			saveODexHash(context);
			saved = pref.getString(Const.KEY_APK_LAST, "");
		}
		if (odexObserver == null) {
			odexObserver = new OdexFileObserver(this, context.getApplicationInfo().sourceDir, context);
			odexObserver.startWatching();
		}
		String current = odexHash(context);
		return current != null && current.equals(saved);
	}
}
