/*
 * Runs an SSL check on a background AsyncTask. Any result other than 2100 stores a lasting block
 * flag in private shared preferences and may broadcast the result code. isBlocking reads that same
 * flag, and no method here sets it back to false, so a block outlasts the process. The setters
 * change the shared validator and notification flag, so they take effect for checks started after
 * them. getInstance lazily creates one shared instance.
 */
package dorlato.sslsign;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import dorlato.tool.SSLValidator;

public class SSLManager {
	static final String PREF_NAME = "SSLGUARD_Pref";
	static final String BLOCK_INFO_KEY = "BLOCK_INFO";
	private static SSLManager instance;
	private Context context;
	private boolean notiFlag;
	private SSLValidator validator;

	public SSLManager(Context context) {
		validator = new SSLValidator();
		notiFlag = true;
		this.context = context;
	}

	private void checkAndBlock() {
		int checkResult = validator.check();

		// The flag is committed synchronously before the broadcast, so isBlocking already returns
		// true when receivers react.
		if (checkResult != 2100) {
			SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = pref.edit();
			prefEditor.putBoolean(BLOCK_INFO_KEY, true);
			prefEditor.commit();
			sendBlockBroadcast(checkResult);
		}
	}

	private void sendBlockBroadcast(int blockCode) {
		// With notifications off, the block is still stored; only the broadcast is skipped.
		if (notiFlag == false) {
			return;
		}
		// codes 2103 and 2104 are not broadcast
		if (blockCode == 2103
				|| blockCode == 2104) {
			return;
		}
		Intent intent = new Intent("dorlato.sslsign.SSLValidator");

		intent.putExtra("isBlocking", true);
		intent.putExtra("code", blockCode);
		context.sendBroadcast(intent);
	}

	/**
	 * Not synchronized, and only the first caller's context is kept; later arguments are ignored
	 * once the instance exists.
	 */
	public static SSLManager getInstance(Context appContext) {
		if (instance == null) {
			instance = new SSLManager(appContext);
		}
		return instance;
	}

	public void checkSSL() {
		new CheckTask().execute(new Void[0]);
	}

	public boolean isBlocking() {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		if (pref.getBoolean(BLOCK_INFO_KEY, false))
			return true;
		return false;
	}

	public void setNoti_Flag(boolean notiFlag) {
		this.notiFlag = notiFlag;
	}

	public void setTimeOut(int timeout) {
		validator.setTimeout(timeout);
	}

	public void setUrl(String url) {
		validator.setValidationUrl(url + "CodeGuard/check.jsp");
	}

	class CheckTask extends AsyncTask<Void, Void, Boolean> {
		CheckTask() {
		}

		protected Boolean doInBackground(Void[] params) {
			checkAndBlock();
			// The result is unused; the task runs only for its effect on preferences and the
			// broadcast.
			return null;
		}
	}
}
