/*
 * Runs token generation on a background thread and turns the outcome into a token string for the
 * caller. The string is returned from getToken, posted to a Handler, or signalled to a listener. A
 * caller takes the shared instance from getInstance, sets the server URL, app info and check
 * flags, then executes it with a Context. doInBackground passes those settings to AgentManager,
 * may swap the URL for a resolved IP, and generates the token; any network or engine error marker
 * in it becomes a status code and the token is cleared. The result builders then use the token or,
 * without one, the status code, and the debugger, emulator and ODEX checks may replace either; the
 * shared instance is dropped once a result is handed out, since an AsyncTask instance can be
 * executed only once.
 */
package dorlato.codeguard.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import dorlato.codeguard.device.DeviceManager;
import dorlato.codeguard.util.BtwLog;

public class CodeGuardTask extends AsyncTask<Context, Void, Boolean> {

	private static String category;
	private static String appName;
	private static String appCategory;
	/**
	 * doInBackground sets these codes and the result builders switch on them; statusCode -1 is
	 * both the initial value and the value left when no token was generated, and 0 marks a token
	 * that carried no error marker.
	 */
	public static final int ERR_CONNECTION_REFUSED = 101;
	public static final int ERR_CONNECTION_TIMEOUT = 102;
	public static final int ERR_ENGINE_CONNECTION = 121;

	/**
	 * Shared instance from getInstance; clear, onCancelled and onPostExecute reset it to null, so
	 * the next getInstance builds a fresh task.
	 */
	private static CodeGuardTask me = null;

	/**
	 * Milliseconds, and static, so setMaxTimeout changes it for every instance; TokenHandlerThread
	 * turns it into 500 ms polls and doInBackground passes it to host resolution.
	 */
	public static int MAX_TIMEOUT = 10000;

	/**
	 * Receives the result in onPostExecute as message handlerWhat; set by setHandler.
	 */
	private Handler handler;
	/**
	 * replyHandler and replyWhat serve getTokenByHandler and its TokenHandlerThread, separately
	 * from handler and handlerWhat.
	 */
	Handler replyHandler;
	int handlerWhat;
	int replyWhat;

	private String etcData = null;
	private String rootingInfo = null;
	private String taskInfo = null;
	/**
	 * When resolveIp is set, doInBackground replaces this with a stored or freshly resolved IP
	 * form before generating the token.
	 */
	private String serverUrl = "";
	private String statusMsg = "";
	private boolean resolveIp = false;
	private int statusCode = -1;
	private boolean shotErrLog = false;
	private boolean encToken = false;
	/**
	 * Package-private so TokenHandlerThread can poll it; null while generation is pending and
	 * after an error marker has been stripped.
	 */
	String token = null;
	private Context context;
	private boolean flagS = true;
	private boolean checkEmulator = false;
	private boolean checkDebugging = false;
	private boolean checkOdex = false;
	private long startTime;
	private AgentManager.CallbackListener listener;
	/**
	 * Text after the first && of an error token, embedded in the refused and timeout result
	 * strings.
	 */
	private String agentDetail = "";

	private CodeGuardTask() {
		BtwLog.d("new Instance - v2.14.8");
	}

