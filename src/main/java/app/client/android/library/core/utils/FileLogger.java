/*
 * Appends formatted text lines to a log file in an app-specific directory, keeping two files that
 * take turns once one passes the size limit. The directory is held in shared static state. It is
 * resolved either by an explicit initLogDirectory call or, on the first writeLog, from the current
 * activity's application context. writeLog formats the message, picks the target file by size and
 * modification time, and appends with a fresh stream on each call. Any exception inside writeLog
 * is passed to Logger2.printException rather than thrown.
 */
package app.client.android.library.core.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mobile.client.android.library.core.managers.ActivityStack;

public class FileLogger {
    private static String logDirectory = "";
    private static String pri_log_name = "mcore_log1.txt";
    private static String sec_log_name = "mcore_log2.txt";
    /**
     * 3 MiB, i.e. 3,145,728 bytes; a file is rotated only once its length is strictly greater than
     * this.
     */
    private static int maxLogSize = 1024 * 1024 * 3; //max: 3M

    private static boolean initialized = false;

    /**
     * Depends on ActivityStack having a current activity; used only when writeLog runs before any
     * explicit initialization.
     */
    private static void initFromApplication() {
        initLogDirectory(ActivityStack.getInstance().getCurrentActivity().getApplicationContext());
    }

    public static void initLogDirectory(Context context) {
        // Set before the directory is resolved, so a failed resolution is not retried on later
        // writes.
        initialized = true;
        try {
            // getExternalFilesDir can return null when external storage is unavailable; the
            // resulting NullPointerException falls through to internal storage, and an IOException
            // there falls back to the public external storage root.
            logDirectory = context.getExternalFilesDir(null).getCanonicalPath().toString() + "/MCore_Log";
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            try {
                logDirectory = context.getFilesDir().getCanonicalPath().toString() + "/MCore_Log";
            } catch (IOException e2) {
                e2.printStackTrace();
                logDirectory = Environment.getExternalStorageDirectory().toString() + "/MCore_Log";
            }
        }
        CoreUtils.createDirectories(logDirectory);
    }


    public static void writeLog(String fmt, Object... values) {

        if (!initialized) {
            initFromApplication();
        }

        try {
            String _fmt = fmt;

            // Null or empty format strings are dropped without writing anything.
            if (_fmt == null || _fmt.length() == 0) return;

            // Without arguments the text is written verbatim, so a bare message containing '%'
            // never goes through String.format and cannot throw a format exception.
            if (values.length != 0) {
                _fmt = String.format(fmt, values);
            }

            _fmt += "\r\n";

            File log1 = new File(logDirectory + "/" + pri_log_name);

            // rotate between the two log files once the current one exceeds the size limit
            if (log1.length() > maxLogSize) {
                File log2 = new File(logDirectory + "/" + sec_log_name);
                // lastModified is 0 for a missing file. Trace: once log1 passes the limit while
                // newer than log2, log2 is deleted and writing moves to the empty log2. Later log1
                // is the older one, so log2 keeps growing until it also passes the limit. Then
                // log1 is deleted, writing restarts on it, and the cycle repeats.
                if (log1.lastModified() > log2.lastModified()) {
                    log2.delete();
                    LogUtil.logInfo(log2.getName() + "  deleted");
                    // A fresh File object, so the following length check sees the deleted, empty
                    // file.
                    log2 = new File(logDirectory + "/" + sec_log_name);
                }
                if (log2.length() > maxLogSize) {
                    log1.delete();
                    LogUtil.logInfo(log1.getName() + "  deleted");
                    log1 = new File(logDirectory + "/" + pri_log_name);
                } else {
                    log1 = log2;
                }

            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(log1, true);
                // Bytes use the platform default charset; the stream is opened in append mode and
                // closed after each line.
                fos.write(_fmt.getBytes());
            } catch (Exception e) {
                Logger2.printException(e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        Logger2.printException(e);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.printException(e);
        }
    }


}
