/*
 * Filters log calls by a global numeric level, then sends them to logcat and/or FileLogger. A call
 * passes only when currentLevel is at or below that method's level. All settings are static and
 * shared.
 */
package mpush.eclipse.paho.client.mqttv3.internal.o;

import android.content.Context;
import android.util.Log;

public class Logger2
{
	public static int ERROR_LEVEL; // 5;
	public static int WARN_LEVEL;// 4;
	public static int INFO_LEVEL;// 3;
	public static int DEBUG_LEVEL;// 2;
	public static int VERBOSE_LEVEL;// 1;
	public static int ALL_LEVEL;// 0;
	public static int NONE_LEVEL;// 999;

	static {
		ERROR_LEVEL = 5;
		WARN_LEVEL = 4;
		INFO_LEVEL = 3;
		DEBUG_LEVEL = 2;
		VERBOSE_LEVEL = 1;
		ALL_LEVEL = 0;
		NONE_LEVEL = 999;
	}

	public static boolean logcatEnabled = true;
	public static boolean fileLogEnabled = false;
	/**
	 * Starts at ALL_LEVEL, so every call passes until setLevel runs.
	 */
	public static int currentLevel = 0;

	public static void debug(String tag, String msg) {
        // With currentLevel at INFO_LEVEL (3), 3 > 2 returns here, while info passes because 3 > 3
        // is false.
        if (currentLevel > DEBUG_LEVEL) return;
		if (logcatEnabled) {
		}
		if (fileLogEnabled) {
            FileLogger.write("%s \t %s", tag, msg);
        }
	}

	public static void info(String tag, String msg) {
        if (currentLevel > INFO_LEVEL) return;
		if (logcatEnabled) {
			Log.i(tag, msg);
		}
		if (fileLogEnabled) {
            FileLogger.write("%s \t %s", tag, msg);
        }
	}

	public static void setLogcatEnabled(boolean enabled) {
		logcatEnabled = enabled;
	}

	public static void setLevel(String level, Context context) {

		// A null level throws NullPointerException here; "Y" enables every level.
		if(level.equals("Y")) {
			currentLevel = ALL_LEVEL;
		} else if(level.equals("ERROR")) {
			currentLevel = ERROR_LEVEL;
		} else if(level.equals("WARN")) {
			currentLevel = WARN_LEVEL;
		} else if(level.equals("INFO")) {
			currentLevel = INFO_LEVEL;
		} else if(level.equals("DEBUG")) {
			currentLevel = DEBUG_LEVEL;
		} else if(level.equals("VERBOSE")) {
			currentLevel = VERBOSE_LEVEL;
		} else {
			// Any unrecognized string gives 999, which is above every method's level and so
			// silences them all.
			currentLevel = NONE_LEVEL;
		}
	}
	public static void verbose(String tag, String msg) {
        if (currentLevel > VERBOSE_LEVEL) return;
		if (logcatEnabled) {
		}
		if (fileLogEnabled) {
            FileLogger.write("%s \t %s", tag, msg);
        }
	}

	public static void warn(String tag, String msg) {
        if (currentLevel > WARN_LEVEL) return;
		if (logcatEnabled) {
        }
		if (fileLogEnabled) {
            FileLogger.write("%s \t %s", tag, msg);
        }
	}

}
