/*
 * Static logging helpers that tag each message with the caller's file name, line number and method
 * name, taken from the current thread's stack. Output is gated by Logger2.currentLevel and by the
 * debug flag from isDebugEnabled. That flag comes from an app preference when one is set,
 * otherwise from the app's BuildConfig DEBUG field, read once and cached in shared static fields.
 * The class also builds an exception trace string, prints a version banner at warn level, and
 * measures the time between markReloadStart and logReloadTime. setContext must be called first for
 * the preference and BuildConfig lookups to run; without it the cached flag is returned unchanged.
 */
package app.client.android.library.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

    /**
     * Written by Logger2.setLevel: true for a recognized level string, false otherwise.
     */
    public static boolean logEnabled;
    public static Context appContext = null;
    /**
     * Marks that the BuildConfig DEBUG lookup has been attempted, so it runs at most once.
     */
    public static boolean debugChecked = false;
    public static boolean debugEnabled;
    public static boolean logInitialized;

    /**
     * Epoch milliseconds set by markReloadStart; 0 until then.
     */
    private static long reloadStartTime;

    public static void setContext(Context context) {
        appContext = context;
    }

    public static boolean isDebugEnabled() {
        if (appContext != null) {
            try {
                // The preference is read on every call and takes precedence over BuildConfig.
                // Boolean.valueOf yields true only for "true" (ignoring case), so any other
                // non-empty value turns debug output off.
                String useDebugLogger = CoreUtils.getAppPref("KEY_USE_DEBUG_LOGGER", appContext);
                if (!TextUtils.isEmpty(useDebugLogger)) {
                    try {
                        debugEnabled = Boolean.valueOf(useDebugLogger);
                        return debugEnabled;
                    } catch (Exception ignore) {
                    }
                }

                if (!debugChecked) {
                    // Read reflectively through CommonUtils. If this fails, the catch still sets
                    // debugChecked so the lookup is not repeated, and debugEnabled keeps its
                    // previous value, false by default.
                    debugEnabled = (Boolean) CommonUtils.getBuildConfigField(appContext, "DEBUG");
                    debugChecked = true;
                }
            } catch (Exception ignore) {
                debugChecked = true;
            }
        }
        return debugEnabled;
    }

    public static void logDebug(String message) {
        // Level numbers rise with severity, so a call returns early when the configured level is
        // above debug.
        if (Logger2.currentLevel > Logger2.levelDebug) {
            return;
        }

        try {
            String result = null;
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

            // Index 3 is taken as the frame of the code that called this method. The fixed depth
            // assumes a direct call, so calling through another wrapper reports the wrapper
            // instead.
            String methodName = stackTrace[3].getMethodName();
            String fileName = stackTrace[3].getFileName();

            fileName = stripFileSuffix(fileName);

            if (isDebugEnabled()) {
                result = "(" + stackTrace[3].getLineNumber() + ")" + "[" + methodName + "] " + message;
            }
        } catch (NullPointerException npe) {
        }
    }

    /**
     * Drops the last five characters, which removes a ".java" extension, e.g. "MainActivity.java"
     * gives "MainActivity"; names of five characters or fewer are kept, and null becomes "".
     */
    private static String stripFileSuffix(String fileName) {
        if (fileName == null) {
            fileName = "";
        } else if (fileName.length() > 5) {
            fileName = fileName.substring(0, fileName.length() - 5);
        }
        return fileName;
    }

    public static void logError(String message) {
        if (Logger2.currentLevel > Logger2.levelError) {
            return;
        }

        try {

            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String methodName = stackTrace[3].getMethodName();
            String fileName = stackTrace[3].getFileName();
            fileName = stripFileSuffix(fileName);
            if (isDebugEnabled()) {
                // The tag is the caller's file name without extension; the message is
                // "(line)[method] text".
                Log.e(fileName, "(" + stackTrace[3].getLineNumber() + ")" + "[" + methodName + "] " + message);

            }
        } catch (NullPointerException npe) {
        }
    }

    /**
     * Returns "file,(line),[method] ,<trace>", where the trace lists each frame of e on its own
     * line between start and end banners. With a null e only the start banner is appended. If a
     * NullPointerException occurs part way, the text built so far is returned.
     */
    public static String getErrorTrace(Exception e) {
        StringBuilder sb = new StringBuilder();
        sb.append("===================== error trace start ======================== \n");

        StringBuilder sbResult = new StringBuilder();
        try {
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

            // Same fixed frame depth as the log methods, so this reports the method that called
            // getErrorTrace.
            String methodName = stackTrace[3].getMethodName();
            String fileName = stackTrace[3].getFileName();

            fileName = stripFileSuffix(fileName);

            if (e != null) {
                StackTraceElement[] stackTraceElements = e.getStackTrace();
                for (StackTraceElement stackTraceElement : stackTraceElements) {
                    sb.append(stackTraceElement.toString());
                    sb.append("\n");
                }
                sb.append("===================== error trace end   ======================== \n");
            }

            sbResult.append(fileName).append(",");
            sbResult.append("(" + stackTrace[3].getLineNumber() + ")").append(",");
            sbResult.append("[" + methodName + "] ").append(",");
            sbResult.append(sb.toString());

        } catch (NullPointerException npe) {
        }
        return sbResult.toString();
    }

    public static void logInfo(String message) {
        if (Logger2.currentLevel > Logger2.levelInfo) {
            return;
        }

        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String methodName = stackTrace[3].getMethodName();
            String fileName = stackTrace[3].getFileName();
            fileName = stripFileSuffix(fileName);

            if (isDebugEnabled()) {
                Log.i(fileName, "(" + stackTrace[3].getLineNumber() + ")" + "[" + methodName + "] " + message);
            }
        } catch (NullPointerException npe) {
        }
    }

    /**
     * 별도의 설정에 의해 로그를 출력한다
     */
    public static void logIfDebugEnabled(String message) {
        // Only a fully disabled level skips this; it reads the cached debugEnabled field directly
        // instead of refreshing it through isDebugEnabled.
        if (Logger2.currentLevel == Logger2.levelOff) {
            return;
        }

        try {
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

            String methodName = stackTrace[3].getMethodName();
            String fileName = stackTrace[3].getFileName();

            fileName = stripFileSuffix(fileName);

            String result = null;
            if (debugEnabled) {
                result = "(" + stackTrace[3].getLineNumber() + ") " + "[" + methodName + "] " + message;
            }
        } catch (NullPointerException npe) {
        }
    }

    /**
     * 자유 태그를 추가한 로그 출력
     */
    public static void logTagged(String tag, String message) {
        if (Logger2.currentLevel == Logger2.levelOff) {
            return;
        }

        try {
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

            String fileName = stackTrace[3].getFileName();

            fileName = stripFileSuffix(fileName);

            String result = null;
            result = "[" + tag + "] " + message;
        } catch (NullPointerException npe) {
        }
    }

    public static void logVerbose(String message) {
        if (Logger2.currentLevel > Logger2.levelVerbose) {
            return;
        }
        try {
            String uriContent = null;
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

            String methodName = stackTrace[3].getMethodName();
            String fileName = stackTrace[3].getFileName();

            fileName = stripFileSuffix(fileName);

            if (isDebugEnabled()) {
                uriContent = "(" + stackTrace[3].getLineNumber() + ")" + "[" + methodName + "] " + message;
            }

        } catch (NullPointerException npe) {
        }
    }

    public static void logWarn(String message) {
        if (Logger2.currentLevel > Logger2.levelWarn) {
            return;
        }
        try {
            String result = null;
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

            String methodName = stackTrace[3].getMethodName();
            String fileName = stackTrace[3].getFileName();

            fileName = stripFileSuffix(fileName);


            if (isDebugEnabled()) {
                result = "(" + stackTrace[3].getLineNumber() + ")" + "[" + methodName + "] " + message;
            }

        } catch (NullPointerException npe) {
        }
    }

    public static void logVersionBanner(String name, String version, String releaseDate) {
        StringBuilder sb = new StringBuilder();
        // Each middle row is "| ", a label padded to 15 and a value padded to 34, then " |"; the
        // 53-character rule lines are wider than the 45 minimum and are printed in full.
        String format = "\n%-45s\n| %-15s%-34s |\n| %-15s%-34s |\n| %-15s%-34s |\n%-45s";

        String title = "name";
        String titleValue = "[ " + name + " ]";
        String version_value = "[ " + version + " ]";
        String release_date_value = "[ " + releaseDate + " ]";
        String sign = "=====================================================";

        sb.append(String.format(format, sign, title, titleValue, "version", version_value, "release_date", release_date_value, sign));
        // Goes through logWarn, so the banner is subject to the warn level and the debug flag.
        LogUtil.logWarn(sb.toString());
    }

    public static void markReloadStart() {
        reloadStartTime = System.currentTimeMillis();
    }

    public static void logReloadTime() {
        // Elapsed seconds with a fractional part, e.g. 1500 ms prints 1.5; without an earlier
        // markReloadStart the value is measured from the epoch.
        LogUtil.logVerbose("reload end time [" + ((System.currentTimeMillis() - reloadStartTime) / 1000.0) + "]");
    }
}
