package dorlato.codeguard.util;

import android.util.Log;

public class BtwLog {

	public static boolean DEBUG = false;

	public static void d(String msg) {
		if (DEBUG) {
			// Debug-level output is not emitted.
		}
	}

	public static void d(String msg, Exception e) {
		if (DEBUG) {
			// Debug-level output is not emitted.
		}
	}

	public static void i(String msg) {
		if (DEBUG) {
			Log.i("CODEGUARD", msg);
		}
	}

	public static void i(String msg, Exception e) {
		if (DEBUG) {
			Log.i("CODEGUARD", msg, e);
		}
	}

	public static void w(String msg) {
		if (DEBUG) {
			// Warning-level output is not emitted.
		}
	}

	public static void w(String msg, Exception e) {
		if (DEBUG) {
			// Warning-level output is not emitted.
		}
	}

	public static void e(String msg) {
		if (DEBUG) {
			Log.e("CODEGUARD", msg);
		}
	}

	public static void e(String msg, Exception e) {
		if (DEBUG) {
			Log.e("CODEGUARD", msg, e);
		}
	}
}
