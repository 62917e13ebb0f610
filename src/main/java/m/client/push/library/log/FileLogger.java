/*
 * Appends timestamped lines to a log file in a directory picked from the app's storage, and rolls
 * the file over once it grows past a size limit. setup resolves and creates the directory and
 * marks the class ready. Until then, write calls init, which reruns setup with the context stored
 * by an earlier setup. All state is static and shared.
 */
package m.client.push.library.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class FileLogger {

	private static Context appContext;

	/**
	 * The limit is 1 MiB (1,048,576 bytes). It is checked before each append, so the file can pass
	 * it by one line before it rolls over.
	 */
	private static int maxFileSize = 1024 * 1024;

	private static String logDir = "";
	private static String logFileName = "pushlog.log";
	private static String oldLogFileName = "pushlog_old.log";
	private static boolean useExternalStorage = true;
	private static boolean initialized;

	/**
	 * mkdir creates only one level, so each prefix is created in turn. "/a/b" splits into "", "a"
	 * and "b", and the loop visits "/", then "/a", then "/a/b", creating the parents first.
	 */
	public static void createDirs(String path) {
		String[] discreteNames = path.split("/");
		String tempPath = "";
		for (int pathIndex = 0; pathIndex < discreteNames.length; pathIndex++) {
			tempPath += File.separator + discreteNames[pathIndex];
			File dir = new File(tempPath);
			if (!dir.exists()) {
				dir.mkdir();
			}
		}
	}

	private static String currentTime() {
		CharSequence s = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()
				.getTime());
		return s.toString();
	}

	public static void init() {

		setup(appContext, useExternalStorage);
	}

	public static void write(String format, Object... args) {

		if (!initialized) {
			init();
		}

		if (TextUtils.isEmpty(format)) {
			return;
		}

		FileOutputStream out = null;
		try {
			String timeStr = currentTime();

			// With no args the text is kept as given, so percent signs in a bare message are never
			// treated as format codes.
			if (args.length != 0) {
				format = String.format(format, args);
			}

			format = timeStr + " " + format + "\n";

			String logFilePath = logDir + "/" + logFileName;
			String oldLogFilePath = logDir + "/" + oldLogFileName;

			File logFile = new File(logFilePath);
			File oldLogFile = new File(oldLogFilePath);

			if (!logFile.exists()) {
				logFile.createNewFile();

				out = new FileOutputStream(logFile, true);

				out.write(format.getBytes());

			} else if (logFile.length() > maxFileSize) {

				// the current log is too big: move it to the old log file and start a new one
				if (!oldLogFile.exists()) {
					oldLogFile.createNewFile();
				} else {
					oldLogFile.delete();
				}
				logFile.renameTo(oldLogFile);

				out = new FileOutputStream(logFile, true);

				out.write(format.getBytes());
			} else {
				out = new FileOutputStream(logFile, true);

				out.write(format.getBytes());
			}

		} catch (IOException e) {

			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A null context returns at once and leaves earlier state unchanged. The parameter hides the
	 * static useExternalStorage field, which this method does not assign, so init always passes
	 * that field's own value.
	 */
	public static void setup(Context context, boolean useExternalStorage) {

		if (context == null) {
			return;
		}

		try {
			appContext = context.getApplicationContext();

			if (useExternalStorage) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					logDir = context.getExternalFilesDir(null).getParent()
							+ "/log";
				} else {
					logDir = context.getFilesDir().getParentFile()
							.getCanonicalPath() + "/log";
				}
			} else {
				logDir = context.getFilesDir().getParent() + "/log";
			}

			initialized = true;
		} catch (IOException e) {
			try {
				logDir = context.getFilesDir().getParent() + "/log";

				initialized = true;
			} catch (Exception e2) {
				initialized = false;
				AppLog.disableFileLog();
			}
		}

		if (!TextUtils.isEmpty(logDir)) {
			createDirs(logDir);
		}

	}

}
