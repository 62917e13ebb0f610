/*
 * Appends timestamped lines to a log file and keeps at most one older backup file. init must
 * receive a Context to choose and create the directory. write calls initWithDefaults on first use,
 * and that call only re-runs init when a context is already stored. All state is static and
 * shared.
 */
package mpush.eclipse.paho.client.mqttv3.internal.o;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class FileLogger
{
	private static String logDirectory = "";

	private static String logFileName = "pushlog.log";
	private static String oldLogFileName = "pushlog_old.log";
	/**
	 * Size in bytes above which the current file is rotated.
	 */
	private static int maxFileSize = 512000; //字节

	private static boolean initialized = false;
	private static boolean fileLogEnabled = true;

	private static Context appContext;


	/**
	 * Builds the path one level at a time, because mkdir creates only a single directory. For
	 * example, "/data/x/log" splits into "", "data", "x", "log", giving "/", "/data", "/data/x",
	 * "/data/x/log".
	 */
	public static void createDirs(String path)
	{
		Object localObject = "";
		String[] paths = path.split("/");

		for (int i = 0; i < paths.length; i++)
		{
			localObject = (String)localObject + File.separator + paths[i];
			File file = new File((String)localObject);

			if (!file.exists()) file.mkdir();
		}
	}

	private static String formatTimestamp()
	{
		return DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime()).toString();
	}

	public static void initWithDefaults()
	{
		if (appContext == null)
			return;
		init(appContext, fileLogEnabled);
	}

	/**
	 * Sets initialized before picking a directory, so write never triggers initWithDefaults again.
	 * When the flag is true and external storage is mounted, the log sits next to the external
	 * files directory; otherwise it sits next to the internal one.
	 */
	public static void init(Context paramContext, boolean paramBoolean)
	{

        appContext = paramContext.getApplicationContext();
		initialized = true;

		try
		{
			if (paramBoolean)
			{
				if (Environment.getExternalStorageState().equals("mounted"))
					logDirectory = paramContext.getExternalFilesDir(null).getParent() + "/" + "log";
				else
					logDirectory = paramContext.getFilesDir().getParentFile().getCanonicalPath() + "/" + "log";
			}
			else
			{
				logDirectory = paramContext.getFilesDir().getParent() + "/" + "log";
			}

		}
		catch (IOException e)
		{
			logDirectory = paramContext.getFilesDir().getParent() + "/" + "log";
		}

		createDirs(logDirectory);
	}

	public static void write(String format, Object... paramVarArgs)
	{
        // If init never ran, appContext is null and logDirectory keeps its empty default.
        if (!initialized)
            initWithDefaults();

		FileOutputStream localFileOutputStream = null;

		if (TextUtils.isEmpty(format))
			return;
		try
		{
			// Formatting happens only when arguments are given, so a bare message containing % is
			// written unchanged.
			String writeText = (paramVarArgs.length !=0 ? String.format(format, paramVarArgs) : format);
			writeText = formatTimestamp() + " " + writeText + "\r\n";

			String logFilePath = logDirectory + "/" + logFileName;
			String oldLogFilePath = logDirectory + "/" + oldLogFileName;

			File file1 = new File(logFilePath);
			File file2 = new File(oldLogFilePath);


			if (!file1.exists()) {
				file1.createNewFile();
				localFileOutputStream = new FileOutputStream(file1, true);
			} else if (file1.length() > maxFileSize) {
				// rotate: the current log becomes the old log, a fresh file is started
				if (!file2.exists()){
					file2.createNewFile();
				} else {
					file2.delete();
				}

				file1.renameTo(file2);
				localFileOutputStream = new FileOutputStream(file1, true);
			} else {
				localFileOutputStream = new FileOutputStream(file1, true);
			}

			// getBytes uses the platform default charset.
			localFileOutputStream.write(writeText.getBytes());
		}
		catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e) {
            e.printStackTrace();
		} finally {
			// The stream is opened anew for each write and closed here, including when the write
			// fails.
			if (localFileOutputStream != null)
				try { localFileOutputStream.close();
                } catch(Exception e) {
                    e.printStackTrace();
                }
		}
	}
}
