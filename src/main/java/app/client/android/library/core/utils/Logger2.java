/*
 * Holds the global numeric log level and the file-logging switch, and sends tagged messages to
 * Android logcat and to FileLogger. Logcat output for a level needs currentLevel at or below that
 * level and LogUtil.isDebugEnabled() to be true. The file copy depends only on fileLoggingEnabled.
 * setLevel maps a configuration string onto the level numbers and also updates LogUtil.logEnabled;
 * printException reports an exception through error.
 */
package app.client.android.library.core.utils;

import android.content.Context;
import android.util.Log;

public class Logger2 {

    /**
     * A message at level L is eligible when currentLevel <= L, so lower values let more through;
     * the default 1 allows everything from verbose up, and levelOff (999) blocks every level.
     */
    public static int currentLevel = 1;
    public static int levelError = 5;
    public static int levelWarn = 4;
    public static int levelInfo = 3;
    public static int levelDebug = 2;
    public static int levelVerbose = 1;
    public static int levelAll = 0;
    public static int levelOff = 999;
    public static boolean fileLoggingEnabled = false;

    public static void setLevel(String sLevel) {
        LogUtil.logEnabled = true;
        // Matching ignores case. "Y" enables everything, and any unrecognized string, e.g. "NONE",
        // turns logging off. A null argument throws.
        if (sLevel.equalsIgnoreCase("Y"))
            currentLevel = levelAll;
        else if (sLevel.equalsIgnoreCase("ERROR"))
            currentLevel = levelError;
        else if (sLevel.equalsIgnoreCase("WARN"))
            currentLevel = levelWarn;
        else if (sLevel.equalsIgnoreCase("INFO"))
            currentLevel = levelInfo;
        else if (sLevel.equalsIgnoreCase("DEBUG"))
            currentLevel = levelDebug;
        else if (sLevel.equalsIgnoreCase("VERBOSE"))
            currentLevel = levelVerbose;
        else {
            currentLevel = levelOff;
            LogUtil.logEnabled = false;
        }
    }

    public static void enableFileLogging(boolean enable, Context context) {

        // Passing false does nothing here; it does not clear fileLoggingEnabled.
        if (enable) {
            FileLogSetup.init(context);
        }
    }


    /**
     * Send an ERROR log message
     */
    public static void error(String tag, String msg) {
        if (currentLevel <= Logger2.levelError && LogUtil.isDebugEnabled()) {
            Log.e(tag, msg);
        }
        // Checked independently of currentLevel, so with file logging on the line is written even
        // when logcat output is filtered out.
        if (fileLoggingEnabled) {
            FileLogger.writeLog("%s \t %s", tag, msg);
        }
    }


    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        if (currentLevel <= Logger2.levelError && LogUtil.isDebugEnabled()) {
            Log.e(tag, msg, throwable);
        }
        if (fileLoggingEnabled) {
            // Only the tag and message go to the file; the throwable's stack is not written there.
            FileLogger.writeLog("%s \t %s", tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (currentLevel <= Logger2.levelWarn && LogUtil.isDebugEnabled()) {
        }
        if (fileLoggingEnabled) {
            FileLogger.writeLog("%s \t %s", tag, msg);
        }
    }

    /**
     * Send an INFO log message
     */
    public static void info(String tag, String msg) {
        if (currentLevel <= Logger2.levelInfo && LogUtil.isDebugEnabled()) {
            Log.i(tag, msg);
        }
        if (fileLoggingEnabled) {
            FileLogger.writeLog("%s \t %s", tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (currentLevel <= Logger2.levelDebug && LogUtil.isDebugEnabled()) {
        }
        if (fileLoggingEnabled) {
            FileLogger.writeLog("%s \t %s", tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (currentLevel <= Logger2.levelVerbose && LogUtil.isDebugEnabled()) {
        }
        if (fileLoggingEnabled) {
            FileLogger.writeLog("%s \t %s", tag, msg);
        }
    }

    /**
     * Send a Exception.toString
     */
    public static void printException(Exception e) {
        if (e == null) {
            return;
        }
        try {
            // The exception's toString is used as the tag and its message as the text.
            Logger2.error(e.toString(), e.getMessage());
            // Stack traces are printed only at levelAll, i.e. after setLevel("Y").
            if (Logger2.currentLevel <= Logger2.levelAll && LogUtil.isDebugEnabled()) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            Logger2.error(ex.toString(), "printTrace Exception");
            Logger2.error(ex.toString(), ex.getMessage());
        }

        return;
    }
}
