package m.client.push.library;

/**
 * <br/>
 * 디버그 설정 클래스.
 *
 */
public final class DebugConfig {
    public final static boolean debugEnabled = true;
}
