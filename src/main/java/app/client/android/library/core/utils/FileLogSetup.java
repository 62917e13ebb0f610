/*
 * Copies this process's logcat output into FileLogger. init stores the context, prepares the log
 * directory and starts a "logcat" process plus, only once, a background thread. Every two seconds
 * that thread drains the process output, keeping lines that contain this pid and dropping
 * GC_CONCURRENT lines. The static reader is created lazily and stays bound to the process that
 * existed at that moment until an IOException resets it.
 */
package app.client.android.library.core.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileLogSetup {

    static BufferedReader logReader;
    static Context context;
    static Process logcatProcess;
    static Thread logThread;

    /**
     * Any exception, including an interrupt during sleep, ends the loop and the thread for good.
     */
    private static Runnable logRunnable = new Runnable() {
        @Override
        public void run() {
            try {
            	while(true) {
            		Thread.sleep(2000);
            		readLogcat();
            	}
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    };


    /** read Logcat */
	public static void readLogcat() {
		int myPid = android.os.Process.myPid();
        String line;
        try {
            if (logReader == null) {
            	logReader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));
            }
            // Blocks until logcat emits a line and returns only at end of stream or on an
            // IOException. The pid test is a plain substring match, so lines containing those
            // digits elsewhere also pass.
            while ((line = logReader.readLine()) != null) {
                if (line.indexOf("GC_CONCURRENT") > -1)
                    continue;
                if (line.contains(String.valueOf(myPid)))
                	FileLogger.writeLog("%s", line + System.getProperty("line.separator"));
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (logReader != null) {
                try {
                	logReader.close();
                	logReader = null;
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
	}

    public static void init(Context context) {
        FileLogSetup.context = context;
        FileLogger.initLogDirectory(context);
        startLogcat();
    }

    /**
     * Each call starts a new logcat process, but the thread is created only once.
     */
    public static synchronized void startLogcat() {
        try {
            logcatProcess = Runtime.getRuntime().exec("logcat");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (logThread == null) {
            logThread = new Thread(null, logRunnable, "send_data");
            logThread.start();
        }
    }

}
