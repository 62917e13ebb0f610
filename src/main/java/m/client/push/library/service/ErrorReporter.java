package m.client.push.library.service;

import android.content.Context;

import m.client.push.library.log.AppLog;
import m.client.push.library.log.PushLog;

/**
 * Reports an error of the push library to the library's log (and its log file when file logging is on).
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    private static ErrorReporter instance;

    public static synchronized ErrorReporter getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public static ErrorReporter forContext(Context context) {
        return getInstance(context);
    }

    public void report(String error) {
        PushLog.error(error);
    }

    public void sendError(String error) {
        AppLog.debugFile(TAG, error);
        PushLog.error(error);
    }
}
