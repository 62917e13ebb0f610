/*
 * Holds mutable static defaults shared across the process: a base URL, restart, retry and
 * reallocate intervals, and a registration retry count kept as a string.
 */
package m.client.push.library.log;

/**
 * <br/>
 * Push 서비스의 설정값을 제공하는 클래스입니다.
 *
 */
public class PushConstants {
    public static String baseUrl = "";

    public static int restartInterval = 60000;

    public static long retryIntervalFirst = 10000;

    public static long retryIntervalSecond = 10000;

    public static long retryIntervalThird = 10000;

    public static int reallocateIntervalFirst = 60000;

    public static int reallocateIntervalSecond = 60000;

    public static int reallocateIntervalThird = 60000;

    public static String retryRegistCount = "2";

    /** seconds */
    public static int DEFAULT_RESTART_INTERVAL = 60;

}
