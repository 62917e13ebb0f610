package m.client.push.library.log;

import android.util.Log;

import m.client.push.library.DebugConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * <br/>
 * 내부 로깅 클래스.
 *
 */
public class PushLog {

    /** 로깅 문자 제한: 999 자. */
    public static int logLimit = 999;

    /*
     * 확장자(.java)를 뺀 파일명을 반환합니다.
     */
    private static String trimFileName(String filename) {
        if (filename == null)
            filename = "";
        else if (filename.length() > 5)
            filename = filename.substring(0, filename.length() - 5);

        return filename;
    }

    /**
     * verbose 로그를 파일에 남깁니다.
     * 
     * @param message 로그 메시지
     */
    public static void verbose(String message) {
        verbose(false, message);
    }

    /**
     * verbose 로그를 파일에 남깁니다.
     * 
     * @param isLogCall  위치 정보 생략 여부
     * @param message    로그 메시지
     */
    public static void verbose(boolean isLogCall, String message) {
        if (AppLog.logLevel > AppLog.LEVEL_DEBUG)
            return;

        try {
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            int stackLevel = 4;

            String method = traceElements[stackLevel].getMethodName();
            String filename = trimFileName(traceElements[stackLevel].getFileName());

            if (DebugConfig.debugEnabled && !isLogCall) {
                String logMsg = "(" + traceElements[stackLevel].getLineNumber() + ")[" + method + "] " + message;
            }

            if (AppLog.fileEnabled) {
                FileLogger.write("%s \t %s", filename, message);
            }

        } catch (NullPointerException e) {}
    }

    /**
     * Error 레벨에서 로깅합니다. Format:
     * 
     * <br/>
     * (라인)[메소드] 메시지.
     * 
     * @param message 로그 메시지
     */
    public static void error(String message) {
        error(false, message);
    }

    /**
     * Error 레벨에서 로깅합니다.
     * 
     * @param logByServer 위치 정보 생략 여부
     * @param message     로그 메시지
     */
    public static void error(boolean logByServer, String message) {
        if (AppLog.logLevel > AppLog.LEVEL_ERROR)
            return;

        try {
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            int stackLevel = 4;

            String filename = trimFileName(traceElements[stackLevel].getFileName());
            String method = traceElements[stackLevel].getMethodName();

            if (DebugConfig.debugEnabled) {
                if (logByServer)
                    Log.e(filename, message);
                else {
                    String logMsg = "(" + traceElements[stackLevel].getLineNumber() + ")[" + method + "] " + message;
                    Log.e(filename, logMsg);
                }
            }

            if (AppLog.fileEnabled)
                FileLogger.write("%s \t %s", filename, message);

        } catch(NullPointerException e) { }
    }

    /**
     * 위치정보를 포함한 사용자 지정 오류를 표현합니다.
     * 
     * @param errorInfo  에러 정보
     * 
     * @return 위치정보가 포함된 에러 정보
     */
    public static String formatLocation(String errorInfo) {
        StringBuilder builder = new StringBuilder();

        try {
            StackTraceElement[] stown = Thread.currentThread().getStackTrace();
            int iStown = 3;

            String funcname = stown[iStown].getMethodName();

            builder.append(trimFileName(stown[iStown].getFileName()));
            builder.append(",");
            builder.append("(" + stown[iStown].getLineNumber() + ")");
            builder.append(",");
            builder.append("[" + funcname + "] ");
            builder.append(",");
            builder.append(errorInfo);

        } catch(NullPointerException e) { }

        return builder.toString();
    }

    /**
     * 예외의 스택 트레이스를 위치정보와 함께 문자열로 만듭니다.
     * 
     * @param exception Exception 객체 
     * 
     * @return Exception 에러 정보
     */
    public static String formatException(Exception exception) {
        StringBuilder builder = new StringBuilder();

        try {

            StackTraceElement[] stown = Thread.currentThread().getStackTrace();
            int iStown = 3;

            String funcname = stown[iStown].getMethodName();
            String filename = trimFileName(stown[iStown].getFileName());

            exception.printStackTrace();

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            exception.printStackTrace(pw);
            String stackTrace = sw.toString();

            builder.append(filename);
            builder.append(",");
            builder.append("(" + stown[iStown].getLineNumber() + ")");
            builder.append(",");
            builder.append("[" + funcname + "] ");
            builder.append(",");
            builder.append("" + stackTrace);

        } catch(NullPointerException e) { }

        return builder.toString();
    }

    /**
     * INFO 레벨에서 로그를 출력합니다.
     * 
     * @param message 로그 메시지
     */
    public static void info(String message) {
        info(false, message);
    }

    /**
     * INFO 레벨에서 로그를 출력합니다.
     * 
     * @param logByServer 위치 정보 생략 여부
     * @param message     로그 메시지
     */
    public static void info(boolean logByServer, String message) {
        if (AppLog.logLevel > AppLog.LEVEL_INFO)
            return;

        try {
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            int stackLevel = 4;

            String method = traceElements[stackLevel].getMethodName();
            String filename = trimFileName(traceElements[stackLevel].getFileName());

            if (DebugConfig.debugEnabled) {
                if (!logByServer) {
                    String logMsg = "(" + traceElements[stackLevel].getLineNumber() + ")[" + method + "] " + message;
                    Log.i(filename, logMsg);
                } else
                    Log.i(filename, message);
            }


            if (AppLog.fileEnabled)
                FileLogger.write("%s \t %s", filename, message);

        } catch (NullPointerException e) {}
    }

    /**
     * warn 로그를 파일에 남깁니다.
     * 
     * @param message 로그 메시지
     */
    public static void warn(String message) {
        warn(false, message);
    }

    /**
     * warn 로그를 파일에 남깁니다.
     * 
     * @param logByServer 위치 정보 생략 여부
     * @param message     로그 메시지
     */
    public static void warn(boolean logByServer, String message) {
        if (AppLog.logLevel > AppLog.LEVEL_WARN)
            return;

        try {
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            int stackLevel = 4;

            String method = traceElements[stackLevel].getMethodName();
            String filename = trimFileName(traceElements[stackLevel].getFileName());

            if (DebugConfig.debugEnabled && !logByServer) {
                String logMsg = "(" + traceElements[stackLevel].getLineNumber() + ")[" + method + "] " + message;
            }

            if (AppLog.fileEnabled)
                FileLogger.write("%s \t %s", filename, message);

        } catch (NullPointerException e) {}
    }

    /**
     * fine 로그를 파일에 남깁니다.
     * 
     * @param message 로그 메시지
     */
    public static void fine(String message) {
        fine(false, message);
    }

    /**
     * fine 로그를 파일에 남깁니다.
     * 
     * @param logByServer 위치 정보 생략 여부
     * @param message     로그 메시지
     */
    public static void fine(boolean logByServer, String message) {
        if (AppLog.logLevel > AppLog.LEVEL_WARN)
            return;

        try {
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            int stackLevel = 4;

            String method = traceElements[stackLevel].getMethodName();
            String filename = trimFileName(traceElements[stackLevel].getFileName());

            if (DebugConfig.debugEnabled && !logByServer) {
                String logMsg = "(" + traceElements[stackLevel].getLineNumber() + ")[" + method + "] " + message;
            }

            if (AppLog.fileEnabled)
                FileLogger.write("%s \t %s", filename, message);

        } catch (NullPointerException e) {}
    }
}