	/**
	 * 내부 사용 함수. 생성된 토큰이 없으면 상태 코드에 맞는 오류 토큰을 만들어 돌려준다.
	 */
	final String buildResultToken() {
		String tkn = null;
		// Without a usable token, an error token is composed from statusCode: 101 and 102 embed
		// the agent status log, agentDetail, device model, OS release and serverUrl, and any other
		// code, including -1, uses statusMsg as the message.
		if (token == null || token.length() == 0) {
			String logMsg = AgentManager.getStatusLog();
			String log = agentDetail;
			switch (statusCode) {
			case 101:	// ERR_CONNECTION_REFUSED
				tkn = "CG_CONN_REFUSED("+"agent:"+logMsg+"&&" + log + ")"+ Build.MODEL+"("+ Build.VERSION.RELEASE+")"+"url:"+serverUrl;
				tkn = AgentManager.formatToken("CG_CONN_REFUSED01", "Connection Refused", tkn);
				break;
			case 102:	// ERR_CONNECTION_TIMEOUT
				tkn = "CG_CONN_TIMEOUT("+"agent:"+logMsg+"&&" + log + ")"+ Build.MODEL+"("+ Build.VERSION.RELEASE+")"+"url:"+serverUrl;
				tkn = AgentManager.formatToken("CG_CONN_TIMEOUT01", "Connection Timeout", tkn);
				break;
			case 121:	// ERR_ENGINE_CONNECTION
			default:
				if (statusMsg == null) {
					statusMsg = "Connection Engine Error";
				}
				// 101 and 102 have their own cases, so this branch passes CG_CONN_ENGINE01.
				tkn = AgentManager.formatToken(statusCode == 101 ? "CG_CONN_REFUSED01" : (statusCode == 102 ? "CG_CONN_TIMEOUT01" : "CG_CONN_ENGINE01"), statusMsg, "CG_CONN_ENGINE");
				break;
			}
		} else {
			tkn = token;
		}

		// 디버그 체크
		if (checkDebugging && DeviceManager.isDebuggerAttached()) {
			// Replaces even a successful token; the emulator and ODEX checks below can in turn
			// replace this, so the last failing check decides the result.
			tkn = AgentManager.formatToken("CG_CONN_ENGINE01", "isDebuggging", "CG_CONN_ENGINE");
		}
		// 에뮬레이터 체크
		if (checkEmulator && DeviceManager.isEmulator()) {
			tkn = AgentManager.formatToken("CG_CONN_ENGINE01", "isEmulator", "CG_CONN_ENGINE");
		}

		// ODEX 체크
		if (checkOdex && !AgentManager.getInstance().checkODexEX(context)) {
			// A false result from checkODexEX counts as modified; context is set only by
			// setAppInfo, so that call must come first when the ODEX check is on.
			tkn = AgentManager.formatToken("CG_CONN_ENGINE01", "isOdexModify",
					"CG_CONN_ENGINE");
		}

		return tkn;
	}

	/* CodeGuardTask 인스턴스를 얻어 오기 */
	public synchronized static CodeGuardTask getInstance() {
		// Synchronized so concurrent callers share one instance until it is reset.
		if (me == null) {
			me = new CodeGuardTask();
		}
		return me;
	}

