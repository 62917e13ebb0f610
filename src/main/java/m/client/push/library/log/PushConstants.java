package m.client.push.library.log;

/**
 * <br/>
 * Push 서비스의 설정값을 제공하는 클래스입니다.
 *
 */
public class PushConstants {
    public static String baseUrl = "";

    public static int pollIntervalMs = 60000;

    public static long connectTimeoutMs = 10000;

    public static long readTimeoutMs = 10000;

    public static long writeTimeoutMs = 10000;

    public static int retryIntervalMs = 60000;

    public static int heartbeatMs = 60000;

    public static int maxRetryDelayMs = 60000;

    public static String protocolVersion = "2";

    /** seconds */
    public static int DEFAULT_RESTART_INTERVAL = 60;

}
