/*
 * Filters tagged messages against one global threshold and sends them to Android logcat and, once
 * enabled, to a file through FileLogger. All of this runs on static mutable state shared by every
 * caller. setLogLevel picks the threshold. enableFileLog must run before any file output, because
 * it sets the flag and also hands FileLogger the context it needs.
 */
package m.client.push.library.log;

import android.content.Context;
import android.util.Log;

public class AppLog {
	public static int LEVEL_ALL = 0;
	public static int LEVEL_VERBOSE = 1;
	public static int LEVEL_DEBUG = 2;
	public static int LEVEL_INFO = 3;
	public static int LEVEL_WARN = 4;
	public static int LEVEL_ERROR = 5;
	public static int LEVEL_OFF = 999;

	/**
	 * A call logs only when logLevel is at or below that call's own level. With INFO (3), error
	 * (5) and info (3) pass, while debugFile (2) and verboseFile (1) are dropped. OFF (999) blocks
	 * every call.
	 */
	public static int logLevel = 0;

	public static boolean logcatEnabled = true;
	public static boolean fileEnabled;

	public static void debugFile(String tag, String msg) {
		if (logLevel <= LEVEL_DEBUG) {

			if (logcatEnabled);
			if (fileEnabled) {
				FileLogger.write("%s \t %s", tag, msg);
			}
		}
	}

	public static void error(String tag, String msg) {
		if (logLevel <= LEVEL_ERROR) {

			if (logcatEnabled) {
				Log.e(tag, msg);
			}

			if (fileEnabled) {
				FileLogger.write("%s \t %s", tag, msg);
			}
		}

	}

	public static void info(String tag, String msg) {
		if (logLevel <= LEVEL_INFO) {

			if (logcatEnabled) {
				Log.i(tag, msg);
			}

			if (fileEnabled) {
				FileLogger.write("%s \t %s", tag, msg);
			}
		}

	}

	public static void setLogcatEnabled(boolean yn) {
		logcatEnabled = yn;
	}

	public static void disableFileLog() {
		fileEnabled = false;
	}

	public static void enableFileLog(Context context, String yn,
			boolean useExternalStorage) {

		// Any value other than exactly "Y" leaves file logging as it was. yn must not be null,
		// since equals is called on it.
		if (yn.equals("Y")) {
			fileEnabled = true;
			FileLogger.setup(context, useExternalStorage);
		}
	}

	/**
	 * level must not be null. Matching is exact and case-sensitive: "Y" lets everything through,
	 * and any unrecognised string, such as "debug", turns logging off.
	 */
	public static void setLogLevel(String level, Context context) {
		int reqLevel;

		if (level.equals("Y")) {
			reqLevel = LEVEL_ALL;
		} else if (level.equals("ERROR")) {
			reqLevel = LEVEL_ERROR;
		} else if (level.equals("WARN")) {
			reqLevel = LEVEL_WARN;
		} else if (level.equals("INFO")) {
			reqLevel = LEVEL_INFO;
		} else if (level.equals("DEBUG")) {
			reqLevel = LEVEL_DEBUG;
		} else if (level.equals("VERBOSE")) {
			reqLevel = LEVEL_VERBOSE;
		} else {
			reqLevel = LEVEL_OFF;
		}

		logLevel = reqLevel;
	}

	public static void verboseFile(String tag, String msg) {
		if (logLevel <= LEVEL_VERBOSE) {

			if (logcatEnabled);
			if (fileEnabled) {
				FileLogger.write("%s \t %s", tag, msg);
			}
		}
	}
}