	/**
	 * Sleeps 500 ms per round for at most maxTimeOut rounds, so the argument counts polls, not
	 * milliseconds: 20 waits about 10 seconds; it returns early once token is set, and an
	 * interrupt is printed and the loop continues.
	 */
	void waitForToken(int maxTimeOut) {
		int timeout = 0;
		while (timeout++ < maxTimeOut && token == null) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void clear() {
		BtwLog.d("clear: " + token);
		token = null;
		// This object keeps its settings, but getInstance will now build a new one.
		me = null;
	}

	public void close() {
		BtwLog.d("close");
		clear();
	}

	@Override
	protected Boolean doInBackground(Context... contexts) {

		BtwLog.d("doInBackground, Thread ["
				+ Thread.currentThread().toString() + "]");

		// onPostExecute subtracts this to log the elapsed time.
		startTime = System.currentTimeMillis();

		AgentManager agent = AgentManager.getInstance();
		// contexts[0] must be present; an empty argument list throws before anything is set.
		agent.setContext(contexts[0]);

		statusMsg = "ENGINE IS NOT CONNECTED";
		statusCode = ERR_ENGINE_CONNECTION;

		// compactMode is static on AgentManager and nothing here resets it, so it stays on for
		// later tasks.
		if (shotErrLog) {
			AgentManager.compactMode = true;
		}

		statusMsg = "ENGINE IS CONNECTED";
		statusCode = -1;

		// Only non-empty values are forwarded; null or empty leaves AgentManager's current value.
		if (!TextUtils.isEmpty(etcData)) {
			agent.setEtcData(etcData);
		}

		if (!TextUtils.isEmpty(rootingInfo)) {
			agent.setRootingInfo(rootingInfo);
		}

		if (!TextUtils.isEmpty(taskInfo)) {
			agent.setTaskInfo(taskInfo);
		}

		agent.setEncToken(encToken);
		// 사용자가 입력한 주소를 ip 로 변경하는 설정이면
		if (resolveIp) {
			// A URL stored under IP in CodeGuardPref, as UrlArrangeTask writes, is used first,
			// even if setServerUrl named another host; only without one is the host resolved now
			// within MAX_TIMEOUT, and on failure serverUrl stays as set.
			SharedPreferences pref = contexts[0].getSharedPreferences(
					"CodeGuardPref", 0); // 0 - for private mode
			String ipurl = pref.getString("IP", "");

			if (!TextUtils.isEmpty(ipurl)) {
				serverUrl = ipurl;
			} else {
				try {
					// ip 가 아니라 url 이 포함되어 있다면 변환한다.
					serverUrl = AgentManager.arrangeUrlWithIp(contexts[0],
							serverUrl, MAX_TIMEOUT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			BtwLog.d("serverUrlToIP : " + serverUrl);
		}

		token = agent.generateToken(contexts[0], serverUrl);
		BtwLog.d("doInBackground token : " + token);

		// A null token leaves statusCode at -1, so the builders take the default branch with
		// message TOKEN NOT GENERATE.
		if (token == null) {
			statusMsg = "TOKEN NOT GENERATE";
		} else {

			// Markers are found anywhere in the token: 000 maps to refused and 001 to 005 all map
			// to timeout; without &&, arry[1] throws, the exception is ignored and agentDetail
			// keeps its earlier value, and the token is cleared so callers get an error result
			// instead of the marker text.
			if (token.indexOf("E101_NET_ERROR_000") != -1) {
				statusMsg = "CONNECTION REFUSED";
				statusCode = ERR_CONNECTION_REFUSED;
				try {
					String[] arry = token.split("&&");
					agentDetail = arry[1];
				} catch (Exception e) {
				}
				token = null;
			} else if (token.indexOf("E101_NET_ERROR_001") != -1) {
				statusMsg = "CONNECTION TIMEOUT";
				statusCode = ERR_CONNECTION_TIMEOUT;
				try {
					String[] arry = token.split("&&");
					agentDetail = arry[1];
				} catch (Exception e) {
				}
				token = null;
			} else if (token.indexOf("E101_NET_ERROR_002") != -1) {
				statusMsg = "CONNECTION TIMEOUT";
				statusCode = ERR_CONNECTION_TIMEOUT;
				try {
					String[] arry = token.split("&&");
					agentDetail = arry[1];
				} catch (Exception e) {
				}
				token = null;
			} else if (token.indexOf("E101_NET_ERROR_003") != -1) {
				statusMsg = "CONNECTION TIMEOUT";
				statusCode = ERR_CONNECTION_TIMEOUT;
				try {
					String[] arry = token.split("&&");
					agentDetail = arry[1];
				} catch (Exception e) {
				}
				token = null;
			} else if (token.indexOf("E101_NET_ERROR_004") != -1) {
				statusMsg = "CONNECTION TIMEOUT";
				statusCode = ERR_CONNECTION_TIMEOUT;
				try {
					String[] arry = token.split("&&");
					agentDetail = arry[1];
				} catch (Exception e) {
				}
				token = null;
			} else if (token.indexOf("E101_NET_ERROR_005") != -1) {
				statusMsg = "CONNECTION TIMEOUT";
				statusCode = ERR_CONNECTION_TIMEOUT;
				try {
					String[] arry = token.split("&&");
					agentDetail = arry[1];
				} catch (Exception e) {
				}
				token = null;
			} else if (token.indexOf("E101_ENGINE_LOAD_ERROR") != -1) {
				// The whole token becomes the message, so the engine-error result carries its
				// text.
				statusMsg = token;
				statusCode = ERR_ENGINE_CONNECTION;
				token = null;
			} else {
				// 0 marks success; the token is handed out unchanged.
				statusCode = 0;
			}
		}

		// Always true; the outcome travels in token and statusCode.
		return true;
	}

	public String getEtcData() {
		return etcData;
	}

	public int getMaxTimeOut() {
		return MAX_TIMEOUT;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public String getTaskInfo() {
		return taskInfo;
	}

	/**
	 * 사용자 코드에서 토큰을 얻어가기 위한 함수
	 */
	public String getToken() {
		BtwLog.d("getToken : " + token);
		String tkn = null;
		// Same construction as buildResultToken; this method does not wait, so called before
		// doInBackground finishes it returns an error token from the current status.
		if (token == null || token.length() == 0) {
			String logMsg = AgentManager.getStatusLog();
			String log = agentDetail;
			switch (statusCode) {
			case 101:	// ERR_CONNECTION_REFUSED
				tkn = "CG_CONN_REFUSED("+"agent:"+logMsg+"&&" + log + ")"+ Build.MODEL+"("+ Build.VERSION.RELEASE+")"+"url:"+serverUrl;
				tkn = AgentManager.formatToken("CG_CONN_REFUSED01", "Connection Refused", tkn);
				break;
			case 102:	// ERR_CONNECTION_TIMEOUT
				tkn = "CG_CONN_TIMEOUT("+"agent:"+logMsg+"&&" + log + ")"+ Build.MODEL+"("+ Build.VERSION.RELEASE+")"+"url:"+serverUrl;
				tkn = AgentManager.formatToken("CG_CONN_TIMEOUT01", "Connection Timeout", tkn);
				break;
			case 121:	// ERR_ENGINE_CONNECTION
			default:
				if (statusMsg == null) {
					statusMsg = "Connection Engine Error";
				}
				tkn = AgentManager.formatToken(statusCode == 101 ? "CG_CONN_REFUSED01" : (statusCode == 102 ? "CG_CONN_TIMEOUT01" : "CG_CONN_ENGINE01"), statusMsg, "CG_CONN_ENGINE");
				break;
			}
			BtwLog.d("getToken error: " + tkn);
		} else {
			tkn = token;
		}

		// 디버그 체크
		if (checkDebugging && DeviceManager.isDebuggerAttached()) {
			tkn = AgentManager.formatToken("CG_CONN_ENGINE01", "isDebuggging", "CG_CONN_ENGINE");
		}
		// 에뮬레이터 체크
		if (checkEmulator && DeviceManager.isEmulator()) {
			tkn = AgentManager.formatToken("CG_CONN_ENGINE01", "isEmulator", "CG_CONN_ENGINE");
		}

		// ODEX 체크
		if (checkOdex && !AgentManager.getInstance().checkODexEX(context)) {
			tkn = AgentManager.formatToken("CG_CONN_ENGINE01", "isOdexModify","CG_CONN_ENGINE");
		}

		// Unlike buildResultToken this clears the token and shared instance; e.g. after a success
		// statusCode stays 0, so a second call returns a CG_CONN_ENGINE01 token with message
		// ENGINE IS CONNECTED.
		clear();

		return tkn;
	}

	public void getTokenByHandler(Handler handler, int whatMsg) {
		BtwLog.d("getTokenByHandler, start");
		// The result arrives from a separate polling thread, independent of setHandler, which
		// onPostExecute uses.
		this.replyHandler = handler;
		this.replyWhat = whatMsg;
		TokenHandlerThread thread = new TokenHandlerThread(this);
		thread.start();
	}

	public boolean isEncToken() {
		return encToken;
	}

	@Override
	protected void onCancelled() {

		BtwLog.d("onCancelled");
		me = null;
		token = null;

		super.onCancelled();
	}

	/**
	 * 사용자가 설정한 핸들러로 결과를 전송한다.
	 */
	@Override
	protected void onPostExecute(Boolean result) {

		if (result == null)
			BtwLog.d("onPostExecute result null");

		// 소요 시간 계산
		startTime =  System.currentTimeMillis() - startTime;
		BtwLog.d("[!] TIME for TOKEN GENEARTION: " + startTime + "ms");

		BtwLog.d("onPostExecute, Thread ["
				+ Thread.currentThread().toString() + "]");
		if (handler != null) {
			BtwLog.d("onPostExecute, send complete message to handler, whatMsg: "
					+ handlerWhat);
			Message msg = new Message();
			msg.what = handlerWhat;
			// buildResultToken leaves the token in place, unlike getToken.
			msg.obj = buildResultToken();
			handler.sendMessage(msg);
		} else {
			BtwLog.d("onPostExecute, handler null");
		}

		if (listener != null) {
			// The code passes 1 here, while UpdateCheckThread passes 0 to AgentManager's listener.
			listener.result(1);
		}

		// 핸들러로 결과를 전달했으면 다음 요청은 새 인스턴스를 사용한다.
		if ((handler != null || replyHandler != null) && me == this) {
			me = null;
		}

	}

	@Override
	protected void onPreExecute() {
		BtwLog.d("onPreExecute");
		// Cleared before generation starts so pollers wait for this run's token.
		token = null;

	}

	@Override
	protected void onProgressUpdate(Void... values) {
		BtwLog.d("onProgressUpdate");
		super.onProgressUpdate(values);
	}

	/**
	 * Stores context for the ODEX check and passes name and packName to AgentManager; category is
	 * only logged.
	 */
	public void setAppInfo(Context context, String category, String name,
			String packName) {
		BtwLog.d("setAppInfo, category: " + category + ", name: " + name
				+ ", version: " + packName);
		AgentManager agent = AgentManager.getInstance();
		agent.setAppInfo(name, packName);
		agent.setContext(context);

		this.context = context;

		BtwLog.d("setAppInfo, Thread ["
				+ Thread.currentThread().toString() + "]");
	}

	public void setAppInfo(Context context, String appName, String version) {
		BtwLog.d("setAppInfo, category: " + category + ", name: " + appName
				+ ", version: " + version);
		AgentManager agent = AgentManager.getInstance();
		agent.setAppInfo(appName, version);
		agent.setContext(context);

		this.context = context;

		BtwLog.d("setAppInfo, Thread ["
				+ Thread.currentThread().toString() + "]");
	}

	public void setCheckDebugging(boolean checkDebugging) {
		this.checkDebugging = checkDebugging;
	}

	public void setCheckEmulator(boolean checkEmulator) {
		this.checkEmulator = checkEmulator;
	}

	public void setEncToken(boolean encToken) {
		this.encToken = encToken;
	}

	public void setEtcData(String strValue) {
		etcData = strValue;
	}

	/**
	 * Writes GETMODE true into the same CodeGuardPref file that holds the resolved IP; apply saves
	 * it asynchronously.
	 */
	public void setGetMode(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				"CodeGuardPref", 0); // 0 - for private mode
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("GETMODE", true);
		editor.apply();
	}
	
	public void setHandler(Handler handler, int whatMsg) {
		this.handler = handler;
		this.handlerWhat = whatMsg;
	}

	public void setListener(AgentManager.CallbackListener listener) {
		this.listener = listener;
	}

	public void setMaxTimeout(int max_timeout) {
		// Static, so this affects every instance and TokenHandlerThread.
		MAX_TIMEOUT = max_timeout;
	}

	public void setODEX(boolean odexCHeck) {
		this.checkOdex = odexCHeck;
	}

	public void setRootingInfo(String strValue) {
		rootingInfo = strValue;
	}

	public void setServerUrl(String serverUrl) {
		// Defaults to no IP resolution.
		setServerUrl(serverUrl, false);
	}
	
	public void setServerUrl(String serverUrl, boolean resolveIp) {
		this.resolveIp = resolveIp;
		this.serverUrl = serverUrl;
	}

	public void setShotErrLog(boolean shotErrLog) {
		this.shotErrLog = shotErrLog;
	}

	public void setTaskInfo(String strValue) {
		taskInfo = strValue;
	}
}
